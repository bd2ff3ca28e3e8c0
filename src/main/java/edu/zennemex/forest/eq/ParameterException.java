package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestException;

/** Generic exception for the parameters section. */

public class ParameterException extends ForestException {

	/**
	 * Thrown for parameter-table errors such as an empty or duplicate parameter name.
	 */
	public ParameterException(String msg) {
		super(msg);
	}
}
