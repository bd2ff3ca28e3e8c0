package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.Equation;
import edu.zennemex.forest.eq.EquationSet;

import java.util.Vector;

import javax.swing.JFrame;

public class EqEditorJFrame extends JFrame {

	public EqEditorJFrame(Equation equation, EquationSet equationSet, Vector paramObjTables) {
		super(equation.toString());
	}
}
