package edu.zennemex.forest.eq;

/**
 * A StringValue is a Value that wraps a String.
 */
public class StringValue extends Value {

  // ---------------------------------------------------------------------------

  public StringValue(String stringVal) {
    super(stringVal);
  }

  public String stringVal() {
    return (String) getData();
  }

  public String toString() {
    return stringVal();
  }

  public Object clone() {
    // new String gives the clone its own String object rather than sharing this one.
    return new StringValue(new String(stringVal()));
  }
}
