/*
 * Counts the objects an Aggregator ranges over and returns the size of the getObjects result as a
 * NumberValue; the argument is never evaluated per object, and subclasses still supply getObjects.
 */
package edu.zennemex.forest.eq;

import java.util.Vector;

public abstract class Count extends Aggregator {

    static final int ARG_COUNT = 1;
    static final int ARG_COUNT_TYPE = ARG_COUNT_EXACT;
    public int getArgCount() {
        return ARG_COUNT;
    }

    public int getArgCountType() {
        return ARG_COUNT_TYPE;
    }

    public String getSymbol () {
        return "count";
    }

    public Value getValue (EvalContext context) throws EvalException {
        final Vector objects = getObjects(context);
        // Bypasses the inherited per-object loop; an empty vector gives 0.
        return finalValue(objects.size());
    }


    protected double getInitialValue () {
        return 0.0;  // unused
    }

    protected double processValue (double workingResult,
                                   int objCount,
                                   double objValue) {
        return 0.0;  // unused
    }

    protected NumberValue finalValue (double workingResult, int objCount) {
        return finalValue(objCount);
    }

    protected NumberValue finalValue (int objCount) {
        return new NumberValue(objCount);
    }

}
