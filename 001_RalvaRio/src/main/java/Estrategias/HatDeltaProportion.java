package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Rules.Rule;

import Interfaz.Interfaz_2;

/**
 * Hat Delta: the child whose method has the largest share of wrong answers is asked first (0.5
 * with no answers); on ties the node met first stays chosen.
 */
public class HatDeltaProportion extends TopDown
{
	protected HatDeltaProportion(Interfaz_2 interfaz, ExecutionTree arbolDeEjecucion)
	{
		super(interfaz, arbolDeEjecucion);
	}
	
	protected boolean acabarAlEncontrarNormalNode()
	{
		return true;
	}
	
	protected double inicializarVariableDeDecision()
	{
		return -1;
	}
	
	/**
	 * Nodes without a rule (balancing nodes) count as a method with no answers.
	 */
	protected double obtenerVariableDeDecisionActual()
	{
		Rule regla = arbolDeEjecucion.getNodeShortCutRule();
		if(regla == null)
			return 0.5;
		return regla.getEstado(Rule.DIVISION);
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
