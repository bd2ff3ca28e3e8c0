package edu.zennemex.forest.eq;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/** The class that represents a parameter table, which contains a list of 
parameters and a list of corresponding parametrizable objects.
*/
public class ParamObjTable implements Serializable {


// Variables -----------------------------------------------------------------------

static final long serialVersionUID = -2670582829744144900L;
/**
 * Used as the table's display text by toString.
 */
protected String name;
	/** Parametrizable objects that the parameters range over. For instance,
	in the parameter table for Tree, each particular tree is
	an object.
	*/
	protected Vector objects = new Vector();
	/** An ordered list of parameters within this table.
	*/
	protected Vector params = new Vector();
	
	public ParamObjTable(String name) {
		this.name = name;
	}
	
	/** Returns true if the table contains the object.
	*/
	public boolean contains(Parametrizable object) {
	    // A null object is reported as absent.
	    if (object == null) return false;
		return objects.contains(object);
	}
	// Parameter lookup ----------------------------------------------------------
	public boolean contains(Parameter param) {
		return params.contains(param);
	}
	public Parameter getParameter(String name) {
		Enumeration paramEnum = getParamEnum();
		while (paramEnum.hasMoreElements()) {
			Parameter param = (Parameter)paramEnum.nextElement();
			// Names match ignoring case, and the first match wins. addParam(String) keeps names
			// unique in that same case-insensitive sense.
			if ( param.getDescription().getName().equalsIgnoreCase(name) )
				return param;
		}
		return null;
	}

	public Parameter getParameterAt(int i) {
		return (Parameter) params.elementAt(i);
	}
	
	public Value getValue(Parameter parameter, Parametrizable object) throws ParameterException {
		return parameter.getValue(object);
	}
	public void setValue(UserParameter parameter,Parametrizable object,Value value)
		throws ParameterException {
		parameter.setValue(object,value);
	}
	/** Returns the name of this table.
	*/
	public String getName() {
		return name;
	}
	

