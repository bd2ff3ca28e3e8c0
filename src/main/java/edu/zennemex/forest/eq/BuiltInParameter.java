/*
 * Binds an equation Parameter to a named field of a Parametrizable object, reading and writing
 * that field through reflection. setValue narrows a NumberValue to the field's int or float type
 * before storing its data. getValue wraps the field's current contents in a new instance of the
 * configured Value class. Both methods look the field up again on every call, so the object's
 * runtime class decides which field is used.
 */
package edu.zennemex.forest.eq;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class BuiltInParameter extends Parameter {

    /**
     * Create a BuiltInParameter that references a field of an object.
     */
    public BuiltInParameter (ParamObjTable table,
                             String fieldName,
                             Class valueClass)
        throws IllegalArgumentException
    {
        // getDeclaredField and getConstructor both need these values, so a null for either is
        // rejected here at construction time rather than at first use.
        super(table);
        if ((fieldName == null) || (valueClass == null)) {
            throw new IllegalArgumentException("one or more args was null: "
                                               + fieldName
                                               + ", " + valueClass);
        }

        this.fieldName = fieldName;
        this.valueClass = valueClass;
    }


    public Class getType () {
        return valueClass;
    }

    public void setValue (Parametrizable object, Value value)
        throws ParameterException
    {
        final Field valField;
        try {
            // getDeclaredField sees only fields declared in the object's own runtime class, not
            // inherited ones, so a field declared in a superclass ends up as a ParameterException.
            valField = object.getClass().getDeclaredField(fieldName);
        }
        catch (NoSuchFieldException exc) {
            throw new ParameterException("error getting field: " + exc);
        }

	// Field.set can unwrap a boxed value only into a matching primitive, so the number is first
	// narrowed to the field's type; for example, 2.7 becomes Integer 2 for an int field. The
	// passed Value's data is replaced in place.
	if (value instanceof NumberValue) {
	    if (valField.getType() == Integer.TYPE) {
		final int intVal = ((NumberValue) value).numberVal().intValue();
		value.setData(new Integer(intVal));
	    } else if (valField.getType() == Float.TYPE) {
		final float floatVal = ((NumberValue) value).numberVal().floatValue();
		value.setData(new Float(floatVal));
	    }
	}

        try {
            // A non-public field fails here with IllegalAccessException, since accessibility is
            // not overridden. A type mismatch gives IllegalArgumentException, and both are
            // rethrown as ParameterException.
            valField.set(object, value.getData());
        }
	catch (IllegalArgumentException iaexc) {
	    throw new ParameterException("Error setting field: "
                                         + "Value: " + value
					 + " of type " + value.getData().getClass()
                                         + " Field: " + valField
                                         + " Exception was: " + iaexc);
	}
        catch (IllegalAccessException exc) {
            throw new ParameterException("Error setting field: " + exc);
        }
    }

    public Value getValue (Parametrizable object)
        throws ParameterException
    {
        final Field valField;
        try {
            valField = object.getClass().getDeclaredField(fieldName);
        }
        catch (NoSuchFieldException exc) {
            throw new ParameterException("getValue(): error getting field "
                                         + fieldName
                                         + " of object "
                                         + object
                                         + " -- Error was: "
                                         + exc);
        }

        final Object valResult;
        try {
            valResult = valField.get(object);
        }
        catch (IllegalAccessException exc) {
            throw new ParameterException("getValue(): error getting contents of field "
                                         + valField
                                         + " -- Error was: "
                                         + exc);
        }

        final Class[] valueClassArgs = new Class[1];
        // Primitive field contents arrive boxed, and getConstructor matches parameter types
        // exactly, so an int field needs a valueClass constructor that takes Integer.
        valueClassArgs[0] = valResult.getClass();
        final Constructor valueConstructor;
        try {
            valueConstructor = valueClass.getConstructor(valueClassArgs);
        }
        catch (NoSuchMethodException nsmExc) {
            throw new ParameterException("getValue(): error getting constructor for "
                                         + valueClass
                                         + " with arg "
                                         + valueClassArgs[0]
                                         + " -- Exception was: "
                                         + nsmExc);
        }

        final Object[] valueInstArgs = new Object[1];
        valueInstArgs[0] = valResult;
        // Set by any of the three caught construction failures so that the finally block tries
        // once more.
        boolean problemMakingValue = false;
        Value value = null;
        try {
            value = (Value)valueConstructor.newInstance(valueInstArgs);
        }
        catch (IllegalAccessException e) { // inaccessible constructor
            problemMakingValue = true;
        }
        catch (InstantiationException e) { // abstract class
            problemMakingValue = true;
        }
        catch (InvocationTargetException e) { // thrown exception from ctor
            problemMakingValue = true;
        }
        finally {
            // Retry with the String form of the field's value
            if (problemMakingValue) {
                // Only this second attempt turns a failure into a ParameterException; when the
                // first attempt succeeded, this block does nothing and that value is returned.
                valueInstArgs[0] = valResult.toString();
                try {
                    value = (Value)valueConstructor.newInstance(valueInstArgs);
                }
                catch (IllegalAccessException exc) { // inaccessible constructor
                    throw new ParameterException("getValue(): error creating Value instance of type "
                                                 + valueClass
                                                 + "with argument "
                                                 + valResult
                                                 + " -- Error was: "
                                                 + exc);
                }
                catch (InstantiationException exc) { // abstract class
                    throw new ParameterException("getValue(): error creating Value instance of type "
                                                 + valueClass
                                                 + "with argument "
                                                 + valResult
                                                 + " -- Error was: "
                                                 + exc);
                }
                catch (InvocationTargetException exc) { // thrown exception from ctor
                    throw new ParameterException("getValue(): error creating Value instance of type "
                                                 + valueClass
                                                 + "with argument "
                                                 + valResult
                                                 + " -- Error was: "
                                                 + exc);
                }
            }
        }

        return value;
    }


    public Object clone () {
        // The copy is built from the same table, field name and value class, and gets a cloned
        // Description, so the two descriptions can be edited independently.
        BuiltInParameter paramCopy =
            new BuiltInParameter(getTable(), fieldName, valueClass);
        paramCopy.setDescription((Description)(description.clone()));
        return paramCopy;
    }


    /**
     * Name of the Object field that this Parameter references.
     */
    protected String fieldName;

    /**
     * Class of the Value that this Parameter produces.
     */
    protected Class valueClass;

    static final long serialVersionUID = -5116231888175035200L;

}
