package edu.zennemex.forest.eq;

import java.util.Vector;

/**
 * Returns true if the result of my first child is less than the result of my second child.
 * Both of my arguments are NumberValues.  The result of this function is a BooleanValue.
 */
public class LessThan extends Function
{
	static final long serialVersionUID = 2421687016711006942L;
 	static final String DOCUMENTATION = "Returns true if my first argument is less than my second, and false otherwise. "
				+ "Accepts two arguments, all of which must produce a NumberValue.";

	static final int ARG_COUNT = 2;
	static final int ARG_COUNT_TYPE =  ARG_COUNT_EXACT;

	public String getDocumentation() {return DOCUMENTATION;}
  public int getArgCount() {return ARG_COUNT;}
	public int getArgCountType() {return ARG_COUNT_TYPE;}

	/**
	 * Constant args must be NumberValues. This is checked when the arg is added, not at
	 * evaluation.
	 */
	boolean isConstantValueOk(Value value) {return value instanceof NumberValue;}
	public String getSymbol() {return "<";}
	public Value eval(EvalContext evalContext, Vector args) throws EvalException
	{
		// Assumes args is of size 2, one arg for each of the two children of this node
		NumberValue nVal0 = (NumberValue)args.elementAt(0);
		// A computed arg that is not a NumberValue throws ClassCastException, which
		// Function.getValue reports as a type mismatch.
		NumberValue nVal1 = (NumberValue)args.elementAt(1);

		BooleanValue bVal;
		// Compared as doubles. Equal values give false, and a NaN on either side gives false.
		if(nVal0.numberVal().doubleValue() < nVal1.numberVal().doubleValue())
			bVal = new BooleanValue(true);

		else
			bVal = new BooleanValue(false);

		return bVal;
	}

	public Class getType() {return BooleanValue.class;}

	public Object clone()
	{
		LessThan newLessThan = new LessThan();
		copyArgsTo(newLessThan);
		return newLessThan;
	}
}
