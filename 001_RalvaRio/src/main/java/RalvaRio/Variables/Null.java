/*
 * Simple variable that reports "Null" as its type and holds no debugger value.
 */
package RalvaRio.Variables;

import RalvaRio.Nodes.Node;

import com.sun.jdi.Value;

import java.util.ArrayList;

public class Null extends VariableSimple {

	public Null(long nodoCreador, long numeroVariable, String tipo, String nombre) {
		super(nodoCreador, numeroVariable, tipo, nombre);
	}
	
	public Null(long nodoCreador, String tipo, String nombre) {
		super(nodoCreador, tipo, nombre);
	}

	@Override
	public String getTipoVariable() {
		return "Null";
	}

	/**
	 * Left empty, so any JDI value passed in is dropped and no value is stored for the node.
	 */
	@Override
	public void setValue(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador, Value value, Node nodoCreador) {
	}
}
