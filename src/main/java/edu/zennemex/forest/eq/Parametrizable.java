package edu.zennemex.forest.eq;

/** Classes that are "parametrizable" can have user-definable parameters.
An example is Tree.
Each such class has one or more ParamObjTables which contain the parameters and objects.
*/
public abstract class Parametrizable {

	/** Must be implemented to return a copy without references to any of the original
	parent object.
	*/
	public abstract Object clone();

/**
 * This method is static, so subclasses hide it rather than override it. Callers must name the
 * concrete class.
 */
public static void addBuiltInParams(ParamObjTable paramObjTable) {
	// empty
}
/**
 * The classification string becomes the parameter's name. paramClass fixes the Value type the
 * parameter reports.
 */
public static void addBuiltInParam(
	String classification,
	ParamObjTable paramObjTable,
	Class paramClass,
	String meaning,
	String neededFor,
	String units)
{
	// The table is handed to the constructor, and the parameter is appended to it at the end of
	// this method.
	BuiltInParameter p = new BuiltInParameter( paramObjTable, classification, paramClass);
	p.getDescription().setName(classification);
	p.getDescription().setMeaning(meaning);
	p.getDescription().setNeededFor(neededFor);
	p.getDescription().setUnits(units);
	// Appended without the name check that addParam(String) performs.
	paramObjTable.addParam( p);
}
/**
 * A shorthand for addBuiltInParam with the type fixed to NumberValue. The String and Boolean
 * variants below fix StringValue and BooleanValue.
 */
public static void addNumberBuiltInParam(String classification, ParamObjTable paramObjTable, String meaning, String neededFor, String units) {
	addBuiltInParam(
		classification,
		paramObjTable,
		NumberValue.class,
		meaning,
		neededFor,
		units);
}

public static void addStringBuiltInParam(String classification, ParamObjTable paramObjTable, String meaning, String neededFor, String units) {
	addBuiltInParam(
		classification,
		paramObjTable,
		StringValue.class,
		meaning,
		neededFor,
		units);
}
public static void addBooleanBuiltInParam(String classification, ParamObjTable paramObjTable, String meaning, String neededFor, String units) {
	addBuiltInParam(
		classification,
		paramObjTable,
		BooleanValue.class,
		meaning,
		neededFor,
		units);
}

}
