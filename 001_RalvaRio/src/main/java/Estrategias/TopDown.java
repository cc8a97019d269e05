package Estrategias;

import RalvaRio.ExecutionTree;
import RalvaRio.Nodes.Node;

import Interfaz.Interfaz_2;

//estrategia Top-Down: baja desde el nodo erróneo eligiendo en cada nivel el hijo de mejor variable de decisión
public abstract class TopDown extends EstrategiaIndividual
{
	protected TopDown(Interfaz_2 interfaz, ExecutionTree arbolDeEjecucion)
	{
		super(interfaz, arbolDeEjecucion);
	}
	
	/**
	 * Candidates are the children in state 0 or 3 (a state-3 child is entered, never asked). The
	 * chosen child is asked when it is in state 0 and, if acabarAlEncontrarNormalNode, not a
	 * balancing node; otherwise the walk goes down into it.
	 */
	protected void siguienteNodo()
	{
		while(true)
		{
			double variableDeDecision = inicializarVariableDeDecision();
			int indiceMejorHijo = -1;
			int numHijos = saveNodeShortCutChildren();
			
			for(int indiceHijo = 0; indiceHijo < numHijos; indiceHijo++)
			{
				moveNodeShortCutToChildren(indiceHijo);
				int estado = arbolDeEjecucion.getNodeShortCutState();
				if(estado == Node.IDONTKNOW)
					dontknowProblem();
				if(estado == Node.NORMAL || estado == Node.IDONTKNOW)
				{
					double variableDeDecisionActual = obtenerVariableDeDecisionActual();
					if(funcionDeDecision(variableDeDecisionActual, variableDeDecision))
					{
						variableDeDecision = variableDeDecisionActual;
						indiceMejorHijo = indiceHijo;
					}
				}
			}
			
			if(indiceMejorHijo == -1)
			{
				moveNodeShortCutToParent();
				if(elegirAlNoPoderBajarMas() && arbolDeEjecucion.getNodeShortCutState() == Node.NORMAL && esNodoNormal())
					idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
				return;
			}
			
			moveNodeShortCutToChildren(indiceMejorHijo);
			if(arbolDeEjecucion.getNodeShortCutState() == Node.NORMAL && acabarAlEncontrarNormalNode() && esNodoNormal())
			{
				idSiguienteNodo = arbolDeEjecucion.getNodeShortCutId();
				return;
			}
		}
	}
	
	//los nodos proyectados y colapsados sólo agrupan a otros
	private boolean esNodoNormal()
	{
		Interfaz_2.TypeNode tipo = arbolDeEjecucion.getNodeShortCutType();
		return tipo != Interfaz_2.TypeNode.Proyected && tipo != Interfaz_2.TypeNode.Colapsed;
	}
	
	protected abstract boolean acabarAlEncontrarNormalNode();
	
	protected abstract double inicializarVariableDeDecision();
	
	protected abstract double obtenerVariableDeDecisionActual();
	
	protected abstract boolean funcionDeDecision(double variableDeDecisionActual, double variableDeDecision);
	
	protected abstract boolean elegirAlNoPoderBajarMas();
}
