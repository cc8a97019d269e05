/*
 * Loads one Java source file into a JavaUnit, runs the loop-to-recursion transformation through a
 * Transformer bound to that unit, and collects the transformer's reports. It then writes the
 * resulting code to a destination path, which defaults to the source path itself. The paths are
 * set first, and openFile then builds the unit, transformer and report together. showCode,
 * saveFile and transformLoopsToRecursive throw until openFile has succeeded, and changing the
 * paths drops all three objects and closes the file again.
 */
package norverex;

import norverex.report.Report;
import norverex.transformation.JavaUnit;
import norverex.transformation.Transformer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class FileTransformer {
	private String originalFile;
	private String destinationFile;
	/**
	 * True only while javaUnit, transformer and report all hold objects built from the current
	 * original file.
	 */
	private boolean open;
	private JavaUnit javaUnit;
	private Transformer transformer;
	private Report report;

	public FileTransformer() {
		this(null);
	}

	public FileTransformer(String file) {
		this(file, file);
	}

	public FileTransformer(String originalFile, String destinationFile) {
		changeFiles(originalFile, destinationFile);
	}

	private void checkFiles() {
		if (originalFile == null) {
			throw new RuntimeException("Null original file");
		}
		if (destinationFile == null) {
			throw new RuntimeException("Null destination file");
		}
		File file = new File(originalFile);
		if (!file.exists()) {
			throw new RuntimeException("Original file not exists");
		}
	}

	private void checkOpen() {
		if (! isOpen()) {
			throw new RuntimeException("File not open");
		}
	}

	// restarts everything
	public void changeFile(String file) {
		changeFiles(file, file);
	}

	// restarts everything
	public void changeFiles(String originalFile, String destinationFile) {
		this.originalFile = originalFile;
		this.destinationFile = destinationFile;
		this.javaUnit = null;
		this.transformer = null;
		this.report = null;
		this.open = false;
	}

	// restarts everything
	public void openFile() {
		checkFiles();
		try {
			this.javaUnit = new JavaUnit(originalFile);
			this.transformer = new Transformer(javaUnit);
			this.report = new Report();
			this.open = true;
		} catch (RuntimeException re) {
			this.javaUnit = null;
			this.transformer = null;
			this.report = null;
			this.open = false;
		}
	}

	public boolean isOpen() {
		return open;
	}

	public void showCode() {
		checkOpen();
		String code = javaUnit.getCode();
		System.out.println(code);
	}

	public void saveFile() {
		checkOpen();

		File destinationFile = new File(this.destinationFile);
		// A bare file name has no parent of its own; its directory is the working directory.
		File destinationDir = destinationFile.getAbsoluteFile().getParentFile();
		if (! destinationDir.exists()) {
			destinationDir.mkdirs();
		}
		if (! destinationDir.exists()) {
			throw new RuntimeException("Cannot create the destination directory");
		}

		try {
			FileOutputStream out = new FileOutputStream(this.destinationFile);
			PrintStream print = new PrintStream(out);
			print.print(javaUnit.getCode());
			print.close();
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		}
	}

	private void startTransformation() {
		checkOpen();
	}

	public boolean transformLoopsToRecursive() {
		startTransformation();
		int loopsTransformed = transformer.transformLoopsToRecursion();
		finishTransformation();
		// True when at least one loop was converted, e.g. 2 gives true and 0 gives false; the
		// reports are merged into report in either case.
		if (loopsTransformed > 0) {
			return true;
		} else {
			return false;
		}
	}

	private void finishTransformation() {
		report.addTransformations(transformer.getReports());
	}

	public Report getReport() {
		return report;
	}
}
