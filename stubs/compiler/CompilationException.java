// Stand-in for the dynamic compiler library's CompilationException, which can't be had: thrown by
// DynamicCompiler.compileClass for every failure, carrying the compiler's diagnostics.
package compiler;

public class CompilationException extends Exception
{
	public CompilationException(String message)
	{
		super(message);
	}
}
