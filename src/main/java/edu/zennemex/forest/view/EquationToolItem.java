/*
 * A tool-palette entry wrapping one non-null Equation. Its label joins the description's name and
 * symbol, for example "Growth(g)", and it hands out that same equation as the function argument.
 */
package edu.zennemex.forest.view;

import ckc.util.Util;

import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.FunctionArg;

/**Equations go into tools as EquationToolItems. */
class EquationToolItem extends ToolItem {

	protected Equation equation;

	EquationToolItem(Equation equation) throws IllegalArgumentException {

		Util.assert_(equation != null, "equation was null");

		this.equation = equation;
	}

	String toolString() {

		return equation.getDescription().getName() + "(" + equation.getDescription().getSymbol() + ")";

	}

	String getDocString() {

		return this.equation.getDescriptionString();
	}

	/**
	 * The stored equation itself is returned, so every caller gets the same instance.
	 */
	FunctionArg newFunctionArg() {

		return this.equation;


	}

}
