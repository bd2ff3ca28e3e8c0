/*
 * Species-table window that reuses the generic parameter-table frame, relabeling its new-object
 * button and its menu for species. Paste accepts either a copied table parameter, whose species
 * values are rebound to species found here, or a copied species, which is cloned, added and given
 * its copied parameter values. Adding a species also calls parent.updateSpeciesList so the
 * parent's list follows. openTable lets the parent load a file, then points this frame's table and
 * model at the parent's species table.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.Species;
import edu.zennemex.forest.SpeciesList;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.UserParameter;
import edu.zennemex.forest.eq.Value;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class SpeciesTableFrame extends ParamObjTableJFrame {

    public SpeciesTableFrame( String title,
                              ParamObjTable paramTable,
                              EquationSet equationSet,
                              ForestSimWindow parent, boolean autoResize) {
        super( title, paramTable, equationSet, parent, autoResize );
        newObjectJButton.setText("New Species");
        objectMenu.setText("Species");
    }

    public void openTable(File file) throws IOException, ClassNotFoundException {
        // The parent loads the file first; the frame then takes the parent's new table and builds
        // a fresh model on it, so the view shows what was loaded.
        parent.openSpeciesTable(file);
        paramTable = parent.getSpeciesTable();
        jTable.setModel(model = new ParamObjTableModel(paramTable));
    }

    public void copySelectedObject() {
        Species species = (Species) getSelectedObject();
        if ( species != null ) {
            SpeciesSelection sel = new SpeciesSelection( species, paramTable );
            clipboard.setContents( sel, sel );
        }
    }

    public boolean canPaste() {
        Transferable contents = clipboard.getContents(this);
        // True only for the two kinds of content that paste handles.
        return ( contents != null && ( (contents instanceof TableParameterSelection) || (contents instanceof SpeciesSelection) ) );
    }

    public void paste() {
        Transferable contents = clipboard.getContents(this);
        // Flavor and cast failures below are swallowed, so pasting unexpected contents does
        // nothing.
        if ( contents==null ) return;
        try {
            if ( contents instanceof TableParameterSelection ) {
                TableParameterSelection selection = (TableParameterSelection) contents;
                UserParameter sourceParameter = (UserParameter)
                    selection.getTransferData(TableParameterSelection.parameterFlavor);
                // first clone the parameter
                UserParameter param = (UserParameter) sourceParameter.clone();
                // next, check for a name conflict
                if ( paramTable.getParameter( param.getDescription().getName() ) != null )
                    resolveNameConflict( param );
                // now, remove all objects from the clone
                param.removeAllObjects();
                // and add from the source parameter the species objects
                // that will still be in our species table after the paste
                Enumeration sourceObjects = sourceParameter.getObjects();
                while ( sourceObjects.hasMoreElements() ) {
                    Parametrizable sourceObj = (Parametrizable) sourceObjects.nextElement();
                    // Stops at the first object that is not a species, keeping the values already
                    // copied.
                    if ( !(sourceObj instanceof Species) )
                        break;
                    Species sourceSpecies = (Species) sourceObj;
                    Value value = sourceParameter.getValue( sourceSpecies );
                    // if paramTable doesn't contain sourceSpecies, look up the species of that name
                    if ( !paramTable.contains( sourceSpecies ) )
                        sourceSpecies = SpeciesList.getSpecies( sourceSpecies.getName() );
                    if ( sourceSpecies != null )
                        param.setValue( sourceSpecies, value );
                }
                // then add the parameter to our table
                paramTable.addParam( param );
            } else if ( contents instanceof SpeciesSelection ) {
                SpeciesSelection selection = (SpeciesSelection) contents;
                Species sourceSpecies = (Species)
                    selection.getTransferData(SpeciesSelection.speciesFlavor);
                // Cloned so that the new row is a separate object from the source species.
                Species newSpecies = (Species) sourceSpecies.clone();
                paramTable.addObject(newSpecies);
                parent.updateSpeciesList();
                // Values come as a map from parameter name to value; a ParameterException on one
                // name skips only that parameter, so the rest still copy.
                Hashtable params = (Hashtable)
                    selection.getTransferData(ParametrizableSelection.valueFlavor);
                for ( Enumeration e = params.keys(); e.hasMoreElements(); ) {
                    String paramName = (String) e.nextElement();
                    try {
                        paramTable.setValue( (UserParameter) paramTable.getParameter(paramName),
                                             newSpecies, (Value) params.get( paramName ) );
                    } catch ( ParameterException pe ) {
                    }
                }
            }
        } catch ( UnsupportedFlavorException unsup ) {
        } catch ( ClassCastException cce ) {
        }
    }
    
    /**
     * Creates a placeholder species with every numeric setting 0 except the light and nitrogen
     * levels, which are 1, then refreshes the parent's species list so the new row appears.
     */
    public void addNewObject() {
        // "new species" button was pressed
        int age = 0;
    	int diameter = 0;
    	int height = 0;
    	double b2 = 0;
    	double b3 = 0;
    	double g = 0;
    	double c = 0;
    	double dtMin = 0;
    	double wlThresh = 0;
		int degreeDaysMin = 0;
		int degreeDaysMax = 0;
		int lightLevel = 1;
		int nitrogenLevel = 1;
		int maxSaplings = 0;
		Species newSpecies = new Species("New Species", age, diameter, height, b2, b3, 
				g, c, lightLevel, nitrogenLevel, degreeDaysMax, degreeDaysMin, dtMin, wlThresh, maxSaplings);
        paramTable.addObject(newSpecies);
        parent.updateSpeciesList();
    }

    protected void updateTitle() {
        if ( savedFile == null )
            setTitle( "Species Table: not saved" );
        else
            setTitle( "Species Table: " + savedFile.getName() );
    }
}
