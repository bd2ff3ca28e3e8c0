/*
 * Defines num-trees-this-species, a Count over the living trees of the species held by the current
 * evaluation context. getObjects asks the current simulation's plot for its trees through a
 * TreeFilter. makeEvalContext wraps one tree in an EvalContext that keeps the current site and
 * evaluation cache.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.TreeFilter;

import java.util.Vector;

// ---------------------------------------------------------------------------
// class SpeciesTreeCount
// ---------------------------------------------------------------------------

/**
 * The SpeciesTreeCount evaluates to the number of living trees of the current species
 */
public class SpeciesTreeCount extends Count {

  static final String DOCUMENTATION =
    "Returns the number of living trees of the current species.";

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public String getSymbol() {
    return "num-trees-this-species";
  }

  public Object clone() {
    SpeciesTreeCount result = new SpeciesTreeCount();
    copyArgsTo(result);
    return result;
  }

  /**
   * context is final so the anonymous filter can capture it. Its species is read again each time
   * the filter tests a tree.
   */
  public Vector getObjects(final EvalContext context) {
    return ForestApp.getSimMgr().getForestSim().getPlot().getTrees(
      new TreeFilter() {
        public boolean acceptTree(Tree t) {
          // Species are compared by reference, so a tree matches only if it holds the very Species
          // object of the context. Dead trees are always excluded.
          return t.isAlive() && t.getSpecies() == context.getSpecies();
        }
      }
    );
  }

  public EvalContext makeEvalContext(EvalContext currentEvalContext,
                                     Parametrizable currentTree) {
    // Trees returned by getObjects pass this cast; any other Parametrizable throws
    // ClassCastException.
    return new EvalContext(currentEvalContext.getSite(),
                           (Tree) currentTree,
                           currentEvalContext.getEvalCache());
  }
}
