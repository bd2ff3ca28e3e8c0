/*
 * A TreeGroupSimEvent for the given trees at simTime, with no extra state.
 */
package edu.zennemex.forest;

import java.util.Vector;

public class CutTreesSimEvent extends TreeGroupSimEvent {
    
    public CutTreesSimEvent(int simTime, Vector trees){
        
        super(simTime,trees);
        
    }
    
}
