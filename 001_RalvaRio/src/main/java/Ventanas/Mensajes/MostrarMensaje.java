/*
 * Shows a modal message dialog over a parent shell and blocks until it closes, telling the caller
 * whether the Close button ended it. loadMessage picks an icon and title by message type, sizes
 * the labels and window from the first message's length and the second message's longest line and
 * line count, centers the window on the parent and runs its own event loop. The Close listener
 * sets the shared close flag, which loadMessage resets at the start and returns after the loop;
 * for errors a View code button closes without setting it.
 */
package Ventanas.Mensajes;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MostrarMensaje {
	
	private Display display;
	private Shell shell;
	private Shell shellPadre;
	
	private Label lblImagen, lblStandarMessage, lblMethodError;
	private Button btnViewCode, btnClose;
	
	/**
	 * Message type codes compared against tipoMensaje; ERROR also adds the View code button and
	 * moves Close right of center.
	 */
	public static int ERROR = 1;
	public static int WARNING = 2;
	
	private final int tamanyoLetra = 5;
	
	private boolean close = false;
	
	public MostrarMensaje(Display display, Shell padre){
		this.display = display;
		this.shellPadre = padre;
	}
	
	public boolean loadMessage(String message1, String message2, int tipoMensaje){
		
		// Close sets it again if it ends this message.
		this.close = false;
		String mensajeMasLargo = "";
		ArrayList<String> mensaje2 = new ArrayList<String>();
		// Empty lines count too: "a\n\nb" gives three lines and a height of 45, as the label
		// shows them.
		String separador = File.separator;
		
		// Keeps the first longest line on ties; String.split drops trailing empty strings, so
		// "a\n" counts as one line.
		for(String mensaje : message2.split("\n")){
			
			if(mensaje.length() > mensajeMasLargo.length())
				mensajeMasLargo = mensaje;
				
			mensaje2.add(mensaje);
		}
		
		int altura = 15 * mensaje2.size();
		
		int tamanyoMensaje = 0;
		
		ImageData imageData = null;
		
		this.shell = new Shell(this.shellPadre, SWT.BORDER | SWT.APPLICATION_MODAL);
		this.shell.setLayout(null);
		
		if(tipoMensaje == ERROR){
			imageData = new ImageData("Images"+separador+"Icons"+separador+"error.jpg");
			this.shell.setText("Found error");
		}
		else if(tipoMensaje == WARNING){
			imageData = new ImageData("Images"+separador+"Icons"+separador+"warning.jpg");
			this.shell.setText("Warning");
		}
		
		// Width driver: with a 40-character longest text the second label becomes 225+5*40 = 425
		// wide and the shell 150+5*40 = 350.
		tamanyoMensaje = Math.max(message1.length(),mensajeMasLargo.length());
		
		// Makes white icon pixels transparent before the image is scaled to 40% of its original
		// size.
		imageData.transparentPixel = imageData.palette.getPixel(new RGB(255, 255, 255));
		
		Image imagen = new Image(display, imageData.scaledTo( (int)(imageData.width*0.4), (int)(imageData.height*0.4)));
		this.lblImagen = new Label(this.shell, SWT.NONE);
		this.lblImagen.setImage(imagen);
		this.lblImagen.setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
		
		this.lblImagen.setLocation(25, 20);
		this.lblImagen.setSize((int)(imageData.width*0.4), (int)(imageData.height*0.4));
		
		this.lblStandarMessage = new Label(this.shell, SWT.NONE);
		this.lblStandarMessage.setText(message1);
		this.lblStandarMessage.setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
		this.lblStandarMessage.setLocation(90, 35);
		this.lblStandarMessage.setSize(225, 15);
		
		this.lblMethodError = new Label(this.shell, SWT.NONE);
		this.lblMethodError.setText(message2);
		this.lblMethodError.setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
		this.lblMethodError.setLocation(90, 50);
		this.lblMethodError.setSize(225+(tamanyoLetra*tamanyoMensaje), altura);
		
		this.shell.pack();
		
		this.shell.setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
		// Overrides the packed size; 40 characters and 3 lines give 350 by 155.
		this.shell.setSize(150+(tamanyoLetra*tamanyoMensaje), 110+altura);
		
		// Centers on the parent: a parent at x=100 with an 800-wide client area and a 350-wide
		// dialog gives x = 400-175+100 = 325.
		this.shell.setLocation((this.shellPadre.getClientArea().width/2)-(shell.getSize().x/2)+this.shellPadre.getLocation().x, (this.shellPadre.getClientArea().height/2)-(shell.getSize().y/2)+this.shellPadre.getLocation().y);
		
		if(tipoMensaje == ERROR){
			this.btnViewCode = new Button(this.shell, SWT.NONE);
			this.btnViewCode.setSize(80, 30);
			// In a 350-wide shell this puts View code at 175-40-75 = 60, left of center, and Close
			// at 175+40 = 215.
			this.btnViewCode.setLocation((shell.getSize().x/2)-(btnViewCode.getSize().x/2) - 75, 65+altura);
			this.btnViewCode.setText("View code");
			this.btnViewCode.addSelectionListener(new SelectionListener(){

				public void widgetSelected(SelectionEvent e) {
					// Closes without setting close, so loadMessage returns false.
					shell.close();				
				}
	
				public void widgetDefaultSelected(SelectionEvent e) {}
				
			});
		}

		this.btnClose = new Button(this.shell, SWT.NONE);
		this.btnClose.setSize(80,30);
		if(tipoMensaje == ERROR)
			this.btnClose.setLocation((shell.getSize().x/2)+(btnClose.getSize().x/2), 65+altura);
		else
			this.btnClose.setLocation((shell.getSize().x/2)-(btnClose.getSize().x/2), 65+altura);
		this.btnClose.setText("Close");
		this.btnClose.addSelectionListener(new SelectionListener(){

			public void widgetSelected(SelectionEvent e) {
				close = true;
				shell.close();				
			}

			public void widgetDefaultSelected(SelectionEvent e) {}
			
		});
		
		this.shell.open();
		this.shell.setVisible(true);
		
		// Blocks the caller until shell.close disposes the dialog.
		while(!this.shell.isDisposed()){
			if(!this.display.readAndDispatch())
				this.display.sleep();
		}
		// The scaled Image is an OS resource, freed here once the labels showing it are gone.
		imagen.dispose();
		
		return this.close;
		
	}
	
	
	
}
