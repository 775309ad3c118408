/*
 * Lets the user edit one project. onCreate reads the id from the "projectId" intent extra and
 * copies the project's seven text fields into EditText views. editProjectDone writes all seven
 * back to that row and closes the screen, so it depends on onCreate having set id first.
 */
package com.selnora.tcoder;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selnora.tcoder.Clases.DatabaseManager;

public class EditProject extends Activity {

	int id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editproject);

		// Obtenemos el id del proyecto
		id = getIntent().getExtras().getInt("projectId");

		// The query is filtered by id, so at most one row comes back, and moveToFirst puts the
		// cursor on it before the column reads.
		SQLiteCursor data = DatabaseManager.getProject(id);
		data.moveToFirst();
		// Asignamos los views
		EditText editevent = (EditText) findViewById(R.id.editevent);
		EditText editspeaker = (EditText) findViewById(R.id.editspeaker);
		EditText edittheme = (EditText) findViewById(R.id.edittheme);
		EditText editdate = (EditText) findViewById(R.id.editdate);
		EditText edittime = (EditText) findViewById(R.id.edittime);
		EditText editplace = (EditText) findViewById(R.id.editplace);
		EditText editnotes = (EditText) findViewById(R.id.editnotes);

		// Cargamos los datos del proyecto en la vista
		editevent.setText(data.getString(data.getColumnIndex("name")));
		editspeaker.setText(data.getString(data.getColumnIndex("speaker")));
		edittheme.setText(data.getString(data.getColumnIndex("theme")));
		editdate.setText(data.getString(data.getColumnIndex("date")));
		edittime.setText(data.getString(data.getColumnIndex("time")));
		editplace.setText(data.getString(data.getColumnIndex("place")));
		editnotes.setText(data.getString(data.getColumnIndex("notes")));
		// The cursor is closed once its values are copied into the views; it is not used again.
		data.close();

	}

	public void editProjectDone(View v) {
		// Capturamos los EditText en Variables
		EditText editevent = (EditText) findViewById(R.id.editevent);
		EditText editspeaker = (EditText) findViewById(R.id.editspeaker);
		EditText edittheme = (EditText) findViewById(R.id.edittheme);
		EditText editdate = (EditText) findViewById(R.id.editdate);
		EditText edittime = (EditText) findViewById(R.id.edittime);
		EditText editplace = (EditText) findViewById(R.id.editplace);
		EditText editnotes = (EditText) findViewById(R.id.editnotes);
		// Creamos un objeto ContentValues que contiene los campos y valores a
		// actualizar
		ContentValues values = new ContentValues();
		// The keys must match the column names of the projects table. All seven fields are
		// written, even those left unchanged.
		values.put("name", editevent.getText().toString());
		values.put("speaker", editspeaker.getText().toString());
		values.put("theme", edittheme.getText().toString());
		values.put("date", editdate.getText().toString());
		values.put("time", edittime.getText().toString());
		values.put("place", editplace.getText().toString());
		values.put("notes", editnotes.getText().toString());

		// The where clause holds only the numeric id, so just this project's row is updated; the
		// returned row count is not used.
		DatabaseManager.update("projects", values, "id=" + id);

		// finish returns to the screen that opened this one.
		finish();
	}
}
