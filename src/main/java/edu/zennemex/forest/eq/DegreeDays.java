package edu.zennemex.forest.eq;

import edu.zennemex.forest.Site;

import java.util.Vector;

/**
 * Equation function to get the number of degree days of a Site.
 */
public class DegreeDays extends Function {

    static final long serialVersionUID = -635087655248008154L;

    static final String DOCUMENTATION =
        "Returns the number of degree days in a year at the current site, " +
        "computed based on the site's monthly temperatures.  No arguments " +
        "are necessary or allowed.";
    public String getDocumentation () { return DOCUMENTATION; }

    /**
     * The function takes no arguments, and eval enforces this as well.
     */
    static final int ARG_COUNT = 0;
    static final int ARG_COUNT_TYPE = ARG_COUNT_EXACT;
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
        // No constant is acceptable, since no arguments are allowed.
        return false;
    }

    public String getSymbol() {
        return "degree days";
    }

    /**
     * Must match eval: both read the degree days of the evaluation context's Site. The generated
     * code expects a variable named evalContext.
     */
    public String toJavaSource () {
        return "evalContext.getSite().getDegreeDays()";
    }

    public Value eval(EvalContext ec, Vector argValues) throws EvalException {
        // Any argument value is an error, even if it was added despite ARG_COUNT 0.
        if (argValues.size() > 0) {
            throw new EvalException(this, "DegreeDays -- too many arguments: "
                                    + argValues);
        }
        final Site site = ec.getSite();
        return new NumberValue(site.getDegreeDays());
    }

    public Class getType () {
        return NumberValue.class;
    }

    /**
     * There are no arguments to copy, so a fresh instance suffices.
     */
    public Object clone () {
        return new DegreeDays();
    }

}
