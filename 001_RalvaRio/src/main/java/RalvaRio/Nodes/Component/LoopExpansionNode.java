package RalvaRio.Nodes.Component;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

import japa.parser.ast.TypeParameter;
import japa.parser.ast.body.ClassOrInterfaceDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.TypeDeclaration;
import japa.parser.ast.stmt.Statement;
import japa.parser.ast.type.ClassOrInterfaceType;

import norverex.report.LoopToRecursionReport;
import norverex.report.Report;
import norverex.report.TransformationReport;

import java.util.List;

public class LoopExpansionNode extends ComponentNode {

	/**
	 * True only when the report has a loop-to-recursion transformation with a recursive method
	 * whose signature equals the one given.
	 */
	public static boolean isLoopExpansionNode(Report preprocesoReport, String signature) {
		
		if (preprocesoReport == null) {
			return false;
		}
		
		LoopToRecursionReport loopToRecursionReport = obtainLoopToRecursionReport(preprocesoReport, signature);
		if (loopToRecursionReport != null) {
			return true;
		}

		return false;
	}

	/**
	 * Keys are built with ComponentNode.getSignature. Node signatures come from JDI with the
	 * declaring type (and package) in front, so a key also matches the end after a '.'. JDI also
	 * writes parameter types qualified, without generic arguments and with each type variable as
	 * its erasure, so both sides are compared through withoutQualifiers, and the source side
	 * through erased first. Returns the first match, or null.
	 */
	private static LoopToRecursionReport obtainLoopToRecursionReport(Report report, String signature) {
		
		signature = withoutQualifiers(signature);
		List<TransformationReport> transformations = report.getTransformations(TransformationReport.LoopToRecursionTransformation);
		
		for(TransformationReport transformation: transformations) {
			LoopToRecursionReport loopToRecursionReport = (LoopToRecursionReport)transformation;
			TypeDeclaration typeDeclaration = loopToRecursionReport.getTypeDeclaration();
			String typeDeclarationName = typeDeclaration.getName();
			
			List<MethodDeclaration> recursiveMethods = loopToRecursionReport.getRecursiveMethods();
			
			for (MethodDeclaration recursiveMethod: recursiveMethods) {
				String signatureRecursiveMethod = erased(ComponentNode.getSignature(typeDeclarationName, recursiveMethod), recursiveMethod.getTypeParameters());
				if (typeDeclaration instanceof ClassOrInterfaceDeclaration) {
					signatureRecursiveMethod = erased(signatureRecursiveMethod, ((ClassOrInterfaceDeclaration)typeDeclaration).getTypeParameters());
				}
				signatureRecursiveMethod = withoutQualifiers(signatureRecursiveMethod);
				if (signature.equals(signatureRecursiveMethod) || signature.endsWith("." + signatureRecursiveMethod)) {
					return loopToRecursionReport;
				}
			}
			
		}
		
		return null;
	}
	
	/**
	 * Writes each of the type variables given, in the parameter list, as its first bound, else
	 * Object: "Main.f(List<T>, T)" with <T> gives "Main.f(List<Object>, Object)".
	 */
	private static String erased(String signature, List<TypeParameter> typeParameters) {
		if (typeParameters != null) {
			for (TypeParameter typeParameter : typeParameters) {
				List<ClassOrInterfaceType> bounds = typeParameter.getTypeBound();
				String erasure = bounds == null || bounds.isEmpty() ? "Object" : bounds.get(0).toString();
				signature = signature.replaceAll("\\b" + typeParameter.getName() + "\\b(?=[^(]*\\))", erasure);
			}
		}
		return signature;
	}
	
	/**
	 * Drops generic arguments and, in the parameter list, the package or enclosing type in front
	 * of each type: "Main.f(java.util.Iterator, Main$Punto[])" and "Main.f(Iterator<Integer>,
	 * Punto[])" both give "Main.f(Iterator, Punto[])".
	 */
	private static String withoutQualifiers(String signature) {
		String sinGenericos = signature;
		do {
			signature = sinGenericos;
			sinGenericos = signature.replaceAll("<[^<>]*>", "");
		} while (!sinGenericos.equals(signature));
		return signature.replaceAll("[\\w$]+[.$](?=[^(]*\\))", "");
	}
	
	public static LoopExpansionNode create(ExecutionTree arbolDeEjecucion, long numeroNodo, Node padre, String signature, String nombreMetodo) {
		return new LoopExpansionNode(arbolDeEjecucion, numeroNodo, padre, signature, nombreMetodo);
	}
	
	protected LoopExpansionNode(ExecutionTree arbolDeEjecucion, long numeroNodo, Node padre, String signature, String nombreMetodo) {
		super(arbolDeEjecucion, numeroNodo, padre, signature, nombreMetodo);
		
		// The report must hold a matching transformation, because the result is used below without
		// a null check.
		Report report = arbolDeEjecucion.getPreprocesoReport();
		LoopToRecursionReport loopToRecursionReport =  obtainLoopToRecursionReport(report, this.signature);
		
		//Final Method Name:
		String originalMethodName = loopToRecursionReport.getMethod().getName();
		// Removes the original method name and one separator character. For example, "sum_loop"
		// with original "sum" gives "loop".
		String methodName = nombreMetodo.substring(originalMethodName.length() + 1);
		
		//Calculation of the beginStatement of the loop (relative to the line of the method)
		MethodDeclaration method = loopToRecursionReport.getMethod();
		Statement loop = loopToRecursionReport.getLoop();
		
		// The line is relative to the method's first line, and the column stays absolute. A method
		// on line 10 with its loop on line 14 gives 4.
		int loopLine = loop.getBeginLine() - method.getBeginLine();
		int loopColumn = loop.getBeginColumn();
		
		//Set the name and beginStatement attributes
		this.nombreMetodo = methodName;
		this.beginStatement = new int[] {loopLine, loopColumn};
		
	}

	@Override
	public Interfaz_2.TypeNode getType() {
		return Interfaz_2.TypeNode.LoopExpansion;
	}

}
