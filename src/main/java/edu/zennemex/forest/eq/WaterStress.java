/*
 * A zero-argument function that gives the current site's water stress as a number. eval reads it
 * from the evaluation context's site, and toJavaSource emits the equivalent Java expression for
 * generated code.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.Site;

import java.util.Vector;

public class WaterStress extends Function {

	static final long serialVersionUID = -7494251124940800585L;

	static final String DOCUMENTATION = "Returns the water stress at the site in the current year, computed based on the site's properties using a complex equation.  Value may change from year to yearas snow accumulates and melts, and other changes occur on the site.  No arguments are necessary or allowed.";
	static final int ARG_COUNT = 0;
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

	/** Overridden to always return false. */
	boolean isConstantValueOk(Value value) {
		return false;
	}

	public String getSymbol() {
		return "water stress";
	}

	/**
	 * The returned expression expects a variable named evalContext to be in scope in the generated
	 * code, matching what eval reads.
	 */
	public String toJavaSource() {
		return "evalContext.getSite().getWaterStress()";
	}

	/**
	 * The site is fetched from the context on every call rather than cached, so the result follows
	 * whatever the site reports for the current year.
	 */
	public Value eval(EvalContext evalContext, Vector argValues)
			throws EvalException {

		if (argValues.size() > 0) {
			throw new EvalException(this,
					"WaterStress -- too many arguments: " + argValues);
		}

		final Site site = evalContext.getSite();

		return new NumberValue(site.getWaterStress());
	}

	public Class getType() {
		return NumberValue.class;
	}

	/**
	 * There are no fields or arguments to copy, so a fresh instance is a complete clone.
	 */
	public Object clone() {

		return new WaterStress();
	}

}
