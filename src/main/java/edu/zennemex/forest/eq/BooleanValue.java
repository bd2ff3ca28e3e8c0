/*
 * Wraps a Boolean as an equation Value, built from a primitive, a boxed Boolean or text, and read
 * back as a primitive.
 */
package edu.zennemex.forest.eq;

public class BooleanValue extends Value {

    public BooleanValue (boolean value) {
        super(new Boolean(value));
    }

    public BooleanValue (Boolean value) {
	super(value);
    }

    public BooleanValue (String value) {
	// Boolean.valueOf gives true only for "true" in any letter case; other text gives false.
	super(Boolean.valueOf(value));
    }

    public boolean booleanVal () {
	return ((Boolean) getData()).booleanValue();
    }

    public String toString () {
	return String.valueOf(booleanVal());
    }

    public Object clone () {
        return new BooleanValue(booleanVal());
    }

}
