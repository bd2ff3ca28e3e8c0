/*
 * Carries one equation part through the clipboard or drag and drop, handing out the FunctionArg
 * object itself for the equation flavor or its toString text for the string flavor.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.FunctionArg;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

public class EquationTreeSelection extends ForestSelection {
    /**
     * The flavor's representation class is FunctionArg; getTransferData returns the held object
     * itself for it.
     */
    public static DataFlavor equationTreeFlavor = new DataFlavor(FunctionArg.class,
                                                                 "Forest Partial Equation");

    /**
     * Lists only the string flavor; equationTreeFlavor is still accepted when asked for by name
     * through isDataFlavorSupported and getTransferData.
     */
    DataFlavor[] flavors = new DataFlavor[] { DataFlavor.stringFlavor };

    protected FunctionArg data;

    public EquationTreeSelection(FunctionArg eqPart) {
        data = eqPart;
    }

    public  synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return (flavor.equals(equationTreeFlavor)
                || flavor.equals(DataFlavor.stringFlavor));
    }

    public  synchronized Object getTransferData(DataFlavor flavor)
                                         throws UnsupportedFlavorException {
        if (flavor.equals(equationTreeFlavor)) {
            return data;
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            return data.toString();
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Losing clipboard ownership needs no cleanup here.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) { }
}
