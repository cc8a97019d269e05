package MainGUI.SourceCode;

import MainGUI.MainGUI_2;

import japa.parser.JavaParser;
import japa.parser.ast.CompilationUnit;
import japa.parser.ast.body.ConstructorDeclaration;
import japa.parser.ast.body.MethodDeclaration;
import japa.parser.ast.body.Parameter;
import japa.parser.ast.visitor.VoidVisitorAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.LineStyleEvent;
import org.eclipse.swt.custom.LineStyleListener;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Codigo fuente del programa depurado: una pestanya por archivo, de solo lectura y con numeros de
 * linea. Resalta el metodo de un nodo (showCode) o el metodo erroneo (showWrongCode).
 */
public class TabGroup
{
	private CTabFolder pestanyas;

	private Color colorMetodo;
	private Color colorError;
	private Font fuente;

	public TabGroup(SashForm parent)
	{
		pestanyas = new CTabFolder(parent, SWT.BORDER | SWT.CLOSE);
		colorMetodo = new Color(parent.getDisplay(), 255, 255, 200);
		colorError = new Color(parent.getDisplay(), 255, 190, 190);
		fuente = new Font(parent.getDisplay(), "Monospace", 10, SWT.NORMAL);
		// Doble clic en las pestanyas maximiza o restaura el codigo fuente
		pestanyas.addListener(SWT.MouseDoubleClick, new Listener()
		{
			public void handleEvent(Event e)
			{
				MainGUI_2.obtenerMainGUI().maximizeHelper(pestanyas, (SashForm) pestanyas.getParent());
			}
		});
	}

	/**
	 * Muestra y resalta el metodo del nodo
	 */
	public void showCode(String programPath, String sourcePath, String methodSignature, int[] beginStatement) throws Exception
	{
		mostrar(programPath, sourcePath, methodSignature, beginStatement, colorMetodo);
	}

	/**
	 * Muestra y resalta el metodo donde esta el error
	 */
	public void showWrongCode(String programPath, String sourcePath, String methodSignature, int[] beginStatement) throws Exception
	{
		mostrar(programPath, sourcePath, methodSignature, beginStatement, colorError);
	}

	private void mostrar(String programPath, String sourcePath, String methodSignature, int[] beginStatement, Color color) throws Exception
	{
		File archivo = buscarArchivo(programPath, sourcePath);
		StyledText texto = abrirPestanya(archivo);

		// Lineas del metodo (base 0): la de la sentencia si el nodo la tiene, si no el metodo entero
		int[] lineas = buscarMetodo(archivo, texto, methodSignature);
		if (beginStatement != null && beginStatement[0] != 0)
		{
			lineas[0] += beginStatement[0];
			lineas[1] = lineas[0];
		}
		int numLineas = texto.getLineCount();
		lineas[0] = Math.min(lineas[0], numLineas - 1);
		lineas[1] = Math.min(Math.max(lineas[1], lineas[0]), numLineas - 1);

		texto.setLineBackground(0, numLineas, null);
		texto.setLineBackground(lineas[0], lineas[1] - lineas[0] + 1, color);
		texto.setTopIndex(Math.max(0, lineas[0] - 2));
		texto.setCaretOffset(texto.getOffsetAtLine(lineas[0]));
	}

	/**
	 * El archivo es sourcePath dentro de la carpeta del proyecto, la primera del classpath
	 * "proyecto;cp1;cp2"; si no esta se busca en las demas
	 */
	private File buscarArchivo(String programPath, String sourcePath) throws FileNotFoundException
	{
		for (String carpeta : programPath.split(";"))
		{
			File archivo = new File(carpeta, sourcePath);
			if (archivo.isFile())
				return archivo;
		}
		throw new FileNotFoundException(sourcePath);
	}

