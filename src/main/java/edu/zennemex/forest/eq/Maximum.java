package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Vector;

/** Returns the maximum (most positive) number in its arguments.
*/
public class Maximum
	extends Function
{

	static final long serialVersionUID = 6263106479870016499L;
	
	/** The documentation for the object's class, which is stored in the
		save file.
	*/
	static final String DOCUMENTATION =
	  "Returns the maximum (most positive) number in its arguments.  Accepts "+
	  "two or more numeric arguments.";
	public String getDocumentation() { return DOCUMENTATION; };
	
	/************************** Properties ****************************/
	
	static final int ARG_COUNT = 2;
	static final int ARG_COUNT_TYPE = ARG_COUNT_LOWER_BOUND;
	
	/** @return the number of arguments.
		In Java, when a function that takes a variable number of arguments
		is translated, the implementation may be one of a set of functions,
		each taking a different fixed number of arguments.
	*/
	public int getArgCount() { return ARG_COUNT; };
	/** @return whether the argument count is exact or a minimum.
	*/
	public int getArgCountType() { return ARG_COUNT_TYPE; };
	/** @return True if the constant supplied is a possible constant value for
		one of the function's arguments.
	*/
	boolean isConstantValueOk(Value value) {
		// Only numeric constants are accepted, because eval casts every argument to NumberValue.
		return value instanceof NumberValue;
	}
	/** @return The symbol used to write the function in Forest's own equation language.
	*/
	public String getSymbol() { return "max"; };
	/** @return The symbol used to write the function in Java.
	*/
	public String getJavaSymbol() { return "Math.max"; };
	/********************* Evaluation **************************/
	/** Evaluates the function for the given argument values.
		@param argValues		a Vector of Value objects.
	*/
	public Value eval(EvalContext evalContext, Vector argValues) throws EvalException {
		// This starting value never survives when there are arguments, since the first one
		// replaces it. With no arguments the result is 0.
		double doubleMaximum = 0;
		int argNum = 0;
		Enumeration argValEnum = argValues.elements();
		while (argValEnum.hasMoreElements()) {
			// An argument that is not a NumberValue throws ClassCastException, not EvalException.
			NumberValue numberValue = (NumberValue) argValEnum.nextElement();
			double doubleVal = numberValue.numberVal().doubleValue();
			// The first argument seeds the running maximum, so all-negative inputs work: with -5
			// and -3 the result is -3, not 0.
			if (argNum == 0)
				doubleMaximum = doubleVal;
			else
				doubleMaximum = Math.max(doubleMaximum, doubleVal);
			argNum++;
		}
		return new NumberValue(doubleMaximum);
	}
	
	/** @return the Java type of the function's return value.
	*/
	public Class getType() {
		return NumberValue.class;
	}
	
	/** Must be implemented to return a copy without references to any of the original
		object.
	*/
	public Object clone() {
		Maximum m = new Maximum();
		copyArgsTo(m);
		return m;
	}
} // class Maximum
