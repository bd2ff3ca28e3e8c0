package edu.zennemex.forest.eq;

import compiler.CompilationException;
import compiler.DynamicCompiler;

import edu.zennemex.forest.ForestApp;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Turns an Equation into Java source for a class with a static getValue(EvalContext), compiles it
 * with DynamicCompiler, and returns that method.
 */
public class EquationCompiler
{
	/** The dynamic compiler. */
	protected static DynamicCompiler	compiler			= new DynamicCompiler();
	
	/*========================================================================*/
	// Return a method called getValue that will evaluate the equation.

	/**
	 * Compiles a class with a getValue method appropriate for an Equation.
	 *
	 * @param	eq			The Equation to compile.
	 *
	 * @return				The Method representing the getValue method of the class.
	 *
	 * @throws	CompilationException
	 */
	public static Method compileEquation(Equation eq)
		throws CompilationException
	{
		String	eqJavaCode	= null;

		// An empty equation or parameter name makes identifier building index into an empty array,
		// and an equation with no function has no type. Both surface here as a CompilationException.
		try
			{ eqJavaCode = generateCode(eq); }
		catch (ArrayIndexOutOfBoundsException | NullPointerException exc)
			{ throw new CompilationException("Error generating source code: " + exc); }

		// Compile the code into a New Eq Class
		Class eqClass = compiler.compileClass(eqJavaCode);
		
		// The parameter type must match the signature written in METHOD_HEADER exactly, or the
		// lookup fails with NoSuchMethodException.
		try
		{
			// Get the getValue method of the class
			
			return eqClass.getMethod("getValue",
				new Class [] {EvalContext.class});
		}
		catch (NoSuchMethodException exc)
		{
			throw new CompilationException(String.valueOf(exc));			
		}
	}

	/*========================================================================*/

	public static String paramVarName(Parameter param)
	{
		// Lowercased identifier, e.g. "Max Dbh" becomes "max_dbh". Names that differ only in case
		// or in replaced characters give the same identifier.
		return makeValidIdentifier(param.getDescription().getName()).toLowerCase();
	}

	/**
	 * Equation.toJavaSource calls this, so the local declared for a called equation matches the
	 * name used in the generated expression.
	 */
	public static String eqVarName(Equation eq)
	{
		return makeValidIdentifier(eq.getDescription().getName()).toLowerCase();
	}

	/**
	 * Not lowercased. Only the first character is raised, e.g. "basal area" becomes "Basal_area".
	 */
	public static String eqClassName(Equation eq)
	{
		char[] nameChars = makeValidIdentifier(eq.getDescription().getName()).toCharArray();
		nameChars[0] = Character.toUpperCase(nameChars[0]);
		return new String(nameChars);
	}



	/**
	 * Replaces an invalid first character, and every character that cannot be part of an
	 * identifier, with '_'. "2 x" becomes "__x", while later digits, as in "dbh2", are kept. An
	 * empty name throws ArrayIndexOutOfBoundsException.
	 */
	public static String makeValidIdentifier(String name)
	{
		char[] nameChars = name.toCharArray();
		
		if (!Character.isJavaIdentifierStart(nameChars[0]))
			nameChars[0] = '_';
		
		for (int i = 0; i < nameChars.length; i++)
		{
			if (Character.isWhitespace(nameChars[i]))
				nameChars[i] = '_';
			else if (!Character.isJavaIdentifierPart(nameChars[i]))
				nameChars[i] = '_';
		}
	
		return new String(nameChars);
	}

	// Escapes a name for use inside a generated Java string literal.
	static String escapeLiteral(String text)
	{
		// Null is returned as is. Backslashes are doubled first, so the backslashes added for
		// quotes and line breaks are not doubled again.
		if (text == null)
			return text;
		return text.replace("\\", "\\\\").replace("\"", "\\\"")
			.replace("\n", "\\n").replace("\r", "\\r");
	}


	/*========================================================================*/

