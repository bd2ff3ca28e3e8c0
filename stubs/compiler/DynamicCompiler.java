// Stand-in for the dynamic compiler library, which can't be had: compiles one Java source at run
// time with the JDK's own compiler (javax.tools) and loads the class it defines.
package compiler;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

public class DynamicCompiler
{
	private static final Pattern PACKAGE = Pattern.compile("\\bpackage\\s+([\\w.]+)\\s*;");
	private static final Pattern CLASS = Pattern.compile("\\bpublic\\s+class\\s+(\\w+)");

	/** The temporary folders made by compileClass; the caller deletes them. */
	public Vector classPathVector = new Vector();

	/**
	 * Compiles the source into a fresh folder and loads its public class with a fresh class
	 * loader, so a class compiled again under the same name is loaded anew.
	 */
	public Class compileClass(String source) throws CompilationException
	{
		Matcher classMatcher = CLASS.matcher(source);
		if (!classMatcher.find())
			throw new CompilationException("No public class in source:\n" + source);
		Matcher packageMatcher = PACKAGE.matcher(source);
		String className = (packageMatcher.find() ? packageMatcher.group(1) + "." : "")
			+ classMatcher.group(1);

		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		if (javac == null)
			throw new CompilationException("No Java compiler on this runtime");

		try
		{
			File dir = Files.createTempDirectory("forest-eq").toFile();
			classPathVector.addElement(dir);
			File sourceFile = new File(dir, classMatcher.group(1) + ".java");
			Files.write(sourceFile.toPath(), source.getBytes(StandardCharsets.UTF_8));

			StringWriter diagnostics = new StringWriter();
			Boolean ok = javac.getTask(diagnostics, null, null,
				List.of("-nowarn", "-classpath", System.getProperty("java.class.path"),
					"-d", dir.getPath()),
				null, javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)
					.getJavaFileObjects(sourceFile)).call();
			if (!ok)
				throw new CompilationException(diagnostics.toString());

			return new FolderClassLoader(dir).loadClass(className);
		}
		catch (IOException | ClassNotFoundException | LinkageError exc)
		{
			throw new CompilationException(String.valueOf(exc));
		}
	}

	/** Defines the classes found in its folder itself; asks its parent for all others. */
	static class FolderClassLoader extends ClassLoader
	{
		private final File dir;

		FolderClassLoader(File dir)
		{
			super(DynamicCompiler.class.getClassLoader());
			this.dir = dir;
		}

		protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
		{
			synchronized (getClassLoadingLock(name))
			{
				File classFile = new File(dir, name.replace('.', File.separatorChar) + ".class");
				if (!classFile.isFile())
					return super.loadClass(name, resolve);
				Class loaded = findLoadedClass(name);
				if (loaded == null)
				{
					try
					{
						byte[] bytes = Files.readAllBytes(classFile.toPath());
						loaded = defineClass(name, bytes, 0, bytes.length);
					}
					catch (IOException exc)
					{
						throw new ClassNotFoundException(name, exc);
					}
				}
				if (resolve)
					resolveClass(loaded);
				return loaded;
			}
		}
	}
}
