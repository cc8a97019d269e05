/*
 * Base for childless variables (Primitive, Void and Null), with a static table keyed by variable
 * number, since these values have no JVM object identity to share. The factory methods build a
 * variable from a kind name; the first of them also registers it. A variable is removed from the
 * table when the last type-variable referring to it goes away.
 */
package RalvaRio.Variables;

import java.util.Hashtable;

public abstract class VariableSimple extends Variable {
	//----------------- Static functions -----------------
	/**
	 * Simple variables already created, indexed by their number
	 */
	private static Hashtable<Long,VariableSimple> variables = new Hashtable<Long,VariableSimple>();
	
	/**
	 * Always creates a new variable with a fresh number and registers it; tipoVariable picks the
	 * kind.
	 */
	public static VariableSimple obtenerVariableSimple(long nodoCreador,String tipoVariable,String tipo, String nombre){
		VariableSimple variableSimple = null;
		if (tipoVariable.equals("Primitive")){
			variableSimple = new Primitive(nodoCreador,tipo, nombre);
		}
		else if (tipoVariable.equals("Void")){
			variableSimple = new Void(nodoCreador,tipo, nombre);
		}
		else if (tipoVariable.equals("Null")){
			variableSimple = new Null(nodoCreador,tipo, nombre);
		}
		
		anyadirVariable(variableSimple.getNumeroVariable(), variableSimple);
		
		return(variableSimple);
	}
	
	/**
	 * Returns the variable already registered under numeroVariable, or else builds one of the
	 * requested kind that keeps that number.
	 */
	public static VariableSimple obtenerVariableSimple(long numeroVariable,long nodoCreador,String tipo, String nombre,String tipoVariable){
		if (variables.containsKey(numeroVariable)){
			return(variables.get(numeroVariable));
		}
		else {
			if (tipoVariable.equals("Primitive")){
				return(new Primitive(nodoCreador,numeroVariable,tipo, nombre));
			}
			else if (tipoVariable.equals("Void")){
				return(new Void(nodoCreador,numeroVariable,tipo, nombre));
			}
			else if (tipoVariable.equals("Null")){
				return(new Null(nodoCreador,numeroVariable,tipo, nombre));
			}
		}
		return(null);
	}
	
	public static void anyadirVariable(long numeroVariable,VariableSimple variable){
		variables.put(numeroVariable,variable);
	}
	
	public static void borrarVariable(long numeroVariable){
		variables.remove(numeroVariable);
	}
	
	public static void borrarVariables(){
		variables.clear();
	}
	
	//--------------- Non static functions ---------------
	
	public VariableSimple(long nodoCreador,long numeroVariable,String tipo,String nombre){
		this.nodoCreador = nodoCreador;
		this.numeroVariable = numeroVariable;
		this.tipo = tipo;
		this.nombre = nombre;
	}
	
	public VariableSimple(long nodoCreador,String tipo, String nombre) {
		this(nodoCreador,getNextNumVariable(),tipo,nombre);
	}
	
	@Override
	public void anyadirTipoVariable(long id) {
		this.tiposVariables.add(id);
	}

	/**
	 * Once no type-variable refers to it any more, the variable is removed from the table by its
	 * number.
	 */
	@Override
	public void borrarTipoVariable(long id) {
		if (tiposVariables.contains(id)){
			tiposVariables.remove(id);
			
			if (tiposVariables.size() == 0){
				borrarVariable(numeroVariable);
			}
		}
	}
	
}
