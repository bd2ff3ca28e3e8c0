/*
 * Clipboard payload that carries a detached copy of one parameter between table windows. A user
 * parameter is cloned; a built-in parameter is turned into a new UserParameter with the same
 * description and equation, plus the value it reports for every object in its table. Receivers get
 * that UserParameter through parameterFlavor, or its string form through stringFlavor.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.BuiltInParameter;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.UserParameter;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Vector;

/** ForestSelection subclass for copying Parameters between TableFrames.

	@see Parameter
*/

public class TableParameterSelection extends ForestSelection {
	public static DataFlavor parameterFlavor =
		new DataFlavor(Parameter.class, "Forest Parameter");
 	DataFlavor[] flavors = {
 		DataFlavor.stringFlavor
		};
	/**
	 * Held as a UserParameter whichever constructor built it, so a paste always receives a
	 * user-defined parameter.
	 */
	protected UserParameter param;

	public TableParameterSelection(UserParameter p) {
		// A clone is stored, so later edits to the table's parameter do not change what is on the
		// clipboard.
		param = (UserParameter)p.clone();
	}
	
	public TableParameterSelection(BuiltInParameter p) {
		param = new UserParameter(p.getTable());
		param.setDescription(p.getDescription());
		param.setValueEq(p.getValueEq());
		Vector objects = p.getTable().getObjects();
		for (int i = 0; i < objects.size(); i++) {
			Parametrizable obj = (Parametrizable)objects.elementAt(i);
			try {
				// An object whose value read or write throws ParameterException is skipped, so the
				// copy carries no value for it and the loop goes on with the rest.
				param.setValue(obj, p.getValue(obj));
			} catch (ParameterException exc) {}
		}
	}
	
	public synchronized DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}
	
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(parameterFlavor) ||
			flavor.equals(DataFlavor.stringFlavor);
	}

	public synchronized Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException {
		// parameterFlavor returns the stored parameter object itself rather than a copy; any other
		// flavor than these two is rejected.
		if (flavor.equals(parameterFlavor)) {
			return param;
		} else if (flavor.equals(DataFlavor.stringFlavor)) {
			return param.toString();
		} else throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * Nothing is kept per owner, so losing clipboard ownership needs no clean-up.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {}
}
