/*
 * Evaluation error carrying the FunctionArg that failed, so its text form can name that function.
 */
package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestException;

public class EvalException extends ForestException
{
	FunctionArg functionArg;

	public EvalException(FunctionArg functionArg, String message)
	{
		super(message);
		this.functionArg = functionArg;
	}

	public FunctionArg getFunctionArg() {return functionArg;}

	public String toString()
	{
		// A null argument, as EvalContextException passes, gives only the inherited text.
		if(functionArg == null)
			return super.toString();
		return "There was an error evaluating the function " + functionArg.toString() + " -- " + super.toString();
	}
}
