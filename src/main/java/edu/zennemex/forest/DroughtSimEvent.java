package edu.zennemex.forest;

/**
 * A PlotSimEvent at simTime that also carries a drought duration, set once at construction.
 */
public class DroughtSimEvent extends PlotSimEvent {
    
    protected int duration;
    
    public DroughtSimEvent(int simTime, int duration){
        
        super(simTime);
        this.duration = duration;
        
    }
    
    public int duration(){
        
        return duration;
        
    }
    
}
