/*
 * Defines average-over-species, a Mean over every entry of the application's species table.
 * getObjects returns the table's list. makeEvalContext builds, for one species, an EvalContext
 * that carries the site and evaluation cache of the current context together with that species.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Species;

import java.util.Vector;

// ---------------------------------------------------------------------------
// class SpeciesMean
// ---------------------------------------------------------------------------

/**
 * The SpeciesMean evaluates the given expression once for each species in the 
 * species table, and reads the average value from all evaluations
 */
public class SpeciesMean extends Mean {

  static final String DOCUMENTATION =
    "Returns the average of the given expression over all species, computed " +
    "by evaluating it once for each species in the Species Table.";

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public String getSymbol() {
    return "average-over-species";
  }

  public Object clone() {
    SpeciesMean result = new SpeciesMean();
    copyArgsTo(result);
    return result;
  }

  public Vector getObjects(EvalContext context) {
    // The list is read from the application-wide species table on each call; this node keeps no
    // copy of it.
    return ForestApp.getSpeciesTable().getObjects();
  }

  public EvalContext makeEvalContext(EvalContext currentEvalContext,
                                     Parametrizable currentSpecies) {
    // The site and cache are taken unchanged from the current context. An object that is not a
    // Species fails the cast with ClassCastException.
    return new EvalContext(currentEvalContext.getSite(),
                           (Species) currentSpecies,
                           currentEvalContext.getEvalCache());
  }
}
