/*
 * Evaluates the script's ^ operator. It raises the first NumberValue argument to the power of the
 * second with Math.pow and wraps the double result in a new NumberValue. The argument-count
 * constants declare exactly two arguments. If an argument is not a number or is missing, eval
 * throws an EvalException instead of letting the Java exception escape.
 */
package edu.zennemex.forest.eq;

import java.util.Vector;

/**
 * The Power Function is the exponentiation equivalent in Forest scripts to
 * the java.lang.Math.pow() function in java code. 
 */
public class Power extends Function {

  static final long serialVersionUID = -7134244209753310269L;
  
  static final String DOCUMENTATION = 
    "Returns my first argument raised to the power of my second arg. " +
    "Accepts two arguments, both of which must produce a NumberValue.";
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

  /**
   * Returns true only for NumberValue, so a constant argument of any other Value type is not
   * accepted here.
   */
  boolean isConstantValueOk(Value value) {
    return value instanceof NumberValue;
  }

  public String getSymbol() {
    return "^";
  }

  public String getJavaSymbol() {
    return "Math.pow";
  }

  public Value eval(EvalContext evalContext, Vector argValues)
    throws EvalException {
    try {
      NumberValue numVal0 = (NumberValue) argValues.elementAt(0);
      NumberValue numVal1 = (NumberValue) argValues.elementAt(1);
      // Both operands are widened to double first, so 2 ^ 10 yields 1024.0 even when both inputs
      // are integers.
      double power =
        Math.pow(numVal0.numberVal().doubleValue(),
                 numVal1.numberVal().doubleValue());
      return new NumberValue(power);

    } catch (ClassCastException exc) {
      // An argument that is not a NumberValue fails the cast above and is reported with the cast
      // exception's text.
      throw new EvalException(this,
                              "couldn't find two NumberValues: " + exc);

    } catch (ArrayIndexOutOfBoundsException exc) {
      // Fewer than two values makes elementAt throw, and that case is reported with the same
      // message.
      throw new EvalException(this,
                              "couldn't find two NumberValues: " + exc);
    }
  }

  public Class getType() {
    return NumberValue.class;
  }

  public Object clone() {
    Power result = new Power();
    copyArgsTo(result);
    return result;
  }
}
