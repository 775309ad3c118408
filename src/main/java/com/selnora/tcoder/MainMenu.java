package com.selnora.tcoder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selnora.tcoder.Clases.DatabaseManager;
import com.selnora.tcoder.Clases.Project;
import com.selnora.tcoder.Clases.Timer;

public class MainMenu extends Activity implements AdapterView.OnItemClickListener {

	boolean projectOpened;
	Project[] projects;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("test", "preinicio");
		// Gestor de Base de Datos
		DatabaseManager.init(this);
		Log.d("test", "iniciada");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		// Llenamos la lista con los proyectos
		updateList();

		// Definimos la variable para la lista
		ListView lista = (ListView) findViewById(R.id.lista);
		// Registramos el menu contextual
		registerForContextMenu(lista);
		// Definimos el evento para el ya definido click en los items de la lista
		lista.setOnItemClickListener(this);
	}

	// Eventos del ciclo de vida de Android
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The list is reloaded only when focus returns after showProject(), so name edits made on
		// other screens appear. Ordinary focus changes do nothing.
		if (projectOpened && hasFocus) {
			// Anulamos el valor al volver de otra ventana
			projectOpened = false;
			// Reiniciamos el timer
			Timer.reInit();

			updateList();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.firstscreenpopup, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Obtenemos el id del item
		int id = item.getItemId();
		// Traemos informacion sobre el elemento que activa el menu
		AdapterView.AdapterContextMenuInfo cm = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Obtenemos el ID del proyecto seleccionado
		int prId = projects[cm.position].getId();
		if (id == R.id.action_delete_project) {
			removeProject(prId);
		}
		if (id == R.id.action_edit_project) {
			showProject(prId);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showProject(projects[position].getId());
	}

	// Metodos Propios
	/**
	 * Actualiza la lista de proyectos siempre mostrando el mas reciente primero
	 */
	public void updateList() {
		SQLiteCursor data = DatabaseManager.getProjects();
		int total = data.getCount();
		// Variable para usar en la lista
		String[] projectsStr = new String[total];
		// Array de proyectos
		projects = new Project[total];
		// Llenamos el array de nombre y id
		for (int i = 0; i < total; i++) {
			// Both arrays follow the cursor order, newest project first, so list positions map
			// straight to project ids.
			data.moveToPosition(i);
			projectsStr[i] = data.getString(data.getColumnIndex("name"));
			projects[i] = new Project();
			projects[i].setName(data.getString(data.getColumnIndex("name")));
			projects[i].setId(data.getInt(data.getColumnIndex("id")));
		}
		data.close();

		// Instanciamos la variable para la lista
		ListView lista = (ListView) findViewById(R.id.lista);
		// Colocamos el nuevo adaptador
		lista.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, projectsStr));
	}

	/**
	 * Crea un nuevo proyecto en la Base de Datos
	 * 
	 * @param btn
	 */
	public void newClick(View btn) {
		ContentValues values = new ContentValues();
		values.put("name", "Nuevo proyecto");
		// insert() returns -1 on failure. The new row gets the current date_created, so it lands
		// first in the refreshed list.
		int prId = (int) DatabaseManager.insert("projects", values);
		updateList();
		showProject(prId);
	}

	/**
	 * Eliminamos un proyecto y todos sus codigos segun la condicion id == projectId
	 * 
	 * @param projectId
	 */
	public void removeProject(int projectId) {
		Log.d("eliminarProyecto", "ID=" + projectId);
		DatabaseManager.delete("projects", "id=" + projectId);
		// The codes table has no foreign key to projects, so a project's codes are removed
		// explicitly by pr_id.
		DatabaseManager.delete("codes", "pr_id=" + projectId);
		this.updateList();
	}

	/**
	 * Despliega el salto a la ventana de proyecto pasando el id por una Intent
	 * 
	 * @param projectId
	 */
	public void showProject(int projectId) {
		// Preparamos el Intent para saltar de una a otra paginas
		Intent intent = new Intent();
		intent.setClass(this, ProjectScreen.class);
		// Agregamos un extra al Intent donde definimos el id del proyecto
		// seleccionado
		intent.putExtra("projectId", projectId);
		// Definimos que se ha abierto un proyecto para que asi cuando el foco
		// vuelva a esta ventana la lista sea actualizada
		projectOpened = true;
		// Llamamos al Intent
		startActivity(intent);
	}
}
