package edu.zennemex.forest.eq;

import java.io.Serializable;

/**
 * A FunctionArg whose value is fixed and does not depend on any EvalContext.
 */
public class Constant extends FunctionArg implements Serializable {

    /**
     * Create a Constant with the specified Value.
     */
    public Constant (Value value) {
        this.value = value;
    }

    /**
     * Create a Constant with the specified double value.
     */
    public Constant (double value)
    {
	this(new NumberValue(value));
    }

    /**
     * Create a Constant with the specified boolean value.
     */
    public Constant (boolean value)
    {
	this(new BooleanValue(value));
    }

    /**
     * Create a Constant with the specified String value.
     */
    public Constant (String value)
    {
	this(new StringValue(value));
    }

    /**
     * Create a Constant whose value is the specified Parameter's value.
     */
    public Constant (Parameter p)
    {
	this(new ParamValue(p));
    }

    public String toString() {
        return ("" + value);
    }

    public Value getValue () {
        return value;
    }

    /**
     * The context is ignored. The same Value instance is returned on every call, so changing its
     * data changes this Constant.
     */
    public Value getValue (EvalContext ec) throws EvalException {
        return value;
    }

    /**
     * The Value is cloned so the copy does not share it.
     */
    public Object clone () {
        return new Constant ((Value)value.clone());
    }

    /**
     * This is the runtime class of the held Value. A null value throws NullPointerException.
     */
    public Class getType () {
        return value.getClass();
    }



    /**
     * The Value of this Constant.
     */
    protected Value value;

    static final long serialVersionUID = -8159058109170186598L;

}
