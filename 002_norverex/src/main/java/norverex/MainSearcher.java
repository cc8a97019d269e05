/*
 * Finds the files under a project directory that define a runnable main method, judging .java
 * files by parsing them and .class files by loading them with reflection. The project path is
 * normalised to end in a separator. Each found file's path is cut to the part relative to that
 * directory, so the relative path serves as a package path or class name. A source counts only if
 * its declared package matches its directory, and a class only if it loads with the project
 * directory as class path root.
 */
package norverex;

import japa.parser.ast.PackageDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.Parameter;

import norverex.transformation.JavaUnit;
import norverex.transformation.Method;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedList;
import java.util.List;

public class MainSearcher {
	private String projectPath;

	public static void main(String[] args) {
		if (args.length != 1) {
			throw new RuntimeException("args parameter must contains a project path");
		}

		String projectPath = args[0];

		String[] extensions = {".java", ".class"};
		MainSearcher ms = new MainSearcher(projectPath);
		List<File> files = ms.search(extensions, true);
		for (File file : files) {
			System.out.println(file.getPath());
		}
	}

	public MainSearcher() {
		this(null);
	}

	public MainSearcher(String projectPath) {
		changeProject(projectPath);
	}

	private void checkProject() {
		if (projectPath == null) {
			throw new RuntimeException("Null project path");
		}
		File file = new File(projectPath);
		if (! file.exists()) {
			throw new RuntimeException("Project path not exists");
		}
		if (! file.isDirectory()) {
			throw new RuntimeException("Project path is not a directory");
		}
	}

	public void changeProject(String projectPath) {
		String separator = File.separator;
		// The trailing separator makes the prefix length used in search line up with the start of
		// each relative path; null and empty paths are kept as given and rejected later by
		// checkProject.
		this.projectPath = projectPath == null || projectPath.equals("") || projectPath.endsWith(separator) ? projectPath
				: projectPath + separator;
	}

	// for each file search if it is a main file
	public List<File> search(String[] extensions, boolean recursive) {
		checkProject();
		File root = new File(projectPath);
		List<File> files = Misc.getFiles(root, extensions, recursive);
		List<File> mainFiles = new LinkedList<>();
		for (File file : files) {
			int projectPathLength = projectPath.length();
			// Child paths are the directory path without its trailing separator plus one separator
			// and the name, so for project proj/ and file proj/a/B.java the cut at length 5 leaves
			// a/B.java.
			String filePath = file.getPath().substring(projectPathLength);
			if (checkMain(filePath)) {
				mainFiles.add(file);
			}
		}
		return mainFiles;
	}

	private boolean checkMain(String filePath) {
		if (filePath.endsWith(".java")) {
			return checkJavaMain(filePath);
		} else if (filePath.endsWith(".class")) {
			return checkClassMain(filePath);
		} else {
			return false;
		}
	}

	private boolean checkJavaMain(String filePath) {
		String separator = File.separator;
		int lastSeparator = filePath.lastIndexOf(separator);
		// For a/b/C.java the directory part becomes a.b; a file at the project root gives the
		// empty string, which matches a source with no package declaration.
		String dirPath = lastSeparator == -1 ? "" : filePath.substring(0, lastSeparator).replace(separator, ".");
		JavaUnit javaUnit = new JavaUnit(projectPath + filePath);
		PackageDeclaration filePackage = javaUnit.getPackage();
		String packageName = filePackage == null ? "" : filePackage.getName().toString();

		if (! packageName.equals(dirPath)) {
			return false;
		}

		List<Method> methods = javaUnit.lookForMethods();

		for (Method method : methods) {
			MethodDeclaration methodDeclaration = method.getMethod();
			int modifiers = methodDeclaration.getModifiers();
			boolean publicMethod = Modifier.isPublic(modifiers);
			boolean staticMethod = Modifier.isStatic(modifiers);
			String methodName = methodDeclaration.getName();
			List<Parameter> parameters = methodDeclaration.getParameters();
			if (publicMethod && staticMethod && methodName.equals("main")
					&& parameters != null && parameters.size() == 1) {
				Parameter parameter = parameters.get(0);
				String type = parameter.getType().toString();
				int arrayCount = parameter.getId().getArrayCount();
				boolean isVarArgs = parameter.isVarArgs();
				// Accepts the three source spellings of a single String array parameter: String[]
				// args, String args[] (array count 1 on the name) and String... args.
				if ((type.equals("String[]") && (arrayCount == 0) && ! isVarArgs)
						|| (type.equals("String") && (arrayCount == 1) && ! isVarArgs)
						|| (type.equals("String") && (arrayCount == 0) && isVarArgs)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Any Throwable while loading or inspecting the class is swallowed and the result is false,
	 * for example when the path does not match the class's package or a class it depends on is
	 * missing.
	 */
	private boolean checkClassMain(String filePath) {
		try {
			String separator = File.separator;
			File file = new File(projectPath);
			URL url = file.toURI().toURL();
			URL[] urls = new URL[] {url};
			// With the project directory as the class path root, the relative path with separators
			// turned into dots is the class name, e.g. a/B.class becomes a.B.
			// The loader is closed once the class has been looked at.
			try (URLClassLoader ucl = new URLClassLoader(urls)) {
				String fileName = filePath.substring(0, filePath.length() - ".class".length()).replace(separator, ".");
				Class<?> classFile = ucl.loadClass(fileName);
				java.lang.reflect.Method[] methods = classFile.getDeclaredMethods();
				for (java.lang.reflect.Method method : methods) {
					int modifiers = method.getModifiers();
					boolean publicMethod = Modifier.isPublic(modifiers);
					boolean staticMethod = Modifier.isStatic(modifiers);
					String methodName = method.getName();
					Class<?>[] parameters = method.getParameterTypes();
					if (publicMethod && staticMethod && methodName.equals("main")
							&& parameters != null && parameters.length == 1) {
						// getSimpleName of the String array class is String[], so this matches a
						// single String array parameter, which is also what the varargs form
						// becomes in a class file.
						String type = parameters[0].getSimpleName();
						if ((type.equals("String[]"))) {
							return true;
						}
					}
				}
			}
		} catch (Throwable e) {
		}

		return false;
	}
}
