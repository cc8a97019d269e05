package MainGUI.ObjectInspector;

import Interfaz.Interfaz_2;
import Interfaz.VentanaIdioma;

import MainGUI.MainGUI_2;

import RalvaRio.Nodes.Normal.NormalNode;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Inspector de objetos: this, argumentos y valor de retorno de un nodo, con su valor al empezar y
 * al terminar la llamada. Tiene dos vistas en pestanyas: un arbol y un grafico de cajas y flechas.
 * Cada variable se identifica por su ruta: {origen, argumento, hijo, hijo, ...}, con origen 0 this,
 * 1 argumentos y 2 valor de retorno. El cursor de variables de interfaz se lleva por esa ruta.
 */
public class ObjectInspector implements VentanaIdioma
{
	/**
	 * Niveles de objetos que se dibujan en el grafico a partir de las variables del nodo
	 */
	private static final int ProfundidadGrafico = 4;

	private static final int AltoLinea = 18;

	/**
	 * Atributos que se dibujan como mucho en cada caja del grafico
	 */
	private static final int MaxLineas = 50;

	private MainGUI_2 mainGUI;
	private Interfaz_2 interfaz;
	private SashForm parent;

	private CTabFolder pestanyas;
	private CTabItem pestanyaArbol;
	private CTabItem pestanyaGrafico;

	private Tree arbol;
	private TreeColumn[] columnas = new TreeColumn[4];

	private ScrolledComposite scrollGrafico;
	private Canvas lienzo;

	/**
	 * Nodo que se muestra, -1 si no hay ninguno
	 */
	private long idNodo = -1;

	/**
	 * Opcion resaltada (codigo de NormalNodo.clicInteriorNodo), -1 si no hay
	 */
	private int opcion = -1;

	/**
	 * Cajas del grafico, la primera es la del propio nodo
	 */
	private ArrayList<Caja> cajas = new ArrayList<Caja>();

