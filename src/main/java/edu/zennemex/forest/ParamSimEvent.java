package edu.zennemex.forest;

import edu.zennemex.forest.eq.Parametrizable;

/**
 * A type of SimulationEvent that adds a cause and an affected object.
 */
public abstract class ParamSimEvent extends SimulationEvent {
  /** The object affected by this event. */
  protected Parametrizable object;
  /** The sim event that caused this one. */
  protected SimulationEvent causeSimEvent;
  
  /**
   * Creates a ParamSimEvent. Cause may be <CODE>null</CODE>.
   * @param simTime the time at which this event occurred
   * @param object The object affected by the event
   * @param causeSimEvent The sim event that caused this one, or
   * <CODE>null</CODE>.
   */
  public ParamSimEvent( int simTime, Parametrizable object, SimulationEvent causeSimEvent )
  {
    // No argument checks here. Both object and cause may be null, and subclasses validate what
    // they need.
    super( simTime );
    this.object = object;
    this.causeSimEvent = causeSimEvent;
  }
  
  /**
   * Gets the sim event that caused this one. This may be
   * <CODE>null</CODE> if this event occurred because of some event that
   * was not tracked in the sim record, e.g. an event created manually by
   * the step method of the simulation manager.
   * @return The sim event that caused this one
   */
  public SimulationEvent getCause() {
    return causeSimEvent;
  }

  /**
   * Gets the object affected by this event
   * @return The object affected by this event
   */
  public Parametrizable getObject() {
    // ForestSimulation uses this as the target when it applies parameter changes.
    return object;
  }
}
