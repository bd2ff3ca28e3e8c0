/*
 * Computes the sample standard deviation for its subclasses. processValue keeps a running sum and
 * records each value, and finalValue makes a second pass over the recorded values around their
 * mean. The recorded list lives on the instance, so getInitialValue, which clears it, must run
 * before the values of a new aggregation are processed.
 */
package edu.zennemex.forest.eq;

import java.util.Vector;

/**
 * An abstract subclass of Aggregator. See the Aggregator documentation for
 * details.
 */
public abstract class StandardDeviation extends Aggregator {

  public String getSymbol() {
    return "standard-deviation";
  }

  /**
   * Holds every value seen since the last getInitialValue. It is transient, so it is left out of
   * serialization.
   */
  protected transient Vector values = new Vector();

  protected double getInitialValue() {
    values.removeAllElements();
    return 0d;
  }

  protected double processValue(double currentAggregate, int currentCount,
                                double currentObjValue) {
    values.addElement(new Double(currentObjValue));
    return currentAggregate + currentObjValue;
  }

  protected NumberValue finalValue(double aggregate, int count) {
    // Calculate standard deviation in 2 passes
    if (count < 2) {
      return new NumberValue(0);
    }
    double mean = aggregate / count;
    double sumOfSquares = 0d;
    for (int i = 0; i < values.size(); i++) {
      double currentValue = ((Double) values.elementAt(i)).doubleValue();
      sumOfSquares += Math.pow((currentValue - mean), 2);
    }
    // Divides by count - 1, the sample form: values 2, 4 and 6 give a mean of 4, squares of 4 + 0
    // + 4 = 8, 8 / 2 = 4, and a result of 2.
    double s = Math.sqrt(sumOfSquares / (count - 1));

    return new NumberValue(s);
  }
}
