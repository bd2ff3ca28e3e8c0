/*
 * Base frame that shows one Parametrizable object's parameters as a two-column table of names and
 * values, backed by a ParamObjModel. It builds on the table, scroll pane, menu bar, window menu
 * and clipboard fields it inherits from TableFrame. A selection change in rows or columns calls
 * updateInterface, and a click in the name column stores that row's Parameter in
 * selectedParameter. select(Parameter) finds the parameter's row, selects it and scrolls it into
 * view.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.EquationSet;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.Parametrizable;

import java.awt.Dimension;
import java.awt.SystemColor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// base class for frames that import and export visual representations
// of vectors of parameters
abstract public class ParamObjJFrame extends TableFrame
{
    /** inits a frame that can look at a Vector of (value, parameter) pairs,
     * each pair having a parent object.
     */
    protected ParamObjModel model;

    public ParamObjJFrame(String title, ParamObjTable paramObjTable,
    Parametrizable parametrizable, EquationSet eqSet, ForestSimWindow parent)
    throws IllegalArgumentException
    {
        // The model is built from the inherited paramTable and the object; ParamObjModel throws
        // IllegalArgumentException when either is null or the object is not in that table.
        super(title, paramObjTable, eqSet, parent);

        model = new ParamObjModel(paramTable, parametrizable);
        jTable = new JTable(model);
        jTable.setSelectionBackground(SystemColor.textHighlight);
        jTable.setSelectionForeground(SystemColor.textHighlightText);
        // With single selection, getSelectedRow names the one row the user picked.
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Reordering is off so view column 0 stays the parameter column that mouseClicked tests.
        jTable.getTableHeader().setReorderingAllowed(false);
        scrollPane = new JScrollPane(jTable);
        getContentPane().add(scrollPane);

        ListSelectionListener updateListener = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent evt)
            {
                updateInterface();
            }
        };
        // Both the row and the column selection models are listened to, so updateInterface also
        // runs when only the selected column changes.
        jTable.getSelectionModel().addListSelectionListener(updateListener);
        jTable.getColumnModel().getSelectionModel().addListSelectionListener(
            updateListener);

        /* with this mouse listener, a click in the parameter column
         * stores the clicked parameter in selectedParameter.
         */
        MouseAdapter cellListener = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // The click has already updated the selection, so the selected column and row here
                // are the clicked cell's.
                int columnNum = jTable.getSelectedColumn();
                Parameter parameter = getSelectedParameter();
                if(columnNum == 0) {
                    selectedParameter = parameter;
                }
                else {
                    getSelectedObject();
                }
            }
        };
        jTable.addMouseListener(cellListener);

        menuBar.add(windowMenu);

        // Brings the interface up to date before the user selects anything.
        updateInterface();
    }

    public boolean canPaste()
    {
        Transferable item = clipboard.getContents(this);
        // Only a TableParameterSelection counts as pasteable; an empty clipboard or any other
        // content gives false.
        return( (item != null) && (item instanceof TableParameterSelection));
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(330, 440);
    }

    public Parametrizable getSelectedObject()
    {
        return(model.getParametrizable());
    }

    public Parameter getSelectedParameter()
    {
        // With no selection getSelectedRow is -1, and paramAtRowNum turns that into null.
        return(model.paramAtRowNum(jTable.getSelectedRow()));
    }

    public void select(Parametrizable object)
    {
    }

    public void select(Parameter param)
    {
        // A parameter that is not in the table gives -1, and then the selection is left unchanged.
        int i = model.rowNumOfParam(param);
        if(i >= 0) {
            jTable.getSelectionModel().setSelectionInterval(i, i);
            jTable.scrollRectToVisible(jTable.getCellRect(i, 0, true));
        }
    }
}
