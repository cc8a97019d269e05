/*
 * Represents a void value: its kind is "Void", its value always reads "void", and setValue stores
 * nothing.
 */
package RalvaRio.Variables;

import RalvaRio.Nodes.Node;

import com.sun.jdi.Value;

import java.util.ArrayList;

public class Void extends VariableSimple {
	public Void(long nodoCreador,long numeroVariable,String tipo, String nombre){
		super(nodoCreador,numeroVariable,tipo,nombre);
	}
	
	public Void(long nodoCreador,String tipo, String nombre) {
		super(nodoCreador,tipo, nombre);
	}
	
	public String getTipoVariable(){
		return("Void");
	}
	
	public String getValor(long milisegundo){
		return("void");
	}
	
	/**
	 * Nothing to record, because a void value has no content.
	 */
	public void setValue(ArrayList<TipoVariable> tipoVariablesCreadas,long numeroNodoCreador, Value value, Node nodoCreador){
		
	}
}
