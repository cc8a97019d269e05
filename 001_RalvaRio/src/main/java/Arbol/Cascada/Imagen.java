package Arbol.Cascada;

import java.io.File;
import java.util.HashMap;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Imagenes de las partes de los nodos. Cada codigo se carga una sola vez desde
 * ./Images/Nodos/codigo.png y se guarda, pues nadie libera las imagenes devueltas.
 */
public class Imagen
{
	private static final HashMap<Integer, Image> imagenes = new HashMap<>();
	private static Display displayImagenes;

	public static synchronized Image cargarImagen(int codigo, Display display)
	{
		// Las imagenes pertenecen a un display; con otro se vuelven a cargar
		if(displayImagenes != display)
		{
			imagenes.clear();
			displayImagenes = display;
		}

		Image imagen = imagenes.get(codigo);
		if(imagen == null)
		{
			imagen = new Image(display, "Images" + File.separator + "Nodos" + File.separator + codigo + ".png");
			imagenes.put(codigo, imagen);
		}

		return imagen;
	}
}