	public ObjectInspector(SashForm parent, MainGUI_2 mainGUI, Interfaz_2 interfaz)
	{
		this.parent = parent;
		this.mainGUI = mainGUI;
		this.interfaz = interfaz;

		pestanyas = new CTabFolder(parent, SWT.BORDER | SWT.BOTTOM);
		// Doble clic en las pestanyas maximiza o restaura el inspector
		pestanyas.addListener(SWT.MouseDoubleClick, new Listener()
		{
			public void handleEvent(Event e)
			{
				ObjectInspector.this.mainGUI.maximizeHelper(pestanyas, ObjectInspector.this.parent);
			}
		});

		arbol = new Tree(pestanyas, SWT.SINGLE | SWT.FULL_SELECTION);
		arbol.setHeaderVisible(true);
		int[] anchos = { 110, 90, 70, 70 };
		for (int i = 0; i < columnas.length; i++)
		{
			columnas[i] = new TreeColumn(arbol, SWT.LEFT);
			columnas[i].setWidth(anchos[i]);
		}
		// Los hijos de un objeto se leen al desplegarlo, asi los grafos ciclicos no tienen fin
		arbol.addListener(SWT.Expand, new Listener()
		{
			public void handleEvent(Event e)
			{
				rellenarHijos((TreeItem) e.item);
			}
		});
		pestanyaArbol = new CTabItem(pestanyas, SWT.NONE);
		pestanyaArbol.setControl(arbol);

		scrollGrafico = new ScrolledComposite(pestanyas, SWT.H_SCROLL | SWT.V_SCROLL);
		lienzo = new Canvas(scrollGrafico, SWT.DOUBLE_BUFFERED);
		lienzo.setBackground(pestanyas.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		scrollGrafico.setBackground(lienzo.getBackground());
		lienzo.addListener(SWT.Paint, new Listener()
		{
			public void handleEvent(Event e)
			{
				dibujarGrafico(e.gc);
			}
		});
		scrollGrafico.setContent(lienzo);
		pestanyaGrafico = new CTabItem(pestanyas, SWT.NONE);
		pestanyaGrafico.setControl(scrollGrafico);
		pestanyas.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event e)
			{
				if (pestanyas.getSelection() == pestanyaGrafico)
					crearGrafico();
			}
		});

		pestanyas.setSelection(pestanyaArbol);

		interfaz.anyadirFormularioIdioma(this);
	}

	/**
	 * Muestra todas las variables del nodo
	 */
	public void mostrarObjeto(long idNodo)
	{
		mostrarObjeto(idNodo, -1);
		// Se abre tambien el metodo del nodo en el codigo fuente, si tiene (los proyectados no)
		interfaz.setNodeShortCutById(idNodo);
		if (interfaz.getNodeShortCutSourcePath() != null)
			mainGUI.showMethod(idNodo);
	}

	/**
	 * Muestra el nodo y selecciona una variable: 0 this, i+1 argumento i, numArgumentos+1 valor de
	 * retorno
	 */
	public void mostrarObjeto(long idNodo, int opcionSeleccionada)
	{
		this.idNodo = idNodo;
		this.opcion = opcionSeleccionada;

		arbol.setRedraw(false);
		arbol.removeAll();

		interfaz.pushNodeShortCutToStack();
		interfaz.setNodeShortCutById(idNodo);
		int numArgumentos = interfaz.getNodeShortCutArgumentsSize();
		TreeItem seleccionado = null;

		if (interfaz.hasNodeShortCutThis())
		{
			TreeItem grupo = crearGrupo(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "This"));
			TreeItem item = crearVariable(grupo, new int[] { NormalNode.This });
			if (opcionSeleccionada == 0)
				seleccionado = item;
		}
		if (numArgumentos > 0)
		{
			TreeItem grupo = crearGrupo(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "Argumentos"));
			for (int i = 0; i < numArgumentos; i++)
			{
				TreeItem item = crearVariable(grupo, new int[] { NormalNode.Arguments, i });
				if (opcionSeleccionada == i + 1)
					seleccionado = item;
			}
		}
		if (tieneValorRetorno())
		{
			TreeItem grupo = crearGrupo(interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "ValorDeRetorno"));
			TreeItem item = crearVariable(grupo, new int[] { NormalNode.ReturnValue });
			if (opcionSeleccionada == numArgumentos + 1)
				seleccionado = item;
		}
		interfaz.popNodeShortCutFromStack();

		if (seleccionado != null)
		{
			// setExpanded no lanza SWT.Expand, los hijos se cargan aqui
			rellenarHijos(seleccionado);
			seleccionado.setExpanded(true);
			arbol.setSelection(seleccionado);
		}
		arbol.setRedraw(true);

		if (pestanyas.getSelection() == pestanyaGrafico)
			crearGrafico();
	}

	/**
	 * Vacia las dos vistas
	 */
	public void limpiar()
	{
		idNodo = -1;
		opcion = -1;
		arbol.removeAll();
		cajas.clear();
		lienzo.setSize(0, 0);
		lienzo.redraw();
	}

	/**
	 * Abre la vista de arbol del inspector
	 */
	public void abrirTreeOI()
	{
		abrir(pestanyaArbol);
	}

	/**
	 * Abre la vista grafica del inspector
	 */
	public void abrirGraphOI()
	{
		abrir(pestanyaGrafico);
		crearGrafico();
	}

	private void abrir(CTabItem pestanya)
	{
		// Si otro panel esta maximizado se restaura para que el inspector se vea
		if (parent.getMaximizedControl() != null && parent.getMaximizedControl() != pestanyas)
			parent.setMaximizedControl(null);
		pestanyas.setSelection(pestanya);
		pestanyas.setFocus();
	}

	@Override
	public void cambiarIdioma()
	{
		pestanyaArbol.setText(interfaz.getTextoIdioma("Inspeccionador", "Arbol"));
		pestanyaGrafico.setText(interfaz.getTextoIdioma("Inspeccionador", "Grafico"));
		columnas[0].setText(interfaz.getTextoIdioma("Inspeccionador", "Nombre"));
		columnas[1].setText(interfaz.getTextoIdioma("Inspeccionador", "Tipo"));
		columnas[2].setText(interfaz.getTextoIdioma("Inspeccionador", "ValorAntiguo"));
		columnas[3].setText(interfaz.getTextoIdioma("Inspeccionador", "Valor"));
		if (idNodo != -1)
			mostrarObjeto(idNodo, opcion);
	}

	//Vista de arbol

	private TreeItem crearGrupo(String texto)
	{
		TreeItem grupo = new TreeItem(arbol, SWT.NONE);
		grupo.setText(texto);
		return grupo;
	}

	/**
	 * Crea la fila de la variable de la ruta y, si tiene hijos, un hijo vacio para poder desplegarla
	 */
	private TreeItem crearVariable(TreeItem padre, int[] ruta)
	{
		TreeItem item = new TreeItem(padre, SWT.NONE);
		item.setData(ruta);
		padre.setExpanded(true);
		if (!irA(ruta))
		{
			item.setText(new String[] { "", "", "null", "null" });
			return item;
		}
		String[] valores = leerValores();
		item.setText(new String[] { interfaz.getVariableShortCutNombre(), interfaz.getVariableShortCutType(), valores[0], valores[1] });
		if (interfaz.isVariableShortCutModified())
			item.setForeground(arbol.getDisplay().getSystemColor(SWT.COLOR_RED));
		else if (interfaz.isVariableShortCutCreated())
			item.setForeground(arbol.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
		if (!interfaz.isVariableShortCutPrimitive() && interfaz.getVariableShortCutNumeroHijos() > 0)
			new TreeItem(item, SWT.NONE);
		return item;
	}

	private void rellenarHijos(TreeItem item)
	{
		// Solo se rellena la primera vez, cuando el unico hijo es el vacio
		if (item.getItemCount() != 1 || item.getItem(0).getData() != null || !(item.getData() instanceof int[]))
			return;
		item.getItem(0).dispose();
		int[] ruta = (int[]) item.getData();
		interfaz.pushNodeShortCutToStack();
		if (irA(ruta))
		{
			int numHijos = interfaz.getVariableShortCutNumeroHijos();
			for (int i = 0; i < numHijos; i++)
				crearVariable(item, anyadirARuta(ruta, i));
		}
		interfaz.popNodeShortCutFromStack();
	}

	//Acceso a las variables

	private boolean tieneValorRetorno()
	{
		if (!interfaz.hasNodeShortCutReturnValue())
			return false;
		interfaz.setVariableShortCutVariable(NormalNode.ReturnValue);
		if (interfaz.isVariableShortCutNull())
			return false;
		String tipo = interfaz.getVariableShortCutType();
		return tipo != null && !tipo.equals("void");
	}

	/**
	 * Lleva el cursor de variables a la ruta. Devuelve false si la variable no existe al acabar el
	 * nodo
	 */
	private boolean irA(int[] ruta)
	{
		interfaz.setNodeShortCutById(idNodo);
		int inicio = 1;
		if (ruta[0] == NormalNode.Arguments)
		{
			interfaz.setVariableShortCutVariable(NormalNode.Arguments);
			interfaz.moveArgumentVariableShortCut(ruta[1]);
			inicio = 2;
		}
		else
			interfaz.setVariableShortCutVariable(ruta[0]);
		for (int i = inicio; i < ruta.length; i++)
		{
			if (interfaz.isVariableShortCutNull())
				return false;
			interfaz.moveVariableShortCutToChildren(ruta[i]);
		}
		return !interfaz.isVariableShortCutNull();
	}

	private int[] anyadirARuta(int[] ruta, int hijo)
	{
		int[] nueva = new int[ruta.length + 1];
		System.arraycopy(ruta, 0, nueva, 0, ruta.length);
		nueva[ruta.length] = hijo;
		return nueva;
	}

	/**
	 * Valor antes y despues de la llamada de la variable del cursor; los objetos no tienen valor
	 */
	private String[] leerValores()
	{
		if (interfaz.isVariableShortCutPrimitive())
			return new String[] { texto(interfaz.getVariableShortCutAntiguoValor()), texto(interfaz.getVariableShortCutValor()) };
		if (interfaz.isVariableShortCutNullType())
			return new String[] { "null", "null" };
		return new String[] { "", "" };
	}

	private String texto(String valor)
	{
		return valor == null ? "" : valor;
	}

	//Vista grafica

	/**
	 * Un objeto del grafico: una caja con su tipo y una linea por atributo. Las flechas van de una
	 * linea a otra caja.
	 */
	private static class Caja
	{
		String titulo;
		ArrayList<String> lineas = new ArrayList<String>();
		ArrayList<Boolean> modificadas = new ArrayList<Boolean>();
		ArrayList<Object[]> flechas = new ArrayList<Object[]>();
		int columna;
		int x, y, ancho, alto;
		boolean resaltada;
	}

	private void crearGrafico()
	{
		cajas.clear();
		if (idNodo != -1)
		{
			interfaz.pushNodeShortCutToStack();
			interfaz.setNodeShortCutById(idNodo);
			Caja nodo = new Caja();
			nodo.titulo = interfaz.getNodeShortCutCabecera().split("\n")[0];
			cajas.add(nodo);
			HashMap<Long, Caja> visitadas = new HashMap<Long, Caja>();
			int numArgumentos = interfaz.getNodeShortCutArgumentsSize();
			ArrayList<int[]> raices = new ArrayList<int[]>();
			if (interfaz.hasNodeShortCutThis())
				raices.add(new int[] { NormalNode.This });
			for (int i = 0; i < numArgumentos; i++)
				raices.add(new int[] { NormalNode.Arguments, i });
			if (tieneValorRetorno())
				raices.add(new int[] { NormalNode.ReturnValue });
			for (int[] ruta : raices)
			{
				int codigo = ruta[0] == NormalNode.This ? 0 : ruta[0] == NormalNode.Arguments ? ruta[1] + 1 : numArgumentos + 1;
				Caja destino = anyadirLinea(nodo, ruta, visitadas);
				if (destino != null && codigo == opcion)
					destino.resaltada = true;
			}
			interfaz.popNodeShortCutFromStack();
		}
		colocarCajas();
		lienzo.redraw();
	}

	/**
	 * Anyade a la caja la linea de la variable de la ruta; si es un objeto crea (o reutiliza) su
	 * caja y la devuelve
	 */
	private Caja anyadirLinea(Caja caja, int[] ruta, HashMap<Long, Caja> visitadas)
	{
		if (!irA(ruta))
			return null;
		String texto = interfaz.getVariableShortCutNombre();
		caja.modificadas.add(interfaz.isVariableShortCutModified());
		if (interfaz.isVariableShortCutPrimitive())
		{
			String[] valores = leerValores();
			texto += " = " + valores[1];
			if (!valores[0].isEmpty() && !valores[0].equals(valores[1]))
				texto += "  (" + valores[0] + ")";
			caja.lineas.add(texto);
			return null;
		}
		if (interfaz.isVariableShortCutNullType())
		{
			caja.lineas.add(texto + " = null");
			return null;
		}
		caja.lineas.add(texto);
		if (caja.columna >= ProfundidadGrafico)
			return null;
		long numeroVariable = interfaz.getVariableShortCutNumeroVariable();
		Caja destino = visitadas.get(numeroVariable);
		if (destino == null)
		{
			destino = new Caja();
			destino.titulo = interfaz.getVariableShortCutType();
			destino.columna = caja.columna + 1;
			visitadas.put(numeroVariable, destino);
			cajas.add(destino);
			int numHijos = Math.min(interfaz.getVariableShortCutNumeroHijos(), MaxLineas);
			for (int i = 0; i < numHijos; i++)
				anyadirLinea(destino, anyadirARuta(ruta, i), visitadas);
		}
		caja.flechas.add(new Object[] { caja.lineas.size() - 1, destino });
		return destino;
	}

	/**
	 * Las cajas van en columnas segun su distancia al nodo, unas debajo de otras
	 */
	private void colocarCajas()
	{
		GC gc = new GC(lienzo);
		ArrayList<Integer> anchosColumna = new ArrayList<Integer>();
		ArrayList<Integer> altosColumna = new ArrayList<Integer>();
		for (Caja caja : cajas)
		{
			caja.ancho = gc.textExtent(caja.titulo).x + 10;
			for (String linea : caja.lineas)
				caja.ancho = Math.max(caja.ancho, gc.textExtent(linea).x + 10);
			caja.alto = AltoLinea * (caja.lineas.size() + 1) + 4;
			while (anchosColumna.size() <= caja.columna)
			{
				anchosColumna.add(0);
				altosColumna.add(10);
			}
			anchosColumna.set(caja.columna, Math.max(anchosColumna.get(caja.columna), caja.ancho));
			caja.y = altosColumna.get(caja.columna);
			altosColumna.set(caja.columna, caja.y + caja.alto + 20);
		}
		gc.dispose();
		int anchoTotal = 10;
		int altoTotal = 0;
		for (int c = 0; c < anchosColumna.size(); c++)
		{
			for (Caja caja : cajas)
				if (caja.columna == c)
					caja.x = anchoTotal;
			anchoTotal += anchosColumna.get(c) + 50;
			altoTotal = Math.max(altoTotal, altosColumna.get(c));
		}
		lienzo.setSize(anchoTotal, altoTotal);
	}

	private void dibujarGrafico(GC gc)
	{
		for (Caja caja : cajas)
		{
			gc.setForeground(gc.getDevice().getSystemColor(caja.resaltada ? SWT.COLOR_BLUE : SWT.COLOR_BLACK));
			gc.setLineWidth(caja.resaltada ? 2 : 1);
			gc.drawRectangle(caja.x, caja.y, caja.ancho, caja.alto);
			gc.setLineWidth(1);
			gc.drawText(caja.titulo, caja.x + 5, caja.y + 2, true);
			gc.drawLine(caja.x, caja.y + AltoLinea + 2, caja.x + caja.ancho, caja.y + AltoLinea + 2);
			for (int i = 0; i < caja.lineas.size(); i++)
			{
				gc.setForeground(gc.getDevice().getSystemColor(caja.modificadas.get(i) ? SWT.COLOR_RED : SWT.COLOR_BLACK));
				gc.drawText(caja.lineas.get(i), caja.x + 5, caja.y + AltoLinea * (i + 1) + 4, true);
			}
			gc.setForeground(gc.getDevice().getSystemColor(SWT.COLOR_DARK_GRAY));
			for (Object[] flecha : caja.flechas)
			{
				Caja destino = (Caja) flecha[1];
				Point origen = new Point(caja.x + caja.ancho, caja.y + AltoLinea * ((Integer) flecha[0] + 1) + 4 + AltoLinea / 2);
				Point fin = new Point(destino.x, destino.y + AltoLinea / 2);
				// Una flecha hacia atras (ciclo) sale por la derecha y entra por arriba
				if (destino.x <= caja.x)
					fin = new Point(destino.x + destino.ancho / 2, destino.y);
				gc.drawLine(origen.x, origen.y, fin.x, fin.y);
				double angulo = Math.atan2(fin.y - origen.y, fin.x - origen.x);
				for (double lado : new double[] { -0.4, 0.4 })
					gc.drawLine(fin.x, fin.y, fin.x - (int) (8 * Math.cos(angulo + lado)), fin.y - (int) (8 * Math.sin(angulo + lado)));
			}
		}
	}
}
