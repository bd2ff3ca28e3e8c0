package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Vector;

/** Returns the logical disjunction of its two or more boolean arguments. */
public class Or extends Function
{
static final long serialVersionUID = -2181503312451602040L;
/** The documentation for the object's class, which is stored in the
	save file.
*/
static final String DOCUMENTATION =
"Returns true if any of my arguments are true, and returns false otherwise. "+
"Accepts two or more arguments, all of which must produce a BooleanValue.";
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
	// Only boolean constants are accepted, because eval casts every argument to BooleanValue.
	return value instanceof BooleanValue;
}
/** @return The symbol used to write the function in Forest's own equation language.
*/
public String getSymbol() { return "|"; };

public String getJavaSymbol() { return "||"; };

/** Renders the function as an infix Java expression.
*/
public String toJavaSource() {
	// Each argument is rendered first, then joined with "||". For arguments a, b and c this gives
	// an infix form of a || b || c.
	Vector argJavaStrings = new Vector();
	for (int i=0; i<getArguments().size(); i++)
		argJavaStrings.addElement(getArgumentAt(i).toJavaSource());
	return Function.infixString(getJavaSymbol(),argJavaStrings);
}

/********************* Evaluation **************************/
/** Evaluates the function for the given argument values.
	@param argValues		a Vector of Value objects.
*/
public Value eval(EvalContext evalContext, Vector argValues) throws EvalException {
	// With no arguments the result is false.
	boolean boolResult = false;
	Enumeration argValEnum = argValues.elements();
	while (argValEnum.hasMoreElements()) {
		// A non-BooleanValue argument met before any true one throws ClassCastException.
		BooleanValue booleanValue = (BooleanValue) argValEnum.nextElement();
		// Arguments after the first true one are never cast, so a non-boolean value there goes
		// unnoticed.
		if (booleanValue.booleanVal()) {		// 1st true is decisive
			boolResult = true;
			break;
		}
	}
	return new BooleanValue(boolResult);
}

/** Must be implemented to return a copy without references to any of the original
	object.
*/
public Object clone() {
	Or o = new Or();
	copyArgsTo(o);
	return o;
}

/** Specifies what type of Value the function returns.
*/
public Class getType() {
	return BooleanValue.class;
}

/*===============================================================================*/
} // class Or
