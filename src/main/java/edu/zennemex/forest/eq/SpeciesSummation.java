/*
 * Defines sum-over-species, a Summation over every entry of the species table. Summation starts
 * its total at 0 and adds each value passed to processValue. getObjects returns the table's list.
 * makeEvalContext wraps one species in an EvalContext that keeps the current site and evaluation
 * cache.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Species;

import java.util.Vector;

// ---------------------------------------------------------------------------
// class SpeciesSummation
// ---------------------------------------------------------------------------

/**
 * The SpeciesSummation evaluates the given expression once for each species in 
 * the species table, and reads the sum from all evaluations
 */
public class SpeciesSummation extends Summation {

  static final String DOCUMENTATION =
    "Returns the sum of the given expression over all species, computed " +
    "by evaluating it once for each species in" +
    "the Species Table.";

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public String getSymbol() {
    return "sum-over-species";
  }

  public Object clone() {
    SpeciesSummation result = new SpeciesSummation();
    copyArgsTo(result);
    return result;
  }

  public Vector getObjects(EvalContext context) {
    // Read from the application-wide species table on every call rather than held in this node.
    return ForestApp.getSpeciesTable().getObjects();
  }

  public EvalContext makeEvalContext(EvalContext currentEvalContext,
                                     Parametrizable currentSpecies) {
    // The site and evaluation cache pass through from the current context. An object that is not a
    // Species fails the cast with ClassCastException.
    return new EvalContext(currentEvalContext.getSite(),
                           (Species) currentSpecies,
                           currentEvalContext.getEvalCache());
  }
}
