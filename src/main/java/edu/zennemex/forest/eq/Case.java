package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Case returns a Value that depends on the TestClauses and DefaultClause in
 * its arguments.  Case returns the value of the first TestClause whose test
 * returns true, or the value of the DefaultClause if none return true.  Thus
 * the type of Value returned depends completely on the values of the clauses.
 */
public class Case extends Function {

    static final String DOCUMENTATION =
        "Returns a Value that depends on the TestClauses and " +
        "DefaultClause in my arguments: Returns the value of the first " +
        "TestClause whose test returns true, or the value of the " +
        "DefaultClause if none return true. Thus the type of Value returned " +
        "depends completely on the values of the clauses. " +
        "Arguments: Accepts one or more TestClauses and one DefaultClause. " +
        "Errors if any test does not produce a BooleanValue, if a needed " +
        "test or value causes an error, or if the arguments are invalid.";
    public String getDocumentation () { return DOCUMENTATION; }

    static final int ARG_COUNT = 2;
    static final int ARG_COUNT_TYPE = ARG_COUNT_SPECIAL;
    public int getArgCount () {
        return ARG_COUNT;
    }

    public int getArgCountType () {
        return ARG_COUNT_TYPE;
    }

    /**
     * A DefaultClause is always appended at the end, whatever position is given. Any other
     * argument aimed at the end goes just before an existing default, so the default stays last.
     */
    public void addArg (FunctionArg newArg, int position)
        throws IllegalArgumentException
    {
        // The check runs before any insertion, so a rejected argument leaves the list unchanged.
        checkArg(newArg);
        if (newArg instanceof DefaultClause) {
            super.addArg (newArg, arguments.size());
        }
        else {
            // keep the DefaultClause last
            if (hasDefault() && (position == arguments.size())) {
                position -= 1;
            }
            super.addArg (newArg, position);
        }
    }

    /**
     * Any number of TestClauses are allowed but only one DefaultClause. A second default is
     * refused because hasDefault is already true.
     */
    public boolean isArgOk (FunctionArg newArg) {
        if (newArg instanceof TestClause) {
            return true;
        }
        else if ((newArg instanceof DefaultClause) && !hasDefault()) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * This depends on the rule kept by addArg that a DefaultClause, when present, is the last
     * argument.
     */
    boolean hasDefault () {
        return ((!arguments.isEmpty())
                && (arguments.lastElement() instanceof DefaultClause));
    }

    /**
     * With ARG_COUNT 2, this means at least one TestClause plus the DefaultClause.
     */
    public boolean isArgsSatisfied () {
        return ((arguments.size() >= ARG_COUNT) && hasDefault());
    }

    public String getSymbol() {
        return "case";
    }

    /**
     * Clauses are tried in order. Once a test is true, no later test or value is evaluated. A test
     * that does not produce a BooleanValue raises EvalException.
     */
    public Value getValue (EvalContext context) throws EvalException {
	checkArgsSatisfied();
	final Enumeration argEnum = getArgumentEnum();
	while (argEnum.hasMoreElements()) {
	    final FunctionArg arg = (FunctionArg)argEnum.nextElement();
	    if (arg instanceof TestClause) {
		final Value testVal = ((TestClause)arg).testFunctionArg()
                    .getValue(context);
		if (testVal instanceof BooleanValue) {
                    if (((BooleanValue)testVal).booleanVal()) {
                        return arg.getValue(context);
                    }
                    /* else continue looping */
		}
		else {
		    throw new EvalException(this, "Non-boolean test result: "
					    + testVal);
		}
	    }
	    else {
                // must be DefaultClause - return its value
                return arg.getValue(context);
            }
	}
	// Reached only when the arguments hold no clause that returns a value.
	throw new EvalException(this, "invalid arguments");
    }

    public String toString () {
        final StringBuffer buf = new StringBuffer();
	buf.append ("( CASE:  ");
        final Vector args = getArguments();
        for (int i = 0; i < args.size(); i++) {
            final FunctionArg arg = (FunctionArg)args.elementAt(i);
            buf.append(" " + Function.getArgTextForm(arg) + " ");
        }
	buf.append (")");
	return buf.toString();
    }

    public String getJavaSymbol () {
        return ":";
    }

    public Value eval (EvalContext context, Vector argValues)
        throws EvalException
    {
        return null;  // unused since we override getValue()
    }


    /**
     * Returns the type of the value returned by this FunctionBase.  The
     * DefaultClause determines the type.
     */
    public Class getType () {
        // This reads the last argument, the DefaultClause, even though a TestClause may yield a
        // different Value class. With no arguments the index is -1.
        return getArgumentAt(getArguments().size() - 1).getType();
    }

    public Object clone () {
        Case copy = new Case();
        copyArgsTo(copy);
        return copy;
    }

}
