package edu.zennemex.forest.eq;

/**
 * The base class for anything that can be an argument of a Function
 * in an Equation.
 */
public abstract class FunctionArg
{
	/**
	 * Set by Function.addArg. removeArg and removeAllArgs leave it unchanged.
	 */
	protected Function parent = null;
	protected String comment = null;

	public Function getParent() {return parent;}
	protected void setParent(Function parent) {this.parent = parent;}

	public String getComment() {return comment;}
	public void setComment(String comment) {this.comment = comment;}

	/**
	 * Returns a piece of Java code that, when run, returns the
	 * same Value as getValue() would.  By default it is the same as toString();
	 * subclasses override it where that is not valid Java source.
	 */
	public String toJavaSource() {return this.toString();}

	/**
	 * Evaluates the node and returns its value.
	 */
	public abstract Value getValue(EvalContext evalContext) throws EvalException;

	public abstract Object clone();

	/**
	 * The Value class this node produces when evaluated.
	 */
	public abstract Class getType();
}
