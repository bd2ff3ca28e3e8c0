package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.UserParameter;
import edu.zennemex.forest.eq.Value;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is designed for use with ParamObjTable to allow
 * interclass cut/copy/paste.
 */
public class ParametrizableSelection extends ForestSelection {

    public static DataFlavor parametrizableFlavor = 
	new DataFlavor(Parametrizable.class, "Forest Simulation Object");

    public static DataFlavor valueFlavor =
	new DataFlavor(Hashtable.class, "Forest Parameter Values");

    DataFlavor[] flavors = { parametrizableFlavor, valueFlavor, DataFlavor.stringFlavor };

    protected Parametrizable data; // a clone (delegate)
    protected Hashtable userParamValues;


    public ParametrizableSelection(Parametrizable obj, ParamObjTable table) {
	// The clone keeps later edits to obj from changing what gets pasted.
	data = (Parametrizable)obj.clone(); // save a snapshot at copy/cut time

	userParamValues = new Hashtable(); // save off the user parameter values too

	Vector params = table.getParams();
	for(int i = 0; i < params.size(); i++) {
	    if(params.elementAt(i) instanceof UserParameter) {
		UserParameter currentParam = (UserParameter)params.elementAt(i);
		// Values are keyed by parameter name and read from the original obj. Two user parameters
		// with the same name leave only the later value; a parameter with no value is left out.
		Value value = currentParam.getValue(obj);
		if(value != null)
		    userParamValues.put(currentParam.getDescription().getName(), value);
	    }
	}
    }


    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }


    public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(parametrizableFlavor) || flavor.equals(valueFlavor) || flavor.equals(DataFlavor.stringFlavor);
	}


    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	if(flavor.equals(parametrizableFlavor)) {
	    // The stored clone and map are returned directly, so every paste receives the same
	    // instances.
	    return data;
	} else if(flavor.equals(valueFlavor)) {
	    return userParamValues;
	} else if(flavor.equals(DataFlavor.stringFlavor)) {
	    return (data.toString());
	} else {
	    throw new UnsupportedFlavorException(flavor);
	}
    }


    public void lostOwnership(Clipboard clipboard, Transferable contents) {}

}
