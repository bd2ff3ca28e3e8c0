/*
 * Tests whether two argument values are equal: numbers by their double values, strings without
 * regard to case. eval() works on already evaluated arguments, while toJavaSource() emits the same
 * test as Java text for compiled equations.
 */
package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Equality test between two numbers or two strings. Its generated Java form is an infix "=="
 * between the argument sources, or for strings an equalsIgnoreCase call, as eval() compares them.
 */
public class Equals extends Function
{
	static final long serialVersionUID = 3682322270180445146L;
	static final String DOCUMENTATION = "Returns true if my first argument equals my second, and false otherwise. Accepts two arguments, all of which must produce a NumberValue or a StringValue (but not mixed). String tests are not case sensitive.";
	static final int ARG_COUNT = 2;
	static final int ARG_COUNT_TYPE = ARG_COUNT_EXACT;

	public String getDocumentation() { return DOCUMENTATION; }
	public int getArgCount() { return ARG_COUNT; }
	public int getArgCountType() { return ARG_COUNT_TYPE; }
	/**
	 * Only numbers and strings may be constants, since these are the only two kinds that eval()
	 * can compare.
	 */
	boolean isConstantValueOk(Value value)
	{
		return value instanceof NumberValue || value instanceof StringValue;
	}
	
	public String getSymbol() { return "="; }
	public String getJavaSymbol()	{ return "=="; }
	public String toJavaSource()
	{
		Vector argJavaStrings = new Vector();
		for (int i = 0; i < getArguments().size(); i++)
		{
			argJavaStrings.addElement(getArgumentAt(i).toJavaSource());
		}
		
		// Only the first argument's declared type picks the string form. For example, argument
		// sources x and y give "(x.equalsIgnoreCase(y))", so both compiled and interpreted strings
		// ignore case.
		if (getArgumentAt(0).getType() == StringValue.class)
			return "(" + argJavaStrings.elementAt(0) + ".equalsIgnoreCase(" + argJavaStrings.elementAt(1) + "))";
		return Function.infixString(getJavaSymbol(), argJavaStrings);
	}
	
	public Value eval(EvalContext evalContext, Vector argValues)
		throws EvalException
	{
		boolean isNumberSeen = false;
		boolean isStringSeen = false;
		for (Enumeration argValEnum = argValues.elements(); argValEnum.hasMoreElements(); )
		{
			Object value = argValEnum.nextElement();
			
			if (value instanceof NumberValue)
				isNumberSeen = true;
			if (value instanceof StringValue)
				isStringSeen = true;
		}

		// The flags record which kinds appear anywhere in the arguments. A number next to a string
		// sets both flags, and an empty vector sets neither, so either case is rejected here
		// before any cast.
		if ((isNumberSeen && isStringSeen) || (!isNumberSeen && !isStringSeen))
		{
			throw new EvalException(this, "found neither or both numbers and strings");
		}
	
		if (isNumberSeen)
		{
			NumberValue numVal0 = (NumberValue)argValues.elementAt(0), numVal1 = (NumberValue)argValues.elementAt(1);
			// Comparing doubleValue() makes an integer 2 and a double 2.0 count as equal.
			return new BooleanValue(numVal0.numberVal().doubleValue() == numVal1.numberVal().doubleValue());
		}
		else	// isStringSeen is true
		{
			StringValue stringVal0 = (StringValue)argValues.elementAt(0), stringVal1 = (StringValue)argValues.elementAt(1);
			return new BooleanValue(stringVal0.stringVal().equalsIgnoreCase(stringVal1.stringVal()));
		}
	}

	public Class getType()
	{
		return BooleanValue.class;
	}
	
	public Object clone()
	{
		// Clone builds a new Equals and copies the arguments into it with copyArgsTo.
		Equals result = new Equals();
		copyArgsTo(result);
		return result;
	}
}
