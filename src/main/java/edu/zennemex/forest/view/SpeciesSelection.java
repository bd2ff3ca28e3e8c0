/*
 * Wraps a species and its table for clipboard transfer: it hands out the species object for
 * speciesFlavor and its toString text for the string flavor, and defers other flavors to
 * ParametrizableSelection.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.Species;
import edu.zennemex.forest.eq.ParamObjTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

public class SpeciesSelection extends ParametrizableSelection {

    public static DataFlavor speciesFlavor = new DataFlavor(Species.class, "Forest Species");
    DataFlavor[] flavors = { DataFlavor.stringFlavor };

    public SpeciesSelection(Species species, ParamObjTable paramTable) {
        super( species, paramTable );
    }

    // ParametrizableSelection stuff

    public synchronized DataFlavor[] getTransferDataFlavors() {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals( speciesFlavor ) || super.isDataFlavorSupported(flavor);
    }

    /**
     * speciesFlavor is tested before the string flavor; anything else, such as the value flavor
     * that SpeciesTableFrame reads, goes to the superclass.
     */
    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if ( flavor.equals( speciesFlavor ) ) {
            return data;
        } else if ( flavor.equals( DataFlavor.stringFlavor ) ) {
            return data.toString();
        } else {
            return super.getTransferData(flavor);
        }
    }

}
