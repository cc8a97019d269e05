package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Rules.Rule;

import Interfaz.Interfaz_2;

/**
 * Hat Delta: the child whose method has been answered right least often is asked first; on ties
 * the node met first stays chosen.
 */
public class HatDeltaLessRights extends TopDown
{
	protected HatDeltaLessRights(Interfaz_2 interfaz, ExecutionTree arbolDeEjecucion)
	{
		super(interfaz, arbolDeEjecucion);
	}
	
	protected boolean acabarAlEncontrarNormalNode()
	{
		return true;
	}
	
	protected double inicializarVariableDeDecision()
	{
		return Double.MAX_VALUE;
	}
	
	/**
	 * Nodes without a rule (balancing nodes) count as a method with no answers.
	 */
	protected double obtenerVariableDeDecisionActual()
	{
		Rule regla = arbolDeEjecucion.getNodeShortCutRule();
		if(regla == null)
			return 0;
		return regla.getEstado(Rule.RIGHT);
	}
	
	protected boolean funcionDeDecision(double variableDeDecisionActual, double variableDeDecision)
	{
		if(variableDeDecisionActual < variableDeDecision)
			return true;
		return false;
	}
	
	protected boolean elegirAlNoPoderBajarMas()
	{
		return false;
	}
}
