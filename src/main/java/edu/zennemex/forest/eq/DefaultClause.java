/*
 * Holds the fallback value of a Case: it passes its single argument's value, type and Java source
 * through unchanged.
 */
package edu.zennemex.forest.eq;

import java.util.Vector;

public class DefaultClause extends Function {

    static final String DOCUMENTATION =
        "DefaultClause is a special Function used by Case. It has one " +
        "argument, VALUE, which is evaluated by the containin Case when " +
        "no TestClauses test true.";
    public String getDocumentation () { return DOCUMENTATION; }

    static final int ARG_COUNT = 1;
    static final int ARG_COUNT_TYPE = ARG_COUNT_EXACT;
    public int getArgCount () {
        return ARG_COUNT;
    }

    public int getArgCountType () {
        return ARG_COUNT_TYPE;
    }

    public String getSymbol() {
        return "else";
    }

    public Value eval(EvalContext ec, Vector argValues) throws EvalException {
        // argValues holds the argument's computed value, and its first element is returned as is.
        return (Value)argValues.firstElement();
    }

    public String toString () {
        final StringBuffer buf = new StringBuffer();
	buf.append("ELSE RETURN ");
        String argString = "";
        // Guards an empty or null argument slot, so a clause that is still being built prints as
        // just "ELSE RETURN".
        if ((getArguments().size() >= 1)
            && (getArguments().elementAt(0) != null))
        {
            argString = Function.getArgTextForm(
                (FunctionArg)(getArguments().elementAt(0)));
        }
	buf.append(argString);
	return buf.toString();
    }

    public String toJavaSource () {
        return getArgumentAt(0).toJavaSource();
    }


    /**
     * Returns the type of the value returned by this FunctionBase.
     */
    public Class getType () {
        // Case reports its type through its last argument, so this type becomes the type of the
        // enclosing Case.
        return getArgumentAt(0).getType();
    }

    public Object clone () {
        DefaultClause copy = new DefaultClause();
        copyArgsTo(copy);
        return copy;
    }

}
