package edu.zennemex.forest.eq;

/** A parameter that can be operated on by equations.
*/
public class ParamValue extends Value {

/**
 * Holds the Parameter itself, not one of its values.
 */
public ParamValue(Parameter parameter) {
	super(parameter);
}
/*----------------- Access -------------------------------------------*/
/** Return the parameter value. */
public Parameter getParameter() { return (Parameter) getData(); };

/** Return the parameter description as a String object. */
public String toString() { return String.valueOf(getParameter()); };

/*-----------------------------------------------------------*/
/* Return a copy of the object. */
public Object clone() {
	// The copy refers to the same Parameter object, not to a clone of it.
	return new ParamValue(getParameter());
}
} // class ParamValue
