/*
 * Filename filter that accepts a name exactly when it ends with the stored extension; matching is
 * case-sensitive and adds no dot.
 */
package Ventanas;

import java.io.File;
import java.io.FilenameFilter;

public class FiltroArchivos implements FilenameFilter {

	private String extension;

	public FiltroArchivos(String extension){
		this.extension = extension;
	}

	public boolean accept(File dir, String name){
		return name.endsWith(this.extension);
	}
}
