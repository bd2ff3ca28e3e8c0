/*
 * GetParam variant whose exact single argument names a parameter from the application's site
 * table, evaluated for the context's Site.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;

/**
 * Gets the passed param for the current Site in the current EvalContext.
 */
public class GetSiteParam extends GetParam
{
 	static final String DOCUMENTATION = "Returns the Value of looking up the current Site in the passed ParamValue. "
				+ "Arguments: Accepts one ParamValue, which specifies the Parameter to lookup. "
				+ "Errors if any test does not produce a ParamValue.";

	static final int ARG_COUNT = 1;
	static final int ARG_COUNT_TYPE =  ARG_COUNT_EXACT;

	public String getDocumentation() {return DOCUMENTATION;}
  public int getArgCount() {return ARG_COUNT;}
	public int getArgCountType() {return ARG_COUNT_TYPE;}

	protected Parametrizable getParametrizable(EvalContext evalContext) throws EvalContextException
	{
		// Unlike the species and tree variants, this still has an object in a site-only context,
		// whose Species and Tree are null.
		return evalContext.getSite();
	}

	/**
	 * eval resolves parameters against this table.
	 */
	public ParamObjTable getTable() {return ForestApp.getSiteTable();}

	public String getSymbol() {return "site param";}

	public Object clone()
	{
		GetSiteParam newFunction = new GetSiteParam();
		copyArgsTo(newFunction);
		return newFunction;
	}
}
