package edu.zennemex.forest.eq;

import java.util.Vector;

/**
 * Base for functions that fold one numeric value per object over a set of Parametrizables.
 * Subclasses supply the objects, each object's context and the fold steps.
 */
public abstract class Aggregator extends Function {

    static final long serialVersionUID = 6329163046761939065L;

    static final int ARG_COUNT = 1;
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
        return (val instanceof NumberValue);
    }

    public String getSymbol () {
        return "aggregate";
    }

    public Value eval(EvalContext ec, Vector argValues) throws EvalException {
        return null;  // unused since we override getValue()
    }

    public Class getType () {
        return NumberValue.class;
    }

    /**
     * Returns the Value resulting from the evaluation of this Aggregator, using
     * the specified EvalContext.
     *
     * @param context  the context of the evaluation
     */
    public Value getValue (EvalContext context) throws EvalException {
        final Vector objects = getObjects(context);

        double workingResult = getInitialValue();

        // The single argument is evaluated once per object, each time in that object's own
        // context.
        FunctionArg valueFunction = (FunctionArg)arguments.elementAt(0);
        // i is declared outside the loop so that afterwards it equals the number of objects
        // folded. With no objects, finalValue receives getInitialValue() and 0.
        int i = 0;
        for (i = 0; i < objects.size(); i++) {
            final Parametrizable object = (Parametrizable)objects.elementAt(i);
            EvalContext objectContext = makeEvalContext(context, object);
            final NumberValue objValueObj;
            try {
                // A result that is not a NumberValue shows up as a ClassCastException and is
                // rethrown as an EvalException. A null result passes the cast and fails on the
                // next line.
                objValueObj = (NumberValue)valueFunction.getValue(objectContext);
            } catch (ClassCastException exc) {
                throw new EvalException(this,
                                        "Aggregator: Non-numeric value: "
                                        + exc);
            }
            final double objValue = objValueObj.numberVal().doubleValue();
            // objCount here is the zero-based index of the current object, which is also the
            // number of objects already folded.
            workingResult = processValue(workingResult, i, objValue);
        }

        return finalValue(workingResult, i);
    }

    /**
     * Return the Vector of Parametrizables that are being aggregated over.
     */
    protected abstract Vector getObjects (EvalContext context);

    /**
     * Create an EvalContext that evaluates the value to be aggregated within
     * the specified Parametrizable object.
     */
    protected abstract EvalContext makeEvalContext (EvalContext context,
                                                    Parametrizable object);

    protected abstract double getInitialValue ();

    protected abstract double processValue (double workingResult,
                                            int objCount,
                                            double objValue);

    protected abstract NumberValue finalValue (double workingResult, int objCount);

}
