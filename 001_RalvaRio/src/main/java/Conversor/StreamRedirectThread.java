package Conversor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copia la salida del programa depurado (stdout o stderr de su proceso) a un flujo de este
 * programa, para que se siga viendo y el proceso no se bloquee con la tubería llena.
 */
public class StreamRedirectThread extends Thread {

	private final InputStream in;
	private final OutputStream out;

	public StreamRedirectThread(String nombre, InputStream in, OutputStream out) {
		super(nombre);
		this.in = in;
		this.out = out;
	}

	@Override
	public void run() {
		byte[] buffer = new byte[2048];
		try {
			int leidos;
			while ((leidos = in.read(buffer)) >= 0) {
				out.write(buffer, 0, leidos);
				out.flush();
			}
		} catch (IOException ex) {
			System.err.println("StreamRedirectThread -> run -> " + ex.getMessage());
		}
	}
}
