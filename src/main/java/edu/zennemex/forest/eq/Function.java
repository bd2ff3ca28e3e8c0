package edu.zennemex.forest.eq;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A class that can be inserted into an Equation.
 * Instances of the function, with corresponding arguments to the function,
 * are kept in Equations.
 * 
 */
public abstract class Function extends FunctionArg implements Serializable {
	static final long serialVersionUID = -3897674612846221303L;

	public abstract String getDocumentation();

	/**
	 * These are the results of getArgCountType(). They decide how isArgsSatisfied and isArgOk read
	 * getArgCount().
	 */
	public static final int ARG_COUNT_EXACT = 1;
	public static final int ARG_COUNT_LOWER_BOUND = 2;
	public static final int ARG_COUNT_UPPER_BOUND = 3;
	public static final int ARG_COUNT_SPECIAL = 4;

	/**
	 * Returns the number of args that can be added to this function class.
	 * For variable arg functions, the return value should be the minimum
	 * number of arguments this class can take.
	 * getArgCountType() will then determine this function's interpretation of the
	 * return value of this method (the minimum number of arguments, the maximum
	 * number or the exact number).  If functions of this class cannot take any
	 * arguments, then this method should return 0.
	 *
	 * Subclasses must override this method.
	 */
	public abstract int getArgCount();

	/**
	 * Subclasses must override.  Returns one of ARG_COUNT_LOWER_BOUND, ARG_COUNT_UPPER_BOUND,
	 * ARG_COUNT_EXACT or ARG_COUNT_SPECIAL.
	 */
	public abstract int getArgCountType();
	public abstract String getSymbol();
	protected Vector arguments = new Vector();

	/**
	 * Determines if this function has the arguments it needs to be evaluated.
	 */
	public boolean isArgsSatisfied()
	{
		// With a lower bound of 2, three args are satisfied. With an upper bound of 2, one or two
		// args are needed and zero never is. ARG_COUNT_SPECIAL and unknown types are never
		// satisfied, so getValue throws for them unless this is overridden.
		if(getArgCountType() == ARG_COUNT_LOWER_BOUND)
			return getArguments().size() >= getArgCount();
		
		else if(getArgCountType() == ARG_COUNT_UPPER_BOUND)
			return getArguments().size() > 0 && getArguments().size() <= getArgCount();
		
		else if(getArgCountType() == ARG_COUNT_EXACT)
			return getArguments().size() == getArgCount();

		else return false;
	}

	/**
	 * This method should be overriden to return true if this
	 * arg could be added to this function. isArgOk is called
	 * from checkArg when an arg is added.
	 */
	public boolean isArgOk(FunctionArg arg)
	{
		// Lower-bound functions accept any number of args. Otherwise a new arg is allowed only
		// while the count is below getArgCount(): with an exact count of 2, the third arg is
		// rejected.
		if(getArgCountType() == ARG_COUNT_LOWER_BOUND)
			return true;

		else return (getArguments().size() < getArgCount());
	}

	/**
	 * Adds the passed arg to the end of this function's arglist.
	 */
	public void addArg(FunctionArg arg) throws IllegalArgumentException
	{
		// Inserting at size() appends to the end.
		addArg(arg, arguments.size());
	}

	/**
	 * Adds the passed arg to the position specified in this function's arglist.
	 */
	public void addArg(FunctionArg arg, int pos) throws IllegalArgumentException
	{
		// Validation runs before insertion, so a rejected arg leaves the list unchanged. The
		// parent is set only after the insert succeeds.
		checkArg(arg);
		arguments.insertElementAt(arg, pos);
		arg.setParent(this);
	}

	/**
	 * These overloads wrap the value in a Constant, which then passes through the same checkArg
	 * rules.
	 */
	public void addArg(double value, int position) {addArg(new Constant(value), position);}
	public void addArg(String value, int position) {addArg(new Constant(value), position);}
	public void addArg(boolean value, int position) {addArg(new Constant(value), position);}

	public void addArg(double value) {addArg(new Constant(value));}
	public void addArg(String value) {addArg(new Constant(value));}
	public void addArg(boolean value) {addArg(new Constant(value));}

	/**
	 * @return the position of arg in my argument list,
	 * or -1 if arg is not in this function.
	 */
	public int argPosition(FunctionArg arg)
	{
		// Vector.indexOf compares with equals and returns the first match.
		return arguments.indexOf(arg);
	}

	public Enumeration getArgumentEnum()
	{
            return arguments.elements();
	}
        
        public Vector getArguments()
        {
            // Returns the live Vector. Changes made through it skip checkArg and setParent.
            return this.arguments;
        }

