/*
 * Records a Tree's isAlive parameter changing at a simulation time as a ParamChangeSimEvent. Every
 * constructor chains down to the last one, which hands the time, tree, cause, isAlive parameter
 * and new value to the superclass. The public constructors look the isAlive parameter up in the
 * tree's plot tree table, so the tree must already have a plot.
 */
package edu.zennemex.forest;

import edu.zennemex.forest.eq.BooleanValue;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Value;

/**
    SimulationEvent for when a Tree dies.

    @see Tree
    @see TreeGrowthSimEvent
 */
public class TreeDeathSimEvent extends ParamChangeSimEvent{

    public TreeDeathSimEvent(Tree tree, int simTime, BooleanValue newValue,
                             SimulationEvent causeSimEvent) throws ParameterException{
        this(tree, simTime, causeSimEvent,
            tree.getPlot().getTreeTable().getParameter("isAlive"),
             newValue);
    }

    public TreeDeathSimEvent(Tree tree, int simTime,
                             SimulationEvent causeSimEvent) throws ParameterException{
        // With no value given, the new value is whatever the isAlive parameter currently reads
        // from the tree.
        this(tree, simTime, causeSimEvent,
            tree.getPlot().getTreeTable().getParameter("isAlive"));
    }

    TreeDeathSimEvent(Tree tree, int simTime,
                             SimulationEvent causeSimEvent,
                             Parameter isAliveParam) throws ParameterException{
        this(tree, simTime, causeSimEvent,
             isAliveParam,
             isAliveParam.getValue(tree));
    }

    TreeDeathSimEvent(Tree tree, int simTime,
                             SimulationEvent causeSimEvent,
                             Parameter isAliveParam,
                             Value newValue) throws ParameterException{
        super(simTime, tree, causeSimEvent, isAliveParam,
              newValue);
    }
}
