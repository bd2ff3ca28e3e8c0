package edu.zennemex.forest.view;

import edu.zennemex.forest.Site;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.UserParameter;
import edu.zennemex.forest.eq.Value;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

// Maybe sites should be treated as a new type of parameter-object
// that has rows/columns like trees/species.  This would allow, for
// instance, site parameters to be used in a scatter plot.  Of course,
// there would be only one site per file!  It's still a manageable idea.
// This might be one way to allow run-record files to provide renderer
// information for trees, species, and plots.
public class SiteTableFrame extends ParamObjJFrame {

    public SiteTableFrame( String title,
                           ParamObjTable paramTable, Parametrizable forestPlot,
                           EquationSet equationSet,
                           ForestSimWindow parent) throws IllegalArgumentException {
        super( title, paramTable, forestPlot, equationSet, parent );
    }

    /**
     * The parent loads the file and owns the resulting table. The new model is built around
     * element 0, so the loaded table must hold at least one object or elementAt throws.
     */
    public void openTable(File file) throws IOException, ClassNotFoundException {
        // open the site table in parent
        parent.openSiteTable(file);
        //and then update our table accordingly.
        paramTable = parent.getSiteTable();
        //Make a new TableModel object, one with an in-house instance of
        //a site that we know must be the ONLY instance:
        jTable.setModel(model = new ParamObjModel(paramTable,
                        (Site)paramTable.getObjects().elementAt(0)));
    }

    /**
     * Only a copied table parameter can be pasted, and only the first object of the source
     * parameter is examined. If that object is not a Site, the parameter is added with no value. A
     * flavor or cast failure ends the paste silently with nothing added.
     */
    public void paste() {
        Transferable contents = clipboard.getContents(this);
        if ( contents==null || ! (contents instanceof TableParameterSelection) )
            return;
        try {
            TableParameterSelection selection = (TableParameterSelection) contents;
            UserParameter sourceParameter = (UserParameter)
                selection.getTransferData(TableParameterSelection.parameterFlavor);
            // first clone the parameter
            UserParameter param = (UserParameter)sourceParameter.clone();
            // next, check for a name conflict
            if ( paramTable.getParameter( param.getDescription().getName() ) != null ) 
                resolveNameConflict( param );
            // now, remove all objects from the clone,
            // replacing them with the entity from our Site Table
            param.removeAllObjects();
            // Objects come from the source parameter because the clone was just emptied.
            Enumeration sourceObjects = sourceParameter.getObjects();
            if ( sourceObjects.hasMoreElements() ) {
                Parametrizable sourceObj = (Parametrizable) sourceObjects.nextElement();
                //Site object is the correct class, right?
                if ( sourceObj instanceof Site ) {
                    Value value = sourceParameter.getValue(sourceObj);
                    //We also must have to pull the site instance from our site table,
                    //instead of the site instance associated with sourceParameter's
                    //value.  It will be the ONLY one in the table, so...
                    param.setValue((Site) paramTable.getObjects().elementAt(0), value);
                }
            }
            // and finally, add the parameter to our table
            paramTable.addParam( param );
        } catch ( UnsupportedFlavorException unsup ) {
        } catch ( ClassCastException cce ) {
        }
    }

    /**
     * For example, a saved file data.xml gives "Site Table: data.xml".
     */
    protected void updateTitle() {
        if ( savedFile == null )
            setTitle( "Site Table: not saved" );
        else
            setTitle( "Site Table: " + savedFile.getName() );
    }
}