	// RETURNS JAVA CODE
	public static String generateCode(Equation eq)
		throws CompilationException
	{
		/*========================== generate code ===============================*/

		final String CLASS_HEADER =
			"package edu.zennemex.forest.eq; \n"
			+ "import edu.zennemex.forest.*; \n\n"
			+ "public class ";
			
		/* need to add in class name here */
		
		final String METHOD_HEADER =
			" { \n"
			+ "public static Value getValue(EvalContext evalContext) throws EvalException, ParameterException { \n";
		
		final String FOOTER = "} \n }";

		StringBuffer eqJavaCode = new StringBuffer();

		/* generate class header
		*/
		eqJavaCode.append(CLASS_HEADER);

		/*	add class name
		*/
		eqJavaCode.append(eqClassName(eq));

		/* add method header
		*/
		eqJavaCode.append(METHOD_HEADER);

		/* generate lines for any called parameters or equations
		*/
		Vector	calledItems = eq.getCalledItems();
		// Called items can repeat. Declaring each one only once keeps the generated method from
		// declaring the same local twice.
		Vector	alreadyDone = new Vector();
		
		for (int i = 0; i < calledItems.size(); i ++)
		{
				/* no sense converting items more than once
				*/
			if (alreadyDone.contains(calledItems.elementAt(i)))
				continue;
			alreadyDone.addElement(calledItems.elementAt(i));

			// Each called equation or parameter becomes a local of type double, boolean or String.
			// Items of any other kind get no declaration.
			if (calledItems.elementAt(i) instanceof Equation)
			{
				Equation	calledEq = (Equation)calledItems.elementAt(i);

				eqJavaCode.append(generateEquationDeclaration(calledEq, eq));
			}
			else if (calledItems.elementAt(i) instanceof Parameter)
			{
				Parameter calledParam = (Parameter)calledItems.elementAt(i);

				eqJavaCode.append(generateParameterDeclaration(calledParam, eq));
			}
		}

		/* return statement
		*/
		eqJavaCode.append("\n");

		// The return wrapper follows the equation's type, compared by Class identity. Any other
		// type stops compilation.
		if(eq.getType() == NumberValue.class)
		{
			eqJavaCode.append("return new NumberValue(");
		} else if(eq.getType() == BooleanValue.class){
		    	eqJavaCode.append("return new BooleanValue(");
		} else if(eq.getType() == StringValue.class)
		{
			eqJavaCode.append("return new StringValue(");
		}
		else
		{
			throw new CompilationException(
				"Equation \"" + eq.getDescription().getName()
				+ "\" has an undetermined return type, so it "
				+ "could not be compiled.");
		}
		
		eqJavaCode.append(eq.getFunction().toJavaSource());
		eqJavaCode.append("); \n");

		/* generate footer
		*/
		eqJavaCode.append(FOOTER);

		/*========================== / generate code ==============================*/

		return eqJavaCode.toString();
	}

	/*========================================================================*/

	public static String generateEquationDeclaration(Equation calledEq, Equation eq)
		throws CompilationException
	{
		if (calledEq.getType() == NumberValue.class)
		{

			// The called equation is found by name at run time, so the lookup is case-insensitive.
			// The name is escaped for the string literal.
			return "double " + eqVarName(calledEq)
				+ " = ((NumberValue)ForestApp.getEquationSet().getEquation(\"" + escapeLiteral(calledEq.getDescription().getName()) + "\")"
				+ ".getValue(evalContext)).numberVal().doubleValue(); \n";
		}
		else if (calledEq.getType() == BooleanValue.class)
		{
			return "boolean " + eqVarName(calledEq)
				+ " = ((BooleanValue)ForestApp.getEquationSet().getEquation(\"" + escapeLiteral(calledEq.getDescription().getName()) + "\")"
				+ ".getValue(evalContext)).booleanVal(); \n";
		}
		else if (calledEq.getType() == StringValue.class)
		{
		    	return "String " + eqVarName(calledEq)
				+ " = ((StringValue)ForestApp.getEquationSet().getEquation(\""
				+ escapeLiteral(calledEq.getDescription().getName()) + "\")"
				+ ".getValue(evalContext)).stringVal(); \n";
			
		}
		else
		{
			throw new CompilationException(
				"Equation \"" + calledEq.getDescription().getName()
				+ "\" has an undetermined return type, so equation \"" +
				eq.getDescription().getName()
				+ "," + "\" which refers to it, "
				+ "could not be compiled.");
		}
	}

