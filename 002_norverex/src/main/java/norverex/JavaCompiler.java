/*
 * Compiles Java sources by handing each file to the in-process javac entry point. The input is
 * either every .java file found recursively under a project directory or a given list. The project
 * directory is passed as source path so that classes the file refers to can be resolved.
 */
package norverex;

import com.sun.tools.javac.Main;

import java.io.File;
import java.util.List;

public class JavaCompiler {
	public static void main(String[] args) {
		if (args.length != 1) {
			throw new RuntimeException("args parameter must contains a project path");
		}

		String projectPath = args[0];

		JavaCompiler compiler = new JavaCompiler();
		compiler.compileProject(projectPath);
	}

	public void compileProject(String projectPath) {
		File root = new File(projectPath);
		String[] extensions = {".java"};
		List<File> files = Misc.getFiles(root, extensions, true);
		compileFiles(root, files);
	}

	public void compileFiles(File root, List<File> files) {
		for (File file : files) {
			compileFile(root, file);
		}
	}

	public int compileFile(String path, File file) {
		File root = new File(path);
		return compileFile(root, file);
	}

	public int compileFile(File path, File file) {
		return compileFile(path.getPath(), file.getPath());
	}

	public int compileFile(File file) {
		return compileFile(null, file.getPath());
	}

	/**
	 * Returns javac's exit status, 0 on success, which compileFiles discards; -g keeps all debug
	 * information, and a null path leaves out -sourcepath so javac sees only the file itself.
	 */
	private int compileFile(String path, String file) {
		String[] parameters;
		if (path == null) {
			parameters = new String[] {"-g", file};
		} else {
			parameters = new String[] {"-g", "-sourcepath", path, file};
		}
		return Main.compile(parameters);
	}
}
