package RalvaRio;

public class Elemento
{
	/**
	 * Identificador del objeto que ordena el elemento.
	 **/
	private long ordenante;

	/**
	 * Identificador del objeto creador-modificador del valor.
	 **/
	private long creador;
	
	/**
	 * Índice de orden de inserción del elemento.
	 **/
	private int indice;
	
	private Object valor;
	
	public Elemento(long ordenante, long creador, int indice, Object valor)
	{
		this.ordenante = ordenante;
		this.creador = creador;
		this.indice = indice;
		this.valor = valor;
	}
	
	/**
	 * Returns a boxed Long, so callers compare ordenantes with equals or by unboxing, never with
	 * ==.
	 */
	public Long getOrdenante()
	{
		return ordenante;
	}
	
	public Long getCreador()
	{
		return creador;
	}
	
	/**
	 * indice has no setter and keeps its insertion value.
	 */
	public int getIndice()
	{
		return indice;
	}
	
	public Object getValor()
	{
		return valor;
	}
	
	public void setOrdenante(long ordenante)
	{
		this.ordenante = ordenante;
	}
	
	public void setCreador(long creador)
	{
		this.creador = creador;
	}
	
	public void setValor(Object valor)
	{
		this.valor = valor;
	}
}
