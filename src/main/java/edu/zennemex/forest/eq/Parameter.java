package edu.zennemex.forest.eq;

import edu.zennemex.forest.ForestApp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/** The base class of parameters, which are integrated with equations
and used in formulas in the model.
These can range over a table, with a possibly different value for each object.
Parameters in a table must have unique names.
*/
public abstract class Parameter implements Serializable {

	/**
	 * Kept fixed so that save files written earlier still deserialize.
	 */
	static final long serialVersionUID = -5641733403141091408L;

	/** A description, which includes the name, meaning, which application
	parts need it, and units.
	*/
	protected Description description = new Description();
	/** The table that contains this parameter.
	*/
	protected ParamObjTable table;
	/** An equation to compute a value for the parameter.
	*/
	protected transient Equation valueEq = null;
	/**
	 * Written in place of the transient equation. Only the equation's name goes into the save
	 * file.
	 */
	private String savedEquationName = null;


	/**
	 * Every parameter starts out in a table. Only setTable can later clear the table to null, as
	 * removeParam does.
	 */
	public Parameter(ParamObjTable table) {
		if (table == null)
			throw new IllegalArgumentException("null table");
		this.table = table;
	}
	/** Returns my description (name, long name, meaning, needed-for
	and units fields).
	*/
	public Description getDescription() {
		return description;
	}
	/** Sets my description (name, long name, meaning, needed-for
	and units fields).
	*/
	public void setDescription(Description d) {
		this.description = d;
	}
	/** Returns my current value for the given object.
	@param object				the object to ask the parameter to calculate a
								value for.
	*/
	public abstract Value getValue(Parametrizable object) throws ParameterException;

	/** Must be implemented to return a copy without references to
	the original object.
	*/
	public abstract Object clone();

	/** Returns the Java type of the parameter, which for a UserParameter
	must be one of the subclasses of Value.
	*/
	public abstract Class getType();

	/** Sets the equation used to compute my value.
	*/
	public void setValueEq(Equation eq) {
		this.valueEq = eq;
	}
	/** Returns the equation used to compute my value. If it is no longer in the
	application's equation set, it is replaced by the equation of the same name there.
	*/
	public Equation getValueEq() {
		// If the application's equation set no longer holds this equation, the field is rebound to
		// the equation with the same name there.
		if ( (valueEq!=null) && !(ForestApp.getEquationSet().contains(valueEq)) ) {
			setValueEq(ForestApp.getEquationSet().getEquation(valueEq.getDescription().getName()));
		}
		return valueEq;
	}
	/** Returns true if I have an equation to use in calculating my parameter value.
	*/
	public boolean hasValueEq() {
		// Tests the raw field without the rebinding step that getValueEq performs.
		return (valueEq != null);
	}
	/** Removes the equation that I use to calculate my parameter value, if any.
	*/
	public void removeValueEq() {
		valueEq = null;
	}
	/** Returns the table that holds me.
	*/
	public ParamObjTable getTable() {
		return table;
	}
	void setTable(ParamObjTable table) {
		this.table = table;
	}
	/** Sets the parameter's value for the given object, removing any original value.
	@param object				the object to ask the parameter to calculate a
								value for.
	@param value				the new value object.
	*/
	public abstract void setValue(Parametrizable object, Value value) throws ParameterException;

	/** Returns the parameter's name.
	*/
	public String toString() {
		return description.getName();
	}

	// The equation is transient, so only its name is saved.
	private void writeObject(ObjectOutputStream s) throws IOException {
		// Goes through getValueEq, so the saved name is that of the current equation.
		if (this.getValueEq() == null) {
			this.savedEquationName = null;
		} else {
			this.savedEquationName = this.getValueEq().getDescription().getName();
		}
		s.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream s) throws IOException {
		try {
			s.defaultReadObject();
			// The equation is looked up by name in the application's current equation set, so that
			// set must be loaded before parameters are read.
			if (this.savedEquationName != null) {
				this.setValueEq(ForestApp.getEquationSet().getEquation(this.savedEquationName));
			}
			if (this instanceof UserParameter) {
				UserParameter thisAsUserParam = (UserParameter)this;
				// Per-object values are not restored from the stream; a user parameter starts with
				// an empty value table.
				thisAsUserParam.valueHT = new Hashtable();
			}
		} catch (ClassNotFoundException cnfExc) {
			// Wrapped because readObject here declares only IOException.
			throw new IOException(cnfExc+"");
		}
		
	}
} // class Parameter
