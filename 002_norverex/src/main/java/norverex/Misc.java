package norverex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class Misc {
	public static List<File> getFiles(File root, String[] extensions, boolean recursive) {
		// A missing path or a plain file yields an empty list rather than an error.
		if (! root.exists() || ! root.isDirectory()) {
			return new LinkedList<>();
		} else if (recursive == false) {
			return getCurrentDirFiles(root, extensions);
		} else {
			return getFiles(root, extensions);
		}
	}

	/**
	 * Depth-first walk without recursion. For each directory above the current one, bifurcations
	 * holds the index of the next subfolder to visit on return.
	 */
	private static List<File> getFiles(File root, final String[] extensions) {
		// first child of each level should be 0 to start iterations
		int numChildToVisit = 0;
		// in order to not search the whole file system every time the program use bifurcations -> where come back
		//   and the number of childs without visit
		LinkedList<Integer> bifurcations = new LinkedList<>();
		// start searching in the root of the selected folder
		File dir = root;
		// combine the results of each directory
		List<File> files = new LinkedList<>();

		while (true) {
			// to search in other directories
			final List<File> folders = getFolders(dir);
			int numChildren = folders.size();

			// we should search allFiles in current directory if in bifurcation
			if (numChildToVisit == 0) {
				// take allFiles that match with the extensions
				files.addAll( getCurrentDirFiles(dir, extensions) );
			}

			// if in root and already perform all the branches then finish, else take it from the bifurcation
			if (numChildToVisit == numChildren) {
				// The walk ends only when the root has no subfolders left. Any other directory
				// climbs to its parent and resumes at the saved index.
				if (dir.getPath().equals(root.getPath())) {
					break;
				} else {
					dir = dir.getParentFile();
					numChildToVisit = bifurcations.removeLast();
				}
			} else {
				// bifurcations add -> visit child -> use 0 as numChildToVisit (first child)
				dir = folders.get(numChildToVisit);
				// Example: entering subfolder 0 of a directory with 2 subfolders stores 1, so on
				// return the walk continues with subfolder 1, and then climbs.
				bifurcations.add(numChildToVisit + 1);
				numChildToVisit = 0;
			}
		}
		return files;
	}

	private static List<File> getFolders(File folder) {
		File[] folders = folder.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return new File(dir + File.separator + name).isDirectory();
			}
		});
		// An unreadable directory lists as null and is taken as empty.
		return folders == null ? new LinkedList<File>() : new LinkedList<>(Arrays.asList(folders));
	}

	private static List<File> getCurrentDirFiles(File dir, final String[] extensions) {
		File[] files = dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				for (String extension : extensions) {
					if (name.endsWith(extension)) {
						return true;
					}
				}
				return false;
			}
		});
		return files == null ? new LinkedList<File>() : new LinkedList<>(Arrays.asList(files));
	}

	public static void copy(File src, File dst) {
		File destinationDir = dst.getParentFile();
		if (! destinationDir.exists()) {
			destinationDir.mkdirs();
		}
		if (! destinationDir.exists()) {
			throw new RuntimeException("Cannot create the destination directory");
		}

		// Both streams are closed however the copy ends, and a failed copy throws so no caller
		// takes a partial copy for a whole one.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			// Copies in 1024-byte chunks until read reports the end of the stream.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} catch (IOException io) {
			throw new RuntimeException("Cannot copy " + src + " to " + dst, io);
		}
	}
}
