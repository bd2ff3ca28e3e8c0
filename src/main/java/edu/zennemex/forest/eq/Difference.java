/*
 * Subtracts each later numeric argument from the first and negates a lone argument. For 10, 3 and
 * 2 the result is 10 - 3 - 2 = 5.
 */
package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Vector;

public class Difference extends Function {

    static final long serialVersionUID = 869619474659797995L;

    static final String DOCUMENTATION =
        "Returns the difference of my arguments. Accepts one or more " +
        "arguments, all of which must produce a NumberValue. If only " +
        "one argument is passed then returns its negated value.";
    public String getDocumentation () { return DOCUMENTATION; }

    static final int ARG_COUNT = 1;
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
        return (val instanceof NumberValue);
    }

    public String getSymbol() {
        return "-";
    }

    public Value eval (EvalContext ec, Vector argValues) throws EvalException {
	double result = 0.0;

        int argNum = 0;
	Enumeration argValEnum = argValues.elements();
        while (argValEnum.hasMoreElements()) {
            NumberValue numberObj = (NumberValue)argValEnum.nextElement();
            final double argVal = numberObj.numberVal().doubleValue();
            // The first value seeds the result instead of being subtracted from 0.0, which would
            // give -10 - 3 - 2 = -15 for the same arguments.
            if (argNum == 0) {
                result = argVal;
            }
            else {
		result -= argVal;
	    }
	    argNum++;
	}

        // With one argument the loop leaves the result equal to that value, so an argument of 4
        // becomes -4 here.
        if (arguments.size() == 1) {
            result = -result;
        }

	return new NumberValue(result);
    }

    public Class getType () {
        return NumberValue.class;
    }

    public Object clone () {
        Difference copy = new Difference();
        copyArgsTo(copy);
        return copy;
    }

}
