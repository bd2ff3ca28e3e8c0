package edu.zennemex.forest.eq;

/** A numeric value that can be operated on by equations.
*/
public class NumberValue extends Value
{
	
/** Create a Value given a native Java Number or any of its subclasses.
	The number is always stored as a Double.
*/
public NumberValue(Number number) {
	// Every numeric form is stored as a Double, so numberVal() always returns a Double. A null
	// Number throws NullPointerException.
	this(number.doubleValue());
}
public NumberValue(Double numberObj) {
	this(numberObj.doubleValue());
}
public NumberValue(Integer numberObj) {
	this(numberObj.doubleValue());
}
public NumberValue(Float numberObj) {
	this(numberObj.doubleValue());
}
/** Create a Value given the native Java double type.
*/
public NumberValue(double v) {
	super(new Double(v));
}
/** Create a Value given the native Java int type, stored as a Double.
*/
public NumberValue(int v) {
	super(new Double(v));
}
public NumberValue(float v) {
	this((double)v);
}
public NumberValue(String s) {
	// Text that is not a number throws NumberFormatException from Double.valueOf, for example
	// "abc". Leading and trailing spaces are allowed.
	super(Double.valueOf(s));
}
/*----------------- Access -------------------------------------------*/
/** Return the number value as a Number object. */
public Number numberVal() { return (Number) getData(); };

/** Return the number value as a String object. */
public String toString() { return String.valueOf(numberVal()); };

/*-----------------------------------------------------------*/
/* Return a copy of the object. */
public Object clone() {
	// The copy goes through the Number constructor and wraps a new Double of the same value.
	return new NumberValue(numberVal());
}
} // class NumberValue
