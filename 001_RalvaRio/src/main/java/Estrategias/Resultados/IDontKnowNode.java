/*
 * Result type holding a single node id given at construction and exposed only through its getter.
 */
package Estrategias.Resultados;

public class IDontKnowNode
{
	private long idNodoDesconocido;

	public IDontKnowNode(long idNodoDesconocido)
	{
		this.idNodoDesconocido = idNodoDesconocido;
	}
	
	public long getIdNodoDesconocido()
	{
		return idNodoDesconocido;
	}
}
