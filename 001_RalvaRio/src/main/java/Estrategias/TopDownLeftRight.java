/*
 * Top-down strategy that scores candidates by an adjusted depth and keeps the one strictly below
 * the current best.
 */
package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

public class TopDownLeftRight extends TopDown
{
	protected TopDownLeftRight(Interfaz_2 interfaz, ExecutionTree arbolDeEjecucion)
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
	
	protected double obtenerVariableDeDecisionActual()
	{
		// Unknown-state nodes score MAX_VALUE, which never beats the starting MAX_VALUE because
		// the comparison is strict.
		if(arbolDeEjecucion.getNodeShortCutState() == Node.IDONTKNOW)
			return Double.MAX_VALUE;
		int restar = 0;
		arbolDeEjecucion.pushNodeShortCutToStack();
		// Counts consecutive Proyected ancestors in IDONTKNOW state; the push and pop around the
		// walk restore the shortcut to the node being scored.
		while(arbolDeEjecucion.moveNodeShortCutToParent() && arbolDeEjecucion.getNodeShortCutType() == Interfaz_2.TypeNode.Proyected && arbolDeEjecucion.getNodeShortCutState() == Node.IDONTKNOW)
		{
			restar++;
		}
		arbolDeEjecucion.popNodeShortCutFromStack();
		// For example, top depth 5 with two such ancestors scores 3.
		return arbolDeEjecucion.getNodeShortCutTopDepth() - restar;
	}
	
	protected boolean funcionDeDecision(double variableDeDecisionActual, double variableDeDecision)
	{
		if(variableDeDecision > variableDeDecisionActual)
			return true;
		return false;
	}
	
	protected boolean elegirAlNoPoderBajarMas()
	{
		return false;
	}	
}
