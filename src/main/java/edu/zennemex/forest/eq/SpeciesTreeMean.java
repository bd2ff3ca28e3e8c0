/*
 * Defines average-over-trees-this-species, a Mean over the living trees whose species is the one
 * in the current evaluation context. getObjects filters the plot of the current simulation.
 * makeEvalContext gives each selected tree an EvalContext that carries the caller's site and
 * evaluation cache.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.TreeFilter;

import java.util.Vector;

// ---------------------------------------------------------------------------
// class SpeciesTreeMean
// ---------------------------------------------------------------------------

/**
 * The SpeciesTreeMean evaluates the given expression once for each living tree of the current species
 */
public class SpeciesTreeMean extends Mean {

  static final String DOCUMENTATION =
    "Returns the average of the given expression over all living trees of the " +
    "current species, computed by evaluating it once for each tree.";

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public String getSymbol() {
    return "average-over-trees-this-species";
  }

  public Object clone() {
    SpeciesTreeMean result = new SpeciesTreeMean();
    copyArgsTo(result);
    return result;
  }

  public Vector getObjects(final EvalContext context) {
    // The plot is reached through the simulation manager on every call, so the trees come from
    // whichever simulation is current at that moment.
    return ForestApp.getSimMgr().getForestSim().getPlot().getTrees(
      new TreeFilter() {
        public boolean acceptTree(Tree t) {
          // The test requires a live tree and the identical Species object from the context; an
          // equal but distinct Species object would not match.
          return t.isAlive() && t.getSpecies() == context.getSpecies();
        }
      }
    );
  }

  public EvalContext makeEvalContext(EvalContext currentEvalContext,
                                     Parametrizable currentTree) {
    // The context switches to the tree, while the site and cache are kept. A non-Tree argument
    // makes the cast throw ClassCastException.
    return new EvalContext(currentEvalContext.getSite(),
                           (Tree) currentTree,
                           currentEvalContext.getEvalCache());
  }
}
