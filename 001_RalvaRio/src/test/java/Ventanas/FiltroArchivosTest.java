/*
 * Creates three empty files in a fresh temporary folder, then lists the folder through
 * FiltroArchivos once for each of two extensions and compares the names returned.
 */
package Ventanas;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FiltroArchivosTest {

	/* Como en Configuracion y AbrirArchivoJava: solo los nombres que acaban en la extension */
	@Test
	public void listaSoloLosArchivosDeLaExtension() throws Exception {
		File carpeta = Files.createTempDirectory("filtro").toFile();
		// viejo.lng.bak contains .lng but does not end with it, so it checks that the filter
		// rejects names with the extension in the middle.
		for (String nombre : new String[] { "English.lng", "sesion.ddj", "viejo.lng.bak" })
			new File(carpeta, nombre).createNewFile();

		// Each extension matches exactly one file, so the listing order of File.list cannot affect
		// the array comparison.
		assertArrayEquals(new String[] { "English.lng" }, carpeta.list(new FiltroArchivos(".lng")));
		assertArrayEquals(new String[] { "sesion.ddj" }, carpeta.list(new FiltroArchivos(".ddj")));
	}
}
