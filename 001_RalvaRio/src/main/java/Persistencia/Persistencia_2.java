/*
 * Embedded H2 database that holds node data taken out of memory, reached through one lazily
 * created instance from getPersistencia. The constructor makes a fresh temporary directory,
 * creates every table and index in ESQUEMA and registers a shutdown hook that closes the
 * connection and deletes the files. Writers go through actualizar, either as MERGE (replace the
 * row with the same key) or as plain INSERT (always add a row). Readers go through consultar,
 * which turns rows into Hashtables with typed keys. Every method that touches the connection or
 * the statement cache holds the instance lock, and vaciar must run before a new trace reuses node
 * ids, as the EscritorBBDD constructor does.
 */
package Persistencia;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Base de datos H2 embebida donde se guarda la informacion de los nodos que salen de las caches.
 * Una sola conexion, siempre abierta, compartida por todos los hilos (metodos synchronized).
 * Los datos son temporales: se vacian en cada traza nueva y se borran al salir.
 */
public class Persistencia_2 {

	/**
	 * Created on first use and never replaced once set; guarded by the class lock in
	 * getPersistencia.
	 */
	private static Persistencia_2 persistencia = null;

	/**
	 * Used twice: the constructor runs every statement, and vaciar truncates only the CREATE TABLE
	 * ones, taking the table name as the third space-separated word. For example, "CREATE TABLE
	 * NODO (ID ..." yields NODO. A new table added here is therefore emptied on each trace as long
	 * as its name is followed by a space.
	 */
	private static final String[] ESQUEMA = {
		"CREATE TABLE NODO (ID BIGINT PRIMARY KEY, NUMERO_THIS BIGINT, TIPO_THIS VARCHAR, NOMBRE_THIS VARCHAR, MILISEGUNDO_CREACION_THIS BIGINT)",
		"CREATE TABLE NODO_NORMAL (ID BIGINT PRIMARY KEY, NUMERO_VALOR_DE_RETORNO BIGINT, TIPO_VALOR_DE_RETORNO VARCHAR, NOMBRE_VALOR_DE_RETORNO VARCHAR, MILISEGUNDO_CREACION_VALOR_DE_RETORNO BIGINT)",
		"CREATE TABLE NODO_BALANCEADO (ID BIGINT PRIMARY KEY)",
		"CREATE TABLE ARGUMENTO (NODO BIGINT, INDICE INTEGER, TIPO_VARIABLE BIGINT, TIPO VARCHAR, NOMBRE VARCHAR, MILISEGUNDO_CREACION BIGINT, PRIMARY KEY (NODO, INDICE))",
		"CREATE TABLE VARIABLE_CREADA (NODO BIGINT, INDICE INTEGER, TIPO_VARIABLE BIGINT, TIPO VARCHAR, MILISEGUNDO_CREACION BIGINT, PRIMARY KEY (NODO, INDICE))",
		"CREATE TABLE MODIFICACION_NODO (NODO BIGINT, MODIFICACION BIGINT)",
		"CREATE TABLE TIPO_VARIABLE (ID BIGINT PRIMARY KEY, NODO_CREADOR BIGINT, TIPO VARCHAR, MILISEGUNDO_CREACION BIGINT)",
		"CREATE TABLE TIPO_VARIABLE_VARIABLE (TIPO_VARIABLE BIGINT, VARIABLE BIGINT, INDICE INTEGER, MILISEGUNDO_EMPIEZA BIGINT, MILISEGUNDO_TERMINA BIGINT, NODO_CREADOR BIGINT, PRIMARY KEY (TIPO_VARIABLE, VARIABLE))",
		"CREATE TABLE VARIABLE (NUMERO BIGINT PRIMARY KEY, TIPO_VARIABLE VARCHAR, TIPO VARCHAR, NOMBRE VARCHAR)",
		"CREATE TABLE VARIABLE_CON_HIJOS (NUMERO BIGINT PRIMARY KEY, ID_OBJETO BIGINT)",
		"CREATE TABLE VARIABLE_CON_HIJOS_TIPO_VARIABLE (VARIABLE BIGINT, INDICE_HIJO INTEGER, TIPO_VARIABLE BIGINT, PRIMARY KEY (VARIABLE, INDICE_HIJO))",
		"CREATE TABLE VARIABLE_VALOR (VARIABLE BIGINT, INDICE INTEGER, MILISEGUNDO BIGINT, VALOR CHARACTER LARGE OBJECT, NODO_CREADOR BIGINT)",
		"CREATE TABLE TIPO_VARIABLE_NODO (TIPO_VARIABLE BIGINT, VARIABLE_PADRE BIGINT, NODO BIGINT)",
		"CREATE TABLE VARIABLE_NODO (VARIABLE BIGINT, TIPO_VARIABLE BIGINT, NODO BIGINT)",
		"CREATE TABLE VARIABLE_VALOR_NODO (VARIABLE BIGINT, INDICE INTEGER, NODO BIGINT)",
		"CREATE INDEX I_MODIFICACION_NODO ON MODIFICACION_NODO (NODO)",
		"CREATE INDEX I_VARIABLE_VALOR ON VARIABLE_VALOR (VARIABLE)",
		"CREATE INDEX I_TIPO_VARIABLE_NODO ON TIPO_VARIABLE_NODO (NODO)",
		"CREATE INDEX I_VARIABLE_NODO ON VARIABLE_NODO (NODO)",
		"CREATE INDEX I_VARIABLE_VALOR_NODO ON VARIABLE_VALOR_NODO (NODO)"
	};