	/** Returns Parametrizable objects that the parameters range over. For instance,
    in the parameter table for Tree, each particular tree is
    an object.
    */
    public Vector getObjects() {
    	// Returns the live vector, not a copy, so changes made through it bypass addObject and
    	// removeObject.
    	return objects;
    }
    
/** Returns an ordered list of parameters within this table.
*/
public Vector getParams() {
	// Returns the live vector, not a copy.
	return params;
}
/** Returns Enumeration of Parametrizable objects that the parameters range over. For instance,
in the parameter table for Tree, each particular tree is
an object.
*/
public Enumeration getObjectEnum() {
	return objects.elements();
}
/** Returns Enumeration of an ordered list of parameters within this table.
*/
public Enumeration getParamEnum() {
	return params.elements();
}

/** Add a Parametrizable object to the table.
*/
public void addObject(Parametrizable object) {
    // An object already in the table is ignored, so its existing parameter values are not reset to
    // defaults.
    if (objects.contains(object)) { return; }
    
	objects.addElement(object);
	Enumeration paramEnum = getParamEnum();
	while (paramEnum.hasMoreElements()) {
		Object param = paramEnum.nextElement();
		// Only user parameters store per-object values here. Built-in parameters are left
		// untouched.
		if (param instanceof UserParameter) {
			UserParameter up = (UserParameter) param;
			up.setValue(object, up.getDefaultValue());
		}
	}
}
/** Remove a Parametrizable object from the table.
*/
public void removeObject(Parametrizable object) {
	// Removing an object that is not present leaves the object list unchanged. Each user parameter
	// is still told to drop it.
	objects.removeElement(object);
	Enumeration paramEnum = getParamEnum();
	while (paramEnum.hasMoreElements()) {
		Object param = paramEnum.nextElement();
		if (param instanceof UserParameter) {
			UserParameter up = (UserParameter) param;
			// Drops this object's stored value so the parameter holds no entry for an object
			// outside the table.
			up.removeObject(object);
		}
	}    
}
/** Removes ALL objects from the table.
*/
public void removeAllObjects() {
	// The objects and every user parameter's stored values are cleared together, keeping the two
	// in step.
	objects.removeAllElements();
	Enumeration paramEnum = getParamEnum();
	while (paramEnum.hasMoreElements()) {
		Object param = paramEnum.nextElement();
		if (param instanceof UserParameter) {
			UserParameter up = (UserParameter) param;
			up.removeAllObjects();
		}
	}    
}
/**
 * Add a built-in parameter.
**/
public void addParam(BuiltInParameter builtInParameter) {
    params.addElement(builtInParameter);
}
/** Add a parameter with the given name
		@return a new UserParameter, or throws an exception if the name is empty or was
			already in use in this table.
*/
public UserParameter addParam(String paramName) throws ParameterException {
	// A null name throws NullPointerException here, not ParameterException.
	if (paramName.length() == 0)
		throw new ParameterException("Empty parameter name.");
	else if (getParameter(paramName) != null)
		throw new ParameterException("The name '"+paramName+"' was already in use.");
	else {
		UserParameter parameter = new UserParameter(this);
		Value defaultValue = null;
		// The name is set before the parameter is added, so getParameter finds it as soon as this
		// method returns.
		parameter.getDescription().setName(paramName);
		params.addElement(parameter);
		// Gives every object already in the table an entry for the new parameter.
		for (int i=0; i<getObjects().size(); ++i) {
			Parametrizable object = (Parametrizable) getObjects().elementAt(i);
			parameter.setValue(object, defaultValue);
		}
		return parameter;
	}
}
/**
 * Add a user parameter.
**/
public void addParam(UserParameter param) {
	// The table takes the parameter as its own by setting the parameter's back-reference to this
	// table.
	params.addElement(param);
	param.setTable(this);
}
/** Remove the given parameter.
		@param parameter		the parameter to remove from my table.
*/
public void removeParam(UserParameter parameter) {
	// Removing a parameter that is not present does nothing, and its table reference is left as it
	// was.
	if (!params.contains(parameter))
		return;
	params.removeElement(parameter);
	// Clears the back-reference so the removed parameter no longer points at this table.
	parameter.setTable(null);
}
/** Returns the name of this table.
*/
public String toString() {
	return name;
}

/** Returns a vector of parameters that call the equation.
*/
public Vector getCallers(Equation eq) {
	Vector result = new Vector();
	for (int i=0; i<getParams().size(); i++) {
		// Matches by identity, not by name. getValueEq may first swap in the current equation of
		// the same name.
		if (getParameterAt(i).hasValueEq() &&
				getParameterAt(i).getValueEq() == eq) {
			result.addElement(getParameterAt(i));
		}
	}
	return result;
}

/** Returns a string fit for exporting to other programs.
*/
public String getTextExport() {
	// Tab-separated output: a header of parameter names, then one row per object. Two parameters
	// and three trees give four lines.
	StringBuffer sb = new StringBuffer();
	Vector params = getParams();
	int i;
	for (i=0; i<params.size(); i++) {
		if (i > 0) sb.append("\t");
		Parameter currentParam = (Parameter) params.elementAt(i);
		sb.append(currentParam.toString());
	}
	sb.append(System.getProperty("line.separator"));
	Vector objects = getObjects();
	for (i=0; i<objects.size(); i++) {
		Parametrizable currentObject = (Parametrizable) objects.elementAt(i);
		for (int j=0; j<params.size(); j++) {
			if (j > 0) sb.append("\t");
			Parameter currentParam = (Parameter) params.elementAt(j);
			try {
				sb.append(currentParam.getValue(currentObject));
			}
			catch (ParameterException exc) {
				// A value that cannot be read is written into its cell as the exception text, so
				// the columns stay aligned.
				sb.append(exc.toString());
			}
		}
		sb.append(System.getProperty("line.separator"));
	}
	return sb.toString();
}
}
