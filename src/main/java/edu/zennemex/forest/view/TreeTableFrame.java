package edu.zennemex.forest.view;

import edu.zennemex.forest.ForestApp;
import edu.zennemex.forest.Tree;
import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.UserParameter;
import edu.zennemex.forest.eq.Value;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
   <P>
   Frame for editing the trees in the plot.
   </P>
*/

public class TreeTableFrame extends ParamObjTableJFrame
{
    public TreeTableFrame( String title, ParamObjTable paramObjTable, EquationSet eqSet,
                           ForestSimWindow parent, boolean autoResize )
    {
        super( title, paramObjTable, eqSet, parent, autoResize );

        // the object menu has all the stuff we want to do -->
        // reuse...
        newObjectJButton.setText( "New Tree" );
        objectMenu.setText( "Tree" );

        // redraw the plot whenever a cell edit is finished
        editingListener =  new CellEditorListener() {

                // ----- methods for CellEditorListener -----

                public void editingStopped( ChangeEvent evt )
                {
                    TreeTableFrame.this.parent.updatePlot();
                }
                // A cancelled edit changes nothing, so the plot is not redrawn.
                public void editingCanceled( ChangeEvent evt ){}
            };

        // listen for property changes in jTable to move the
        // editing listener to the current table cell editor

        jTable.addPropertyChangeListener( new PropertyChangeListener()
            {
                // JTable swaps its cell editor per edited cell and reports it as the
                // "tableCellEditor" property. Without moving the listener, edits in later cells
                // would not redraw the plot.
                public void propertyChange (PropertyChangeEvent evt)
                {
                    // if cell editor has changed,
                    if (evt.getPropertyName ().compareTo ("tableCellEditor") == 0)
                    {
                        Object oldValue = evt.getOldValue ();
                        Object newValue = evt.getNewValue ();

                        // deregister from the old celleditor
                        if (oldValue != null && oldValue instanceof TableCellEditor)
                            ((TableCellEditor) oldValue).removeCellEditorListener (editingListener);

                        // and register for events from the new celleditor
                        if (newValue != null && newValue instanceof TableCellEditor)
                            ((TableCellEditor) newValue).addCellEditorListener (editingListener);
                    }
                }
            });
    }

    public void
    openTable ( File file ) throws IOException, ClassNotFoundException
    {
        parent.openTreeTable( file );
        // The frame switches to the table the parent has just loaded, so later edits and pastes go
        // to it.
        paramTable = parent.getTreeTable();

        // refresh jTable with the newly read table
        jTable.setModel(model = new ParamObjTableModel( paramTable ));
    }

    public void copySelectedObject()
    {
        // Nothing is copied when no row is selected.
        Tree t = ((Tree)getSelectedObject());
        if (t != null) {
            TreeSelection treeSelection = new TreeSelection( t, paramTable );
            // The selection acts as its own clipboard owner.
            clipboard.setContents( treeSelection, treeSelection );
        }
    }

    public boolean canPaste()
    {
        Transferable transferData = clipboard.getContents(this);
        // Clipboard content of any other kind cannot be pasted here.
        return (transferData != null)
            && (   transferData instanceof TableParameterSelection
                   || transferData instanceof TreeSelection
                   );
    }

    public void paste()
    {
        Transferable transferData  = clipboard.getContents( this );

        if( transferData == null )
            return;

        try{
            if( transferData instanceof TableParameterSelection ){

                TableParameterSelection selection =
                    (TableParameterSelection)transferData;

                UserParameter p = (UserParameter)selection.getTransferData( TableParameterSelection.parameterFlavor );
                // A clone is added, not the clipboard's parameter.
                UserParameter newParam = (UserParameter)p.clone();

                // handle the case where we are pasting a parameter into a table
                // which already has a param with that name

                if( paramTable.getParameter( newParam.getDescription().getName() ) != null){
                    resolveNameConflict( newParam );
                }

                // keep the objects only when pasting into the table the parameter came from
                Enumeration existingObjects = p.getObjects();
                // Only the first object is checked. If it is a Tree already in this table, the
                // object list is kept; otherwise it is emptied. An empty list is left as it is.
                if( existingObjects.hasMoreElements() ){
                    Parametrizable obj = (Parametrizable) existingObjects.nextElement();

                    if (!(obj instanceof Tree) || ! paramTable.contains (obj))
                        newParam.removeAllObjects();
                }

                paramTable.addParam( newParam );
            }
            else if( transferData instanceof TreeSelection ){

                TreeSelection selection = (TreeSelection)transferData;
                Tree t = (Tree)selection.getTransferData( TreeSelection.treeFlavor );
                // The clone is added to this table and then attached to the current plot.
                Tree newTree = (Tree)t.clone();

                paramTable.addObject( newTree );

                newTree.setPlot( ForestApp.getSimMgr().getForestSim().getPlot() );

                // set parameter values of the newly copied object
                Hashtable values = (Hashtable) selection.getTransferData (ParametrizableSelection.valueFlavor);
                // Values are matched to this table's parameters by name. A value whose setValue
                // throws ParameterException is skipped, and the rest are still applied.
                for (Enumeration paramNames = values.keys ();paramNames.hasMoreElements ();)
                {
                    String name = (String)paramNames.nextElement ();
                    try {
                        paramTable.setValue ((UserParameter)paramTable.getParameter (name),
                                             newTree, (Value)values.get (name));
                    } catch (ParameterException ignore) {}
                }
            }
        } catch( UnsupportedFlavorException e ){
            // this isn't expected, the above instanceof tests should have ensured that
        } catch( ClassCastException e ) {
            // this isn't expected either, the above instanceof tests should have ensured that
        }
    }

    /**
     * Each click adds exactly one random tree.
     */
    public void addNewObject() { ForestApp.getSimMgr().addRandomTrees( null, 1 );}

    public void noteStep( Vector simEvents ){
        // A row index one past the last row aims just below the final row, which scrolls the table
        // to its bottom.
        super.noteStep(simEvents);

        // scroll the new rows into view
        jTable.scrollRectToVisible( jTable.getCellRect( jTable.getModel().getRowCount(), 0, true));
    }

    /**
     * method to keep frame decoration in sync with the frame contents ....
     */
    protected void updateTitle()
    {
        if (savedFile == null) {
            this.setTitle ("Tree Table: not saved");
        } else {
            this.setTitle ("Tree Table: " + savedFile.getName ());
        }
    }

    protected CellEditorListener editingListener;              // listener on cell editors

}  // public class TreeTableFrame
