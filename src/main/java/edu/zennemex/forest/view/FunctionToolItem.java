/*
 * Represents one palette entry for a Function subclass: newFunctionArg creates a fresh instance by
 * reflection through its no-argument constructor, while the documentation and label strings are
 * built from the sample returned by sampleFunctionArg, cast to Function.
 */
package edu.zennemex.forest.view;

import ckc.util.Util;

import edu.zennemex.forest.eq.Function;
import edu.zennemex.forest.eq.FunctionArg;

/*
 * FunctionToolItem represents an item that will be displayed in the
 * tool pallette, and other selection contexts.
 */
class FunctionToolItem extends ToolItem {

    protected Class functionClass;

    FunctionToolItem(Class functionClass) throws IllegalArgumentException {
        Util.assert_(functionClass != null, "functionClass was null");
        this.functionClass = functionClass;
    }

    String getDocString() {
        Function function = (Function) sampleFunctionArg();
        // Format is name, symbol in parentheses, a colon, then the function's documentation text.
        return function.getName() + " (" + function.getSymbol() + "): "
            + function.getDocumentation();
    }

    FunctionArg newFunctionArg() {
        try {
            // Requires an accessible no-argument constructor; instantiation and access failures
            // are caught and give null, so callers must be ready for a null result.
            return (Function) functionClass.newInstance();
        }
        catch (InstantiationException e) {
            // this should be an exception condition!
            return null;
        }
        catch (IllegalAccessException e) {
            return null;
        }
    }

    String toolString() {
        Function function = (Function) sampleFunctionArg();
        // Same name and symbol text as getDocString, without the documentation.
        return function.getName() + " (" + function.getSymbol() + ")";
    }
}
