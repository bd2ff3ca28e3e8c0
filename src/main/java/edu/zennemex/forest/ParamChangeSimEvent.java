package edu.zennemex.forest;

import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.Value;

/**
 * An event generated when a parameter of any parametrizable object is
 * assigned a new value.
 * For example, when a tree dies, its <CODE>isAlive</CODE> parameter is
 * assigned a new value of false, and a <CODE>ParamChangeSimEvent</CODE> is
 * produced.
 */
public class ParamChangeSimEvent extends ParamSimEvent {
  /**
   * Never null after construction, because the constructor rejects a null value.
   */
  protected Value newValData;
  protected Parameter parameter;

  /**
   * Creates a param-change sim event. <CODE>parameter</CODE> and
   * <CODE>newValue</CODE> must be non-null. <CODE>causeSimEvent</CODE>
   * may be null, because some param-change events are triggered directly
   * by the simulator.
   *
   * @param simTime the time at which this event occurred
   * @param object the object whose parameter value has changed
   * @param causeSimEvent the sim event that caused this parameter value
   *  change, or null if it was triggered directly by the simulator.
   * @param parameter the parameter that changed
   * @param newValue the new value of the parameter
   * @throws IllegalArgumentException if <CODE>parameter</CODE> or
   *  <CODE>newValue</CODE> is null
   */
  public ParamChangeSimEvent( int simTime, Parametrizable object,
                              SimulationEvent causeSimEvent,
                              Parameter parameter, Value newValue )
                   throws IllegalArgumentException {
    super( simTime, object, causeSimEvent );

    // Only parameter and value are checked. The affected object is passed to the superclass
    // unchecked.
    if ( parameter == null || newValue == null ) {
      throw new IllegalArgumentException(
                     "parameter or newValue  was null: " + parameter + ", " +
                     newValue );
    }
    
    this.parameter = parameter;
    // The Value is stored as given, and ForestSimulation later passes this same object to
    // Parameter.setValue.
    newValData = newValue;
  }
  
  /**
   * Gets the new value of the parameter affected in this sim event,
   * encapsulated in a <CODE>Value</CODE>.
   *
   * @return the new value of the parameter affected in this sim event
   */
  public Value getNewValue() {
    return newValData;
  }

/**
 * Gets the parameter affected by this sim event.
 *
 * @return the parameter affected by this sim event
 */
public Parameter getParameter() {
    return parameter;
}

}
