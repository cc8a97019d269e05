/*
 * Runs the loop-to-recursion transformation over every .java file under a project directory, and
 * can keep a backup copy of those files to be copied back later. openProject must come first: it
 * collects the file list and clears per-run state, and every other operation checks that it has
 * run. saveBackup copies each file to the same relative path under the backup directory, and
 * restoreBackup copies them back and deletes the backup copies. Transformed files are written in
 * place and remembered so that compileTransformations compiles only those, while the report
 * accumulates for the life of the object.
 */
package norverex;

import norverex.report.Report;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ProjectTransformer {
	private String projectPath;
	private String backupPath;
	private boolean backupDone;
	private boolean open;

	private final List<File> files;
	private final List<File> filesBackup;
	private final List<File> filesTransformed;
	private final Report report;

	public ProjectTransformer() {
		this(null);
	}

	public ProjectTransformer(String projectPath) {
		this(projectPath, null);
	}

	public ProjectTransformer(String projectPath, String backupPath) {
		this.files = new LinkedList<>();
		this.filesBackup = new LinkedList<>();
		this.filesTransformed = new LinkedList<>();
		this.report = new Report();
		changeProject(projectPath);
		changeBackup(backupPath);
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

	private void checkBackup() {
		if (backupPath == null) {
			throw new RuntimeException("Null backup path");
		}
		File file = new File(backupPath);
		if (file.exists()) {
			throw new RuntimeException("Backup path already exists");
		}
	}

	private void checkBackupDone() {
		if (! backupDone) {
			throw new RuntimeException("Backup not done");
		}
	}

	private void checkOpen() {
		if (! isOpen()) {
			throw new RuntimeException("Project not open");
		}
	}

	public void changeProject(String projectPath) {
		String separator = File.separator;
		this.projectPath = projectPath == null || projectPath.equals("") || projectPath.endsWith(separator) ? projectPath
				: projectPath + separator;
		// Switching project closes it, so openProject must run again before any operation that
		// checks it.
		this.open = false;
	}

	public void changeBackup(String backupPath) {
		String separator = File.separator;
		this.backupPath = backupPath == null || backupPath.equals("") || backupPath.endsWith(separator) ? backupPath
				: backupPath + separator;
		this.backupDone = false;
	}

	//Extensions=* <- all files with extension .java
	//recursive=true: sub folders also
	public void openProject() {
		checkProject();
		File projectFile = new File(projectPath);
		String[] extensions = {".java"};
		files.clear();
		files.addAll(Misc.getFiles(projectFile, extensions, true));
		filesBackup.clear();
		filesTransformed.clear();
		// Reopening forgets which files were backed up, so a restoreBackup afterwards throws until
		// a new saveBackup.
		this.backupDone = false;
		this.open = true;
	}

	public boolean isOpen() {
		return open;
	}

	public void saveBackup() {
		checkOpen();
		// The backup directory must not exist yet, so an earlier backup is never overwritten.
		checkBackup();

		File backupFile = new File(backupPath);
		backupFile.mkdir();

		filesBackup.clear();
		for (File file : files) {

			// get the backup file
			String filePath = file.getPath(); // project path + file path
			int indexFilePath = projectPath.length();
			String fileProjectPath = filePath.substring(indexFilePath); // file path
			String fileBackupPath = backupPath + fileProjectPath; // backup path + file path
			File fileBackup = new File(fileBackupPath);

			// copy file to the backup file
			Misc.copy(file, fileBackup);

			// save the new file
			filesBackup.add(fileBackup);
		}

		this.backupDone = true;
	}

	public void restoreBackup() {
		checkOpen();
		checkBackupDone();

		for (File fileBackup : filesBackup) {

			//get the project file
			String fileBackupPath = fileBackup.getPath(); // backup path + file path
			int indexFileBackupPath = backupPath.length();
			String fileProjectPath = fileBackupPath.substring(indexFileBackupPath); // file path
			String filePath = projectPath + fileProjectPath; // project path + file path
			File file = new File(filePath);

			// copy backup file to the project file
			Misc.copy(fileBackup, file);

			// delete the backup file
			fileBackup.delete();
			// Removes the file's directory only once it is empty, since File.delete does not
			// remove a directory that still has contents.
			fileBackup.getParentFile().delete();
		}

		this.filesBackup.clear();
		this.backupDone = false;
	}

	private void startTransformation() {
		checkOpen();
	}

	public void transformLoopsToRecursive() {
		startTransformation();
		FileTransformer fileTransformer = new FileTransformer();
		for (File file : files) {
			// One FileTransformer is reused; changeFile resets its state, and with a single path
			// the transformed code is written back over the source file.
			fileTransformer.changeFile(file.getPath());
			fileTransformer.openFile();
			boolean transformed = fileTransformer.transformLoopsToRecursive();
			if (transformed) {
				fileTransformer.saveFile();
				// The check keeps a file listed only once when the transformation runs several
				// times before the project is reopened.
				if (! filesTransformed.contains(file)) {
					filesTransformed.add(file);
				}
				Report report = fileTransformer.getReport();
				this.report.addReport(report);
			}
		}
		finishTransformation();
	}

	private void finishTransformation() {
	}

	public Report getReport() {
		return report;
	}

	public void compileTransformations() {
		checkOpen();

		// compile each transformed file
		JavaCompiler compiler = new JavaCompiler();
		File projectFile = new File(projectPath);
		// Only files transformed since the last openProject are compiled, with the project
		// directory as source path.
		compiler.compileFiles(projectFile, filesTransformed);
	}

	public void compileProject() {
		checkOpen();

		JavaCompiler compiler = new JavaCompiler();
		compiler.compileProject(projectPath);
	}
}
