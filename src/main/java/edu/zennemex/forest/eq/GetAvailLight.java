/*
 * Function with no arguments that asks the Site's forest simulation for the available light at the
 * context Tree's height. It uses height 0 when the context has no Tree, as in a site-only
 * EvalContext.
 */
package edu.zennemex.forest.eq;

import java.util.Vector;

/**
 * Returns the available light at the current tree's height as a NumberValue,
 * or at the forest floor if there is no tree.
 */
public class GetAvailLight extends Function
{
	static final long serialVersionUID = 7620811322761838207L;
 	static final String DOCUMENTATION = "Returns the amount of light available at the current tree's height.  If called in the recruitment equation, "
				+ "returns the available light at the forest floor.";

	/**
	 * With an exact count of 0, isArgOk compares the argument count against 0, so every addArg is
	 * refused. isArgsSatisfied still holds with no arguments, so toString prints just the symbol.
	 */
	static final int ARG_COUNT = 0;
	static final int ARG_COUNT_TYPE =  ARG_COUNT_EXACT;

	public String getDocumentation() {return DOCUMENTATION;}
  public int getArgCount() {return ARG_COUNT;}
	public int getArgCountType() {return ARG_COUNT_TYPE;}
	boolean isConstantValueOk(Value value) {return false;}

	public String getSymbol() {return "avail light";}

	public String toJavaSource() {
		// Mirrors eval so compiled equations give the same light value, including the zero-height
		// fallback.
		return "evalContext.getSite().getForestSim().getAvailableLight(((evalContext.getTree() == null) ? 0.0 : evalContext.getTree().getHeight()))";
	}

	public Value eval(EvalContext evalContext, Vector args) throws EvalException
	{
		double height = (evalContext.getTree()==null?0:evalContext.getTree().getHeight());
		return new NumberValue(evalContext.getSite().getForestSim().getAvailableLight(height));
	}

	public Class getType() {return NumberValue.class;}

	public Object clone()
	{
		GetAvailLight result = new GetAvailLight();
		copyArgsTo(result);
		return result;
	}
}
