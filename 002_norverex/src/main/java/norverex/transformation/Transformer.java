/*
 * Drives the loop-to-recursion rewrite of one Java unit and collects one report per rewritten
 * loop. transformLoopsToRecursion treats the unit's methods as a work queue. Each loop found gets
 * a name not yet used in this run and becomes a recursive method, and that method is queued so
 * loops inside its body are rewritten too. Only after the queue is empty are the recursive methods
 * completed, newest first. Then the run's reports are appended to the list that getReports
 * exposes.
 */
package norverex.transformation;

import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.stmt.BlockStmt;
import japa.parser.ast.stmt.Statement;

import norverex.report.LoopToRecursionReport;
import norverex.report.TransformationReport;
import norverex.transformation.loop.Loop;
import norverex.transformation.loop.LoopToRecursionTransformation;
import norverex.transformation.loop.recursive.LoopRecursive;
import norverex.transformation.variable.LoopVariables;

import java.util.LinkedList;
import java.util.List;

public class Transformer {
		
	private final JavaUnit javaUnit; 
	private final List<TransformationReport> reports = new LinkedList<TransformationReport>();

	public Transformer(JavaUnit javaUnit) {
		this.javaUnit = javaUnit;
	}
	
	public Transformer(String file) {
		this(new JavaUnit(file));
	}
	
	public int transformLoopsToRecursion() {
		
		List<Method> methods = javaUnit.lookForMethods();
		List<LoopRecursive> loopRecursiveMethods = new LinkedList<LoopRecursive>();
		// Reports go to a local list and reach the field only after completion has run, so the
		// field gets nothing from a run whose completion throws.
		List<TransformationReport> reports = new LinkedList<TransformationReport>();
		int loopsTransformed = transformLoopsToRecursion(methods, loopRecursiveMethods, reports);
		// Must follow the whole queue, since completion works on every recursive method, including
		// those created from nested loops.
		completeLoopRecursiveMethods(loopRecursiveMethods);
		this.reports.addAll(reports);
		
		return loopsTransformed;
	}
	
	private int transformLoopsToRecursion(List<Method> methods, List<LoopRecursive> newRecursiveMethods, List<TransformationReport> reports) {
		
		String filePath = javaUnit.getFilePath();
		List<String> loopsNames = new LinkedList<String>();
		int loopsTransformed = 0;

		// The queue grows while it drains: a method with two loops adds two recursive methods,
		// each searched in turn; the loop ends once a pass adds nothing more.
		while (methods.size() > 0) {
			Method method = methods.remove(0);
			MethodDeclaration methodDeclaration = method.getMethod();
			List<Loop> loops = method.lookForLoops();
			for (Loop loop : loops) {
				// loopsNames spans every method of this call, so names given in earlier methods
				// are also passed when choosing this one.
				String loopName = javaUnit.createMethodName(loop.getName(), loopsNames);
				loop.setName(loopName);
				loopsNames.add(loopName);
				LoopToRecursionTransformation transformation = loop.transformLoopToRecursion();
				LoopRecursive recursiveMethod = transformation.getRecursiveMethod();
				methods.add(recursiveMethod);
				// Prepending reverses creation order, so a method made from a loop inside an
				// earlier recursive method is completed before that earlier one.
				newRecursiveMethods.add(0, recursiveMethod);
				LoopVariables loopVariables = loop.getLoopVariables();
				Statement loopStatement = loop.getLoop();
				BlockStmt caller = transformation.getCaller();
				List<MethodDeclaration> recursiveMethodDeclarations = transformation.getRecursiveMethodDeclarations();
				TypeDeclaration type = method.getType();
				LoopToRecursionReport report = new LoopToRecursionReport(filePath, type, methodDeclaration, loopVariables, loopStatement, caller, recursiveMethodDeclarations);
				reports.add(report);
			}
			// The total also counts loops found inside generated recursive methods.
			loopsTransformed += loops.size();
		}
		
		return loopsTransformed;
	}
	
	private void completeLoopRecursiveMethods(List<LoopRecursive> loopRecursiveMethods) {
		for (LoopRecursive loopRecursiveMethod : loopRecursiveMethods) {
			// Each method runs these four steps in this fixed order.
			loopRecursiveMethod.transformControlStatements();
			loopRecursiveMethod.addTailRecursiveStatements();
			loopRecursiveMethod.finishRecursiveMethod();
			loopRecursiveMethod.completeCallerBlock();
		}
	}
	
	public List<TransformationReport> getReports() {
		// Returns the live list, which keeps growing across calls.
		return reports;
	}
}
