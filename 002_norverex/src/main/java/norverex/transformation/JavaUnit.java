/*
 * Wraps one parsed Java source file: the constructor parses the path with JavaParser and fails if
 * parsing yields nothing, and the getters expose or replace parts of the resulting compilation
 * unit. lookForMethods wraps every method declared directly in the file's top-level types as a
 * Method bound to this unit, and createMethodName uses that list to choose a method name that is
 * not yet taken.
 */
package norverex.transformation;

import japa.parser.JavaParser;
import japa.parser.ParseException;
import japa.parser.ast.CompilationUnit;
import japa.parser.ast.ImportDeclaration;
import japa.parser.ast.PackageDeclaration;
import japa.parser.ast.body.BodyDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class JavaUnit {
	private final String filePath;
	private final CompilationUnit cu;
	
	/**
	 * Returns null instead of throwing when the file cannot be read or parsed; the stack trace is
	 * printed and the stream is still closed in the finally block.
	 */
	public static CompilationUnit loadCompilationUnit(String file) {
		FileInputStream in = null;
		CompilationUnit cu = null;
		try {
			// creates an input stream for the file to be parsed
			in = new FileInputStream(file);

			// parse the file
			cu = JavaParser.parse(in);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} catch (ParseException parseException) {
			parseException.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {}
		}
		return cu;
	}
	
	public JavaUnit(String filePath) {
		this.filePath = filePath;
		this.cu = loadCompilationUnit(filePath);
		// Turns the null from loadCompilationUnit into an exception, so every instance holds a
		// parsed unit.
		if (cu == null) throw new RuntimeException("Class not loaded");
	}

	public String getFilePath() { return filePath; }
	
	public PackageDeclaration getPackage() { return cu.getPackage(); }
	
	public List<ImportDeclaration> getImports() { return cu.getImports(); }

	public String getCode() { return cu.toString(); }
	
	public void setImports(List<ImportDeclaration> imports) { this.cu.setImports(imports); }
	
	public String createMethodName(String methodName, List<String> exclusions) {
		int number = 0;
		List<Method> methods = lookForMethods();
		
		// try methodName, methodName2, methodName3... until one is neither excluded nor in use
		nextName:
		while (true) {
			// Example: the first try is the bare name, then number 2 gives methodName2;
			// methodName1 is never produced.
			String numberName = ++number <= 1 ? "" : String.valueOf(number);
			String newMethodName = methodName + numberName;
			for (String exclusion : exclusions) {
				if (exclusion.equals(newMethodName))
					continue nextName;
			}
			for (Method method : methods) {
				if (method.getMethod().getName().equals(newMethodName))
					continue nextName;
			}
			return newMethodName;
		}
	}
	
	public List<Method> lookForMethods() {
		List<Method> methods = new LinkedList<Method>();
		List<TypeDeclaration> types = cu.getTypes();
		for (TypeDeclaration type : types) {
			for (BodyDeclaration member : type.getMembers()) {
				if (member instanceof MethodDeclaration)
					methods.add(new Method(this, type, (MethodDeclaration) member));
			}
		}
		return methods;
	}
	
}
