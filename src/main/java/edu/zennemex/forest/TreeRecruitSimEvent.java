package edu.zennemex.forest;

import edu.zennemex.forest.eq.ParameterException;

/**
    SimulationEvent for when a Tree is recruited.

    @see Tree
 */
public class TreeRecruitSimEvent extends ParamNewObjSimEvent{        
    public TreeRecruitSimEvent(Tree tree, int simTime,
                               SimulationEvent causeSimEvent)
        throws ParameterException{
      // The tree must already belong to a plot, whose tree table the event uses.
      super(simTime, tree, causeSimEvent, tree.getPlot().getTreeTable() );
    }
}
