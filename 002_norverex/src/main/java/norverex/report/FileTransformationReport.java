/*
 * Abstract report base that records the path of the transformed file.
 */
package norverex.report;

public abstract class FileTransformationReport extends TransformationReport {
	private String file;
	
	public FileTransformationReport(String file) {
		this.file = file;
	}
	
	public String getFile() {
		return file;
	}
	
}
