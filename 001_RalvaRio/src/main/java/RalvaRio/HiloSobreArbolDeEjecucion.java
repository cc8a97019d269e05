/*
 * Base thread that takes the shared interface and execution-tree instances at construction,
 * registers itself with the tree when run, then hands control to lanzar.
 */
package RalvaRio;

import Interfaz.Interfaz_2;

public abstract class HiloSobreArbolDeEjecucion extends Thread
{
	protected Interfaz_2 interfaz;
	
	protected ExecutionTree arbolDeEjecucion;
	
	/**
	 * Volatile so that a terminar() call from another thread is seen by this thread.
	 */
	protected volatile boolean terminar;
	
	protected boolean parado;
	
	public HiloSobreArbolDeEjecucion(String nombre)
	{
		super(nombre);
		terminar = false;
		parado = false;
		interfaz = Interfaz_2.getInterfaz();
		arbolDeEjecucion = ExecutionTree.getExecutionTree();
	}
	
	@Override
	public void run()
	{
		arbolDeEjecucion.anyadirHilo(true);
		lanzar();
	}
	
	protected abstract void lanzar();
	
	public void terminar()
	{
		terminar = true;
	}
	
	protected boolean getParado()
	{
		return parado;
	}
}
