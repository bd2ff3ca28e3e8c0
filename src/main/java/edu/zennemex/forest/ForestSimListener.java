/*
 * Callbacks for simulation state changes, for each step's tree Vector, and for errors.
 */
package edu.zennemex.forest;

public interface ForestSimListener{
    
    public void noteStateChange();
    
    public void noteStep( java.util.Vector trees );
    
    public void noteError( Exception error );

}
