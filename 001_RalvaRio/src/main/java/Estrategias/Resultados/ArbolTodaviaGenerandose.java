/*
 * Stateless result type with no fields and an empty constructor.
 */
package Estrategias.Resultados;

public class ArbolTodaviaGenerandose
{

	public ArbolTodaviaGenerandose()
	{
	}
}
