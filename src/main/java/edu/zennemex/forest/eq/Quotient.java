/*
 * Evaluates the script's / operator by dividing the first NumberValue argument by the second as
 * doubles and returning a new NumberValue. The count constants declare exactly two arguments.
 * isConstantValueOk accepts only NumberValue constants.
 */
package edu.zennemex.forest.eq;

import java.util.Vector;

/**
 * The Quotient Function is the division equivalent in Forest scripts to
 * the / Operator in java code. 
 */
public class Quotient extends Function {

  static final long serialVersionUID = 4501366539383164234L;
  
  static final String DOCUMENTATION = 
    "Returns the quotient of my arguments. " +
    "Accepts two arguments, all of which must produce a NumberValue.";
  static final int ARG_COUNT = 2;

  public String getDocumentation() {
    return DOCUMENTATION;
  }

  public int getArgCount() {
    return ARG_COUNT;
  }

  static final int ARG_COUNT_TYPE = ARG_COUNT_EXACT;
  public int getArgCountType() {
    return ARG_COUNT_TYPE;
  }

  boolean isConstantValueOk(Value value) {
    return value instanceof NumberValue;
  }

  public String getSymbol() {
    return "/";
  }

  public Value eval(EvalContext evalContext, Vector argValues)
    throws EvalException {
    try {
      // An argument that is not a number makes the cast throw, and fewer than two values makes
      // elementAt throw; neither exception is caught in this method.
      NumberValue numVal0 = (NumberValue) argValues.elementAt(0);
      NumberValue numVal1 = (NumberValue) argValues.elementAt(1);
      // The division is done on doubles, so 7 / 2 gives 3.5, and a zero divisor gives an infinity
      // or NaN under IEEE 754 rules rather than an exception.
      double doubleQuotient =
        numVal0.numberVal().doubleValue() /
        numVal1.numberVal().doubleValue();
      return new NumberValue(doubleQuotient);
    } catch(ArithmeticException exc) {
      throw new EvalException(this, ("" + exc));
    }
  }

  public Class getType() {
    return NumberValue.class;
  }

  public Object clone() {
    Quotient result = new Quotient();
    copyArgsTo(result);
    return result;
  }
}
