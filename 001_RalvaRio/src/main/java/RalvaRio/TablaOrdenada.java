package RalvaRio;

import RalvaRio.Variables.TipoVariable;
import RalvaRio.Variables.Variable;

import java.util.ArrayList;

/**
 * Elements stay sorted ascending by ordenante, and equal ordenantes keep insertion order. Every
 * binary search below depends on this order.
 */
public class TablaOrdenada
{
	private int indiceActual;
	
	private ArrayList<Elemento> elementos;
	
	public TablaOrdenada()
	{
		indiceActual = 0;
		elementos = new ArrayList<Elemento>();
	}
	
	/**
	 * The new value goes after every element with an ordenante no greater than its own. If a value
	 * with the same ordenante is the same object or has the same toString, that value is returned
	 * and nothing is inserted. In that case valor must be non-null.
	 */
	public Object insertar(long ordenante, long creador, Object valor)
	{
		int indiceElemento;
		//Calcula el índice en el cual debe insertar el nuevo valor
		for(indiceElemento = 0; indiceElemento < elementos.size() && ordenante >= elementos.get(indiceElemento).getOrdenante(); indiceElemento++);
		//Ahora estamos una posición por delante. Decrementamos indice en 1
		//Comprueba si el valor a introducir existe entre los elementos anteriores al insertado.
		for(int indiceElemento2 = indiceElemento - 1; indiceElemento2 >= 0 && elementos.get(indiceElemento2).getOrdenante().equals(ordenante); indiceElemento2--)
		{
			//El valor a introducir tiene el mismo valor, lo que significa que está repetido.
			//Si ya existía el objeto como tal o el mismo string, el valor no se carga en el array de elementos
			//y se devuelve el valor ya existente.
			if(elementos.get(indiceElemento2).getValor() == valor || elementos.get(indiceElemento2).getValor().toString().equals(valor.toString()))
				return elementos.get(indiceElemento2).getValor();
		}
		// indiceActual only grows on real insertions, never on rejected duplicates.
		elementos.add(indiceElemento, new Elemento(ordenante, creador, indiceActual++, valor));
		return valor;
	}
	
	/**
	 * The binary search can land on any equal ordenante, so it walks back to the first one.
	 * Returns null when ordenante is absent.
	 */
	public Object eliminarPrimero(Long ordenante)
	{
		int indiceElemento;
		int menor = 0;
		int mayor = elementos.size() - 1;
		int medio;
		Object valor = null;
		
		//Busca el intervalo
		while(menor <= mayor)
		{
			medio = (menor + mayor) / 2;
			Long ordenanteIntervalo = elementos.get(medio).getOrdenante();
			if(ordenante < ordenanteIntervalo)
				mayor = medio - 1;
			else if(ordenante > ordenanteIntervalo)
				menor = medio + 1;
			else
			{
				//Busca la primera ocurrencia del elemento
				for(indiceElemento = medio - 1; indiceElemento >= 0 && elementos.get(medio).getOrdenante().equals(elementos.get(indiceElemento).getOrdenante()); indiceElemento--);
				//Retorna el valor y borra el elemento.
				valor = elementos.remove(indiceElemento + 1).getValor();
				break;
			}			
		}
		return valor;
	}
	
	/**
	 * Walks forward from the match to the last equal ordenante. Returns null when ordenante is
	 * absent.
	 */
	public Object eliminarUltimo(Long ordenante)
	{
		int indiceElemento;
		int menor = 0;
		int mayor = elementos.size() - 1;
		int medio;
		Object valor = null;
		
		//Busca el intervalo
		while(menor <= mayor)
		{
			medio = (menor + mayor) / 2;
			Long ordenanteIntervalo = elementos.get(medio).getOrdenante();
			if(ordenante < ordenanteIntervalo)
				mayor = medio - 1;
			else if(ordenante > ordenanteIntervalo)
				menor = medio + 1;
			else
			{
				//Busca la última ocurrencia del elemento
				for(indiceElemento = medio + 1; indiceElemento < elementos.size() && elementos.get(medio).getOrdenante().equals(elementos.get(indiceElemento).getOrdenante()); indiceElemento++);
				//Retorna el valor y borra el elemento.
				valor = elementos.remove(indiceElemento - 1).getValor();
				break;
			}			
		}
		return valor;
	}
	
