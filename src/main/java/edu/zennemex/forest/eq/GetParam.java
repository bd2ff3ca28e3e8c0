/*
 * Base for functions that read a Parameter's value for an object taken from the EvalContext. Every
 * method reads argument 0 as a Constant holding a ParamValue. eval resolves that Parameter in the
 * subclass's table and evaluates it for the object getParametrizable returns.
 */
package edu.zennemex.forest.eq;

import java.util.Vector;

public abstract class GetParam extends Function
{

	/**
	 * checkArg uses this to refuse Constant arguments that do not hold a ParamValue.
	 */
	boolean isConstantValueOk(Value value) {
    return (value instanceof ParamValue);
	}

	public Value eval(EvalContext evalContext, Vector args) throws EvalException
	{
		ParamValue pVal = (ParamValue)args.elementAt(0);
		Parameter parameter = pVal.getParameter();
		// A Parameter missing from this table is looked up again by name; if nothing matches, an
		// EvalException is thrown.
		if (!getTable().contains(parameter)) {
			String symbol = parameter.getDescription().getName();
			parameter = getTable().getParameter(symbol);

			if (parameter == null)
				throw new EvalException(this, "Couldn't find parameter \"" + symbol + "\" in " + getTable());
		}

		// ParameterException is rewrapped so callers see only EvalException.
		try {
			return parameter.getValue(getParametrizable(evalContext));
		} catch(ParameterException exc) {
			throw new EvalException(this, "error getting value: " + exc);
		}
	}

	public String toString()
	{
    // With no arguments yet, there is no parameter to name.
    if (getArguments().isEmpty())
      return "GetParam";
    else {
      ParamValue pVal = (ParamValue)((Constant)getArgumentAt(0)).getValue();
      Parameter p = pVal.getParameter();
      return p.getDescription().getName() + "(" + p.getTable() + ")";
    }
	}

	/**
	 * Reports only the one parameter, without recursing into arguments.
	 */
	public Vector allReliedOn()
	{
		Vector reliesOn = new Vector();
		reliesOn.addElement(((ParamValue)((Constant)getArgumentAt(0)).getValue()).getParameter());

		return reliesOn;
	}

	/**
	 * Outputs the name of the variable that holds the parameter's value
	 * when the equations are compiled.
	 */
	public String toJavaSource() {
		ParamValue pVal = (ParamValue)((Constant)getArgumentAt(0)).getValue();
		Parameter p = pVal.getParameter();
		return EquationCompiler.paramVarName(p);
	}

	public Class getType() {
		ParamValue pVal = (ParamValue)((Constant)getArgumentAt(0)).getValue();
    Parameter p = pVal.getParameter();
		return p.getType();
	}

	// Subclasses must override this method
	protected abstract Parametrizable getParametrizable(EvalContext evalContext) throws EvalContextException;

	// Subclasses must override this method
	public abstract ParamObjTable getTable();

	// Subclasses must also implement this
	public abstract Object clone();
}
