/*
 * Evaluates the script's rand function, returning a uniformly drawn double in [lower, upper) built
 * from Math.random. With one argument the range runs from 0 up to that argument; with two it runs
 * from the first argument to the second. Both bounds must be non-negative and the lower bound
 * strictly below the upper, otherwise eval throws an EvalException. toJavaSource emits a matching
 * Java expression assembled from the arguments' own Java source.
 */
package edu.zennemex.forest.eq;

import java.util.Vector;

public class Random extends Function {

  static final long serialVersionUID = -350532043881958891L;
  
  static final String DOCUMENTATION = 
    "Returns a random number based on the arguments: " +
    "If one arg is passed then returns a number between zero and the arg. " +
    "If two args, then between those two. " +
    "Thus, accepts one or two arguments, both of which must produce a " +
    "positive NumberValue. Also, for the two-arg case, the first arg must be " +
    "less than the second one.";
  static final int ARG_COUNT = 2;

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public int getArgCount() {
    return ARG_COUNT;
  }

  static final int ARG_COUNT_TYPE = ARG_COUNT_UPPER_BOUND;
  public int getArgCountType() {
    return ARG_COUNT_TYPE;
  }

  boolean isConstantValueOk(Value value) {
    return value instanceof NumberValue;
  }

  public String getSymbol() {
    return "rand";
  }

  public Value eval(EvalContext evalContext, Vector argValues)
    throws EvalException {
    // The branch is chosen from the number of argument expressions this function holds, not from
    // the size of argValues.
    boolean isOneArg = arguments.size() == 1;
    NumberValue numVal0 = (NumberValue) argValues.elementAt(0);
    NumberValue numVal1 = isOneArg
      ? null
      : (NumberValue) argValues.elementAt(1);

    double lowerVal;
    double upperVal;
    if (isOneArg) {
      lowerVal = 0d;
      upperVal = numVal0.numberVal().doubleValue();
    } else {
      lowerVal = numVal0.numberVal().doubleValue();
      upperVal = numVal1.numberVal().doubleValue();
    }
    // The checks run on the resolved bounds.
    if (lowerVal < 0 || upperVal < 0) {
      throw new EvalException(this, "lower or upper val < 0: " +
                              lowerVal + ", " + upperVal);
    }
    // A single argument of 0 fails here, because its lower bound 0 is not below its upper bound 0.
    if (lowerVal >= upperVal) {
      throw new EvalException(this, "lower >= upper val: " +
                              lowerVal + ", " + upperVal);
    }

    double randBet0And1 = Math.random();
    double range = upperVal - lowerVal;
    // Math.random lies in [0, 1): with bounds 5 and 15, a draw of 0.25 gives 5 + 0.25 * 10 = 7.5,
    // and the upper bound itself is never returned.
    double randomRange = randBet0And1 * range;
    return new NumberValue(lowerVal + randomRange);
  }

  public Class getType() {
    return NumberValue.class;
  }

  public String toJavaSource() {
    // One argument yields random * upper, which matches the lower bound of 0 that eval uses in
    // this case.
    if (getArguments().size() == 1) {
      return
        "(Math.random() * " +
        getArgumentAt(0).toJavaSource() + ")";
    } else {
      // Uses the same lower + random * (upper - lower) formula as eval; argument 0's source is
      // written twice, once in the difference and once as the offset.
      return
        "(Math.random() * " +
        "(" + getArgumentAt(1).toJavaSource() + " - " +
        getArgumentAt(0).toJavaSource() + ") + " +
        getArgumentAt(0).toJavaSource() +
        ")";
    }
  }
  
  public Object clone() {
    Random result = new Random();
    copyArgsTo(result);
    return result;
  }
}