	public FunctionArg getArgumentAt(int pos)
	{
		return (FunctionArg)arguments.elementAt(pos);
	}

	public void checkArg(FunctionArg arg) throws IllegalArgumentException
	{
		// A Constant is evaluated here with a context whose site, species, tree and cache are all
		// null.
		EvalContext evalContext = new EvalContext(null, null, null, null);
		try
		{
			// The null test comes first, so isArgOk and getValue never see null. isConstantValueOk
			// is consulted only for Constant args.
			if(arg==null || !isArgOk(arg) || (arg instanceof Constant && !isConstantValueOk(arg.getValue(evalContext))))
				throw new IllegalArgumentException("arg not ok: " + arg);
		}

		catch(EvalException evalExc)
		{
			// Evaluation errors are rethrown unchecked, so addArg callers deal with one exception
			// type.
			throw new IllegalArgumentException("checkArg(): Unexpected error evaluating '" + arg + "': " + evalExc);
		}
	}

	void checkArgsSatisfied() throws EvalException
	{
		if(!isArgsSatisfied())
			throw new EvalException(this, "args not satisfied");
	}

	/**
	 * Determines if the passed value is permissible as a static
	 * argument in this function call.  If the return value is
	 * true, it is allowed; if false, the constant value
	 * argument is not allowed.
	 */
	boolean isConstantValueOk(Value value)
	{
		// The default accepts every constant. GetParam, LessThan and GetAvailLight narrow it.
		return true;
	}

	/**
	 * Returns the name of the Function that this is an instance of.
	 */
	public String getName()
	{
		// Strips everything up to the last dot, e.g. "edu.zennemex.forest.eq.LessThan" becomes
		// "LessThan".
		String str = this.getClass().getName();
		while (str.indexOf('.') >= 0)
			{
				str = str.substring(str.indexOf('.') + 1);
			}
		return str;
	}

	public void removeAllArgs() {arguments.removeAllElements();}
	public void removeArg(FunctionArg arg) {arguments.removeElement(arg);}

