/*
 * Adapts a ParamObjTable to Swing's table model, with the table's objects as rows and its
 * parameters as columns, both looked up by position in the table's vectors on every call. Reading
 * a cell returns the data of that parameter's value for that object. An edit is parsed from text
 * into a Value and stored back through the parameter. Out-of-range positions give null objects or
 * parameters rather than exceptions, which the frame relies on when nothing is selected.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.BooleanValue;
import edu.zennemex.forest.eq.BuiltInParameter;
import edu.zennemex.forest.eq.NumberValue;
import edu.zennemex.forest.eq.ParamObjTable;
import edu.zennemex.forest.eq.Parameter;
import edu.zennemex.forest.eq.ParameterException;
import edu.zennemex.forest.eq.Parametrizable;
import edu.zennemex.forest.eq.StringValue;
import edu.zennemex.forest.eq.UserParameter;
import edu.zennemex.forest.eq.Value;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class ParamObjTableModel extends AbstractTableModel 
{
	protected ParamObjTable paramObjTable;
    
  ParamObjTableModel(ParamObjTable paramObjTable) {
  	super();
  	
    // A null table is refused here because every later method dereferences it.
    if (paramObjTable == null) {
      throw new IllegalArgumentException("null paramObjTable");
    }
    
    this.paramObjTable = paramObjTable;
  }
  
  /**
   * The class chosen here decides which renderer and editor JTable uses: built-in BooleanValue,
   * StringValue and NumberValue types map to Boolean, String and Number, and a user parameter uses
   * the class of its default value's data, e.g. Boolean.class for a boolean default; anything else
   * falls back to the superclass answer.
   */
  public Class getColumnClass(int columnNum) {
    Parameter parameter = paramAtColumnNum(columnNum);
    Value defaultValue;
    
    if (parameter == null) {
      return super.getColumnClass(columnNum);
    }
    
    if (parameter instanceof BuiltInParameter) {      
      Class valueClass = ((BuiltInParameter)parameter).getType();
      
      if (valueClass == BooleanValue.class) {
        return Boolean.class;
      }
      if (valueClass == StringValue.class) {
        return String.class;
      }
      if (valueClass == NumberValue.class) {
        return Number.class;
      }
    }
    else {
      defaultValue = ((UserParameter)parameter).getDefaultValue();
      
      if (defaultValue != null) {            
        return defaultValue.getData().getClass();
      }
    }
    
    return super.getColumnClass(columnNum);
  }
  
  public int getColumnCount() {
    return paramObjTable.getParams().size();
  }
  
  public String getColumnName(int columnNum) {
    Parameter parameter = paramAtColumnNum(columnNum);
    String name;
    
    if (parameter == null) {
      return "instance";
    }
    
    // A parameter with a value equation gets a suffix, e.g. "height" becomes "height (dynamic)".
    name = parameter.getDescription().getName();
    
    if (parameter.hasValueEq()) {
      name+=" (dynamic)";
    }
     
    return name;
  }

  public int getRowCount() {
    return paramObjTable.getObjects().size();
  }
  
  public Object getValueAt(int rowNum, int columnNum) {
    Parametrizable object;
    Parameter parameter; 
    Value value;
    
    object = objectAtRowNum(rowNum);
    parameter = paramAtColumnNum(columnNum);
    
    if (parameter == null) {
      System.out.println("getValueAt(): Null parameter at column "+columnNum);
      return null;
    }

    try {
      // A failed read shows as an empty cell instead of raising an error.
      value = parameter.getValue(object);
    }
    catch (ParameterException e) {
      return null;
    }
    
    if (value != null) {
      return value.getData();
    }
    else { 
      return null;
    }
  }
  
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {    
    Parameter parameter;
    Parametrizable object;
    
    // Boolean and Number values are converted to their string form before parsing
    if (aValue instanceof Boolean||aValue instanceof Number){
      aValue = aValue.toString(); 
	}
   
    // Any other type, null included, is reported and the edit dropped.
    if (!(aValue instanceof String)) {
      System.err.println("setValueAt(): aValue wasn't String: " + aValue
                         + " (" + (aValue == null ? null : aValue.getClass()) + "), "
                         + rowIndex + ", " + columnIndex);
      return;
    }
    
    String newValStr = (String)aValue;
    parameter = paramAtColumnNum(columnIndex);
    object = objectAtRowNum(rowIndex);
  	Value newValue = null;
  	
  	// An unparsable string silently discards the edit, and a null result also leaves the old value
  	// in place.
  	try{
  		newValue = Value.fromString(newValStr);
  	}catch(NumberFormatException e){
  		return;
  	}

    if (newValue != null) {
      try {
        parameter.setValue(object, newValue);
      }
      catch (ParameterException exc) {
        System.err.println("setValueAt(): Error setting value of parameter "
                           + parameter + " --- Error was: " + exc);
      }
    }
  }
  
  /**
   * Every column backed by a parameter is editable, dynamic ones included.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    Parameter parameter = paramAtColumnNum(columnIndex);
    
    return (parameter != null);
  }
  
  /**
   * elementAt throws ArrayIndexOutOfBoundsException both for -1 and for an index past the end, so
   * either case returns null.
   */
  Parametrizable objectAtRowNum(int rowNum) {
    Vector objVect = paramObjTable.getObjects();
      
    try {
      return (Parametrizable)objVect.elementAt(rowNum);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }
  }
  
  int rowNumOfObject(Parametrizable object) {
    // Returns -1 when the object is not in the table.
    return paramObjTable.getObjects().indexOf(object);
  }
  
  Parameter paramAtColumnNum(int columnNum) {
    Vector paramVect = paramObjTable.getParams();
    
    try {
      return (Parameter)paramVect.elementAt(columnNum);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      return null;
    }
  }
  
  int columnNumOfParam(Parameter param) {
    return paramObjTable.getParams().indexOf(param);
  }
}