	/**
	 * Keeps the first of the run. With ordenantes 3,5,5,5,7 and 5, the second and third 5 are
	 * removed, leaving 3,5,7.
	 */
	public ArrayList<Object> eliminarDejandoPrimero(Long ordenante)
	{
		int indiceElemento;
		int menor = 0;
		int mayor = elementos.size() - 1;
		int medio = (menor + mayor) / 2;
		ArrayList<Object> valores = new ArrayList<Object>();
		
		//Busca el intervalo
		while(menor <= mayor)
		{
			medio = (menor + mayor) / 2;
			Long ordenanteIntervalo = elementos.get(medio).getOrdenante();
			if(ordenante < ordenanteIntervalo)
				mayor = medio - 1;
			else if(ordenante > ordenanteIntervalo)
				menor = medio + 1;
			else
			{
				//Busca la primera ocurrencia del elemento
				for(indiceElemento = medio - 1; indiceElemento >= 0 && elementos.get(medio).getOrdenante().equals(elementos.get(indiceElemento).getOrdenante()); indiceElemento--);
				//indiceElemento es el indice anterior a la primera ocurrencia del ordenante
				indiceElemento++; //Ahora apunta a la primera ocurrencia
				indiceElemento++; //Ahora apunta a la segunda ocurrencia	
				//Ahora elimina todos los elementos que siguen en el array con ordenante
				Object valorAEliminar;
				// remove shifts the list left, so the index stays put.
				while(indiceElemento < elementos.size() && ordenante.equals(elementos.get(indiceElemento).getOrdenante()))
				{
					valorAEliminar = elementos.remove(indiceElemento).getValor();
					valores.add(valorAEliminar);
				}
				break;
			}			
		}
		return valores;
	}
	
	/**
	 * Keeps the last of the run and removes the rest from back to front. The returned values are
	 * in reverse insertion order.
	 */
	public ArrayList<Object> eliminarDejandoUltimo(Long ordenante)
	{
		int indiceElemento;
		int menor = 0;
		int mayor = elementos.size() - 1;
		int medio;
		ArrayList<Object> valores = new ArrayList<Object>();
		
		//Busca el intervalo
		while(menor <= mayor)
		{
			medio = (menor + mayor) / 2;
			Long ordenanteIntervalo = elementos.get(medio).getOrdenante();
			if(ordenante < ordenanteIntervalo)
				mayor = medio - 1;
			else if(ordenante > ordenanteIntervalo)
				menor = medio + 1;
			else
			{
				//Busca la última ocurrencia del elemento
				for(indiceElemento = medio + 1; indiceElemento < elementos.size() && elementos.get(medio).getOrdenante().equals(elementos.get(indiceElemento).getOrdenante()); indiceElemento++);
				//indiceElemento es el indice posterior a la última ocurrencia del ordenante
				indiceElemento--; //Ahora apunta a la última ocurrencia
				indiceElemento--; //Ahora apunta a la penúltima ocurrencia	
				
				//Ahora elimina todos los elementos anteriores en el array con ordenante
				Object valorAEliminar;
				while(indiceElemento >= 0 && ordenante.equals(elementos.get(indiceElemento).getOrdenante()))
				{
					valorAEliminar = elementos.remove(indiceElemento).getValor();
					valores.add(valorAEliminar);
					indiceElemento --;
				}
				break;
			}			
		}
		return valores;
	}
	
