/*
 * A ForestException subtype whose only constructor passes its message string to the superclass.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestException;

public class SimulationException extends ForestException {
  
  public SimulationException(String message) {
    super(message);
  }
}
