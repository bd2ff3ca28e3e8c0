package edu.zennemex.forest;

import java.util.Enumeration;
import java.util.Vector;

/**
    A single SimEvent that applies to a group of Trees,
    so that many trees can be scheduled as one event.
    
    <BR>

    TreeGroupSimEvent does not contain a getTree() method,
    unlike the other TreeSimEvents.
 */
public abstract class TreeGroupSimEvent extends SimulationEvent{
    /**
     * A private copy, filled only by the constructor.
     */
    Vector trees;

    /**
        Create a event to be apply to all the Trees in the
        Vector trees.

        @param simTime the time in the Simulation the event occurs
        @param trees Vector of trees this event applies to
    */
    public TreeGroupSimEvent(int simTime, Vector trees){
        // The caller's Vector is copied, so later changes to it don't alter the group. A null
        // Vector is rejected and an empty one is allowed.
        super(simTime);
        this.trees = new Vector();

        if (trees == null)
            throw new IllegalArgumentException("TreeGroupSimEvent: trees null");

        Enumeration treeEnum = trees.elements();

        while(treeEnum.hasMoreElements()){
            this.trees.addElement(treeEnum.nextElement());
        }
    }

    /**
        return an enumeration of the Trees this event
        applies to
    */
    public Enumeration treeEnum(){
        return trees.elements();
    }
}
