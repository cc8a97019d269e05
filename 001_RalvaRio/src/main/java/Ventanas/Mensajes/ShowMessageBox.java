/*
 * Shows an error-icon MessageBox with the given title and text, parented to a temporary shell on
 * the display stored by createShowMessageBox, which must be called before loadMessage.
 */
package Ventanas.Mensajes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ShowMessageBox {

  private Shell shell;
  private Display display;

  public ShowMessageBox(){  
	  
  }
  
  public void createShowMessageBox(Display display){
	  this.display = display;
  }

  public void loadMessage(String titulo, String s) {
	  	this.shell = new Shell(this.display);
	    shell.setLayout(new GridLayout(2, false));
	    Text message = new Text(shell, SWT.BORDER);
	    message.setText(s);
	  
	    MessageBox mb = new MessageBox(shell, SWT.ICON_ERROR);
	    mb.setText(titulo);
	    mb.setMessage(message.getText());
	    // open blocks until the box is dismissed; the temporary shell is then disposed.
	    mb.open();
	    shell.dispose();
  }
}
