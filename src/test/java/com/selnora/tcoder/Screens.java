package com.selnora.tcoder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.selnora.tcoder.Clases.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the tests do as a user: open screens, tap, long-press, pick menu items, read the screen.
 */
final class Screens {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A project stored before the app starts, created at the given time. */
	static int project(String name, String created) {
		DatabaseManager.init(RuntimeEnvironment.getApplication());
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("date_created", created);
		return (int) DatabaseManager.insert("projects", values);
	}

	/** The activity that the given one started last, opened as Android opens it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Each visible row of the list, the texts in it joined by a space. */
	static List<String> rows(ListView list) {
		idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(text(list.getChildAt(i)).trim());
		}
		return rows;
	}

	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += text(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	static void tapRow(ListView list, int position) {
		idle();
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Long-press on a row, then the item at itemIndex of its context menu. */
	static void longPress(ListView list, int position, int itemIndex) {
		idle();
		list.getChildAt(position).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(itemIndex);
		idle();
	}

	static void menu(Activity activity, int itemId) {
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
		idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void click(View button) {
		button.performClick();
		idle();
	}
}
