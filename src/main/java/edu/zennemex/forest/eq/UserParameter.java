package edu.zennemex.forest.eq;

import java.util.Enumeration;
import java.util.Hashtable;

/**A user parameter that holds a value for each object of its table.
 */
public class UserParameter extends Parameter {
	static final long serialVersionUID = 8453448804921282644L;

	/**
	 * Because the field is transient, the per-object values are not written when this parameter is
	 * serialized.
	 */
	protected transient Hashtable valueHT = new Hashtable();
	protected Constant initialConstant = null;

	public UserParameter(ParamObjTable table) {
		super(table);
	}

	public void setInitialConstant(Constant constant) {

		initialConstant = constant;
	}

	public Constant getInitialConstant() {

		return initialConstant;
	}

	/**Returns the value of the initial constant, or null if none is set or it can't be evaluated
	 */
	public Value getDefaultValue() {

		if (initialConstant != null) {
			try {
				// The constant is evaluated with a null context. An EvalException is reported to
				// the caller as "no default".
				return initialConstant.getValue(null);
			} catch (EvalException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**Returns an enumeration of all objects in this table.
	 */
	public Enumeration getObjects() {
		return valueHT.keys();
	}

	/**Removes all entries from table
	 */
	public void removeAllObjects() {
		valueHT.clear();
	}

	public void removeObject(Parametrizable object) {
		valueHT.remove(object);
	}

	/**Sets the value to use for this param for the given object.  Must not be null.  If value
	 * is null, the value of the given object is not changed (it is assumed the default value
	 * is OK)
	 * @throws IllegalArgumentException if object is null
	 */
	public void setValue(Parametrizable object, Value value) {
		if (object == null) {
			throw new IllegalArgumentException("null object");
		}
		// A null value is ignored rather than removing the entry, so the object keeps any earlier
		// value.
		if (value != null) {
			valueHT.put(object, value);
		}
	}

	/**Sets the global value equation used by all objects, and resets
	 * every object's value to the default value.
	 * @param eq may be null
	 */
	public void setValueEq(Equation eq) {

		super.setValueEq(eq);

		//set all objects' values to default value

		final Value defaultValue = getDefaultValue();

		// This walks the table's objects, not the existing keys, so objects that had no entry get
		// one. If the default is null, every existing value is kept.
		for (Enumeration objectEnum = table.getObjectEnum(); objectEnum
				.hasMoreElements();) {
			final Parametrizable object = (Parametrizable) objectEnum
					.nextElement();
			try {
				setValue(object, defaultValue);
			} catch (IllegalArgumentException e) {
				System.out
						.println("setValueEq(): Problem setting default value.  Error was: "
								+ e);
			}
		}
	}

	/**Returns the value to use for a given object for this user param.
	 * If a value hasn't been set for the given object, this method
	 * returns the value returned by getDefaultValue().
	 */
	public Value getValue(Parametrizable object) {

		// Hashtable.get throws NullPointerException for a null object.
		Value result = (Value) valueHT.get(object);

		if (result != null) {
			return result;
		}

		// The initial constant is evaluated again on each of these calls.
		if (getDefaultValue() != null) {
			return getDefaultValue();
		}

		return null;

	}

	/**Looks at the value equation, the default value, and the values set for various objects
	 * to figure out if this param's value is a number, string, or whatever.
	 */
	public Class getType() {

		//get the type of the value equation

		if (getValueEq() != null) {
			return getValueEq().getType();
		} else

		//get type from default value
		if (getDefaultValue() != null) {
			return getDefaultValue().getClass();

		} else

		//get type from one the values

		if (!valueHT.isEmpty()) {

			// Hashtable order is unspecified, so this assumes all stored values share one class.
			return valueHT.elements().nextElement().getClass();
		}

		return Value.class;
	}

	/**The initial constant and description are cloned; the value equation is shared.
	 */
	public Object clone() {

		UserParameter result = new UserParameter(getTable());

		// setValueEq resets values to the default, so it must run before the per-object copy loop.
		// Otherwise the copied values would be overwritten.
		result.setValueEq(getValueEq());
		if (getInitialConstant() != null) {
			//clone value
			result.setInitialConstant((Constant) getInitialConstant().clone());
		}

		result.setDescription((Description) getDescription().clone());

		//clone value for all used objects
		for (Enumeration enum_ = valueHT.keys(); enum_.hasMoreElements();) {
			final Parametrizable p = (Parametrizable) enum_.nextElement();
			// getValue returns the stored Value itself, so the original and the copy hold the same
			// Value objects.
			result.setValue(p, getValue(p));

		}

		return result;
	}

}
