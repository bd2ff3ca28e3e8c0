package edu.zennemex.forest;

import edu.zennemex.forest.eq.Parameter;

import java.io.Serializable;

/**
 * A pair of a parameter and the data of its value.
 * This is used when storing newly-created objects.
 */
public class ParamValPair implements Serializable {
  /**
   * Fixed so serialized pairs stay readable after compatible class changes. The parameter must
   * itself be serializable for a pair to serialize.
   */
  static final long serialVersionUID = 7936959579795709049L;
  
    /** The parameter that defined the object in question */
  protected Parameter parameter;
  /**
   * The data corresponding to the parameter value, i.e. the object returned by
   * the <code>Value.getData()</code> method.
   */
  protected Object valData;

  /**
   * Creates a param-value pair.
   *
   * @param parameter the parameter that defined the object in question
   * @param valData the data corresponding to the parameter value, i.e. the object returned by the <code>Value.getData()</code> method
   */
  public ParamValPair( Parameter parameter, Object valData ) {
    this.parameter = parameter;
    // May be null when the object had no value for the parameter.
    this.valData = valData;
  }
  
  public Parameter getParameter() {
    return parameter;
  }
  
  /**
   * Gets the data corresponding to the parameter value, i.e. the object
   * returned by the <code>Value.getData()</code> method.
   *
   * @return the data object
   */
  public Object valData() {
    return valData;
  }
}
