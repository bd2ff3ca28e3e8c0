/*
 * Count variant whose objects are the living trees of the plot in the application's current
 * simulation.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Tree;

import java.util.Vector;

public class LivingTreeCount extends Count
{
 	static final String DOCUMENTATION = "Returns the number of living trees.";

	public LivingTreeCount()
	{
	}

	public String getDocumentation() {return DOCUMENTATION;}

	public String getSymbol() {return "num-trees";}

	public Object clone()
	{
		LivingTreeCount newLivingTreeCount = new LivingTreeCount();
		copyArgsTo(newLivingTreeCount);
		return(newLivingTreeCount);
	}

	public Vector getObjects(EvalContext evalContext)
	{
		// Ignores the passed context: the trees come from the global sim manager, not from the
		// context's Site.
		return ForestApp.getSimMgr().getForestSim().getPlot().getLivingTrees();
	}

	public EvalContext makeEvalContext(EvalContext previous, Parametrizable p)
	{
		// Keeps the previous Site and cache; the Species is taken from the tree.
		return new EvalContext(previous.getSite(), (Tree)p, previous.getEvalCache());
	}
}
