/*
 * Opens a new project the way a user does, through MainMenu's new button and the intent it starts,
 * then exercises ProjectScreen: the counter and its display thread, the dialog for setting the
 * time, switching between counter and clock, and adding, editing and deleting entries, exporting
 * them to CSV and mailing them. Timer is static and shared, so each test resets it first, and
 * after each test the display thread is told to stop. Entries are checked both in the codes table
 * and in the visible list rows.
 */
package com.selnora.tcoder;

import static com.selnora.tcoder.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selnora.tcoder.Clases.DatabaseManager;
import com.selnora.tcoder.Clases.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectScreenTest {

	ActivityController<ProjectScreen> controller;
	ProjectScreen screen;
	Button start, setTime, setMode;
	TextView display;
	ListView codes;

	@Before
	public void openNewProject() {
		// The reset happens before the activities are built, so they start from a zero count in
		// counter mode.
		Timer.setMode(Timer.MODE_TCODE);
		Timer.reInit();
		MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
		click(main.findViewById(R.id.nuevo));
		controller = Robolectric.buildActivity(ProjectScreen.class, shadowOf(main).getNextStartedActivity()).setup();
		screen = controller.get();
		start = screen.findViewById(R.id.startTime);
		setTime = screen.findViewById(R.id.setTime);
		setMode = screen.findViewById(R.id.setMode);
		display = screen.findViewById(R.id.timeDisplay);
		codes = screen.findViewById(R.id.codeList);
	}

	@After
	public void stopDisplayThread() {
		// Clearing continueThread lets the display thread leave its loop so it does not keep
		// running into later tests.
		screen.continueThread = false;
	}

	/**
	 * Sleeps in real time so the display thread can tick, then runs the main looper so any view
	 * updates queued meanwhile are applied before the display is read.
	 */
	private static void waitTicks(long millis) throws InterruptedException {
		Thread.sleep(millis);
		idle();
	}

	private static String alert() {
		// The latest dialog must be an AlertDialog, or the cast throws.
		return shadowOf((AlertDialog) dialog()).getMessage().toString();
	}

	private void addEntry(String text) {
		click(screen.findViewById(R.id.addCode));
		Dialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.newcodetxt)).setText(text);
		click(dialog.findViewById(R.id.acceptcode));
	}

	private List<String> storedEntries() {
		// Builds each row as "code text", the same shape rows() gives for the list, so the stored
		// entries and the shown list can be compared directly.
		SQLiteCursor data = DatabaseManager.getCodes(screen.project.getId());
		List<String> entries = new ArrayList<String>();
		while (data.moveToNext()) {
			entries.add(data.getString(data.getColumnIndex("code")) + " " + data.getString(data.getColumnIndex("text")));
		}
		return entries;
	}

	@Test
	public void counterCountsStopsAndGoesOn() throws InterruptedException {
		click(start);
		// While counting, the button reads Stop and setting the time is disabled.
		assertEquals("Stop", start.getText().toString());
		assertFalse(setTime.isEnabled());
		// 1.5 s gives one whole second with a margin either way.
		waitTicks(1500);
		assertEquals("00:00:01", display.getText().toString());

		click(start);
		assertEquals("Start", start.getText().toString());
		assertTrue(setTime.isEnabled());
		// After a stop, Timer keeps the counted second, so the next start goes on to 00:00:02
		// instead of starting again from zero.
		assertEquals(1, Timer.getSeconds());

		click(start);
		waitTicks(1500);
		assertEquals("00:00:02", display.getText().toString());
	}

	@Test
	public void timeDialogShowsMovesAndSetsTheTime() {
		Timer.setHours(1);
		Timer.setMinutes(5);
		Timer.setSeconds(9);
		click(setTime);
		Dialog dialog = dialog();
		EditText hours = dialog.findViewById(R.id.editTimeHour);
		EditText minutes = dialog.findViewById(R.id.editTimeMinute);
		EditText seconds = dialog.findViewById(R.id.editTimeSecond);
		// The dialog opens with the Timer's current time, each field zero-padded to two digits.
		assertEquals(Arrays.asList("01", "05", "09"), Arrays.asList(hours.getText().toString(),
				minutes.getText().toString(), seconds.getText().toString()));

		click(dialog.findViewById(R.id.editTimeHourMore));
		click(dialog.findViewById(R.id.editTimeMinuteLess));
		click(dialog.findViewById(R.id.editTimeSecondMore));
		click(dialog.findViewById(R.id.editTimeSecondMore));
		// Each press moves a field by one: 1 to 2, 5 to 4, and 9 to 11 after two presses.
		assertEquals(Arrays.asList("02", "04", "11"), Arrays.asList(hours.getText().toString(),
				minutes.getText().toString(), seconds.getText().toString()));

		click(dialog.findViewById(R.id.editTimeDone));
		assertFalse(dialog.isShowing());
		idle();
		// The dialog sets Timer straight away, but the display changes only after the main looper
		// runs.
		assertEquals("02:04:11", display.getText().toString());
		assertEquals("02:04:11", Timer.getTime());
	}

	@Test
	public void timeDialogKeepsItsBoundsAndClamps() {
		click(setTime);
		Dialog dialog = dialog();
		// Each case types a value, presses one button once and expects the result: a plus at 23 or
		// 59 stays there, a minus at 0 stays at 0, a minus on an out-of-range 24 or 60 gives 0,
		// and a plus on an empty field gives 01.
		int[][] cases = { // field, button, typed, expected
				{ R.id.editTimeHour, R.id.editTimeHourMore, 23, 23 },
				{ R.id.editTimeHour, R.id.editTimeHourLess, 0, 0 },
				{ R.id.editTimeHour, R.id.editTimeHourLess, 24, 0 },
				{ R.id.editTimeMinute, R.id.editTimeMinuteMore, 59, 59 },
				{ R.id.editTimeMinute, R.id.editTimeMinuteLess, 60, 0 },
				{ R.id.editTimeSecond, R.id.editTimeSecondMore, 59, 59 },
				{ R.id.editTimeSecond, R.id.editTimeSecondLess, 0, 0 },
				{ R.id.editTimeSecond, R.id.editTimeSecondMore, -1, 1 }, };
		for (int[] c : cases) {
			EditText field = dialog.findViewById(c[0]);
			// A negative typed value means the field is left empty.
			field.setText(c[2] < 0 ? "" : String.valueOf(c[2]));
			click(dialog.findViewById(c[1]));
			assertEquals(String.format("%02d", c[3]), field.getText().toString());
		}
		((EditText) dialog.findViewById(R.id.editTimeHour)).setText("30");
		((EditText) dialog.findViewById(R.id.editTimeMinute)).setText("75");
		((EditText) dialog.findViewById(R.id.editTimeSecond)).setText("");
		// Done clamps hours to 23 and minutes to 59, and reads the empty seconds field as 00.
		click(dialog.findViewById(R.id.editTimeDone));
		assertEquals("23:59:00", Timer.getTime());
	}

	@Test
	public void displayThreadsEndOnStopsWithinASecondAndWhenTheScreenCloses() throws InterruptedException {
		click(start);
		// Each start creates a new display thread, so the threads are captured one by one to check
		// that every one of them ends.
		Thread first = screen.displayThread;
		click(start);
		click(start);
		Thread second = screen.displayThread;
		click(start);
		// Switching to the clock starts a display thread of its own.
		click(setMode);
		Thread clock = screen.displayThread;
		screen.finish();
		controller.pause().stop().destroy();
		// Waits up to 3 s for each thread, including the two from counts that were stopped
		// earlier, and requires that it has ended.
		for (Thread thread : new Thread[] { first, second, clock }) {
			thread.join(3000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void modeSwitchesBetweenCounterAndClock() throws InterruptedException {
		click(setMode);
		// The mode button's label names the current mode; in clock mode neither start nor setting
		// the time is allowed.
		assertEquals("Reloj", setMode.getText().toString());
		assertFalse(start.isEnabled());
		assertFalse(setTime.isEnabled());
		SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss");
		String before = clock.format(new Date());
		waitTicks(1200);
		String after = clock.format(new Date());
		String shown = display.getText().toString();
		// HH:mm:ss strings sort in time order within a day, so the shown clock must lie between
		// the two readings.
		assertTrue(shown, shown.compareTo(before) >= 0 && shown.compareTo(after) <= 0);

		click(setMode);
		assertEquals("TimeCode", setMode.getText().toString());
		assertTrue(start.isEnabled());
		assertTrue(setTime.isEnabled());
		// Going back to the counter shows a zero count.
		assertEquals("00:00:00", display.getText().toString());
	}

	@Test
	public void modeChangeIsRefusedWhileCountingAndConfirmedAfterAnEntry() {
		click(start);
		click(setMode);
		// While the counter runs, a mode change is refused with an alert and the mode stays.
		assertEquals("Para cambiar de modo debe de parar el contador", alert());
		assertEquals("TimeCode", setMode.getText().toString());

		addEntry("Inicio");
		click(start);
		click(setMode);
		// Once the project has an entry, changing mode with the counter stopped asks first: the
		// negative button keeps the mode and the positive one switches it.
		AlertDialog confirm = (AlertDialog) dialog();
		click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("TimeCode", setMode.getText().toString());
		click(setMode);
		click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Reloj", setMode.getText().toString());
		assertEquals(Timer.MODE_TIME, Timer.mode);
		click(setMode);
		click(setMode);
		assertEquals("Reloj", setMode.getText().toString());
	}

	@Test
	public void entriesNeedTheCounterAndListOldestFirst() {
		click(screen.findViewById(R.id.addCode));
		// In counter mode an entry needs a running counter; without one, only an alert appears and
		// nothing is stored.
		assertEquals("Para minutar en modo TC debe poner en marcha el contador", alert());
		assertEquals(0, storedEntries().size());

		Timer.setMinutes(3);
		click(start);
		addEntry("Bienvenida");
		Timer.setMinutes(7);
		addEntry("Pregunta");
		// Each entry takes the counter's value at the moment it is added, here right after each
		// setMinutes.
		List<String> expected = Arrays.asList("00:03:00 Bienvenida", "00:07:00 Pregunta");
		assertEquals(expected, storedEntries());
		assertEquals(expected, rows(codes));
		// After adding, the list selects the newest entry, which is the last row.
		assertEquals(1, codes.getSelectedItemPosition());
	}

	@Test
	public void tapOnAnEntryEditsItsText() {
		click(start);
		addEntry("Bienvenida");
		addEntry("Pregunta");
		// Tapping an entry opens a dialog filled with its text; only the text changes, and its
		// time code stays.
		tapRow(codes, 1);
		Dialog dialog = dialog();
		EditText text = dialog.findViewById(R.id.updatetext);
		assertEquals("Pregunta", text.getText().toString());
		text.setText("Pregunta del publico");
		click(dialog.findViewById(R.id.updatecode));
		// The codes read 00:00:00 because the entries are added right after the start, before a
		// second passes.
		assertEquals(Arrays.asList("00:00:00 Bienvenida", "00:00:00 Pregunta del publico"), storedEntries());
		assertEquals(storedEntries(), rows(codes));
	}

	@Test
	public void contextMenuDeletesAnEntry() {
		click(start);
		addEntry("Bienvenida");
		addEntry("Pregunta");
		addEntry("Cierre");
		// Item 0 of an entry's context menu deletes it; removing the middle row leaves the other
		// two in order.
		longPress(codes, 1, 0);
		assertEquals(Arrays.asList("00:00:00 Bienvenida", "00:00:00 Cierre"), storedEntries());
		assertEquals(storedEntries(), rows(codes));
		longPress(codes, 0, 0);
		// Two more deletes at row 0 empty the list.
		longPress(codes, 0, 0);
		assertEquals(0, storedEntries().size());
		assertEquals(0, rows(codes).size());
	}

	private void detailsAndTwoEntries() {
		ContentValues values = new ContentValues();
		// The details are written straight into the projects row; export and mail take their
		// header lines from it.
		String[][] details = { { "name", "Charla" }, { "place", "Sala 2" }, { "speaker", "Ana" },
				{ "theme", "Audio" }, { "date", "2026-03-01" }, { "time", "10:30" }, { "notes", "Grabar" } };
		for (String[] detail : details) {
			values.put(detail[0], detail[1]);
		}
		DatabaseManager.update("projects", values, "id=" + screen.project.getId());
		Timer.setMinutes(3);
		click(start);
		addEntry("Bienvenida");
		Timer.setMinutes(7);
		addEntry("Pregunta");
	}

	/**
	 * Expected export: one label;value line for event, place, speaker, theme, date plus time, and
	 * notes, then a ";" line, a blank line and one code;text line per entry, oldest first, with no
	 * trailing newline.
	 */
	static final String CSV = "Evento;Charla\nLugar;Sala 2\nPonente;Ana\nTema;Audio\nFecha;2026-03-01 10:30\n"
			+ "Notas;Grabar\n;\n\n00:03:00;Bienvenida\n00:07:00;Pregunta";

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private void export(String name) {
		menu(screen, R.id.export);
		Dialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.exportname)).setText(name);
		click(dialog.findViewById(R.id.exportaccept));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void exportWritesTheCsvAndReplacesIt() throws Exception {
		detailsAndTwoEntries();
		export("charla");
		// The typed name gets .csv and is written under TCoder in external storage.
		File file = new File(Environment.getExternalStorageDirectory(), "TCoder/charla.csv");
		assertEquals(CSV, read(file));
		assertEquals("El archivo se ha generado correctamente en " + file.getPath(), ShadowToast.getTextOfLatestToast());

		longPress(codes, 1, 0);
		export("charla");
		// A second export to the same name replaces the file: after the second entry is deleted,
		// the file is the CSV minus its last line.
		assertEquals(CSV.substring(0, CSV.lastIndexOf('\n')), read(file));

		// A slash in the name points into a folder that does not exist, so the write fails and an
		// error toast is shown.
		export("sin/carpeta");
		assertEquals("Error al generar el archivo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mailSendsTheProjectAndItsCsv() throws Exception {
		detailsAndTwoEntries();
		menu(screen, R.id.send);
		// Mail goes through a chooser that wraps an ACTION_SEND intent.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Charla", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body repeats the CSV with ": " in place of ";", and the ";" separator line turns
		// into an empty line.
		assertEquals("Evento: Charla\nLugar: Sala 2\nPonente: Ana\nTema: Audio\nFecha: 2026-03-01 10:30\n"
				+ "Notas: Grabar\n\n\n00:03:00: Bienvenida\n00:07:00: Pregunta", send.getStringExtra(Intent.EXTRA_TEXT));
		File file = new File(Environment.getExternalStorageDirectory(), "TCoder/tcoder_mail.csv");
		// The attachment is tcoder_mail.csv, whose contents match the export exactly.
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(CSV, read(file));
	}
}
