/*
 * Launches the app as a device would: it looks up the launcher activity in the manifest, builds it
 * through setup in Robolectric, runs the main looper, then prints the title and the text of each
 * shown TextView, depth first. Nothing is asserted, so the run fails only if the launch or the
 * printing throws.
 */
package com.selnora.tcoder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The run command, not a test: starts the manifest's launcher activity as Android does, on a fresh
 * database, and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.selnora.tcoder");
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs the work still queued on the main looper, so lists and other late content are in
		// place before printing.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getTitle() + " ==");
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown also checks the ancestors, so text inside hidden groups is skipped even though
		// the walk still enters every group.
		if (view instanceof TextView && view.isShown()) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
