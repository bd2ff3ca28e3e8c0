/*
 * Records a Tree's diameter parameter changing at a simulation time as a ParamChangeSimEvent, and
 * also keeps the diameter increase that Tree.noteGrowth halves into a core-sample ring. Every
 * constructor chains down to the last one. The public constructors fetch the diameter parameter
 * from the tree's plot tree table, so the tree needs a plot.
 */
package edu.zennemex.forest;

import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Value;

/**
    SimulationEvent for when a Tree grows.

    @see Tree
    @see TreeDeathSimEvent
 */
public class TreeGrowthSimEvent extends ParamChangeSimEvent{
    protected float diameterIncrease;
    protected int treeAge;

    public TreeGrowthSimEvent(Tree tree, int simTime, NumberValue newValue,
                              SimulationEvent causeSimEvent) 
        throws ParameterException{
        this(tree, simTime, causeSimEvent,
            tree.getPlot().getTreeTable().getParameter("diameter"),
             newValue);
        // The tree's diameter is read after the event is built, so it must not yet hold the new
        // value; for example, a new value of 12.5 over a current 12.0 gives an increase of 0.5.
        Parameter diameterParam =
            tree.getPlot().getTreeTable().getParameter("diameter");
        // set the diameterIncrease
        diameterIncrease = newValue.numberVal().floatValue() -
            ((NumberValue) diameterParam.getValue(tree)).numberVal().floatValue();
    }

    public TreeGrowthSimEvent(Tree tree, float diameterIncrease, int simTime, 
                              SimulationEvent causeSimEvent) 
        throws ParameterException{
        // The recorded new value is the tree's current diameter, while the increase is the
        // caller's figure.
        this(tree, simTime, causeSimEvent,
            tree.getPlot().getTreeTable().getParameter("diameter") );
        this.diameterIncrease = diameterIncrease;
    }

    TreeGrowthSimEvent(Tree tree, int simTime, 
                             SimulationEvent causeSimEvent,
                             Parameter diameterParam)
        throws ParameterException{
        this( tree, simTime, causeSimEvent, diameterParam, diameterParam.getValue(tree) );
    }

    TreeGrowthSimEvent(Tree tree, int simTime, 
                             SimulationEvent causeSimEvent,
                             Parameter diameterParam,
                             Value newValue) {
        super(simTime, tree, causeSimEvent, diameterParam, newValue);
    }

    /**
        @return the increase in the diameter of the stem (in cm)
    */
    public float getDiameterIncrease(){
        return diameterIncrease;
    }

    public Tree getTree(){
      // The cast holds because every constructor here passes a Tree as the event's object.
      return (Tree) this.object;
    }
}
