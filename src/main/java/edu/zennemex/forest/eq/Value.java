/*
 * Wraps one data object as an evaluation result, and fromString picks the subclass that matches a
 * piece of text.
 */
package edu.zennemex.forest.eq;

import ckc.util.Util;

import java.io.Serializable;

public abstract class Value implements Serializable {
	static final long serialVersionUID = 8045084301693092896L;

	protected Object data;

	Value(Object data) {
		setData(data);
	}
	
	public abstract Object clone();
	
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * Case-insensitive true/false is tested before numbers, any other non-null text becomes a
	 * StringValue, and null text gives null.
	 */
	public static Value fromString(String text) {

		if (text == null) {
			return null;
		} else if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
			return new BooleanValue(text);
		} else if (Util.isLegalNumber(text)) {
			return new NumberValue(text);
		} else {
			return new StringValue(text);
		}
	}

}
