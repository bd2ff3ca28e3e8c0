package edu.zennemex.forest;

//=============================================================================
// ForestException
//
// This class is an Exception used to indicate that there
// has been a serious problem with the simulation that
// requires an exit via exception handling.
//
//-------------------------------------------------------------------------------

public class ForestException extends Exception{
    
    /**
     * Checked, so callers must catch or declare it. It carries only a message, no cause.
     */
    public ForestException(String message){
        
        super(message);
        
    }

}
