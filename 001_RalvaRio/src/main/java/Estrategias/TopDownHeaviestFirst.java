/*
 * Top-down strategy that scores each candidate by the current shortcut node's not-yet-debugged
 * weight; a candidate wins only with a strictly larger score.
 */
package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

public class TopDownHeaviestFirst extends TopDown
{
	protected TopDownHeaviestFirst(Interfaz_2 interfaz, ExecutionTree arbolDeEjecucion)
	{
		super(interfaz, arbolDeEjecucion);
	}
	
	protected boolean acabarAlEncontrarNormalNode()
	{
		return true;
	}
	
	protected double inicializarVariableDeDecision()
	{
		// Double.MIN_VALUE is the smallest positive double, so a candidate scoring 0 never beats
		// this starting value.
		return Double.MIN_VALUE;
	}
	
	protected double obtenerVariableDeDecisionActual()
	{
		return arbolDeEjecucion.getNodeShortCutWeightNotDebugged();
	}
	
	protected boolean funcionDeDecision(double variableDeDecisionActual, double variableDeDecision)
	{
		if(variableDeDecisionActual > variableDeDecision)
			return true;
		return false;
	}
	
	protected boolean elegirAlNoPoderBajarMas()
	{
		return false;
	}
}
