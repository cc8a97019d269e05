/*
 * Result type holding one node id, set in the constructor and only read afterwards.
 */
package Estrategias.Resultados;

public class BuggyNodeFound
{
	private long idBuggyNode;
	
	public BuggyNodeFound(long idBuggyNode)
	{
		this.idBuggyNode = idBuggyNode;
	}
	
	public long getIdBuggyNode()
	{
		return idBuggyNode;
	}
}
