/*
 * Runs the app's launcher activity under Robolectric through one JUnit test, and prints the app
 * name, the tab labels and whether the settings and about icons show. main runs that test through
 * JUnitCore, prints any failure traces, and exits with 0 on success and 1 otherwise.
 */
package com.fenmetra.savebatterylife2015;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric the way a launcher does (the manifest's launch intent) and
 * prints what its first screen shows: `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Resolves whichever activity the manifest marks as the launcher, so the test follows the
		// manifest rather than a named class.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, as a real launch does.
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		System.out.println("Started " + cls.getSimpleName() + " (" + context.getString(R.string.app_name) + ")");
		System.out.println("Tab header: " + words(activity, R.id.llBattery, R.id.llCharge, R.id.llMode,
				R.id.llbatttery_Details, R.id.llTask_Killer));
		System.out.println("Settings icon shown: " + activity.findViewById(R.id.imgsetting).isShown()
				+ ", about icon shown: " + activity.findViewById(R.id.imgabout).isShown());
	}

	private static String words(Activity activity, int... tabs) {
		StringBuilder out = new StringBuilder();
		for (int tab : tabs) {
			android.view.ViewGroup group = (android.view.ViewGroup) activity.findViewById(tab);
			// Each tab is taken to be a ViewGroup whose second child is its TextView label; a
			// layout without that shape fails the cast here.
			out.append(" | ").append(((TextView) group.getChildAt(1)).getText());
		}
		return out.append(" |").toString();
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
