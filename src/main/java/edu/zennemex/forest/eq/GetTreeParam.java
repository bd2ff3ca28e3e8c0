/*
 * GetParam variant whose exact single argument names a parameter from the application's tree
 * table, evaluated for the context's Tree.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;

/**
 * Gets the passed param for the current Tree in the current EvalContext.
 */
public class GetTreeParam extends GetParam
{
 	static final String DOCUMENTATION = "Returns the Value of looking up the current Tree in the passed ParamValue. "
				+ "Arguments: Accepts one ParamValue, which specifies the Parameter to lookup. "
				+ "Errors if any test does not produce a ParamValue.";

	static final int ARG_COUNT = 1;
	static final int ARG_COUNT_TYPE =  ARG_COUNT_EXACT;

	public String getDocumentation() {return DOCUMENTATION;}
  public int getArgCount() {return ARG_COUNT;}
	public int getArgCountType() {return ARG_COUNT_TYPE;}

	protected Parametrizable getParametrizable(EvalContext evalContext) throws EvalContextException
	{
		return evalContext.getTree();
	}

	/**
	 * eval looks parameters up in this table, by name if needed.
	 */
	public ParamObjTable getTable() {return ForestApp.getTreeTable();}

	public String getSymbol() {return "tree param";}

	public Object clone()
	{
		GetTreeParam newFunction = new GetTreeParam();
		copyArgsTo(newFunction);
		return newFunction;
	}
}
