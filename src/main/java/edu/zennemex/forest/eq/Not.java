package edu.zennemex.forest.eq;

import java.util.Vector;

/** Returns the logical negation of its boolean argument. */
public class Not extends Function
{
static final long serialVersionUID = -5366143214391606398L;
/** The documentation for the object's class, which is stored in the
	save file.
*/
static final String DOCUMENTATION =
  "Returns true if my argument is false, and returns false otherwise. "+
  "Accepts one argument, which must produce a BooleanValue.";
public String getDocumentation() { return DOCUMENTATION; };
    
/************************** Properties ****************************/

static final int ARG_COUNT = 1;
/**
 * Exactly one argument, matching the single element read in eval.
 */
static final int ARG_COUNT_TYPE = ARG_COUNT_EXACT;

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
	// Only boolean constants are accepted, because eval requires a BooleanValue argument.
	return value instanceof BooleanValue;
}
/** @return The symbol used to write the function in Forest's own equation language.
*/
public String getSymbol() { return "!"; };
/********************* Evaluation **************************/
/** Evaluates the function for the given argument values.
	@param argValues		a Vector of Value objects.
*/
public Value eval(EvalContext evalContext, Vector argValues) throws EvalException {
	BooleanValue arg;
	try {
		// Only the first argument is read. An empty vector throws ArrayIndexOutOfBoundsException,
		// which is not converted.
		arg = (BooleanValue) argValues.elementAt(0);
	} catch (ClassCastException exc) {
		// A wrong-typed argument becomes an EvalException naming this function, so the caller sees
		// an evaluation error.
		throw new EvalException(this, "Not: Non-Boolean value: "+exc);
	}
	return new BooleanValue(!arg.booleanVal());
}

/** Must be implemented to return a copy without references to any of the original
	object.
*/
public Object clone() {
	Not n = new Not();
	copyArgsTo(n);
	return n;
}

/** Specifies what type of Value the function returns.
*/
public Class getType() {
	return BooleanValue.class;
}

/*===============================================================================*/
} // class Not
