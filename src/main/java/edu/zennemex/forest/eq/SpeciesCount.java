/*
 * Defines num-species, a Count whose objects are the entries of the application's species table.
 * getObjects returns that table's list. makeEvalContext turns one entry into a new EvalContext
 * that carries the current context's site and evaluation cache together with that species.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Species;

import java.util.Vector;

// ---------------------------------------------------------------------------
// class SpeciesCount
// ---------------------------------------------------------------------------

/**
 * The SpeciesCount evaluates to the number of species
 */
 public class SpeciesCount extends Count {

  static final String DOCUMENTATION =
    "Returns the number of species in the Species Table.";

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public String getSymbol() {
    return "num-species";
  }

  public Object clone() {
    SpeciesCount result = new SpeciesCount();
    copyArgsTo(result);
    return result;
  }

  public Vector getObjects(EvalContext context) {
    // The list is read from ForestApp on every call rather than stored in this node.
    return ForestApp.getSpeciesTable().getObjects();
  }

  public EvalContext makeEvalContext(EvalContext currentEvalContext,
                                     Parametrizable currentSpecies) {
    // Only the species changes. If the object passed in is not a Species, the cast throws
    // ClassCastException.
    return new EvalContext(currentEvalContext.getSite(),
                           (Species) currentSpecies,
                           currentEvalContext.getEvalCache());
  }
}
