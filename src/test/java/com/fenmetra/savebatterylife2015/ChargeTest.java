/*
 * Checks the charge screen against battery broadcasts under Robolectric: its percent, fill bar,
 * plug label and charging stages, its redraw from the cached reading, its timed tip popup and its
 * battery usage shortcut. The static battery helper sends the sticky broadcast the system would
 * send and lets the main looper run, so the receivers have acted before each assert; DetailsTest
 * uses it too.
 */
package com.fenmetra.savebatterylife2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenmetra.savebatterylife2015.data.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** Sends the sticky battery broadcast, as the system does. */
	static void battery(Context context, int plugged, int level, int status, int health, String technology,
			int temperature, int voltage) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_PRESENT, true)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature).putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
		// A sticky broadcast is also delivered to receivers registered later, so an activity built
		// after this call still gets the reading.
		context.sendStickyBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void battery(int plugged, int level) {
		// battery fixes scale at 100, so level is the percent. The other values are status 2 and
		// health 2, 300 tenths for 30.0 °C and 4000 mV for 4.000 V.
		battery(context, plugged, level, 2, 2, "Li-ion", 300, 4000);
	}

	private static String text(BT_Charge activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fillPercentPlugAndStagesFollowTheBroadcast() {
		battery(BatteryManager.BATTERY_PLUGGED_AC, 45);
		BT_Charge activity = Robolectric.buildActivity(BT_Charge.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("45%", text(activity, R.id.txtbattery_text));
		// The full bar is 200 dp, rounded to pixels, and the expected fill is fullWidth * 45 / 100
		// in integer arithmetic; for example, 200 px gives 90.
		int fullWidth = Math.round(200 * activity.getResources().getDisplayMetrics().density);
		assertEquals(fullWidth * 45 / 100, activity.findViewById(R.id.llfillrect).getLayoutParams().width);
		assertEquals("AC", text(activity, R.id.txtimgchargeicon));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgchargeicon).getVisibility());
		// At 45 % on AC, fast charge is under way and full charge is waiting.
		assertEquals("Ongoing", text(activity, R.id.txtfastcharge));
		assertEquals("Waiting", text(activity, R.id.txtfullcharge));

		// A later broadcast updates the same activity: at 90 % fast charge is done, full charge is
		// running, and the plug label follows the new source.
		battery(BatteryManager.BATTERY_PLUGGED_USB, 90);
		assertEquals("USB", text(activity, R.id.txtimgchargeicon));
		assertEquals("Finished", text(activity, R.id.txtfastcharge));
		assertEquals("Ongoing", text(activity, R.id.txtfullcharge));
		assertEquals(fullWidth * 90 / 100, activity.findViewById(R.id.llfillrect).getLayoutParams().width);

		battery(BatteryManager.BATTERY_PLUGGED_AC, 100);
		assertEquals("Finished", text(activity, R.id.txtfullcharge));
		assertEquals("Ongoing", text(activity, R.id.txttricklecharge));

		// Plugged 0 means running on battery, so every stage waits and the plug label is hidden.
		battery(0, 60);
		assertEquals("60%", text(activity, R.id.txtbattery_text));
		assertEquals("Waiting", text(activity, R.id.txtfastcharge));
		assertEquals("Waiting", text(activity, R.id.txtfullcharge));
		assertEquals("Waiting", text(activity, R.id.txttricklecharge));
		assertEquals(View.GONE, activity.findViewById(R.id.txtimgchargeicon).getVisibility());
	}

	@Test
	public void resumeRedrawsFromTheCachedReading() {
		// With the sticky broadcast removed, the only reading is the one put into ConstantData, so
		// 30 of 100 must show as 30%.
		context.removeStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		ConstantData.btInfo_Data.setLevel(30);
		ConstantData.btInfo_Data.setScale(100);
		ConstantData.btInfo_Data.setPlugged(0);
		BT_Charge activity = Robolectric.buildActivity(BT_Charge.class).setup().get();
		assertEquals("30%", text(activity, R.id.txtbattery_text));
	}

	@Test
	public void touchingAStageShowsItsTipForTwoSeconds() throws InterruptedException {
		battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
		BT_Charge activity = Robolectric.buildActivity(BT_Charge.class).setup().get();
		long now = SystemClock.uptimeMillis();
		// A single down event at (1, 1) is enough to open the tip.
		activity.findViewById(R.id.imgfullcharge)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(activity.getString(R.string.Reduce_charge),
				((TextView) popup.getContentView().findViewById(R.id.custom_toast_message)).getText().toString());

		// These are real sleeps with looper idling: the tip must still show after 1.5 s and be
		// gone within about 4 s more, or the assert fails.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(popup.isShowing());
		for (int i = 0; i < 40 && popup.isShowing(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(popup.isShowing());
	}

	@Test
	public void batteryImageOpensBatteryUsage() {
		battery(BatteryManager.BATTERY_PLUGGED_AC, 50);
		// The device has a battery usage screen.
		ResolveInfo usage = new ResolveInfo();
		usage.activityInfo = new ActivityInfo();
		usage.activityInfo.packageName = "com.android.settings";
		usage.activityInfo.name = "PowerUsageSummary";
		// Registers a resolver for the usage intent so that, on this test device, the intent has a
		// target to start.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), usage);
		BT_Charge activity = Robolectric.buildActivity(BT_Charge.class).setup().get();
		activity.findViewById(R.id.llbetteryimage).performClick();
		// Moves the looper clock forward 4 s so that a start which is posted or delayed also runs
		// before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
