/*
 * Paints a traced program's debug tree on its canvas and checks four things: clicks select nodes,
 * next and previous move the selection, collapsing main paints it grey and disables the next-node
 * item, and answering in the debug window changes a node's state. The canvas is the first child of
 * the SashForm that is the first child of the first SashForm found. A Paint listener sets pintado
 * so pintar can wait for a real repaint, and clic sends a synthetic MouseDown straight to the
 * canvas. The program, the interface and main's id are shared by all tests.
 */
package MainGUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Interfaz.Interfaz_2;
import RalvaRio.Nodes.Node;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Arbol de depuracion de un programa trazado: la raiz se pinta en Y 10 y su primer hijo (main), de
 * 40 de alto, en Y 60.
 */
public class DebugTreeWindowTest {

	private static ProgramaTrazado programa;
	private static Interfaz_2 interfaz;
	private static Canvas lienzo;
	private static long idMain;
	/**
	 * Set only by the paint listener; esperar dispatches events on this same thread, so the flag
	 * is read where it is written.
	 */
	private static boolean pintado;

	@BeforeClass
	public static void trazar() throws Exception {
		programa = new ProgramaTrazado();
		interfaz = programa.interfaz;
		programa.display.getShells()[0].open();
		// Primer hijo de sash2, el primer hijo del sash de la ventana
		lienzo = (Canvas) ((SashForm) ProgramaTrazado.buscarControl(SashForm.class).getChildren()[0]).getChildren()[0];
		lienzo.addListener(SWT.Paint, e -> pintado = true);
		programa.esperar(() -> RalvaRio.ExecutionTree.getExecutionTree().isTreeFinished());

		interfaz.setNodeShortCutById(interfaz.getRootId());
		interfaz.moveNodeShortCutToChild(0);
		idMain = interfaz.getNodeShortCutId();
		pintar();
	}

	private static void pintar() throws Exception {
		// Reset before redraw so the wait below ends only after a new paint.
		pintado = false;
		lienzo.redraw();
		programa.esperar(() -> pintado);
	}

	private static void clic(int x, int y, int boton) {
		Event evento = new Event();
		evento.x = x;
		evento.y = y;
		evento.button = boton;
		// Button 1 is a left click and 3 a right click.
		lienzo.notifyListeners(SWT.MouseDown, evento);
	}

	private static ImageData captura() {
		// Copies what the canvas shows into an image of its size and returns the pixel data,
		// disposing of the image and the GC.
		Image imagen = new Image(programa.display, lienzo.getSize().x, lienzo.getSize().y);
		GC gc = new GC(lienzo);
		gc.copyArea(imagen, 0, 0);
		gc.dispose();
		ImageData datos = imagen.getImageData();
		imagen.dispose();
		return datos;
	}

	private static void seleccionar(long id) throws Exception {
		interfaz.setSelectedNodeById(id);
		programa.esperar(() -> interfaz.getSelectedNodeId() == id);
		programa.gui.actualizarMenu();
	}

	private static int estado(long id) {
		interfaz.setNodeShortCutById(id);
		return interfaz.getNodeShortCutState();
	}

	@Test
	public void clicSeleccionaElNodo() throws Exception {
		interfaz.setSelectedNodeById(interfaz.getRootId());
		programa.esperar(() -> interfaz.getSelectedNodeId() == interfaz.getRootId());
		pintar();

		// (150, 70) lies inside main, which is painted from Y 60 with a height of 40.
		clic(150, 70, 1);
		programa.esperar(() -> interfaz.getSelectedNodeId() == idMain);
	}

	@Test
	public void siguienteYAnteriorMuevenLaSeleccion() throws Exception {
		interfaz.setSelectedNodeById(idMain);
		programa.esperar(() -> interfaz.getSelectedNodeId() == idMain);
		interfaz.setNodeShortCutById(idMain);
		interfaz.moveNodeShortCutToChild(0);
		long idPrimerHijo = interfaz.getNodeShortCutId();

		// bajarNodo moves the selection to main's first child, and subirNodo moves it back to
		// main.
		programa.gui.bajarNodo();
		programa.esperar(() -> interfaz.getSelectedNodeId() == idPrimerHijo);
		programa.gui.subirNodo();
		programa.esperar(() -> interfaz.getSelectedNodeId() == idMain);
	}

	/*
	 * El boton de main, centrado en (25, 82), cierra su subarbol: se pinta cerrado (gris claro) y,
	 * con main como ultimo nodo visible, "Nodo siguiente" solo se habilita desde la raiz
	 */
	@Test
	public void cerrarElSubarbolDeMain() throws Exception {
		MenuItem siguiente = null;
		// Finds the next-node menu item by its text in the current language.
		for (MenuItem menu : programa.display.getShells()[0].getMenuBar().getItems())
			for (MenuItem item : menu.getMenu().getItems())
				if (item.getText().equals(interfaz.getTextoIdioma("Menu", "NodoSiguiente")))
					siguiente = item;
		seleccionar(idMain);
		clic(25, 82, 1);
		try {
			pintar();
			ImageData datos = captura();
			// Pixel values go through the palette so they can be compared as RGB.
			assertEquals(new RGB(0xE0, 0xE0, 0xE0), datos.palette.getRGB(datos.getPixel(25, 82)));

			programa.gui.actualizarMenu();
			// With main collapsed and selected, no visible node follows, so the item is off.
			assertFalse(siguiente.isEnabled());
			seleccionar(interfaz.getRootId());
			assertTrue(siguiente.isEnabled());
		} finally {
			// Se vuelve a abrir para las demas pruebas
			clic(25, 82, 1);
			pintar();
		}
	}

	/* Clic derecho en main y respuesta "valido" en el boton verde de la ventana de depuracion */
	@Test
	public void laRespuestaDeLaVentanaDepuracionCambiaElEstado() throws Exception {
		clic(150, 70, 3);
		programa.esperar(() -> interfaz.getSelectedNodeId() == idMain);
		pintar();

		ImageData datos = captura();

		int botonX = -1;
		// Scans row Y 90 from left to right for the first pixel in the valid button's green.
		for (int x = 0; x < datos.width && botonX == -1; x++)
			if (datos.palette.getRGB(datos.getPixel(x, 90)).equals(new RGB(0x2E, 0x8B, 0x3E)))
				botonX = x;
		assertTrue("no se ve el boton valido", botonX != -1);

		// Clicks 3 pixels inside that edge.
		clic(botonX + 3, 90, 1);
		programa.esperar(() -> estado(idMain) == Node.RIGHT);
		assertEquals(Node.RIGHT, estado(idMain));
	}
}