	/**
	 * Opened in the constructor and closed only by cerrar from the shutdown hook; shared by every
	 * thread.
	 */
	private Connection conexion;

	/**
	 * Prepared statements reused by SQL text. The map is not synchronized itself; it is only
	 * reached through preparar, whose callers are synchronized.
	 */
	private final HashMap<String, PreparedStatement> sentencias = new HashMap<String, PreparedStatement>();

	/**
	 * Static synchronized, so two threads calling at once cannot build two databases.
	 */
	public static synchronized Persistencia_2 getPersistencia() {
		if (persistencia == null)
			persistencia = new Persistencia_2();
		return persistencia;
	}

	private Persistencia_2() {
		try {
			// A new directory per process, so the CREATE TABLE statements below never meet
			// existing tables.
			final File directorio = Files.createTempDirectory("ralvario-bbdd").toFile();
			// DB_CLOSE_ON_EXIT=FALSE stops H2 from closing the database on its own when the JVM
			// exits, leaving the hook below to close it before the files are deleted.
			conexion = DriverManager.getConnection("jdbc:h2:file:" + directorio.getAbsolutePath()
					+ "/bbdd;DB_CLOSE_ON_EXIT=FALSE", "sa", "");
			// try-with-resources closes the statement even if one of the schema statements fails.
			try (Statement sentencia = conexion.createStatement()) {
				for (String sql : ESQUEMA)
					sentencia.execute(sql);
			}
			// Runs at JVM exit. The connection is closed first so that H2 releases its files, and
			// then they can be deleted.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				@Override
				public void run() {
					cerrar();
					// listFiles returns null if the directory cannot be read, which is why that
					// case is skipped.
					File[] ficheros = directorio.listFiles();
					if (ficheros != null)
						for (File fichero : ficheros)
							fichero.delete();
					directorio.delete();
				}
			});
		} catch (Exception ex) {
			// The exception leaves the static field null, so a later getPersistencia call tries
			// again with a new directory.
			throw new IllegalStateException("No se pudo crear la base de datos", ex);
		}
	}

	/* La conexion queda abierta mientras dure el programa: conectar y desconectar no hacen nada */
	public void connectBBDD() {
	}

	public void disconnectBBDD() {
	}

	/* Borra todo lo guardado: los identificadores se repiten de una traza a otra */
	public synchronized void vaciar() {
		// Truncating keeps the tables and indexes and the cached prepared statements usable while
		// removing every row.
		try (Statement sentencia = conexion.createStatement()) {
			for (String sql : ESQUEMA)
				if (sql.startsWith("CREATE TABLE "))
					sentencia.execute("TRUNCATE TABLE " + sql.split(" ")[2]);
		} catch (SQLException ex) {
			// SQLException is rethrown unchecked, so callers do not have to declare it.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Synchronized, so closing waits for any query in progress. A close error is ignored because
	 * the process is exiting anyway.
	 */
	private synchronized void cerrar() {
		try {
			conexion.close();
		} catch (SQLException ex) {
		}
	}

	/**
	 * The caller must already hold the instance lock, because both the cache and the returned
	 * statement are shared. A reused statement keeps its old parameters, so each call has to pass
	 * one value per placeholder.
	 */
	private PreparedStatement preparar(String sql, Object... valores) throws SQLException {
		PreparedStatement sentencia = sentencias.get(sql);
		if (sentencia == null) {
			sentencia = conexion.prepareStatement(sql);
			sentencias.put(sql, sentencia);
		}
		// JDBC parameters start at 1, hence i + 1.
		for (int i = 0; i < valores.length; i++)
			sentencia.setObject(i + 1, valores[i]);
		return sentencia;
	}

	/**
	 * Shared by every insert method. A failure comes back as IllegalStateException.
	 */
	private synchronized void actualizar(String sql, Object... valores) {
		try {
			preparar(sql, valores).executeUpdate();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * True when the query returns at least one row; only the first row is read.
	 */
	private synchronized boolean existe(String sql, Object... valores) {
		try (ResultSet rs = preparar(sql, valores).executeQuery()) {
			return rs.next();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Cada fila es una tabla con las claves dadas; el tipo de cada clave lo da su primera letra:
	 * L Long, I Integer, S String (nunca null). Ej.: "LId" lee la columna como Long bajo la clave "Id".
	 */
	private synchronized ArrayList<Hashtable<String, Object>> consultar(String sql, String[] claves, Object... valores) {
		ArrayList<Hashtable<String, Object>> filas = new ArrayList<Hashtable<String, Object>>();
		try (ResultSet rs = preparar(sql, valores).executeQuery()) {
			while (rs.next()) {
				Hashtable<String, Object> fila = new Hashtable<String, Object>();
				for (int i = 0; i < claves.length; i++) {
					String clave = claves[i].substring(1);
					switch (claves[i].charAt(0)) {
						case 'L': fila.put(clave, Long.valueOf(rs.getLong(i + 1))); break;
						case 'I': fila.put(clave, Integer.valueOf(rs.getInt(i + 1))); break;
						default:
							String texto = rs.getString(i + 1);
							fila.put(clave, texto == null ? "" : texto);
					}
				}
				filas.add(fila);
			}
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
		return filas;
	}

	/**
	 * Turns null into "" so that text columns never receive NULL from the node inserts.
	 */
	private static String texto(Object valor) {
		return valor == null ? "" : valor.toString();
	}

	/* ---------------- Nodos ---------------- */

	public void insertarNodo(long numNodo, Hashtable<String, Object> info) {
		// MERGE with KEY (ID) overwrites the row if the node was already stored, so storing a node
		// again does not fail.
		actualizar("MERGE INTO NODO KEY (ID) VALUES (?, ?, ?, ?, ?)", numNodo, info.get("NumeroThis"),
				texto(info.get("TipoThis")), texto(info.get("NombreThis")), info.get("MilisegundoCreacionThis"));
	}

	public void insertarNodoNormal(long numNodo, Hashtable<String, Object> info) {
		// Same upsert as insertarNodo, but for the return-value columns.
		actualizar("MERGE INTO NODO_NORMAL KEY (ID) VALUES (?, ?, ?, ?, ?)", numNodo, info.get("NumeroValorDeRetorno"),
				texto(info.get("TipoValorDeRetorno")), texto(info.get("NombreValorDeRetorno")),
				info.get("MilisegundoCreacionValorDeRetorno"));
	}

	/**
	 * Only the id is written; the this-data goes through insertarNodo.
	 */
	public void insertarNodoBalanceado(long numNodo, Hashtable<String, Object> info) {
		actualizar("MERGE INTO NODO_BALANCEADO KEY (ID) VALUES (?)", numNodo);
	}

	/* Devuelve null si el nodo aun no esta guardado */
	public Hashtable<String, Object> obtenerNormalNodo(long numNodo) {
		// The inner join needs rows in both NODO and NODO_NORMAL, so a node that has only one of
		// the two also yields null.
		ArrayList<Hashtable<String, Object>> filas = consultar("SELECT n.NUMERO_THIS, n.TIPO_THIS, n.NOMBRE_THIS, "
				+ "n.MILISEGUNDO_CREACION_THIS, r.NUMERO_VALOR_DE_RETORNO, r.TIPO_VALOR_DE_RETORNO, "
				+ "r.NOMBRE_VALOR_DE_RETORNO, r.MILISEGUNDO_CREACION_VALOR_DE_RETORNO "
				+ "FROM NODO n JOIN NODO_NORMAL r ON r.ID = n.ID WHERE n.ID = ?",
				new String[] { "LNumeroThis", "STipoThis", "SNombreThis", "LMilisegundoCreacionThis",
						"LNumeroValorDeRetorno", "STipoValorDeRetorno", "SNombreValorDeRetorno",
						"LMilisegundoCreacionValorDeRetorno" }, numNodo);
		return filas.isEmpty() ? null : filas.get(0);
	}

	/* Devuelve null si el nodo aun no esta guardado */
	public Hashtable<String, Object> obtenerBalancedNodo(long numNodo) {
		// Same as obtenerNormalNodo, but joined with NODO_BALANCEADO and with no return-value
		// columns.
		ArrayList<Hashtable<String, Object>> filas = consultar("SELECT n.NUMERO_THIS, n.TIPO_THIS, n.NOMBRE_THIS, "
				+ "n.MILISEGUNDO_CREACION_THIS FROM NODO n JOIN NODO_BALANCEADO b ON b.ID = n.ID WHERE n.ID = ?",
				new String[] { "LNumeroThis", "STipoThis", "SNombreThis", "LMilisegundoCreacionThis" }, numNodo);
		return filas.isEmpty() ? null : filas.get(0);
	}

	/**
	 * Keyed by node and position, so re-storing the same argument index replaces it.
	 */
	public void insertarArgumento(long numNodo, int indice, long idTipoVariable, String tipo, String nombre,
			long milisegundoCreacion) {
		actualizar("MERGE INTO ARGUMENTO KEY (NODO, INDICE) VALUES (?, ?, ?, ?, ?, ?)", numNodo, indice,
				idTipoVariable, tipo, nombre, milisegundoCreacion);
	}

	public ArrayList<Hashtable<String, Object>> obtenerArgumentos(long numNodo) {
		// The TIPO_VARIABLE id is returned under the key "Id". ORDER BY INDICE makes the list
		// order match argument order.
		return consultar("SELECT TIPO_VARIABLE, NOMBRE, TIPO, MILISEGUNDO_CREACION FROM ARGUMENTO WHERE NODO = ? ORDER BY INDICE",
				new String[] { "LId", "SNombre", "STipo", "LMilisegundoCreacion" }, numNodo);
	}

	public void insertarVariableCreada(long numNodo, int indice, long idTipoVariable, String tipo,
			long milisegundoCreacion) {
		actualizar("MERGE INTO VARIABLE_CREADA KEY (NODO, INDICE) VALUES (?, ?, ?, ?, ?)", numNodo, indice,
				idTipoVariable, tipo, milisegundoCreacion);
	}

	public ArrayList<Hashtable<String, Object>> obtenerVariablesCreadas(long numNodo) {
		return consultar("SELECT TIPO_VARIABLE, TIPO, MILISEGUNDO_CREACION FROM VARIABLE_CREADA WHERE NODO = ? ORDER BY INDICE",
				new String[] { "LId", "STipo", "LMilisegundoCreacion" }, numNodo);
	}

	/**
	 * Plain INSERT with no key: calling it twice for the same modification stores it twice.
	 */
	public void insertarModificacionesNodo(long numNodo, Long modificacion) {
		actualizar("INSERT INTO MODIFICACION_NODO VALUES (?, ?)", numNodo, modificacion);
	}

	/**
	 * No ORDER BY, so the database decides the order of the list.
	 */
	public ArrayList<Long> obtenerModificacionesNodo(long numNodo) {
		ArrayList<Long> modificaciones = new ArrayList<Long>();
		for (Hashtable<String, Object> fila : consultar("SELECT MODIFICACION FROM MODIFICACION_NODO WHERE NODO = ?",
				new String[] { "LModificacion" }, numNodo))
			modificaciones.add((Long) fila.get("Modificacion"));
		return modificaciones;
	}

	/**
	 * Una fila por version de cada TipoVariable ligada al nodo. MilisegundoAnterior es siempre 0:
	 * cada version anterior ya viene en su propia fila.
	 */
	public ArrayList<Hashtable<String, Object>> obtenerVariablesAnteriores(long numNodo) {
		// Ordered by column 1 (type-variable id) and then column 7 (start millisecond), so each
		// type variable's versions come out oldest first. COALESCE gives IdObjeto -1 for variables
		// that have no VARIABLE_CON_HIJOS row.
		ArrayList<Hashtable<String, Object>> filas = consultar("SELECT DISTINCT vn.TIPO_VARIABLE, v.NUMERO, "
				+ "v.TIPO_VARIABLE, v.TIPO, v.NOMBRE, COALESCE(h.ID_OBJETO, -1), t.MILISEGUNDO_EMPIEZA "
				+ "FROM VARIABLE_NODO vn "
				+ "JOIN TIPO_VARIABLE_VARIABLE t ON t.TIPO_VARIABLE = vn.TIPO_VARIABLE AND t.VARIABLE = vn.VARIABLE "
				+ "JOIN VARIABLE v ON v.NUMERO = vn.VARIABLE "
				+ "LEFT JOIN VARIABLE_CON_HIJOS h ON h.NUMERO = v.NUMERO WHERE vn.NODO = ? ORDER BY 1, 7",
				new String[] { "LNumTipoVariable", "LVariable", "STipoVariable", "STipo", "SNombreVariable",
						"LIdObjeto", "LMilisegundo" }, numNodo);
		for (Hashtable<String, Object> fila : filas)
			fila.put("MilisegundoAnterior", 0L);
		return filas;
	}

	/* Valores guardados de las variables simples ligadas al nodo; MilisegundoAnterior siempre 0 */
	public ArrayList<Hashtable<String, Object>> obtenerValoresAnteriores(long numNodo) {
		// The subquery ignores INDICE, so every stored value of a linked variable comes back,
		// ordered by variable and then by millisecond.
		ArrayList<Hashtable<String, Object>> filas = consultar("SELECT VARIABLE, MILISEGUNDO, NODO_CREADOR, VALOR "
				+ "FROM VARIABLE_VALOR WHERE VARIABLE IN (SELECT VARIABLE FROM VARIABLE_VALOR_NODO WHERE NODO = ?) "
				+ "ORDER BY 1, 2",
				new String[] { "LVariable", "LMilisegundo", "LCreador", "SValor" }, numNodo);
		for (Hashtable<String, Object> fila : filas)
			fila.put("MilisegundoAnterior", 0L);
		return filas;
	}

	/* ---------------- Variables ---------------- */

	public boolean existeTipoVariable(long id) {
		// Existence checks take the same instance lock as the writes, through existe.
		return existe("SELECT 1 FROM TIPO_VARIABLE WHERE ID = ?", id);
	}

	public void insertarTipoVariable(long id, long nodoCreador, String tipo, long milisegundoCreacion) {
		actualizar("MERGE INTO TIPO_VARIABLE KEY (ID) VALUES (?, ?, ?, ?)", id, nodoCreador, tipo, milisegundoCreacion);
	}

	public boolean existeTipoVariableVariable(long idTipoVariable, long numeroVariable) {
		return existe("SELECT 1 FROM TIPO_VARIABLE_VARIABLE WHERE TIPO_VARIABLE = ? AND VARIABLE = ?",
				idTipoVariable, numeroVariable);
	}

	public void insertarTipoVariableVariable(long idTipoVariable, int indice, long numeroVariable,
			long milisegundoEmpieza, long milisegundoTermina, long nodoCreador) {
		// The arguments are reordered to match the column order TIPO_VARIABLE, VARIABLE, INDICE.
		actualizar("MERGE INTO TIPO_VARIABLE_VARIABLE KEY (TIPO_VARIABLE, VARIABLE) VALUES (?, ?, ?, ?, ?, ?)",
				idTipoVariable, numeroVariable, indice, milisegundoEmpieza, milisegundoTermina, nodoCreador);
	}

	public void insertarTipoVariableNodo(long idTipoVariable, long numeroVariablePadre, long numNodo) {
		// Plain INSERT: no key, so repeated links are kept as separate rows.
		actualizar("INSERT INTO TIPO_VARIABLE_NODO VALUES (?, ?, ?)", idTipoVariable, numeroVariablePadre, numNodo);
	}

	public boolean existeVariable(long numeroVariable) {
		return existe("SELECT 1 FROM VARIABLE WHERE NUMERO = ?", numeroVariable);
	}

	public void insertarVariable(long numeroVariable, String tipoVariable, String tipo, String nombre) {
		actualizar("MERGE INTO VARIABLE KEY (NUMERO) VALUES (?, ?, ?, ?)", numeroVariable, tipoVariable, tipo, nombre);
	}

	/**
	 * One row per stored value, with no key, so each change of a variable adds a row.
	 */
	public void insertarVariableValor(long numeroVariable, int indice, long milisegundo, String valor, long nodoCreador) {
		actualizar("INSERT INTO VARIABLE_VALOR VALUES (?, ?, ?, ?, ?)", numeroVariable, indice, milisegundo, valor,
				nodoCreador);
	}

	/**
	 * The argument order matches the columns VARIABLE, TIPO_VARIABLE, NODO.
	 */
	public void insertarVariableNodo(long numeroVariable, long idTipoVariable, long numNodo) {
		actualizar("INSERT INTO VARIABLE_NODO VALUES (?, ?, ?)", numeroVariable, idTipoVariable, numNodo);
	}

	public void insertarVariableValorNodo(long numeroVariable, int indice, long numNodo) {
		actualizar("INSERT INTO VARIABLE_VALOR_NODO VALUES (?, ?, ?)", numeroVariable, indice, numNodo);
	}

	public boolean existeVariableConHijos(long numeroVariable) {
		return existe("SELECT 1 FROM VARIABLE_CON_HIJOS WHERE NUMERO = ?", numeroVariable);
	}

	/**
	 * Upsert by variable number: the last idObjeto written wins.
	 */
	public void insertarVariableConHijos(long numeroVariable, long idObjeto) {
		actualizar("MERGE INTO VARIABLE_CON_HIJOS KEY (NUMERO) VALUES (?, ?)", numeroVariable, idObjeto);
	}

	public boolean existeVariableConHijosTipoVariable(long numeroVariable, int indiceHijo) {
		return existe("SELECT 1 FROM VARIABLE_CON_HIJOS_TIPO_VARIABLE WHERE VARIABLE = ? AND INDICE_HIJO = ?",
				numeroVariable, indiceHijo);
	}

	public void insertarVariableConHijosTipoVariable(long numeroVariable, int indiceHijo, long idTipoVariable) {
		actualizar("MERGE INTO VARIABLE_CON_HIJOS_TIPO_VARIABLE KEY (VARIABLE, INDICE_HIJO) VALUES (?, ?, ?)",
				numeroVariable, indiceHijo, idTipoVariable);
	}

	/* El nombre de cada hijo no se guarda: se toma del de su primera version */
	public ArrayList<Hashtable<String, Object>> obtenerHijosVariableConHijos(long numeroVariable) {
		// The correlated subquery takes the name from the version with the lowest
		// MILISEGUNDO_EMPIEZA. The LEFT JOIN keeps children that have no TIPO_VARIABLE row: for
		// them, Tipo reads "" and MilisegundoCreacion reads 0.
		return consultar("SELECT h.INDICE_HIJO, h.TIPO_VARIABLE, t.TIPO, COALESCE(t.MILISEGUNDO_CREACION, 0), "
				+ "(SELECT v.NOMBRE FROM TIPO_VARIABLE_VARIABLE x JOIN VARIABLE v ON v.NUMERO = x.VARIABLE "
				+ "WHERE x.TIPO_VARIABLE = h.TIPO_VARIABLE ORDER BY x.MILISEGUNDO_EMPIEZA FETCH FIRST 1 ROW ONLY) "
				+ "FROM VARIABLE_CON_HIJOS_TIPO_VARIABLE h LEFT JOIN TIPO_VARIABLE t ON t.ID = h.TIPO_VARIABLE "
				+ "WHERE h.VARIABLE = ? ORDER BY 1",
				new String[] { "IIndiceHijo", "LTipoVariable", "STipo", "LMilisegundoCreacion", "SNombre" },
				numeroVariable);
	}
}
