/*
 * Top-down strategy that scores each candidate by its not-yet-debugged rule count; a candidate
 * wins only with a strictly larger score.
 */
package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

public class TopDownMoreRulesFirst extends TopDown
{
	protected TopDownMoreRulesFirst(Interfaz_2 interfaz, ExecutionTree arbolDeEjecucion)
	{
		super(interfaz, arbolDeEjecucion);
	}
	
	protected boolean acabarAlEncontrarNormalNode()
	{
		return true;
	}
	
	protected double inicializarVariableDeDecision()
	{
		// Smallest positive double, so a rule count of 0 never beats it.
		return Double.MIN_VALUE;
	}
	
	protected double obtenerVariableDeDecisionActual()
	{
		return arbolDeEjecucion.getNodeShortCutRulesCountNotDebugged();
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
