/*
 * Collects transformation reports in insertion order without repeats, and lets callers merge other
 * reports or select those of one type code.
 */
package norverex.report;

import java.util.LinkedList;
import java.util.List;

public class Report {
	public enum Transformation {
		LoopToRecursion
	}
	
	private final List<TransformationReport> transformations = new LinkedList<TransformationReport>();
	
	public void addReport(Report report) {
		addTransformations(report.transformations);
	}
	
	public void addTransformations(List<TransformationReport> reports) {
		for (TransformationReport report : reports)
			addTransformation(report);
	}
	
	/**
	 * contains uses equals, which none of the shown report classes override, so only the same
	 * instance counts as a duplicate; the check scans the whole list.
	 */
	public void addTransformation(TransformationReport report) {
		if (!transformations.contains(report))
			transformations.add(report);
	}
	
	public List<TransformationReport> getTransformations(int transformationType) {
		List<TransformationReport> transformations = new LinkedList<TransformationReport>();
		for (TransformationReport transformation : this.transformations)
			if (transformation.getType() == transformationType)
				transformations.add(transformation);
		return transformations;
	}
	
}
