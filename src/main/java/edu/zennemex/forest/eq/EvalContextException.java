/*
 * Signals an evaluation error tied to no particular function argument.
 */
package edu.zennemex.forest.eq;

public class EvalContextException extends EvalException
{
	public EvalContextException(String message)
	{
		super(null, message);
	}
}
