/*
 * Defines standard-deviation-over-species, a StandardDeviation over every entry of the species
 * table. From its parent it inherits the running sum, the list of recorded values and the sample
 * formula that divides by count - 1. getObjects supplies the table's list. makeEvalContext wraps
 * one species in an EvalContext that keeps the current site and evaluation cache.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Species;

import java.util.Vector;

// ---------------------------------------------------------------------------
// class SpeciesSD
// ---------------------------------------------------------------------------

/**
 * The SpeciesSD evaluates the given expression once for each species in the 
 * species table, and reads the standard deviation from all evaluations
 */
public class SpeciesSD extends StandardDeviation {

  static final String DOCUMENTATION =
    "Returns the standard deviation of the given expression over all " + 
    "species, computed by evaluating it once for each species in" +
    "the Species Table.";

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public String getSymbol() {
    return "standard-deviation-over-species";
  }

  public Object clone() {
    SpeciesSD result = new SpeciesSD();
    copyArgsTo(result);
    return result;
  }

  public Vector getObjects(EvalContext context) {
    // Fetched from the application-wide species table each time; nothing is cached in this node.
    return ForestApp.getSpeciesTable().getObjects();
  }

  public EvalContext makeEvalContext(EvalContext currentEvalContext,
                                     Parametrizable currentSpecies) {
    // Only the species differs from the current context. A non-Species object makes the cast throw
    // ClassCastException.
    return new EvalContext(currentEvalContext.getSite(),
                           (Species) currentSpecies,
                           currentEvalContext.getEvalCache());
  }
}
