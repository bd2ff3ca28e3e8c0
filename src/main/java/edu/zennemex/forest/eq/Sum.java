/*
 * Evaluates the script's + operator by adding all argument values as doubles and returning a new
 * NumberValue. ARG_COUNT of 2 with the lower-bound count type makes two arguments the minimum, so
 * eval sums every value it receives. isConstantValueOk accepts only NumberValue constants.
 */
package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The Sum Function is the addition equivalent in Forest scripts to
 * the + operator in java code. 
 */
public class Sum extends Function {

  static final long serialVersionUID = 2019846756184052315L;
  
  static final String DOCUMENTATION = 
    "Returns the sum of my arguments. " +
    "Accepts two or more arguments, all of which must produce a NumberValue.";
  static final int ARG_COUNT = 2;

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public int getArgCount() {
    return ARG_COUNT;
  }

  static final int ARG_COUNT_TYPE = ARG_COUNT_LOWER_BOUND;
  public int getArgCountType() {
    return ARG_COUNT_TYPE;
  }

  boolean isConstantValueOk(Value value) {
    return value instanceof NumberValue;
  }

  public String getSymbol() {
    return "+";
  }

  public Value eval(EvalContext evalContext, Vector argValues)
    throws EvalException {
    // Starts at 0: values 1.5, 2.5 and 3 give 7.0, and an empty vector would give 0.
    double doubleSum = 0;
    // sum args one at a time
    Enumeration argValEnum = argValues.elements();
    while(argValEnum.hasMoreElements()) {
      // The cast is not caught here, so an argument that is not a NumberValue surfaces as a
      // ClassCastException rather than an EvalException.
      NumberValue numberValue = (NumberValue) argValEnum.nextElement();
      doubleSum += numberValue.numberVal().doubleValue();
    }
    return new NumberValue(doubleSum);
  }

  public Class getType() {
    return NumberValue.class;
  }

  public Object clone() {
    Sum result = new Sum();
    copyArgsTo(result);
    return result;
  }
}
