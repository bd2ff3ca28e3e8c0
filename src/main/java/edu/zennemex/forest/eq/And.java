package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Vector;

/**
 * And calculates the boolean "AND" of all its arguments.  And must be passed
 * at least two arguemnts.  All the arguments must produce BooleanValue Values.
 */
public class And extends Function {

    static final long serialVersionUID = 6080222135462072177L;

    /**
     * Per this text, two or more arguments are accepted, and every one must produce a
     * BooleanValue.
     */
    static final String DOCUMENTATION =
        "Returns true if all of my arguments are true, and returns false " +
        "otherwise. Accepts two or more arguments, all of which must " +
        "produce a BooleanValue.";
    public String getDocumentation () { return DOCUMENTATION; }

    static final int ARG_COUNT = 2;
    static final int ARG_COUNT_TYPE = ARG_COUNT_LOWER_BOUND;
    public int getArgCount() {
        return ARG_COUNT;
    }

    public int getArgCountType() {
        return ARG_COUNT_TYPE;
    }

    /**
     * Return true if the Value is acceptable as a constant argument.
     * @param val the Value to test
     * @see Function#isArgOk
     */
    boolean isConstantValueOk(Value val) {
        return (val instanceof BooleanValue);
    }

    /**
     * The copy gets this function's arguments through copyArgsTo.
     */
    public Object clone () {
        And copy = new And();
        copyArgsTo (copy);
        return copy;
    }

    public String getSymbol() {
        return "&";
    }

    public String getJavaSymbol () {
        return "&&";
    }

    /**
     * Each argument's Java source is joined with "&&" by infixString.
     */
    public String toJavaSource () {
        final Vector argJavaStrings = new Vector();
        for (int i = 0; i < getArguments().size(); i++) {
            argJavaStrings.addElement(getArgumentAt(i).toJavaSource());
        }
        return Function.infixString(getJavaSymbol(), argJavaStrings);
    }

    /**
     * Stops at the first false value. An empty argValues gives true. A value that is not a
     * BooleanValue throws ClassCastException.
     */
    public Value eval(EvalContext ec, Vector argValues) throws EvalException {
        boolean result = true;

        Enumeration argValEnum = argValues.elements();
        while (argValEnum.hasMoreElements()) {
            BooleanValue booleanObj = (BooleanValue)argValEnum.nextElement();
            if (!booleanObj.booleanVal()) {
                result = false;
                break;
            }
        }
        return new BooleanValue(result);
    }

    public Class getType () {
        return BooleanValue.class;
    }

}
