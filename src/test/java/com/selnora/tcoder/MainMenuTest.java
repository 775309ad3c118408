/*
 * Drives MainMenu over a database seeded with three projects, then checks the list order, opening
 * a project, creating one, deleting one with its codes, editing its details, and the Timer reset
 * after coming back from a project. Opening a project is checked by reading the intent that
 * MainMenu starts, unless a test builds the started ProjectScreen itself. Rows are read by
 * position, so every test depends on the newest-first order that listsProjectsNewestFirst pins
 * down.
 */
package com.selnora.tcoder;

import static com.selnora.tcoder.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;
import android.widget.EditText;
import android.widget.ListView;

import com.selnora.tcoder.Clases.DatabaseManager;
import com.selnora.tcoder.Clases.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	int charla, taller, congreso;
	ActivityController<MainMenu> controller;
	MainMenu main;
	ListView lista;

	@Before
	public void start() {
		// The insert order (Charla, Taller, Congreso) differs from the newest-first order (Taller,
		// Charla, Congreso), so a list that keeps insert order fails.
		charla = project("Charla", "2026-03-01 10:00:00");
		taller = project("Taller", "2026-03-02 10:00:00");
		congreso = project("Congreso", "2026-02-01 10:00:00");
		// The app starts as Android starts it, from the manifest's launcher activity
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.selnora.tcoder");
		// Confirms that the manifest's launcher is MainMenu, so these tests start the same screen
		// a user gets.
		assertEquals(MainMenu.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainMenu.class, launch).setup();
		main = controller.get();
		lista = main.findViewById(R.id.lista);
	}

	private int openedProject() {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ProjectScreen.class.getName(), intent.getComponent().getClassName());
		// Returns -1 when the intent carries no projectId, which then fails the comparison with a
		// real id.
		return intent.getIntExtra("projectId", -1);
	}

	private static int count(String table, String where) {
		// where is an SQL fragment passed to the query unchanged; null matches all rows.
		return DatabaseManager.db.getReadableDatabase().query(table, null, where, null, null, null, null).getCount();
	}

	@Test
	public void listsProjectsNewestFirst() {
		assertEquals(Arrays.asList("Taller", "Charla", "Congreso"), rows(lista));
	}

	@Test
	public void tapOpensThatProject() {
		// Row 1 is Charla and row 2 is Congreso in newest-first order, so the tap must map the
		// position to the right id.
		tapRow(lista, 1);
		assertEquals(charla, openedProject());
		tapRow(lista, 2);
		assertEquals(congreso, openedProject());
	}

	@Test
	public void newProjectIsStoredListedAndOpened() {
		click(main.findViewById(R.id.nuevo));
		// The new project is listed first, so it counts as newer than all the seeded projects.
		assertEquals(Arrays.asList("Nuevo proyecto", "Taller", "Charla", "Congreso"), rows(lista));
		ProjectScreen screen = next(main, ProjectScreen.class);
		assertEquals("Editando Nuevo proyecto", screen.getTitle().toString());
		// Ties the opened screen's project id to the stored row with the default name.
		assertEquals(1, count("projects", "name='Nuevo proyecto' and id=" + screen.project.getId()));
	}

	@Test
	public void contextMenuOpensOrDeletesAProjectWithItsCodes() {
		// Charla gets two codes and Taller one, so the delete must remove exactly Charla's two and
		// leave Taller's.
		for (int pr : new int[] { charla, charla, taller }) {
			ContentValues values = new ContentValues();
			values.put("pr_id", pr);
			DatabaseManager.insert("codes", values);
		}
		// In the project context menu, item 0 opens the project and item 1 deletes it.
		longPress(lista, 2, 0);
		assertEquals(congreso, openedProject());

		longPress(lista, 1, 1);
		assertEquals(Arrays.asList("Taller", "Congreso"), rows(lista));
		assertEquals(0, count("projects", "id=" + charla));
		assertEquals(0, count("codes", "pr_id=" + charla));
		assertEquals(1, count("codes", "pr_id=" + taller));
	}

	@Test
	public void backFromAProjectResetsTheTimerAndReloadsTheList() {
		Timer.setSeconds(42);
		// A focus loss and regain without opening a project must leave the Timer as it was.
		controller.windowFocusChanged(false).windowFocusChanged(true);
		assertEquals(42, Timer.getSeconds());

		tapRow(lista, 0);
		// Pausing and losing focus stands for leaving to ProjectScreen; the rename made meanwhile
		// must appear after the return.
		controller.pause().windowFocusChanged(false);
		ContentValues values = new ContentValues();
		values.put("name", "Taller de audio");
		DatabaseManager.update("projects", values, "id=" + taller);
		controller.resume().windowFocusChanged(true);
		assertEquals(0, Timer.getSeconds());
		assertEquals(Arrays.asList("Taller de audio", "Charla", "Congreso"), rows(lista));
	}

	@Test
	public void editProjectShowsAndSavesItsDetails() {
		ContentValues values = new ContentValues();
		values.put("speaker", "Ana");
		values.put("place", "Sala 2");
		values.put("notes", "Grabar");
		DatabaseManager.update("projects", values, "id=" + charla);
		tapRow(lista, 1);
		ActivityController<ProjectScreen> screen = Robolectric.buildActivity(ProjectScreen.class,
				shadowOf(main).getNextStartedActivity()).setup();
		menu(screen.get(), R.id.editprojectmenu);
		EditProject edit = next(screen.get(), EditProject.class);

		int[] fields = { R.id.editevent, R.id.editspeaker, R.id.edittheme, R.id.editdate, R.id.edittime,
				R.id.editplace, R.id.editnotes };
		String[] shown = new String[7];
		for (int i = 0; i < 7; i++) {
			shown[i] = ((EditText) edit.findViewById(fields[i])).getText().toString();
		}
		// Theme, date and time show empty because the seeded row never set them.
		assertEquals(Arrays.asList("Charla", "Ana", "", "", "", "Sala 2", "Grabar"), Arrays.asList(shown));

		// The last field is typed empty to check that a blank overwrites the stored notes instead
		// of keeping them.
		String[] typed = { "Charla final", "Luis", "Audio", "2026-03-01", "10:30", "Sala 3", "" };
		for (int i = 0; i < 7; i++) {
			((EditText) edit.findViewById(fields[i])).setText(typed[i]);
		}
		click(edit.findViewById(R.id.button1));
		assertEquals(true, edit.isFinishing());
		SQLiteCursor data = DatabaseManager.getProject(charla);
		data.moveToFirst();
		String[] columns = { "name", "speaker", "theme", "date", "time", "place", "notes" };
		for (int i = 0; i < 7; i++) {
			assertEquals(typed[i], data.getString(data.getColumnIndex(columns[i])));
		}
		// Only the edited project changes; Taller keeps its name.
		assertEquals(1, count("projects", "name='Taller'"));

		// The new name shows in the ProjectScreen title once that screen regains focus.
		screen.windowFocusChanged(false).windowFocusChanged(true);
		assertEquals("Editando Charla final", screen.get().getTitle().toString());
	}
}
