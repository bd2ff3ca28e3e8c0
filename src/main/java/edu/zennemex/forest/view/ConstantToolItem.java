/*
 * A tool-palette entry for constants that stores the label text given at construction, rejects
 * null through Util.assert_, and supplies a fixed help text.
 */
package edu.zennemex.forest.view;

import ckc.util.Util;

abstract class ConstantToolItem extends ToolItem {
	
	protected String toolString;
	
	ConstantToolItem(String toolString) throws IllegalArgumentException {
		
		Util.assert_(toolString != null, "toolString was null");
		
		this.toolString = toolString;
	}
	
	String toolString(){

		return this.toolString;
	}
	
	String getDocString(){
		
		final String result = "Constant represents a constant value, including: Boolean (true" +
					"/false), Number (integer or floating point), String, or Parameter (chosen " +
					"from a table).";
		return result;
	}

}
