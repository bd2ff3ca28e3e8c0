/*
 * GetParam variant whose exact single argument names a parameter from the application's species
 * table, evaluated for the context's Species.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;

/**
 * Gets the passed param for the current Species in the current EvalContext.
 */
public class GetSpeciesParam extends GetParam
{
 	static final String DOCUMENTATION = "Returns the Value of looking up the current Species in the passed ParamValue. "
				+ "Arguments: Accepts one ParamValue, which specifies the Parameter to lookup. "
				+ "Errors if any test does not produce a ParamValue.";

	static final int ARG_COUNT = 1;
	static final int ARG_COUNT_TYPE =  ARG_COUNT_EXACT;

	public String getDocumentation() {return DOCUMENTATION;}
  public int getArgCount() {return ARG_COUNT;}
	public int getArgCountType() {return ARG_COUNT_TYPE;}

	protected Parametrizable getParametrizable(EvalContext evalContext) throws EvalContextException
	{
		// This is null in a site-only context. A tree context supplies the tree's species, and a
		// species context the species passed in.
		return evalContext.getSpecies();
	}

	/**
	 * Parameters from other tables are re-resolved against this one by name.
	 */
	public ParamObjTable getTable() {return ForestApp.getSpeciesTable();}

	public String getSymbol() {return "species param";}

	public Object clone()
	{
		GetSpeciesParam newFunction = new GetSpeciesParam();
		copyArgsTo(newFunction);
		return newFunction;
	}
}
