package edu.zennemex.forest.eq;

import java.util.Vector;

/**
 * Compares the result of my first child to the result of my second child.
 * Both of my arguments are NumberValues.  The result of this function is a BooleanValue.
 */
public class GreaterThan extends Function
{
	static final long serialVersionUID = 8278489432195536672L;
 	static final String DOCUMENTATION = "Returns true if my first argument is greater than my second, and false otherwise. "
				+ "Accepts two arguments, all of which must produce a NumberValue.";

	static final int ARG_COUNT = 2;
	static final int ARG_COUNT_TYPE =  ARG_COUNT_EXACT;

	public String getDocumentation() {return DOCUMENTATION;}
  /**
   * Exactly two args are required. isArgOk rejects a third.
   */
  public int getArgCount() {return ARG_COUNT;};
	public int getArgCountType() {return ARG_COUNT_TYPE;}

	public String getSymbol() {return ">";}
	public Value eval(EvalContext evalContext, Vector args) throws EvalException
	{
		// Assumes args is of size 2, one arg for each of the two children of this node
		NumberValue nVal0 = (NumberValue)args.elementAt(0);
		// A non-NumberValue argument throws ClassCastException here, which Function.getValue
		// reports as a type mismatch.
		NumberValue nVal1 = (NumberValue)args.elementAt(1);

		BooleanValue bVal;
		// Compared as doubles. Equal values give false, and a NaN on either side gives false.
		if(nVal0.numberVal().doubleValue() > nVal1.numberVal().doubleValue())
			bVal = new BooleanValue(true);

		else
			bVal = new BooleanValue(false);

		return bVal;
	}

	public Class getType() {return BooleanValue.class;}

	public Object clone()
	{
		GreaterThan newGreaterThan = new GreaterThan();
		copyArgsTo(newGreaterThan);
		return newGreaterThan;
	}
}
