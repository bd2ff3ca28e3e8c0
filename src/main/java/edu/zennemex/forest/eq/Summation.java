package edu.zennemex.forest.eq;

/**
 * An abstract subclass of Aggregator. See the Aggregator documentation for
 * details.
 */
public abstract class Summation extends Aggregator {

  public String getSymbol() {
    return "summation";
  }

  /**
   * Starts at 0, so an aggregate over no objects is 0.
   */
  protected double getInitialValue() {
    return 0d;
  }

  protected double processValue(double currentAggregate, int currentCount,
                                double currentObjValue) {
    return currentAggregate + currentObjValue;
  }

  /**
   * Returns the running total unchanged. The count is not used.
   */
  protected NumberValue finalValue(double aggregate, int count) {
    return new NumberValue(aggregate);
  }
}