	public static String generateParameterDeclaration(Parameter calledParam, Equation eq)
		throws CompilationException
	{
		if (calledParam.getType() == NumberValue.class)
		{

			return "double " + paramVarName(calledParam)
				+ " = ((NumberValue)"
				+ generateParameterLookup(calledParam, eq) + ").numberVal().doubleValue(); \n";
		}
		else if (calledParam.getType() == BooleanValue.class)
		{
			return "boolean " + paramVarName(calledParam)
				+ " = ((BooleanValue)"
				+ generateParameterLookup(calledParam, eq) + ").booleanVal(); \n";
		}
		else if (calledParam.getType() == StringValue.class)
		{
		    	return "String " + paramVarName(calledParam)
				+ " = ((StringValue)"
				+ generateParameterLookup(calledParam, eq) + ").stringVal(); \n";
			
		}
		else
		{
			throw new CompilationException(
				"Parameter \"" + calledParam.getDescription().getName()
				+ "\" has an undetermined return type, so equation \"" +
				eq.getDescription().getName()
				+ "," + "\" which refers to it, "
				+ "could not be compiled.");
		}
	}

	/**
	 * The table is matched by identity against the three application tables. Each branch reads the
	 * value for the matching object from the EvalContext.
	 */
	public static String generateParameterLookup( Parameter calledParam, Equation eq )
		throws CompilationException
	{
		String paramName = calledParam.getDescription().getName();

		if (calledParam.getTable() == ForestApp.getSiteTable())
		{
			return "ForestApp.getSiteTable().getParameter(\"" + escapeLiteral(paramName) + "\")"
				+ ".getValue(evalContext.getSite())";
		}
		else if (calledParam.getTable() == ForestApp.getSpeciesTable())
		{
			return "ForestApp.getSpeciesTable().getParameter(\"" + escapeLiteral(paramName) + "\")"
				+ ".getValue(evalContext.getSpecies())";
		}
		else if (calledParam.getTable() == ForestApp.getTreeTable())
		{
			return "ForestApp.getTreeTable().getParameter(\"" + escapeLiteral(paramName) + "\")"
				+ ".getValue(evalContext.getTree())";
		}
		else
		{
			throw new CompilationException(
				"Parameter \"" + paramName
				+ "\" is not in a known table, so equation \""
				+ eq.getDescription().getName()
				+ "," + "\" which refers to it, could not be compiled.");
		}
	}

	/*========================================================================*/

	/**
	 * Deletes the directories on the compiler's class path, together with
	 * everything inside them.
	 */
	public static void cleanUp()
	{
		// Deletes each class-path directory itself, not only its contents.
		if (compiler != null)
		{
			Enumeration	compilationDirs =
					compiler.classPathVector.elements();

			while (compilationDirs.hasMoreElements())
			{
				File	transientDir = (File)compilationDirs.nextElement();

				clearDir(transientDir, true);
			}
		}
	}

	/**
	 * Deletes all files and directories inside a given directory.
	 *
	 * @param	dir			The directory to be cleared.
	 * @param	deleteDir	If <CODE>true</CODE>, then delete <CODE>dir</CODE>
	 *						too.
	 */
	protected static void clearDir(File dir, boolean deleteDir)
	{
		clearDir(dir);

		if (deleteDir && dir != null)
			dir.delete();
	}

	/**
	 * Deletes all files and directories inside a given directory.
	 *
	 * @param	dir			The directory to be cleared.
	 */
	protected static void clearDir(File dir)
	{
		// Depth-first: a subdirectory is emptied before it is deleted, since File.delete does not
		// remove a non-empty directory. A null from list(), as for a non-directory, means nothing
		// is done. Failed deletes are ignored.
		if (dir != null)
		{
			String[]	existingFileNames	= dir.list();

			if (existingFileNames != null)
			{
				for (int i = 0; i < existingFileNames.length; i ++)
				{
					File	f	= new File(dir, existingFileNames[i]);


					if (f != null)
					{
						if (f.isDirectory())
							clearDir(f);
	
						f.delete();
					}
				}
			}
		}
	}
}