	public ArrayList<Object> eliminarTodos(Long ordenante)
	{
		int indiceElemento;
		int menor = 0;
		int mayor = elementos.size() - 1;
		int medio;
		ArrayList<Object> valores = new ArrayList<Object>();
		
		//Busca el intervalo
		while(menor <= mayor)
		{
			medio = (menor + mayor) / 2;
			Long ordenanteIntervalo = elementos.get(medio).getOrdenante();
			if(ordenante < ordenanteIntervalo)
				mayor = medio - 1;
			else if(ordenante > ordenanteIntervalo)
				menor = medio + 1;
			else
			{
				//Busca la primera ocurrencia del elemento
				for(indiceElemento = medio - 1; indiceElemento >= 0 && elementos.get(medio).getOrdenante().equals(elementos.get(indiceElemento).getOrdenante()); indiceElemento--);
				//indiceElemento es el indice anterior a la primera ocurrencia del ordenante
				indiceElemento++; //Ahora apunta a la primera ocurrencia
				//Ahora elimina todos los elementos que siguen en el array con ordenante
				Object valorAEliminar;
				while(indiceElemento < elementos.size() && ordenante.equals(elementos.get(indiceElemento).getOrdenante()))
				{
					valorAEliminar = elementos.remove(indiceElemento).getValor();
					valores.add(valorAEliminar);
				}
				break;
			}			
		}
		return valores;
	}
	
	/**
	 * Removes from the end, so values come back last element first.
	 */
	public ArrayList<Object> eliminarTodos()
	{
		ArrayList<Object> valores = new ArrayList<Object>();
		for(int indice  = elementos.size() - 1; indice >= 0; indice --)
			valores.add(elementos.remove(indice).getValor());
		return valores;
	}
	
	/**
	 * Keeps the last element before ordenanteDestino and removes the earlier ones with ordenante
	 * not below ordenanteOrigen. If origen is absent, the search keeps its last probe as the
	 * start.
	 */
	public ArrayList<Object> eliminarDejandoUltimo(Long ordenanteOrigen, Long ordenanteDestino)
	{
		int indiceElemento;
		int menor = 0;
		int mayor = elementos.size() - 1;
		int medio = (menor + mayor) / 2;
		ArrayList<Object> valores = new ArrayList<Object>();
		
		//Busca el intervalo
		while(menor <= mayor)
		{
			medio = (menor + mayor) / 2;
			Long ordenanteIntervalo = elementos.get(medio).getOrdenante();
			if(ordenanteOrigen < ordenanteIntervalo)
				mayor = medio - 1;
			else if(ordenanteOrigen > ordenanteIntervalo)
				menor = medio + 1;
			else
				break;
		}
		if(medio >= 0)
		{
			//Busca directamente la posición destino en la que debería estar el fin
			for(indiceElemento = medio; indiceElemento < elementos.size() && elementos.get(indiceElemento).getOrdenante() < ordenanteDestino; indiceElemento++);
			indiceElemento--; //Apunta al Destino - 1
			indiceElemento--; //Deja ese último elemento
			//Ahora elimina todos los elementos anteriores en el array con ordenante no inferior a ordenanteOrigen
			Object valorAEliminar;
			while(indiceElemento >= 0 && ordenanteOrigen <= elementos.get(indiceElemento).getOrdenante())
			{
				valorAEliminar = elementos.remove(indiceElemento).getValor();
				valores.add(valorAEliminar);
				indiceElemento --;
			}
		}
		return valores;
	}
	
