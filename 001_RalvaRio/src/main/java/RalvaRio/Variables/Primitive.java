/*
 * Simple variable that keeps a debugger value as text. The JDI setValue checks the value's runtime
 * kind and stores its string form against the creating node number. modifyAtribute stores text
 * that is already prepared.
 */
package RalvaRio.Variables;

import RalvaRio.Nodes.Node;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.BooleanValue;
import com.sun.jdi.ByteValue;
import com.sun.jdi.CharValue;
import com.sun.jdi.DoubleValue;
import com.sun.jdi.FloatValue;
import com.sun.jdi.IntegerValue;
import com.sun.jdi.LongValue;
import com.sun.jdi.ShortValue;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

import java.util.ArrayList;

public class Primitive extends VariableSimple {

	public Primitive(long nodoCreador, long numeroVariable, String tipo, String nombre) {
		super(nodoCreador, numeroVariable, tipo, nombre);
	}
	
	public Primitive(long nodoCreador, String tipo, String nombre) {
		super(nodoCreador, tipo, nombre);
	}

	/**
	 * Stores valor as this variable's value for the node, without any JDI conversion.
	 */
	public void modifyAtribute(long nodoCreador, String valor) {
		setValue(nodoCreador, valor);
	}
	
	@Override
	public String getTipoVariable() {
		return "Primitive";
	}

	@Override
	public void setValue(ArrayList<TipoVariable> tipoVariablesCreadas, long numeroNodoCreador, Value value, Node nodoCreador) {
		// Kinds are checked in this order and the first match wins. IntegerValue 42 stores "42"
		// and BooleanValue true stores "true". A null or unlisted value stores nothing.
		if (value instanceof BooleanValue)
			setValue(numeroNodoCreador, String.valueOf(((BooleanValue)value).booleanValue()));
		else if (value instanceof ByteValue)
			setValue(numeroNodoCreador, String.valueOf(((ByteValue)value).byteValue()));
		else if (value instanceof CharValue)
			setValue(numeroNodoCreador, String.valueOf(((CharValue)value).charValue()));
		else if (value instanceof FloatValue)
			setValue(numeroNodoCreador, String.valueOf(((FloatValue)value).floatValue()));
		else if (value instanceof DoubleValue)
			setValue(numeroNodoCreador, String.valueOf(((DoubleValue)value).doubleValue()));
		else if (value instanceof IntegerValue)
			setValue(numeroNodoCreador, String.valueOf(((IntegerValue)value).intValue()));
		else if (value instanceof LongValue)
			setValue(numeroNodoCreador, String.valueOf(((LongValue)value).longValue()));
		else if (value instanceof ShortValue)
			setValue(numeroNodoCreador, String.valueOf(((ShortValue)value).shortValue()));
		else if (value instanceof StringReference)
			setValue(numeroNodoCreador, ((StringReference)value).value());
		else if (value instanceof ArrayReference) {
			// Arrays become one string: the JDI toString form of each element is joined with no
			// separator.
			String cadena = "";
			
			for (Value caracter : ((ArrayReference)value).getValues()) {
				cadena += caracter.toString();
			}

			setValue(numeroNodoCreador, cadena);
		}
		else if (value instanceof VoidValue)
			setValue(numeroNodoCreador, "void");
	}
}
