/*
 * Top-down strategy that scores each candidate by the shortcut node's yes count; a candidate wins
 * only with a strictly larger score.
 */
package Estrategias;

import RalvaRio.ExecutionTree;

import Interfaz.Interfaz_2;

public class TopDownLessYesFirst extends TopDown
{
	protected TopDownLessYesFirst(Interfaz_2 interfaz, ExecutionTree arbolDeEjecucion)
	{
		super(interfaz, arbolDeEjecucion);
	}
	
	protected boolean acabarAlEncontrarNormalNode()
	{
		return true;
	}
	
	protected double inicializarVariableDeDecision()
	{
		// Smallest positive double, so a yes count of 0 never beats it.
		return Double.MIN_VALUE;
	}
	
	protected double obtenerVariableDeDecisionActual()
	{
		return arbolDeEjecucion.getNodeShortCutYes();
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