	/**
	 * True if any element was created by creador, or holds a Variable that reports values from
	 * creador.
	 */
	public boolean hasValores(ArrayList<TipoVariable> tipoVariableVisitadas, long creador)
	{
		Elemento elemento;
		long creadorElemento;
		Object valor;
		for(int indiceElemento = 0; indiceElemento < elementos.size(); indiceElemento++)
		{
			elemento = elementos.get(indiceElemento);
			creadorElemento = elemento.getCreador();
			valor = elemento.getValor();
			if(creadorElemento == creador)
				return true;
			else if(valor instanceof Variable && ((Variable)valor).hasValores(tipoVariableVisitadas, creador))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the stored Elemento objects themselves. Each Variable check starts with a fresh
	 * visited list.
	 */
	public ArrayList<Elemento> getValores(long creador)
	{
		ArrayList<Elemento> elementos = new ArrayList<Elemento>();
		Elemento elemento;
		long creadorElemento;
		Object valor;
		for(int indiceElemento = 0; indiceElemento < this.elementos.size(); indiceElemento++)
		{
			elemento = this.elementos.get(indiceElemento);
			creadorElemento = elemento.getCreador();
			valor = elemento.getValor();
			if(creadorElemento == creador)
				elementos.add(elemento);
			else if(valor instanceof Variable && ((Variable)valor).hasValores(new ArrayList<TipoVariable>(), creador))
				elementos.add(elemento);
		}
		return elementos;
	}
	
	/**
	 * With repeated ordenantes this returns whichever match the search hits, not necessarily the
	 * first or last.
	 */
	public Object getValor(long ordenante)
	{
		int menor = 0;
		int mayor = elementos.size() - 1;
		int medio;
		//Busca el elemento
		while(menor <= mayor)
		{
			medio = (menor + mayor) / 2;
			Long ordenanteIntervalo = elementos.get(medio).getOrdenante();
			if(ordenante < ordenanteIntervalo)
				mayor = medio - 1;
			else if(ordenante > ordenanteIntervalo)
				menor = medio + 1;
			else
				return elementos.get(medio).getValor();		
		}
		return null;
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty table.
	 */
	public Object getPrimerValor()
	{
		return elementos.get(0).getValor();
	}
	
	/**
	 * Throws IndexOutOfBoundsException on an empty table.
	 */
	public Object getUltimoValor()
	{
		return elementos.get(elementos.size() - 1).getValor();
	}
	
	public Object getUltimoValor(long ordenante)
	{
		int indiceElemento;
		int menor = 0;
		int mayor = elementos.size() - 1;
		int medio;
		
		//Busca el intervalo
		while(menor <= mayor)
		{
			medio = (menor + mayor) / 2;
			Long ordenanteIntervalo = elementos.get(medio).getOrdenante();
			if(ordenante < ordenanteIntervalo)
				mayor = medio - 1;
			else if(ordenante > ordenanteIntervalo)
				menor = medio + 1;
			else
			{
				//Busca la última ocurrencia del elemento
				for(indiceElemento = medio + 1; indiceElemento < elementos.size() && elementos.get(medio).getOrdenante().equals(elementos.get(indiceElemento).getOrdenante()); indiceElemento++);
				//Retorna el valor.
				return elementos.get(indiceElemento - 1).getValor();
			}			
		}
		return null;
	}
	
	//Obtiene el último valor cuyo ordenante no supera ordenanteSuperior
	public Object getValorInferior(long ordenanteSuperior)
	{
		int indiceElemento;
		// Linear scan. With 2,4,6 and 5 it stops at 6 and returns the value at 4. It returns null
		// when every ordenante exceeds the bound.
		for(indiceElemento = 0; indiceElemento < elementos.size() && elementos.get(indiceElemento).getOrdenante() <= ordenanteSuperior; indiceElemento++);
		if(indiceElemento > 0)
			return elementos.get(indiceElemento - 1).getValor();
		return null;
	}
	
	//Obtiene el primer valor cuyo ordenante no es inferior a ordenanteInferior
	public Object getValorSuperior(long ordenanteInferior)
	{
		int indiceElemento;
		for(indiceElemento = 0; indiceElemento < elementos.size() && elementos.get(indiceElemento).getOrdenante() < ordenanteInferior; indiceElemento++);
		// Null when every ordenante is below ordenanteInferior.
		if(indiceElemento < elementos.size())
			return elementos.get(indiceElemento).getValor();
		return null;
	}
	
	public Elemento getElemento(int indice)
	{
		return elementos.get(indice);
	}
	
	public int getSize()
	{
		return elementos.size();
	}
}
