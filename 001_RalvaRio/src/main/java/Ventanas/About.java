/*
 * Builds a modal "about" dialog centred over a parent shell, with a bold title label, a wrapping
 * description label and a close button. Each call to open() creates a fresh shell and widgets but
 * sets no text. The texts come only from cambiarIdioma, which returns early while the shell is
 * null or disposed, so it must be called after open() to fill them in.
 */
package Ventanas;

import Interfaz.Interfaz_2;
import Interfaz.VentanaIdioma;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Ventana "Acerca de". open() crea y abre su propia shell; quien la abre espera hasta isDisposed().
 */
public class About implements VentanaIdioma {

	private Interfaz_2 interfaz;
	private Shell shell;

	private Label lblNombre;
	private Label lblDescripcion;
	private Button btnCerrar;

	public About(Interfaz_2 interfaz){
		this.interfaz = interfaz;
	}

	public void open(Shell parent){
		this.shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

		this.lblNombre = new Label(this.shell, SWT.CENTER);
		this.lblNombre.setLocation(10, 15);
		this.lblNombre.setSize(300, 30);
		FontData datos = this.lblNombre.getFont().getFontData()[0];
		// The title font is the label's default font enlarged by 6 points and made bold. SWT fonts
		// are native resources that are not freed with the widget, so the listener below disposes
		// this font when the label goes.
		final Font fuente = new Font(this.shell.getDisplay(), datos.getName(), datos.getHeight() + 6, SWT.BOLD);
		this.lblNombre.setFont(fuente);
		this.lblNombre.addListener(SWT.Dispose, e -> fuente.dispose());

		this.lblDescripcion = new Label(this.shell, SWT.CENTER | SWT.WRAP);
		this.lblDescripcion.setLocation(10, 55);
		this.lblDescripcion.setSize(300, 60);

		this.btnCerrar = new Button(this.shell, SWT.CENTER);
		this.btnCerrar.setLocation(120, 125);
		this.btnCerrar.setSize(80, 25);
		this.btnCerrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent arg0) {
				shell.close();
			};
		});

		// The dialog is placed relative to the parent: for a parent at x=100 with a client width
		// of 800, x = 400 - 165 + 100 = 335.
		this.shell.setSize(330, 195);
		// Centrada sobre la ventana padre
		this.shell.setLocation((parent.getClientArea().width/2)-(this.shell.getSize().x/2)+parent.getLocation().x, (parent.getClientArea().height/2)-(this.shell.getSize().y/2)+parent.getLocation().y );
		this.shell.open();
	}

	public boolean isDisposed(){
		// Also true before open() has run, so callers polling it never see a dialog that was not
		// built.
		return this.shell == null || this.shell.isDisposed();
	}

	@Override
	public void cambiarIdioma() {
		if (this.isDisposed())
			return;
		this.shell.setText(interfaz.getTextoIdioma("BarraDeHerramientas", "DDJ"));
		this.lblNombre.setText(interfaz.getTextoIdioma("BarraDeHerramientas", "DDJ"));
		this.lblDescripcion.setText(interfaz.getTextoIdioma("SobreDDJ", "Descripcion"));
		this.btnCerrar.setText(interfaz.getTextoIdioma("SobreDDJ", "Cerrar"));
	}
}
