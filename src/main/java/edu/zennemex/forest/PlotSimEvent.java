package edu.zennemex.forest;

/**
 * Abstract class for plot-level events. Plot level events are those which
 * occur to a plot, but cause changes which have an effect on the individual
 * trees in the plot.
 */

public abstract class PlotSimEvent extends SimulationEvent {

  /**
   * Carries only the time; subclasses define the effect on the plot's trees.
   */
  public PlotSimEvent(int simTime) {
    super( simTime );
  }  
}
