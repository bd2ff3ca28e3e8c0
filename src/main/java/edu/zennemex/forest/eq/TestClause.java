package edu.zennemex.forest.eq;

import java.util.Vector;

/**	
 * 
 * TestClause is a special Function used by Case. Its has two arguments, TEST & VALUE. 
 * The first arg (TEST) must return a BooleanValue and is evaluated by the containing Case
 * to determine if this clause's VALUE should be evaluated and used for the Case.  
 * Errors if the first (TEST) arg doesn't produce a BooleanValue.
 * 
 */
public class TestClause extends Function {

	static final String DOCUMENTATION = "TestClause is a special Function used by Case. Its has two arguments, TEST and VALUE. The first arg (TEST) must return a BooleanValue and is evaluated by the containing Case to determine if this clause's VALUE should be evaluated and used for the Case. Errors if the first (TEST) arg doesn't produce a BooleanValue.";
	static final int ARG_COUNT = 2;
	static final int ARG_COUNT_TYPE = ARG_COUNT_EXACT;

	public String getDocumentation() {
		return DOCUMENTATION;
	}

	public int getArgCount() {
		return ARG_COUNT;
	}

	public int getArgCountType() {
		return ARG_COUNT_TYPE;
	}

	public String getSymbol() {
		return "test & value";
	}

	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("IF ");

		// The size and null guards let an incomplete clause still print, with each missing
		// argument shown as empty text.
		final String testString = (getArguments().size() >= 1 && getArguments()
				.elementAt(0) != null) ? Function
				.getArgTextForm((FunctionArg) getArguments().elementAt(0))
				: "";

		final String valueString = (getArguments().size() >= 2 && getArguments()
				.elementAt(1) != null) ? Function
				.getArgTextForm((FunctionArg) getArguments().elementAt(1))
				: "";

		sb.append(testString);
		sb.append(" RETURN ");
		sb.append(valueString);

		return sb.toString();
	}

	public String getJavaSymbol() {
		return "?";
	}

	public String toJavaSource() {

		//strip off the enclosing parens

		final String withParens = super.toJavaSource();

		// This assumes the parent's text is at least two characters long. It drops the first and
		// last characters, so "(x)" becomes "x".
		return withParens.substring(1,withParens.length() - 1);
	}

	public FunctionArg testFunctionArg() throws ArrayIndexOutOfBoundsException {

		// The TEST argument is always at index 0. This throws if no arguments have been set yet.
		return (FunctionArg) arguments.elementAt(0);

	}

	/**Returns the value of the last arg, since by the time we get here, the test has
	 * passed, and the value is the thing we're returning.
	 */
	public Value eval(EvalContext evalContext, Vector argValues)
			throws EvalException {

		// The containing Case has already checked TEST, so only VALUE matters here. lastElement()
		// throws NoSuchElementException if the vector is empty.
		return (Value) argValues.lastElement();

	}

	public Class getType() {
		// The clause's type is the type of its last (VALUE) argument. With no arguments the index
		// would be -1.
		return getArgumentAt(getArguments().size() - 1).getType();

	}

	public Object clone() {

		TestClause result = new TestClause();

		copyArgsTo(result);

		return result;
	}
}
