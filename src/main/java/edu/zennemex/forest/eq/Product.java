/*
 * Evaluates the script's * operator by multiplying all argument values as doubles and returning
 * the product as a new NumberValue. ARG_COUNT combined with the lower-bound count type makes two
 * arguments a minimum, not a fixed number. For that reason eval loops over however many values it
 * receives instead of reading fixed positions.
 */
package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The Product Function is the multiplication equivalent in Forest scripts to
 * the * operator in java code. 
 */
public class Product extends Function {

  static final long serialVersionUID = 1180727647369582729L;
  
  static final String DOCUMENTATION = 
    "Returns the product of my arguments. " +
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

  public String getSymbol() {
    return "*";
  }

  public Value eval(EvalContext evalContext, Vector argValues)
    throws EvalException {
    // Starts at 1, the multiplicative identity: values 2, 3 and 4 give 1*2*3*4 = 24, and an empty
    // vector would give 1.
    double doubleProduct = 1;
    // product args one at a time
    Enumeration argValEnum = argValues.elements();
    while(argValEnum.hasMoreElements()) {
      // Nothing here catches the cast, so an argument that is not a NumberValue escapes as a
      // ClassCastException rather than an EvalException.
      NumberValue numberValue = (NumberValue) argValEnum.nextElement();
      doubleProduct *= numberValue.numberVal().doubleValue();
    }
    return new NumberValue(doubleProduct);
  }

  public Class getType() {
    return NumberValue.class;
  }

  public Object clone() {
    Product result = new Product();
    copyArgsTo(result);
    return result;
  }
}