	/**
	 * Returns true if the passed Equation is an argument of this Function
	 * or of any Function nested in its arguments.
	 */
	public boolean reliesOn(Equation eq)
	{
		// contains checks direct arguments only, using equals. The loop below covers nested
		// Functions.
		if(getArguments().contains(eq))
			return true;

		else for(int i = 0; i < arguments.size(); i++)
		{
			if(getArgumentAt(i) instanceof Function) {
				if(((Function)getArgumentAt(i)).reliesOn(eq)) {
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Returns a Vector of objects that are relied on by this Function when it is
	 * evaluated.  These objects are either Equations or Parameters.
	 * WARNING: this traverses the entire descendent tree for this
	 * Function and checks to see if each argument is an Equation or a GetParam
	 * Function; if so it adds that object.
	 * The vector returned may contain duplicates; the caller is responsible
	 * for handling them.
	 */
	public Vector allReliedOn()
	{
		Vector reliesOn = new Vector();

		for(int i=0; i < getArguments().size(); i++) {
			FunctionArg arg = getArgumentAt(i);

			// Equation and GetParam are tested before the general Function case. A GetParam
			// therefore contributes its Parameter and is not recursed into. Its arg 0 must be a
			// Constant holding a ParamValue.
			if(arg instanceof Equation)
				reliesOn.addElement(arg);
			
			else if(arg instanceof GetParam)
				reliesOn.addElement(((ParamValue)((Constant)((GetParam)arg).getArgumentAt(0)).getValue()).getParameter());

			else if(arg instanceof Function) {
				Vector child = ((Function)arg).allReliedOn();
				for(int j=0; j < child.size(); j++) {
					reliesOn.addElement(child.elementAt(j));
				}
			}
		}

		return reliesOn;
	}

	public String toString()
	{
		Vector argStrings = new Vector();
		
		for (int i=0; i < getArguments().size(); i++) {
			argStrings.addElement(Function.getArgTextForm(getArgumentAt(i)));
		}
		
		return functionString(getSymbol(), argStrings);
	}

	public static String getArgTextForm(FunctionArg arg)
	{
		// Equations print as their description symbol rather than their full expression.
		if(arg instanceof Equation)
			return ((Equation)arg).getDescription().getSymbol();
		
		else
			return arg.toString();
	}

	/**
	 * Returns a text form of this function, given its symbol and the string
	 * representations of its arguments (a Vector of Strings).
	 * A satisfied function without arguments is written as just its symbol.
	 * A symbol longer than one character is written in prefix form, e.g. mod(a, b).
	 * A single-character symbol is written in unary form when the function is
	 * satisfied with one argument, and in parenthesized infix form otherwise.
	 */
	public String functionString(String functionSymbol, Vector argStrings)
	{
		// A satisfied function with no arguments is shown as only its symbol
		if(isArgsSatisfied() && argStrings.size() == 0)
			return functionSymbol;
			
		else if(functionSymbol.length() > 1)
			return prefixString(functionSymbol, argStrings);
			
		else if(isArgsSatisfied() && argStrings.size() == 1)
			return unaryString(functionSymbol, argStrings);
			
		else
			return infixString(functionSymbol, argStrings);
	}

	/**
	 * Returns a prefix form A(B, C) version of this class, given the string
	 * representations of this class' arguments (which are passed in the form of the
	 * Vector argStrings (that vector should be a Vector of Strings).
	 */
	public static String prefixString(String theString, Vector argStrings)
	{
		// "mod" with ["a", "b"] gives "mod(a, b)". With no args it gives "mod()".
		StringBuffer result = new StringBuffer();
		result.append(theString + "(");

		for(int i = 0; i < argStrings.size(); i++)
		{
			result.append(argStrings.elementAt(i) + (argStrings.size()>i+1?", " : ""));
		}

		result.append(")");

		return result.toString();
	}

	/**
	 * Returns a unary AB version of this class, given the string
	 * representations of this class' arguments (which are passed in the form of the
	 * Vector argStrings (that vector should be a Vector of Strings).
	 */
	public static String unaryString(String theString, Vector argStrings)
	{
		// "-" with ["x"] gives "-x". Any args after the first are ignored.
		StringBuffer result = new StringBuffer();
		result.append(theString);

		if(argStrings.size()>0)
			result.append((String)argStrings.elementAt(0));

		return result.toString();
	}

	/**
	 * Returns a parenthesized binary A B C version of this class, given the string
	 * representations of this class' arguments (which are passed in the form of the
	 * Vector argStrings (that vector should be a Vector of Strings).
	 */
	public static String infixString(String theString, Vector argStrings)
	{
		// "+" with ["a", "b", "c"] gives "(a + b + c)". A single arg gives "(a)".
		StringBuffer result = new StringBuffer();
		result.append("(");

		for(int i = 0; i < argStrings.size(); i++)
		{
			result.append(argStrings.elementAt(i) + (argStrings.size()>i+1?" " + theString + " ":""));
		}

		result.append(")");

		return result.toString();
	}

	/**
	 * Returns this equation in text form, suitable for outputting to a Java file
	 * for compilation.
	 */
	public String toJavaSource()
	{
		Vector argStrings = new Vector();
		for (int i=0; i < getArguments().size(); i++) {
			// Each argument supplies its own Java form, so the Java output can differ from
			// toString for the same tree.
			argStrings.addElement(getArgumentAt(i).toJavaSource());
		}

		return functionString(getJavaSymbol(), argStrings);
	}

	/**
	 * Generally returns the same result as getSymbol(), except if there
	 * is a conflict between Java symbols and Forest symbols for the same Function.
	 */
	public String getJavaSymbol() {return getSymbol();}

	/**
	 * Returns the value of this Function, given the context in
	 * which this function is evaluated.  Makes sure the function has
	 * the arguments it needs, evaluates the arguments into a vector
	 * of Values and passes them to eval().
	 */
	public Value getValue(EvalContext evalContext) throws EvalException {
		// The arg count is checked before the context, so an unsatisfied function throws
		// EvalException even when the context is null.
		checkArgsSatisfied();

		if (evalContext == null) {
			throw new IllegalArgumentException("null evalContext");
		}
		
		Vector args = new Vector();

		// Every argument is evaluated, left to right, before eval runs. Nothing is
		// short-circuited.
		for(int i=0; i < arguments.size(); i++) {
			FunctionArg arg = (FunctionArg)arguments.elementAt(i);
			args.addElement(arg.getValue(evalContext));
		}
			
		try {
			// An argument of the wrong Value subclass fails with a cast inside eval. That failure
			// is reported as an EvalException naming this function.
			return eval(evalContext, args);
		}
		
		catch(ClassCastException ccExc) {
			throw new EvalException(this, "Type mismatch: " + ccExc);
		}		
	}

	public abstract Value eval(EvalContext evalContext, Vector args) throws EvalException;

	public abstract Object clone();

	public void copyArgsTo(Function destination)
	{
		// Equation args are shared by reference and all other args are cloned. addArg then runs
		// checkArg and makes the destination the parent of each arg, shared Equations included.
		for(int i = 0; i < arguments.size(); i++) {
			FunctionArg arg = (FunctionArg)arguments.elementAt(i);

			if(arg instanceof Equation)
				destination.addArg(arg);
			
			else
				destination.addArg((FunctionArg)arg.clone());
		}
	}
}
