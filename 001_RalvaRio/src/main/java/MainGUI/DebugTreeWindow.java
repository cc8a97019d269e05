package MainGUI;

import Arbol.Arbol_2;
import Arbol.Cascada.ArbolCascada;

import Interfaz.Interfaz_2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Ventana del arbol de depuracion: un lienzo con barras de desplazamiento donde se pinta el arbol
 * de ejecucion y que pasa los clics al arbol
 */
public class DebugTreeWindow
{
	/** Espacio que se deja tras el ultimo nodo para que quepa la ventana de depuracion */
	private static final int MargenArbol = 20;
	/** Cada cuanto se repinta el arbol, que crece desde el hilo del conversor sin avisar */
	private static final int MilisegundosRefresco = 500;

	private Display display;
	private MainGUI_2 mainGUI;
	private Interfaz_2 interfaz;
	private Canvas canvas;
	private Arbol_2 arbol;
	/** Texto a mostrar en lugar del arbol, null para pintar el arbol */
	private String texto;


	public DebugTreeWindow(Display display, SashForm parent, MainGUI_2 mainGUI, Interfaz_2 interfaz)
	{
		this.display = display;
		this.mainGUI = mainGUI;
		this.interfaz = interfaz;

		// Unico hijo que se anyade al sash
		canvas = new Canvas(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED | SWT.BORDER);
		canvas.setBackground(display.getSystemColor(SWT.COLOR_WHITE));

		arbol = new ArbolCascada(interfaz, null, display, mainGUI);

		canvas.addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent e)
			{
				pintar(e);
			}
		});

		Listener desplazar = new Listener()
		{
			public void handleEvent(Event e)
			{
				canvas.redraw();
			}
		};
		canvas.getHorizontalBar().addListener(SWT.Selection, desplazar);
		canvas.getVerticalBar().addListener(SWT.Selection, desplazar);

		canvas.addMouseListener(new MouseAdapter()
		{
			public void mouseDown(MouseEvent e)
			{
				if(texto != null)
					return;

				// El arbol trabaja en sus coordenadas, con el desplazamiento sumado
				arbol.clic(e.x + canvas.getHorizontalBar().getSelection(), e.y + canvas.getVerticalBar().getSelection(), e.button);
				draw();
			}
		});

		// Repintar mientras haya arbol, para que se vea crecer y completarse los nodos
		display.timerExec(MilisegundosRefresco, new Runnable()
		{
			public void run()
			{
				if(canvas.isDisposed())
					return;

				if(interfaz.isTreeCreated())
					canvas.redraw();

				DebugTreeWindow.this.display.timerExec(MilisegundosRefresco, this);
			}
		});
	}

	private void pintar(PaintEvent e)
	{
		if(texto != null)
		{
			e.gc.drawText(texto, 10, 10, true);
			return;
		}

		actualizarArbol();

		Rectangle area = canvas.getClientArea();
		Point origen = new Point(canvas.getHorizontalBar().getSelection(), canvas.getVerticalBar().getSelection());

		// Los nodos se pintan en coordenadas del arbol
		Transform transform = new Transform(display);
		transform.translate(-origen.x, -origen.y);
		e.gc.setTransform(transform);

		arbol.dibujarNodos(e.gc, origen, new Point(area.width, area.height));

		e.gc.setTransform(null);
		transform.dispose();
	}

	/**
	 * Rehace la lista de nodos si el arbol ha cambiado y ajusta las barras a su tamanyo
	 */
	private void actualizarArbol()
	{
		if(arbol.isObsoleto())
			arbol.crearArbol();

		actualizarBarras();
	}

	private void actualizarBarras()
	{
		Rectangle area = canvas.getClientArea();
		actualizarBarra(canvas.getHorizontalBar(), arbol.getAncho() + MargenArbol, area.width);
		actualizarBarra(canvas.getVerticalBar(), arbol.getAlto() + MargenArbol, area.height);
	}

	private void actualizarBarra(ScrollBar barra, int maximo, int visible)
	{
		barra.setMaximum(maximo);
		barra.setThumb(Math.min(visible, maximo));
		barra.setPageIncrement(visible);
		barra.setIncrement(20);
	}

	/**
	 * Desplaza la vista para que se vea el nodo seleccionado
	 */
	public void nodoSeleccionado(long idNode)
	{
		actualizarArbol();
		arbol.recalcularPosicionNodos();
		actualizarBarras();

		Rectangle area = canvas.getClientArea();
		mostrar(canvas.getHorizontalBar(), arbol.getPosicionX(idNode), arbol.getDimensionX(idNode), area.width);
		mostrar(canvas.getVerticalBar(), arbol.getPosicionY(idNode), arbol.getDimensionY(idNode), area.height);
	}

	private void mostrar(ScrollBar barra, int posicion, int dimension, int visible)
	{
		int seleccion = barra.getSelection();

		if(posicion < seleccion || dimension > visible)
			barra.setSelection(posicion - MargenArbol / 2);
		else if(posicion + dimension > seleccion + visible)
			barra.setSelection(posicion + dimension - visible + MargenArbol / 2);
	}

	public void draw()
	{
		if(!canvas.isDisposed())
			canvas.redraw();
	}

	public void cargarTextoLoader()
	{
		texto = interfaz.getTextoIdioma("VentanaDelArbolDeDepuracion", "CargandoArbol");
		draw();
	}

	public void cargarTextoDefault()
	{
		texto = null;
		draw();
	}

	public void stopDebuggerQuestion()
	{
		arbol.stopDebuggerQuestion();
	}

	public boolean puedeMoverseAtras()
	{
		return arbol.puedeMoverseAtras();
	}

	public boolean puedeMoverseAlante()
	{
		return arbol.puedeMoverseAlante();
	}

	/**
	 * Descarta los nodos del arbol anterior antes de crear uno nuevo
	 */
	public void restartDebugTreeWindow()
	{
		arbol = new ArbolCascada(interfaz, null, display, mainGUI);
		canvas.getHorizontalBar().setSelection(0);
		canvas.getVerticalBar().setSelection(0);
		cargarTextoDefault();
	}

	public void subirNodo()
	{
		arbol.subirNodo();
	}

	public void bajarNodo()
	{
		arbol.bajarNodo();
	}
}
