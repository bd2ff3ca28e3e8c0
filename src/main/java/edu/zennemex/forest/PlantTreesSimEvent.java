package edu.zennemex.forest;

import java.util.Vector;

/**
 * A type of TreeGroupSimEvent for planting trees in the simulated plot.
 * Does nothing more than TreeGroupSimEvent.
 */
public class PlantTreesSimEvent extends TreeGroupSimEvent {

  /**
   * Adds no state; only its class tells planting apart from other group events.
   */
  public PlantTreesSimEvent(int simTime, Vector trees) {
    super( simTime, trees );
  }
}
