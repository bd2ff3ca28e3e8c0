/*
 * Table model with one row per parameter of a ParamObjTable, in the table's parameter order.
 * Column 0 holds the parameter name and column 1 holds that parameter's value for a single
 * Parametrizable. Rows are read from paramObjTable.getParams() on every call, so the row count
 * follows the table. Edits to column 1 are parsed with Value.fromString and written back through
 * Parameter.setValue; an edit that fails to parse is dropped, and errors from setting the value go
 * to standard error.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.Value;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

//Implements AbstractTableModel for ParamObjJFrames
class ParamObjModel extends AbstractTableModel
{
    protected ParamObjTable paramObjTable;
    Parametrizable parametrizable;

    /**
     * Rejects a null table, a null object, or an object that the table does not contain.
     */
    ParamObjModel(ParamObjTable paramObjTable, Parametrizable parametrizable)
    throws IllegalArgumentException
    {
        if((paramObjTable == null) || (parametrizable == null)) {
            throw new IllegalArgumentException("null paramObjTable or " +
                "parametrizable: " + paramObjTable + ", " + parametrizable);
        }
        if(!paramObjTable.contains(parametrizable)) {
            throw new IllegalArgumentException("null paramObjTable or " +
                "parametrizable: " + paramObjTable + ", " + parametrizable);
        }
        this.paramObjTable = paramObjTable;
        this.parametrizable = parametrizable;
    }

    public int getColumnCount()
    {
        return(2);
    }

    public String getColumnName(int columnNum)
    {
        if(columnNum == 0)
            return "Parameter";
        else
            return "Value";
    }

    public int getRowCount()
    {
        return(paramObjTable.getParams().size());
    }

    public Object getValueAt(int rowNum, int columnNum)
    {
        Parameter parameter = paramAtRowNum(rowNum);

        if(columnNum == 0) {
            String name = parameter.getDescription().getName();
            // Parameters with a value equation get a " (dynamic)" suffix, so a name "height" is
            // shown as "height (dynamic)".
            if(parameter.hasValueEq())
                name += " (dynamic)";
            return name;
        }
        else {
            Value value = null;
            // A ParameterException and a null value both show up as a null cell.
            try {
                value = parameter.getValue(parametrizable);
            }
            catch(ParameterException e) {
                return null;
            }
            if(value != null) {
                return value.getData();
            }
            else
                return null;
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        // Only the value column can be edited; names are fixed.
        return(columnIndex == 1);
    }

    /**
     * Out-of-range rows, including -1 when nothing is selected, give null instead of an exception.
     */
    Parameter paramAtRowNum(int rowNum)
    {
        Vector paramVect = paramObjTable.getParams();
        try {
            return((Parameter)(paramVect.elementAt(rowNum)));
        }
        catch(ArrayIndexOutOfBoundsException e) {
            return(null);
        }
    }

    int rowNumOfParam(Parameter param)
    {
        // Returns -1 when the parameter is not in the table.
        return(paramObjTable.getParams().indexOf(param));
    }

    Parametrizable getParametrizable()
    {
        return(parametrizable);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        String newValStr;

        // A Boolean becomes "true" or "false" and then goes through the same parsing as typed
        // text.
        if(aValue instanceof Boolean)
            aValue = aValue.toString();
        // Any other non-String value is logged and the edit is ignored.
        if(!(aValue instanceof String)) {
            System.err.println("setValueAt(): aValue wasn't String: " +
                aValue + " (" + aValue.getClass() + "), " +
                rowIndex + ", " + columnIndex);
            return;
        }
        newValStr = (String)aValue;

        Parameter parameter = paramAtRowNum(rowIndex);
        Parametrizable object = parametrizable;
        Value newValue = null;
        try {
            // An edit that does not parse, or that parses to null, leaves the stored value
            // unchanged.
            newValue = Value.fromString(newValStr);
        }
        catch(NumberFormatException e) {
            return;
        }
        if(newValue != null) {
            try {
                parameter.setValue(object, newValue);
            }
            catch(ParameterException exc) {
                System.err.println("setValueAt(): Error setting value of " +
                    "parameter " + parameter + " --- Error was: " + exc);
            }
        }
    }
}
