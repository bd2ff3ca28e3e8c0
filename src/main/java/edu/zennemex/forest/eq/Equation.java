/*
 * Wraps a function tree, or another Equation, with a description and evaluates it through a
 * per-context cache. Evaluation either interprets the function or calls a static getValue method
 * that compile() obtains from EquationCompiler. getCallers and getCalledItems gather dependency
 * lists from ForestApp's equation set and its site, species and tree tables, and these lists feed
 * the description text. getValue requires the equation to still be in the equation set.
 */
package edu.zennemex.forest.eq;

import ckc.util.Util;

import compiler.CompilationException;

import edu.zennemex.forest.ForestApp;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class Equation
	extends FunctionArg
	implements Serializable
{
	static final long serialVersionUID = 5247267577140708354L;	// For serialization

	public static long time = 0;
	
	public static final boolean USING_COMPILER = true;
	
	/**
	 * Holds a Function tree or a direct reference to another Equation; clone shares the latter
	 * rather than copying it.
	 */
	protected FunctionArg function = null;
	protected Description description = new Description();
	/**
	 * Because the field is transient, it is null after deserialization, so isCompiled() is false
	 * and getValue interprets until compile() runs again.
	 */
	protected transient Method getValueMethod = null;
	
	public Object clone()
	{
		Equation result = new Equation();
		result.setDescription((Description)description.clone());
		
		// An Equation function is shared, so the clone still points at the same named equation,
		// while a Function tree is deep-cloned; a null function stays null.
		if (function instanceof Equation)
		{
			result.setFunction(function);
		}
		else if (function != null) // Is a Function
		{
			result.setFunction((Function)function.clone());
		}

		return result;
	}
	
	public FunctionArg getFunction() { return function; }
	public void setFunction(FunctionArg function) { this.function = function; }
	
	public Description getDescription() { return description; }
	public void setDescription(Description description) { this.description = description; }
	
	public String toString()
	{
		// An empty name falls back to the inherited toString.
		if (description != null && !description.getName().equals(""))
			return description.getName();
		else
			return super.toString();
	}
	
	/**
	 * A Function answers through its own reliesOn, a direct Equation function counts only when it
	 * is the same object, and a null function relies on nothing.
	 */
	public boolean reliesOn(Equation eq)
	{
		if (function instanceof Function)
		{
			return ((Function)function).reliesOn(eq);
		}
		else if (function instanceof Equation)
		{
			return (function == eq);
		}
		else
		{
			return false;
		}
	}
	
	public Value getValue(EvalContext evalContext)
		throws EvalException
	{
		Value result = null;

		// This check comes first, so an equation removed from the set fails with an error instead
		// of still being evaluated.
		if (!ForestApp.getEquationSet().contains(this))
		{
			throw new EvalException(
				this,
				"Equation \"" + toString() + "\" no longer exists.");
		}
			
		// A null from the cache means a miss; either evaluation path then stores its result under
		// this equation and context below.
		result = evalContext.getEvalCache().getResult(this, evalContext);
		
		if (result == null)
		{
			if (!this.isCompiled())
			{
				result = function.getValue(evalContext);
			}
			else
			{
				try
				{
					// The compiled getValue is static, so there is no receiver, and the context is
					// its only argument.
					result = (Value)getValueMethod.invoke(null, new Object [] { evalContext });
				}
				catch (InvocationTargetException exc)
				{
					// The invoked method's own exception is unwrapped, so an EvalException thrown
					// by the compiled code propagates unchanged, while other errors are wrapped in
					// a new EvalException.
					Throwable error = exc.getTargetException();
					if (error instanceof EvalException)
					{
						throw (EvalException)error;
					}
					else if (error instanceof ParameterException)
					{
						// ParameterException is reported as an EvalException.
						throw new EvalException(this, "Error getting parameter value: " + exc);
					}
					else
					{
						throw new EvalException(
							this,
							"Error invoking compiled method: " + error);
					}
				}
				
				catch (IllegalAccessException exc)
				{
					throw new EvalException(
						this,
						"Access exception invoking compiled method: " + exc);
				}
			}
			evalContext.getEvalCache().putResult(this, evalContext, result);
		}
		return result;
	}
	
	public String getDescriptionString()
	{
		String doc;
		
		if (getFunction() != null)
			doc = getFunction().toString() + "\n\n" + this.getDescription().toString();
		else
			doc = "\n\n" + this.getDescription().toString();
		
		// The result is the function text, a blank line, the description, and then the caller and
		// callee lists.
		doc = doc + "\nUsed by: " + getCallersList();
		doc = doc + "\nUses: " + getCalledItemsList();
		
		return doc;
	}
	
	public Vector getCallers()
	{
		// This starts with the equations that rely on this one, then merges in callers found in
		// each of the three parameter tables.
		Vector callers = ForestApp.getEquationSet().getCallers(this);
		
		ParamObjTable[] paramObjTables = new ParamObjTable[] {
			ForestApp.getSiteTable(),
			ForestApp.getSpeciesTable(),
			ForestApp.getTreeTable()
			};
		
		for (int i = 0; i < paramObjTables.length; i++)
		{
			Util.mergeFromToVector(paramObjTables[i].getCallers(this), callers);
		}
		
		return callers;
	}
	public String getCallersList()
	{
		StringBuffer result = new StringBuffer();
		Vector callers = getCallers();
		
		Parameter p;
		for (int j = 0; j < callers.size(); j++)
		{
			if (j > 0)
				result.append(", ");

			// A parameter is shown with its table, for example a parameter "height" in a table
			// named "Tree" appears as "height(Tree)".
			if (callers.elementAt(j) instanceof Parameter)
			{
				p = (Parameter)callers.elementAt(j);
				
				result.append(
					p.getDescription().getName()
					+ "(" + p.getTable().getName() + ")");
			}
			else
			{
				result.append(callers.elementAt(j).toString());
			}
		}
		
		return result.toString();
	}
	public Vector getCalledItems()
	{
		if (function instanceof Function)
		{
			// Anything other than a Function, including a direct Equation function or null, yields
			// an empty list.
			return ((Function)function).allReliedOn();
		}
		else
		{
			return new Vector();
		}
	}
	public String getCalledItemsList()
	{
		StringBuffer result = new StringBuffer();

		Vector called = getCalledItems();

		Parameter p;
		for (int j = 0; j < called.size(); j++)
		{
			if (j > 0)
				result.append(", ");

			if (called.elementAt(j) instanceof Parameter)
			{
				p = (Parameter)called.elementAt(j);
				
				result.append(
					p.getDescription().getName()
					+ "(" + p.getTable().getName() + ")");
			}
			else
			{
				result.append(called.elementAt(j).toString());
			}
		}
		
		return result.toString();
	}
	
	public Class getType()
	{
		return function.getType();
	}
	
	public String toJavaSource()
	{
		// The name matches the local variable that generateEquationDeclaration declares in the
		// caller's generated code.
		return EquationCompiler.eqVarName(this);
	}
	
/*========================================================================*/

	// False -> Compiler not used; True -> Compiler used.
	public boolean isCompiled()		{return getValueMethod != null;}
	
	public void compile()
	{
		try
		{
			// On a CompilationException the method stays null, so getValue keeps interpreting the
			// function.
			getValueMethod = EquationCompiler.compileEquation(this);
		}
		catch (CompilationException e)
		{
			getValueMethod = null;
		}
	}
}
