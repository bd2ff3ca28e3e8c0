/*
 * Defines standard-deviation-over-trees-this-species, a StandardDeviation over the living trees of
 * the current context's species. It inherits the value recording and the sample formula that
 * divides by count - 1, so fewer than two matching trees yields 0. getObjects filters the plot's
 * trees. makeEvalContext builds an EvalContext per tree that keeps the current site and evaluation
 * cache.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.TreeFilter;

import java.util.Vector;

// ---------------------------------------------------------------------------
// class SpeciesTreeSD
// ---------------------------------------------------------------------------

/**
 * The SpeciesTreeSD evaluates the given expression once for each living tree of the  
 * current species, and reads the standard deviation from all evaluations
 */
public class SpeciesTreeSD extends StandardDeviation {

  static final String DOCUMENTATION =
    "Returns the standard deviation of the given expression over all " + 
    "living trees of the current species, computed by evaluating it once " +
    "for each tree.";

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public String getSymbol() {
    return "standard-deviation-over-trees-this-species";
  }

  public Object clone() {
    SpeciesTreeSD result = new SpeciesTreeSD();
    copyArgsTo(result);
    return result;
  }

  public Vector getObjects(final EvalContext context) {
    // The simulation and plot are looked up afresh on each call, and a new filter object is made
    // each time.
    return ForestApp.getSimMgr().getForestSim().getPlot().getTrees(
      new TreeFilter() {
        public boolean acceptTree(Tree t) {
          // Matching uses ==, so only trees holding the same Species instance as the context are
          // kept, and only while they are alive.
          return t.isAlive() && t.getSpecies() == context.getSpecies();
        }
      }
    );
  }
  
  public EvalContext makeEvalContext(EvalContext currentEvalContext,
                                     Parametrizable currentTree) {
    // Site and evaluation cache pass through unchanged. A non-Tree object fails the cast with
    // ClassCastException.
    return new EvalContext(currentEvalContext.getSite(),
                           (Tree) currentTree,
                           currentEvalContext.getEvalCache());
  }
}
