/*
 * Shows one project's time-code entries and lets the user add, retitle, delete, email or export
 * them as CSV. Entries flow from DatabaseManager cursors into a CodeManager
 * (generateProjectManager) and then into a CodeArrayAdapter (updateList); every insert, update or
 * delete writes the database first and then rebuilds both. The static Timer is the shared clock: a
 * background thread ticks once a second and refreshes the time label, and is stopped through the
 * volatile continueThread flag and a check on which thread is current. Each dialog is kept in a
 * field and its buttons call back into onClick, so the handlers rely on the field set by the
 * method that opened that dialog.
 */
package com.selnora.tcoder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selnora.tcoder.Clases.Code;
import com.selnora.tcoder.Clases.CodeArrayAdapter;
import com.selnora.tcoder.Clases.CodeManager;
import com.selnora.tcoder.Clases.DatabaseManager;
import com.selnora.tcoder.Clases.Timer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProjectScreen extends Activity implements View.OnClickListener,
AdapterView.OnItemClickListener{
	
	/**
	 * Entries of the open project in cursor order, replaced by a new instance on every reload;
	 * list positions match its positions because the adapter is built from its array.
	 */
	CodeManager project;
	CodeArrayAdapter listAdapter;
	/**
	 * Each is set by the method that opens it (addCode, updateSelectedLayout, clickEdit,
	 * exportFile) and read by the matching accept handler reached through onClick.
	 */
	Dialog dialogAdd, dialogUpdate, dialogChangeTime, dialogExport;
	/**
	 * List position of the last tapped row, set in updateSelectedLayout and turned into a table id
	 * in updateCode.
	 */
	int selectedCode;
	Handler displayHandler;
	Thread displayThread;
	int id;
	/**
	 * Set after a new entry is stored; while true, the mode button asks for confirmation before
	 * switching, and confirming clears it.
	 */
	boolean entryAdded = false;
	/**
	 * Marks that EditProject was launched, so the title is read again once this window regains
	 * focus.
	 */
	boolean editProjectOpened = false;
	/**
	 * Shared between the UI thread and the display thread. Setting it to false ends the running
	 * display thread; initThreads sets it back to true for the next one.
	 */
	volatile boolean continueThread = true;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectscreen);
		Bundle extras = getIntent().getExtras(); 
		// The launching intent must carry "projectId"; the manager is built before updateList and
		// setProjectTitle because both read this.project.
		int prId = extras.getInt("projectId"); 
		this.generateProjectManager(prId);
		this.updateList();
		// Selector de filas
		ListView lista = (ListView) this.findViewById(R.id.codeList);
		// menu contextual
		this.registerForContextMenu(lista);
		lista.setOnItemClickListener(this);
		Button mode = (Button) this.findViewById(R.id.setMode);
		mode.setOnClickListener(this);
		setProjectTitle();
	}

	private void setProjectTitle(){
		// Takes the name column from the first row returned for this project's id.
		SQLiteCursor data = DatabaseManager.getProject(project.getId());
		data.moveToFirst();
		String text = data.getString(data.getColumnIndex("name"));
		data.close();
		this.setTitle("Editando "+text);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// Refreshes the title only on the first focus gain after EditProject, so a renamed project
		// shows its new name without refreshing on every focus change.
		if(editProjectOpened && hasFocus){
			editProjectOpened = false;
			setProjectTitle();
		}
	}

	@Override
	protected void onDestroy(){
		// Ends the display thread of the counter or the clock with the screen.
		continueThread = false;
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.projectmenu, menu);
		return true;
	}
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	// Returns false only for the edit item and true for send, export and any other item.
	boolean goesProject = true;
	if (item.getItemId() == R.id.editprojectmenu) {
		Intent intent = new Intent();
		intent.setClass(this, EditProject.class);
		intent.putExtra("projectId", this.project.getId());
		startActivity(intent);
		editProjectOpened = true;
		goesProject = false;
	} else {
		// A failure to write the mail attachment is reported with a toast, and no chooser is
		// shown.
		if(item.getItemId() == R.id.send){
			try {
				this.sendMail();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "Error al generar el archivo", Toast.LENGTH_LONG).show();
			}
		}
			if(item.getItemId() == R.id.export){
				exportFile();
			}
				
			
	}
	return goesProject;
}	
	
	@Override
	public void onClick(View view) {
		// A single handler serves the mode button and the buttons of every dialog, telling them
		// apart by view id.
		if(view.getId() == R.id.setMode){
			// Switching modes after an entry was added asks first; only "Sí" clears entryAdded and
			// switches.
			if(entryAdded){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("Cambiar de modo en este momento puede crear inconsistencias en el código de tiempo. ¿Desea cambiar de modo?");
				alert.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						entryAdded = false;
						changeMode();
						dialog.dismiss();
			         }
			     });
				alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
			         }
				});
				alert.show();	
			}else{
				changeMode();
			} 
		}
		if(view.getId() == R.id.acceptcode){
			addCodeDB();
		}
		if(view.getId() == R.id.updatecode){
			updateCode();
		}
		if(view.getId() == R.id.editTimeDone){
			updateTime();
		}
		if(view.getId() == R.id.exportaccept){
			// On an IOException the export dialog is closed here, because doExportFile did not
			// reach its own dismiss.
			try {
				doExportFile();
			} catch (IOException e) {
				e.printStackTrace();
				this.dialogExport.dismiss();
				Toast.makeText(this, "Error al generar el archivo", Toast.LENGTH_LONG).show();
			}
		}
		
		if(view.getId() == R.id.editTimeHourMore){
			updateTimeDialog(R.id.editTimeHourMore);
		}
		
		if(view.getId() == R.id.editTimeHourLess){
			updateTimeDialog(R.id.editTimeHourLess);
		}
		
		if(view.getId() == R.id.editTimeMinuteMore){
			updateTimeDialog(R.id.editTimeMinuteMore);
		}
		
		if(view.getId() == R.id.editTimeMinuteLess){
			updateTimeDialog(R.id.editTimeMinuteLess);
		}
		
		if(view.getId() == R.id.editTimeSecondMore){
			updateTimeDialog(R.id.editTimeSecondMore);
		}
		
		if(view.getId() == R.id.editTimeSecondLess){
			updateTimeDialog(R.id.editTimeSecondLess);
		}
	}

	private void initThreads(){
		// The handler is created on the calling click handler's thread, but dispatchMessage below
		// runs handleMessage right away on the background thread, so the label update must itself
		// post to the UI thread.
		this.displayHandler = new Handler(){
			public void handleMessage(Message msg){
				updateDisplayTimeThread();
			}
		};
		
		this.displayThread = new Thread(new Runnable(){
			public void run(){
				// The loop ends when continueThread is false or a newer thread has replaced this
				// one, so a stop takes effect within about one second.
				while(true){
					try{
						Thread.sleep(1000);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					
					// Send message
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("message", "result");
					msg.setData(b);
					
					// The identity check stops an older thread once it has been replaced. For
					// example, after Stop and then Start, initThreads sets continueThread back to
					// true before the old thread wakes; the old thread still quits because
					// displayThread now points at the new one.
					if(continueThread && displayThread == Thread.currentThread()){
						// Runs synchronously on this thread rather than through the message queue;
						// the bundle content is not read by handleMessage.
						displayHandler.dispatchMessage(msg);
					}
					Log.d("Thread","Ebtro");
					
					if(!continueThread || displayThread != Thread.currentThread()){
						break;
					}
				}
				Log.d("Thread","Fin de Hilo");
			}
		});
		
		// The flag is set back to true before the new thread starts, so it does not stop on its
		// first tick.
		continueThread = true;
		this.displayThread.start();
	}
	
	private void updateDisplayTimeThread(){
		// Posts to the UI thread because it is called from the display thread via dispatchMessage;
		// updateTime calls it from the UI thread, where the post is also fine.
		this.runOnUiThread(new Runnable(){
			public void run(){
				// Etiqueta de tiempo
				TextView tv = (TextView) findViewById(R.id.timeDisplay);
				tv.setText(Timer.getTime());
			}
		});
	}
	
	private void updateDisplayTime(){
		// Same label refresh as updateDisplayTimeThread, used by changeMode when leaving clock
		// mode.
		this.runOnUiThread(new Runnable(){
			public void run(){
				// Etiqueta de tiempo
				TextView tv = (TextView) findViewById(R.id.timeDisplay);
				tv.setText(Timer.getTime());
			}
		});
	}
	
	/**
	 * Each button steps one field of the time dialog: empty text counts as 0, the value is
	 * clamped, stepped by one without wrapping, and written back with two digits. Text that is not
	 * a number makes Integer.parseInt throw NumberFormatException.
	 */
	private void updateTimeDialog(int action){
		
		if(action == R.id.editTimeHourMore){
			// Etiqueta de horas
			EditText hours = (EditText) dialogChangeTime.findViewById(R.id.editTimeHour);
			String content = hours.getText().toString();
			Log.d("Contet","-"+ content +"-");
			int value = 0;
			if(content.length()<=0){
				value = 0;
			}else{
				value = Integer.parseInt(content);
			}
			
			if(value < 0){
				value = 0;
			}
			// Clamping to 0..22 before adding one keeps the result in 1..23: "23" stays "23" and
			// "05" becomes "06".
			if(value >= 23){
				value = 22;
			}
			value = value + 1;
			if(value < 10){
				hours.setText("0"+String.valueOf(value));
			}else{
				hours.setText(String.valueOf(value));
			}
		}		
		
		if(action == R.id.editTimeHourLess){
			// Etiqueta de horas
			EditText hours = (EditText) dialogChangeTime.findViewById(R.id.editTimeHour);
			String content = hours.getText().toString();
			int value = 0;
			if(content.length()<=0){
				value = 0;
			}else{
				value = Integer.parseInt(content);
			}
			
			// Values at or below 0, or above 23, become 1 and then drop to 0, so "00" stays "00",
			// "30" becomes "00" and "12" becomes "11".
			if(value <= 0){
				value = 1;
			}
			if(value > 23){
				value = 1;
			}
			value = value - 1;
			if(value < 10){
				hours.setText("0"+String.valueOf(value));
			}else{
				hours.setText(String.valueOf(value));
			}
		}		
		
		if(action == R.id.editTimeMinuteMore){
			// Etiqueta de minutos
			EditText minutes = (EditText) dialogChangeTime.findViewById(R.id.editTimeMinute);
			String content = minutes.getText().toString();
			int value = 0;
			if(content.length()<=0){
				value = 0;
			}else{
				value = Integer.parseInt(content);
			}
			
			if(value < 0){
				value = 0;
			}
			// Gives 1..59 after the step: "59" stays "59" and "8" becomes "09".
			if(value >= 59){
				value = 58;
			}
			value = value + 1;
			if(value < 10){
				minutes.setText("0"+String.valueOf(value));
			}else{
				minutes.setText(String.valueOf(value));
			}
		}		
		
		if(action == R.id.editTimeMinuteLess){
			// Etiqueta de minutos
			EditText minutes = (EditText) dialogChangeTime.findViewById(R.id.editTimeMinute);
			String content = minutes.getText().toString();
			int value = 0;
			if(content.length()<=0){
				value = 0;
			}else{
				value = Integer.parseInt(content);
			}
			
			// Gives 0..58: "00" stays "00", "75" becomes "00" and "10" becomes "09".
			if(value <= 0){
				value = 1;
			}
			if(value > 59){
				value = 1;
			}
			value = value - 1;
			if(value < 10){
				minutes.setText("0"+String.valueOf(value));
			}else{
				minutes.setText(String.valueOf(value));
			}
		}		
		
		if(action == R.id.editTimeSecondMore){
			// Etiqueta de segundos
			EditText seconds = (EditText) dialogChangeTime.findViewById(R.id.editTimeSecond);
			String content = seconds.getText().toString();
			int value = 0;
			if(content.length()<=0){
				value = 0;
			}else{
				value = Integer.parseInt(content);
			}
			
			if(value < 0){
				value = 0;
			}
			// Same 1..59 rule as minutes: "58" becomes "59".
			if(value >= 59){
				value = 58;
			}
			value = value + 1;
			if(value < 10){
				seconds.setText("0"+String.valueOf(value));
			}else{
				seconds.setText(String.valueOf(value));
			}
		}		
		
		if(action == R.id.editTimeSecondLess){
			// Etiqueta de segundos
			EditText seconds = (EditText) dialogChangeTime.findViewById(R.id.editTimeSecond);
			String content = seconds.getText().toString();
			int value = 0;
			if(content.length()<=0){
				value = 0;
			}else{
				value = Integer.parseInt(content);
			}
			
			// Same 0..58 rule as minutes: "01" becomes "00".
			if(value <= 0){
				value = 1;
			}
			if(value > 59){
				value = 1;
			}
			value = value - 1;
			if(value < 10){
				seconds.setText("0"+String.valueOf(value));
			}else{
				seconds.setText(String.valueOf(value));
			}
		}
		
	}
	
	private void updateList(){
		// A new adapter is set on every reload, an empty one once the last code is deleted.
		ListView lv = (ListView) this.findViewById(R.id.codeList);
		Code[] arrayCodes = this.project.toArray();
		this.listAdapter = new CodeArrayAdapter(this,
				R.layout.coderow, 
				R.id.codeList,
				arrayCodes);
		lv.setAdapter(this.listAdapter);
	}
	
	private void generateProjectManager(int prId){
		// A fresh manager is built so that reloading does not duplicate entries; rows are pushed
		// in the order the cursor returns them.
		this.project = new CodeManager(prId);
		// Carga inicial de la lista
		SQLiteCursor data = DatabaseManager.getCodes(prId);
		int total = data.getCount();
		for(int i=0; i<total; i++){
			// datos de la entrada
			data.moveToPosition(i);
			String text = data.getString(data.getColumnIndex("text"));
			String time = data.getString(data.getColumnIndex("code"));
			// Identificador en la tabla
			int id = data.getInt(data.getColumnIndex("id"));
			// Entrada de tiempo
			this.project.push(new Code(id, text, time));
		}
		data.close();
	}
	
	/**
	 * Builds the edit-time dialog, routes its accept and six step buttons to onClick, and fills
	 * the fields with Timer's current hours, minutes and seconds.
	 */
	public void clickEdit(View btn){
		dialogChangeTime = new Dialog(this);
		dialogChangeTime.setContentView(R.layout.edittime);

		// Keeps the dialog's own height and stretches only its width to the screen.
		int h = dialogChangeTime.getWindow().getAttributes().height;
		dialogChangeTime.getWindow().setLayout(LayoutParams.FILL_PARENT, h);

		// Boton aceptar
		Button button = (Button) dialogChangeTime.findViewById(R.id.editTimeDone);
		button.setOnClickListener(this);
		
		button = (Button) dialogChangeTime.findViewById(R.id.editTimeHourMore);
		button.setOnClickListener(this);
		
		button = (Button) dialogChangeTime.findViewById(R.id.editTimeHourLess);
		button.setOnClickListener(this);
		
		button = (Button) dialogChangeTime.findViewById(R.id.editTimeMinuteMore);
		button.setOnClickListener(this);
		
		button = (Button) dialogChangeTime.findViewById(R.id.editTimeMinuteLess);
		button.setOnClickListener(this);
		
		button = (Button) dialogChangeTime.findViewById(R.id.editTimeSecondMore);
		button.setOnClickListener(this);
		
		button = (Button) dialogChangeTime.findViewById(R.id.editTimeSecondLess);
		button.setOnClickListener(this);

		// Actualizar datos del Dialog
		EditText tf = (EditText) dialogChangeTime.findViewById(R.id.editTimeHour);
		// Etiqueta de horas
		int data = Timer.getHours();
		String hour;
		// Pads single digits, so 7 becomes "07".
		if(data < 10){
			hour = "0"+data;
		}else{
			hour = String.valueOf(data);
		}
		tf.setText(hour);
		
		// Etiqueta de minutos
		tf = (EditText) dialogChangeTime.findViewById(R.id.editTimeMinute);
		data = Timer.getMinutes();
		String minutes;
		if(data < 10){
			minutes = "0"+data;
		}else{
			minutes = String.valueOf(data);
		}
		tf.setText(minutes);
		
		// Etiqueta de segundos
		tf = (EditText) dialogChangeTime.findViewById(R.id.editTimeSecond);
		data = Timer.getSeconds();
		String seconds;
		if(data < 10){
			seconds = "0"+data;
		}else{
			seconds = String.valueOf(data);
		}
		tf.setText(seconds);

		// The dialog must be kept in dialogChangeTime before show, since updateTimeDialog and
		// updateTime look up its fields through that field.
		dialogChangeTime.setTitle("Custom Dialog");
		dialogChangeTime.show();
	}

	/**
	 * Copies the three fields into Timer, treating empty fields as 0 and clamping hours to 0..23
	 * and minutes and seconds to 0..59 (for example "75" minutes sets 59), then refreshes the
	 * label and closes the dialog.
	 */
	private void updateTime(){
		// Etiqueta de horas
		EditText tf = (EditText) dialogChangeTime.findViewById(R.id.editTimeHour);
		int hours = tf.length() > 0 ? Integer.parseInt(tf.getText().toString()) : 0;
		if(hours > 23){
			Timer.setHours(23);
		}else if(hours < 0){
			Timer.setHours(0);
		}else{
			Timer.setHours(hours);
		}
		// Etiqueta de minutos
		tf = (EditText) dialogChangeTime.findViewById(R.id.editTimeMinute);
		int minutes = tf.length() > 0 ? Integer.parseInt(tf.getText().toString()) : 0;
		if(minutes > 59){
			Timer.setMinutes(59);
		}else if(minutes < 0){
			Timer.setMinutes(0);
		}else{
			Timer.setMinutes(minutes);
		}
		// Etiqueta de segundos
		tf = (EditText) dialogChangeTime.findViewById(R.id.editTimeSecond);
		int seconds = tf.length() > 0 ? Integer.parseInt(tf.getText().toString()) : 0;
		if(seconds > 59){
			Timer.setSeconds(59);
		}else if(seconds < 0){
			Timer.setSeconds(0);
		}else{
			Timer.setSeconds(seconds);
		}

		this.updateDisplayTimeThread();
		dialogChangeTime.dismiss();
	}
	
	private void changeMode(){
		Button tb = (Button) this.findViewById(R.id.setMode);
		Button start = (Button) this.findViewById(R.id.startTime);
		Button edit = (Button) this.findViewById(R.id.setTime);
		// From "Reloj": stops the display thread, enables start and time editing and sets
		// MODE_TCODE. Otherwise it switches to MODE_TIME and starts the display thread, but only
		// while the counter is stopped.
		if( tb.getText().toString().equals("Reloj") ){
			tb.setText("TimeCode");
			// paro el hilo
			continueThread = false;
			// Habilito Botón de inicio
			start.setEnabled(true);
			edit.setEnabled(true);
			Timer.setMode(Timer.MODE_TCODE);
			this.updateDisplayTime();
		}else{
			// A running counter blocks the switch to clock mode; the user must press Stop first.
			if(Timer.isRuning()){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setMessage("Para cambiar de modo debe de parar el contador");
				alert.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
			         }
			     });
				alert.show();	
			}else{
				tb.setText("Reloj");
				//Deshabilito botón de inicio
				start.setEnabled(false);
				edit.setEnabled(false);
				Timer.setMode(Timer.MODE_TIME);
				// Clock mode keeps the label moving through a new display thread, with start and
				// time editing disabled.
				this.initThreads();
			}
		}
	}


	/**
	 * Opens the new-entry dialog only while Timer is running; otherwise it shows an alert and adds
	 * nothing.
	 */
	public void addCode(View btn){
		// Solo si el contador esta puesto en marcha
		if(Timer.isRuning()){
			dialogAdd = new Dialog(this);
			dialogAdd.setContentView(R.layout.addcode);

			int h = dialogAdd.getWindow().getAttributes().height;
			dialogAdd.getWindow().setLayout(LayoutParams.FILL_PARENT, h);

			Button button = (Button) dialogAdd.findViewById(R.id.acceptcode);
			button.setOnClickListener(this);

			dialogAdd.setTitle("Nueva entrada");
			
			// cambia el foco al recuadro de texto
			TextView text = (TextView) dialogAdd.findViewById(R.id.newcodetxt);
			text.requestFocus();
			// The keyboard is opened before the dialog is shown so the user can type the entry
			// straight away.
			this.showKeyboard();
			dialogAdd.show();
		}else{
			// alerta de aviso
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage("Para minutar en modo TC debe poner en marcha el contador");
			alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
		         }
		     });
			alert.show();
			
		}
	}

	private void addCodeDB(){
		TextView text = (TextView) dialogAdd.findViewById(R.id.newcodetxt);
		ContentValues values = new ContentValues();
		// The time is read when the entry is accepted, not when the dialog was opened, so typing
		// time does not shift the code.
		String time = Timer.getTime();
		values.put("pr_id", this.project.getId());
		values.put("text", text.getText().toString());
		values.put("code", time);
		DatabaseManager.insert("codes", values);
		// ocultar Keyboard
		this.hideKeyboard(text);

		dialogAdd.dismiss();

		//Vuelve a generar el gestor de tiempos
		this.generateProjectManager(this.project.getId());
		this.updateList();

		// MOver el cursor
		ListView lv = (ListView) this.findViewById(R.id.codeList);
		// Scrolls to the last list position, size minus one; there is at least one entry after an
		// insert.
		int position = this.project.getSize() - 1;
		lv.setSelection(position);
		this.entryAdded = true;
	}

	private void updateCode(){
		Dialog dialog = this.dialogUpdate;
		EditText et = (EditText) dialog.findViewById(R.id.updatetext);
		ContentValues values = new ContentValues();
		values.put("text", et.getText().toString());
		// Numero identificativo del código
		int codeId = this.project.getAtPosition(this.selectedCode).getId();
		// Only the text column changes; the entry's time code keeps its value.
		DatabaseManager.update("codes", values, "id="+codeId);
		this.hideKeyboard(et);
		dialog.dismiss();
		
		this.generateProjectManager(this.project.getId());
		this.updateList();
	}

	/**
	 * Deletes by table id, then rebuilds the manager and list, so later positions shift up by one.
	 */
	private void removeCode(int id){
		DatabaseManager.delete("codes", "id="+id);
		// Vuelve a regenerar el gestor de minutos
		this.generateProjectManager(this.project.getId());
		this.updateList();
	}


	/**
	 * Opens the edit dialog for the tapped row, remembering its position and pre-filling the text
	 * from the row's view rather than from the manager.
	 */
	public void updateSelectedLayout(View view, int position){

		this.selectedCode = position;

		this.dialogUpdate = new Dialog(this);
		this.dialogUpdate.setContentView(R.layout.updatecode);

		int h = this.dialogUpdate.getWindow().getAttributes().height;
		this.dialogUpdate.getWindow().setLayout(LayoutParams.FILL_PARENT, h);

		Button button = (Button) this.dialogUpdate.findViewById(R.id.updatecode);
		button.setOnClickListener(this);

		EditText toEdit = (EditText) this.dialogUpdate.findViewById(R.id.updatetext);
		TextView tv = (TextView) view.findViewById(R.id.coderowtext);
		toEdit.setText(tv.getText());

		this.dialogUpdate.setTitle("Modificar entrada");

		// cambia el foco al recuadro de texto
		dialogUpdate.show();
		toEdit.requestFocus();
		this.showKeyboard();
	}

	// Muestra el teclado
	private void showKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard even though no field has been touched; hideKeyboard
		// closes it using the edited view's window token.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	// Oculat el teclado
	private void hideKeyboard(View v){
		InputMethodManager imm = (InputMethodManager)
		this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	// Manejador del click de un elemento de la lista
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id){
		this.updateSelectedLayout(view, position);
	}

	/**
	 * The button's own label, "Stop" or anything else, decides whether the counter is stopped or
	 * started.
	 */
	public void startButton(View v){
		Button btn = (Button) v;
		if(btn.getText().toString().equals("Stop")){
			Timer.stop();
			// Cambio el texto al botón
			btn.setText("Start");
			// para el hilo
			continueThread = false;
			// Habilito boton de modificacion de la hora
			Button edit = (Button) this.findViewById(R.id.setTime);
			edit.setEnabled(true);
		}else{
			Timer.start();
			// cambio el botón
			btn.setText("Stop");
			// desabilitar botón para modificar la hora
			Button edit = (Button) this.findViewById(R.id.setTime);
			edit.setEnabled(false);
			// A new display thread is started on every Start; any older one exits on its next tick
			// through the identity check in initThreads.
			this.initThreads();
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		// Id del botón seleccionado
		int id = item.getItemId();
		// Para identificar la posición en la lista de entradas
		AdapterView.AdapterContextMenuInfo cm = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The table id of the code at the long-pressed row, which is what removeCode deletes by.
		int codeId = this.project.getAtPosition(cm.position).getId();
		
		// Any other item in the code menu is consumed without action, since true is returned
		// either way.
		if(id == R.id.action_delete_code){
           this.removeCode(codeId);
        }
        return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		getMenuInflater().inflate(R.menu.codemenu, menu);
	}

	private void sendMail() throws IOException{
		// getTextToSave returns the mail body at index 0, the CSV at 1 and the project name, used
		// as the subject, at 2.
		String[] data = this.getTextToSave();
		// crea un archivo csv con los datos
		File file = this.saveTofile(data[1], "tcoder_mail");
		// LLama al cliente de correo
		 Intent sendIntent = new Intent(Intent.ACTION_SEND);
		 // The chooser gets the new-task flag set on the intent it wraps.
		 sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 sendIntent.putExtra(Intent.EXTRA_SUBJECT, data[2]);
		 sendIntent.putExtra(Intent.EXTRA_TEXT, data[0]);
		 sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		 sendIntent.setType("plain/text");
		 startActivity(Intent.createChooser(sendIntent, "Email:"));
	}
	
	/**
	 * Opens the dialog asking for a file name; its accept button goes through onClick to
	 * doExportFile.
	 */
	private void exportFile(){
		dialogExport = new Dialog(this);
		dialogExport.setContentView(R.layout.exportfile);

		int h = dialogExport.getWindow().getAttributes().height;
		dialogExport.getWindow().setLayout(LayoutParams.FILL_PARENT, h);

		Button button = (Button) dialogExport.findViewById(R.id.exportaccept);
		button.setOnClickListener(this);

		dialogExport.setTitle("Custom Dialog");
		dialogExport.show();
	}
	
	private void doExportFile() throws IOException{
		
		// Guarda el CSV en la carpeta TCoder de la SD con el nombre indicado
		EditText text = (EditText) this.dialogExport.findViewById(R.id.exportname);
		// The typed text is used as the base name with ".csv" appended, so "charla" becomes
		// charla.csv in the TCoder folder.
		String filename = text.getText().toString();
		String[] data = this.getTextToSave();
		File result = this.saveTofile(data[1], filename);
		this.dialogExport.dismiss();
		// Success is judged only by whether the file exists afterwards, because saveTofile returns
		// the File even when it could not be created.
		if(result.exists()){
			String dir = result.getPath();
			Toast msg = Toast.makeText(this, "El archivo se ha generado correctamente en "+dir, Toast.LENGTH_LONG);
			msg.show();
		}else{
			Toast msg = Toast.makeText(this, "Error al generar el archivo", Toast.LENGTH_LONG);
			msg.show();
		}
	}
	/**
	 * Builds two texts side by side: a readable body with "Label: value" lines and a CSV with
	 * "Label;value" lines, both from the project row, then appends one line per code.
	 */
	private String[] getTextToSave(){
		// Variables de almacenado del evento
		SQLiteCursor data = DatabaseManager.getProject(this.project.getId());
		data.moveToFirst();
		String body = "";
		String csv = "";
		String subject = data.getString(data.getColumnIndex("name"));
		
		body += "Evento: "+data.getString(data.getColumnIndex("name"))+"\n";
		csv += "Evento;"+data.getString(data.getColumnIndex("name"))+"\n";
		body += "Lugar: "+data.getString(data.getColumnIndex("place"))+"\n";
		csv += "Lugar;"+data.getString(data.getColumnIndex("place"))+"\n";
		body += "Ponente: "+data.getString(data.getColumnIndex("speaker"))+"\n";
		csv += "Ponente;"+data.getString(data.getColumnIndex("speaker"))+"\n";
		body += "Tema: "+data.getString(data.getColumnIndex("theme"))+"\n";
		csv += "Tema;"+data.getString(data.getColumnIndex("theme"))+"\n";
		body += "Fecha: "+data.getString(data.getColumnIndex("date"))+" "+data.getString(data.getColumnIndex("time"))+"\n";
		csv += "Fecha;"+data.getString(data.getColumnIndex("date"))+" "+data.getString(data.getColumnIndex("time"))+"\n";
		body += "Notas: "+data.getString(data.getColumnIndex("notes"))+"\n";
		csv += "Notas;"+data.getString(data.getColumnIndex("notes"))+"\n";
		// One blank body line, or a ";" line in the CSV, separates the project fields from the
		// entries.
		body += "\n";
		csv += ";\n";
		data.close();
		
		data = DatabaseManager.getCodes(this.project.getId());
		int total = data.getCount();
		for(int i=0; i<total; i++){
			// Each entry is preceded by a newline, so there is no trailing one; a code with time T
			// and text Intro adds "\nT: Intro" to the body and "\nT;Intro" to the CSV.
			body += "\n";
			csv += "\n";
			// datos de la entrada
			data.moveToPosition(i);
			String text = data.getString(data.getColumnIndex("text"));
			String time = data.getString(data.getColumnIndex("code"));
			body += time+": "+text;
			csv += time+";"+text;
		}
		data.close();
		// The order body, CSV, subject is what sendMail and doExportFile index into.
		String[] toReturn = {body, csv, subject};
		return toReturn;
	}
	
	
	private File saveTofile(String toSave, String fileName) throws IOException{
		// carpeta SD
		String dir = Environment.getExternalStorageDirectory()+File.separator+"TCoder"+File.separator;
		String fileFull =  dir + fileName +".csv";
		//create folder
		File path = new File(dir); //folder name
		path.mkdir();
		
		//create file
		File file = new File(fileFull);
		try {
			file.createNewFile();
		} catch (IOException e) {
			// A failure to create the file is only logged; the exists check below then skips
			// writing.
			e.printStackTrace();
		}

		// getBytes uses the platform default charset, so non-ASCII text is encoded in that
		// charset.
		byte[] bData = toSave.getBytes();

		if(file.exists()){   
			// FileOutputStream without append truncates an existing file, so a repeated export
			// replaces its content, and the finally block closes the stream even if the write
			// fails.
			OutputStream fo = new FileOutputStream(file);
			try{
				fo.write(bData);
			}finally{
				fo.close();
			}
		}
		
		return file;
		
	}
}
