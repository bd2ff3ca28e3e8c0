package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Tree;

import java.util.Vector;

/** The mean of the given expression over all living trees, computed by
    evaluating the expression once for each living tree.
*/
public class LivingTreeMean extends Mean {
	
	/**
	 * Text shown to users for this function. It is also stored in the save file through
	 * getDocumentation.
	 */
	static final String DOCUMENTATION =
		"Returns the average of the given expression over all living trees"+
		", computed by evaluating it once for each tree.";
	
	/** The documentation for the object's class, which is stored in the
		save file.
	*/
	public String getDocumentation() {
		return DOCUMENTATION;
	}
	
	/**
	 * The symbol that names this aggregator in the equation language. It overrides the plain
	 * "mean" symbol inherited from Mean.
	 */
	public String getSymbol() {
		return "average-over-trees";
	}
    
	/** Must be implemented to return a copy without references to any of the original
        object.
    */
    public Object clone() {
        // copyArgsTo gives the new instance the same argument expressions, so the copy evaluates
        // the same expression.
        LivingTreeMean copy = new LivingTreeMean();
        this.copyArgsTo(copy);
        return copy;
    }
	
	// Aggregator methods ------------------------------------------------------------------------
	
	/** Returns a vector of Parametrizable objects to be mapped over.
		May be overridden by subclasses to, for instance, return a 
		specific tree species.
    */
    public Vector getObjects(EvalContext ec) {
 		// The EvalContext is ignored, and the set always comes from the current plot. With no
 		// living trees, Mean's finalValue returns 0.
 		return ForestApp.getSimMgr().getForestSim().getPlot().getLivingTrees();
    }
	/** Returns a context for use in evaluating an equation for the
		given object Parametrizable, given the current context,
		site and an optional EvalCache.
	*/
	public EvalContext makeEvalContext(EvalContext currentEvalContext,
				Parametrizable currentTree) {
		// Keeps the caller's site and cache and swaps in this tree. A non-Tree object throws
		// ClassCastException here.
		return new EvalContext(currentEvalContext.getSite(), (Tree)currentTree, 
					currentEvalContext.getEvalCache());
	}
}