	/**
	 * Selecciona la pestanya del archivo, creandola si no esta abierta
	 */
	private StyledText abrirPestanya(File archivo) throws Exception
	{
		String ruta = archivo.getCanonicalPath();
		for (CTabItem pestanya : pestanyas.getItems())
		{
			if (ruta.equals(pestanya.getData()))
			{
				pestanyas.setSelection(pestanya);
				return (StyledText) pestanya.getControl();
			}
		}

		final StyledText texto = new StyledText(pestanyas, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
		texto.setFont(fuente);
		texto.setTabs(4);
		texto.setText(new String(Files.readAllBytes(archivo.toPath())));
		// Numeros de linea como vinyetas numeradas en el margen izquierdo
		texto.addLineStyleListener(new LineStyleListener()
		{
			public void lineGetStyle(LineStyleEvent e)
			{
				StyleRange estilo = new StyleRange();
				estilo.metrics = new GlyphMetrics(0, 0, 45);
				e.bullet = new Bullet(ST.BULLET_NUMBER, estilo);
				e.bulletIndex = texto.getLineAtOffset(e.lineOffset);
			}
		});

		CTabItem pestanya = new CTabItem(pestanyas, SWT.NONE);
		pestanya.setText(archivo.getName());
		pestanya.setToolTipText(ruta);
		pestanya.setData(ruta);
		pestanya.setControl(texto);
		// Al cerrar la pestanya se libera su texto
		pestanya.addListener(SWT.Dispose, new Listener()
		{
			public void handleEvent(Event e)
			{
				texto.dispose();
			}
		});
		pestanyas.setSelection(pestanya);
		return texto;
	}

	/**
	 * Primera y ultima linea (base 0) del metodo de la firma JDI "pkg.Clase.metodo(tipo1, tipo2)".
	 * Los constructores se llaman &lt;init&gt;. Si el archivo no se puede analizar se busca la
	 * declaracion en el texto.
	 */
	private int[] buscarMetodo(File archivo, StyledText texto, String methodSignature)
	{
		int parentesis = methodSignature.indexOf('(');
		String clase = methodSignature.substring(0, parentesis);
		final String[] nombre = { clase.substring(clase.lastIndexOf('.') + 1) };
		clase = clase.substring(0, Math.max(0, clase.lastIndexOf('.')));
		if (nombre[0].equals("<init>"))
			nombre[0] = clase.substring(Math.max(clase.lastIndexOf('.'), clase.lastIndexOf('$')) + 1);
		String parametros = methodSignature.substring(parentesis + 1, methodSignature.lastIndexOf(')')).trim();
		final String[] tipos = parametros.isEmpty() ? new String[0] : parametros.split("\\s*,\\s*");

		final int[] lineas = { -1, -1, -1 };
		try
		{
			CompilationUnit cu = JavaParser.parse(archivo);
			new VoidVisitorAdapter<Object>()
			{
				public void visit(MethodDeclaration m, Object arg)
				{
					comparar(m.getName(), m.getParameters(), m.getBeginLine(), m.getEndLine());
					super.visit(m, arg);
				}

				public void visit(ConstructorDeclaration c, Object arg)
				{
					comparar(c.getName(), c.getParameters(), c.getBeginLine(), c.getEndLine());
					super.visit(c, arg);
				}

				/**
				 * Mismo nombre y numero de parametros; se prefiere el que coincide tambien en tipos
				 */
				private void comparar(String nombreMetodo, List<Parameter> params, int inicio, int fin)
				{
					int numParametros = params == null ? 0 : params.size();
					if (!nombreMetodo.equals(nombre[0]) || numParametros != tipos.length || lineas[2] == 1)
						return;
					boolean mismosTipos = true;
					for (int i = 0; i < numParametros; i++)
					{
						String tipo = params.get(i).getType().toString();
						mismosTipos &= tipos[i].equals(tipo) || tipos[i].endsWith("." + tipo);
					}
					if (lineas[0] == -1 || mismosTipos)
					{
						lineas[0] = inicio - 1;
						lineas[1] = fin - 1;
						lineas[2] = mismosTipos ? 1 : 0;
					}
				}
			}.visit(cu, null);
		}
		catch (Throwable t)
		{
			// javaparser solo entiende Java 5: se busca en el texto
		}
		if (lineas[0] == -1)
		{
			Pattern declaracion = Pattern.compile("^[\\w\\s<>\\[\\],.@]*\\b" + Pattern.quote(nombre[0]) + "\\s*\\(.*");
			for (int i = 0; i < texto.getLineCount() && lineas[0] == -1; i++)
			{
				String linea = texto.getLine(i).trim();
				if (declaracion.matcher(linea).matches() && !linea.endsWith(";") && !linea.startsWith("return") && !linea.startsWith("new "))
					lineas[0] = lineas[1] = i;
			}
		}
		if (lineas[0] == -1)
			lineas[0] = lineas[1] = 0;
		return lineas;
	}
}
