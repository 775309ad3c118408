package com.selnora.tcoder.Clases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Static access point. init() must be called first, or db is null and every method throws.
 */
public class DatabaseManager {
	static public Database db;
	/**
	 * Null selects the default cursor factory, which gives the SQLiteCursor casts below.
	 */
	static public SQLiteDatabase.CursorFactory cursorFactory;
	static public Database dbCodes;

	static public int version = 1;
	/**
	 * A new name opens a different database file. A higher version makes the helper call
	 * onUpgrade.
	 */
	static public String name = "testdb";

	public static void init(Context context) {
		Log.d("MgrDB", "inicioDB");
		db = new Database(context, name, cursorFactory, version);
		Log.d("MgrDB", "DBIniciada");
	}

	/**
	 * Se encarga de ejecutar un INSERT en la tabla indicada con los valores
	 * suministrados en el ContentValues
	 * 
	 * @param table
	 * @param values
	 */
	public static long insert(String table, ContentValues values) {
		SQLiteDatabase sqldb = db.getWritableDatabase();
		// Returns the new row id, or -1 if the insert failed.
		long id = sqldb.insert(table, null, values);
		return id;
	}

	/**
	 * Se encarga de ejecutar un DELETE en la tabla indicada, se pueden colocar
	 * condiciones simples
	 * 
	 * @param table
	 *            Nombre de la tabla
	 * @param where
	 *            Cadena limitante del query
	 * @return El numero de filas afectadas
	 */
	public static int delete(String table, String where) {
		SQLiteDatabase sqldb = db.getWritableDatabase();
		// where is raw SQL with no bound arguments. A null where deletes every row in the table.
		int result = sqldb.delete(table, where, null);
		return result;
	}

	/**
	 * Se encarga de ejecutar un UPDATE en la tabla indicada con los valores
	 * suministrados en el ContentValues, se pueden colocar condiciones simples
	 * 
	 * @param table
	 *            Nombre de la tabla
	 * @param set
	 *            ContentValues con los valores
	 * @param where
	 *            Cadena limitante del query
	 * @return El numero de filas afectadas
	 */
	public static int update(String table, ContentValues set, String where) {
		SQLiteDatabase sqldb = db.getWritableDatabase();
		// As with delete, a null where updates every row.
		int result = sqldb.update(table, set, where, null);
		return result;
	}

	/**
	 * Obtenemos todos los proyectos, el mas reciente primero
	 * 
	 * @return Puntero de la consulta a la base de datos
	 */
	public static SQLiteCursor getProjects() {
		SQLiteDatabase sqldb = db.getReadableDatabase();
		// date_created has one-second resolution, so projects created within the same second come
		// back in no fixed order.
		return (SQLiteCursor) sqldb.query("projects", null, null, null, null,
				null, "date_created desc");
	}
	
	/**
	 * Obtenemos los codigos que corresponden a un proyecto
	 * @param prId Entero con el numero de id del proyecto
	 * 
	 * @return Puntero de la consulta a la base de datos
	 */
	public static SQLiteCursor getCodes(int prId) {
		SQLiteDatabase sqldb = db.getReadableDatabase();
		// Oldest first, matching the order in which the codes were recorded.
		return (SQLiteCursor) sqldb.query("codes", null, "pr_id="+prId, null, null,
				null, "date_created asc");
	}
	
	/**
	 * Obtenemos todos los datos de un proyecto especifico
	 * 
	 * @return Puntero de la consulta a la base de datos
	 */
	public static SQLiteCursor getProject(int id) {
		SQLiteDatabase sqldb = db.getReadableDatabase();
		// id is unique, so at most one row comes back and the ordering has no effect.
		return (SQLiteCursor) sqldb.query("projects", null, "id="+id, null, null, null,
				"date_created desc");
	}
}
