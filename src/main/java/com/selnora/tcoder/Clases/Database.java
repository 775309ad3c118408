/*
 * Opens the database and creates the projects and codes tables the first time it is opened.
 * onUpgrade only logs, so raising the version leaves the schema unchanged.
 */
package com.selnora.tcoder.Clases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Database extends SQLiteOpenHelper {

	public Database(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public void exec() {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("db", "onCreate");
		// date_created defaults to the insert time, which the project and code queries sort by.
		String create = "CREATE TABLE 'projects' ('id' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
				+ "'name' TEXT, 'speaker' TEXT, 'theme' TEXT, 'date' TEXT, 'time' TEXT, 'place' TEXT, "
				+ "'notes' TEXT, 'date_created' DATETIME NOT NULL  DEFAULT CURRENT_TIMESTAMP)";
		db.execSQL(create);
		
		// pr_id is not declared as a foreign key, so callers must delete a project's codes rows
		// themselves.
		create = "CREATE TABLE 'codes' ('id' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , 'pr_id' INTEGER NOT NULL , "
				+ "'text' TEXT, 'code' TEXT, 'date_created' DATETIME DEFAULT CURRENT_TIMESTAMP)";
		db.execSQL(create);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("db", "o");
	}

}
