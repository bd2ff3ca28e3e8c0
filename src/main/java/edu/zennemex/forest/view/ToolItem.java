/*
 * Abstract tool entry that supplies a doc string, a display string (returned by toString) and a
 * sample FunctionArg, created on first request and then reused.
 */
package edu.zennemex.forest.view;

import edu.zennemex.forest.eq.FunctionArg;

abstract class ToolItem
{
    abstract String getDocString();

    abstract FunctionArg newFunctionArg();

    protected FunctionArg sampleFunctionArg = null;

    FunctionArg sampleFunctionArg(){
        if( sampleFunctionArg == null )
            sampleFunctionArg = newFunctionArg();

        return sampleFunctionArg;
    }

    abstract String toolString();

    public String toString(){
        return toolString();
    }
}
