/*
 * Robolectric tests that start the app's screens, tap tabs and icons, and check which activity
 * each tap starts, when, and whether the tapped screen finishes. Tab taps are shown to wait four
 * seconds of main-looper time when online, and to act at once when offline or when a slot of the
 * static MainActivity.arrIsFullAdsShowed is set. A date kept in default preferences frees those
 * slots. The tests write that array and the static interstitial fields directly.
 */
package com.fenmetra.savebatterylife2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenmetra.savebatterylife2015.data.ConstantData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Pops the next intent the activity started, giving its class name, or null when nothing
	 * started since the last call.
	 */
	private static String next(Activity activity) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void launcherOpensTheBatteryTabAndItsIcons() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		// Robolectric's default screen is normal size; the default 0 makes a missing preference
		// key fail.
		assertEquals(Configuration.SCREENLAYOUT_SIZE_NORMAL, ConstantData.devicesize_flag);
		assertEquals(Configuration.SCREENLAYOUT_SIZE_NORMAL,
				PreferenceManager.getDefaultSharedPreferences(app).getInt("devicesize_flag", 0));
		assertEquals(R.drawable.gradient_header_tab_click,
				shadowOf(main.findViewById(R.id.llBattery).getBackground()).getCreatedFromResId());

		main.findViewById(R.id.imgsetting).performClick();
		assertEquals(BT_Setting.class.getName(), next(main));
		main.findViewById(R.id.imgabout).performClick();
		assertEquals(BT_Popup_About.class.getName(), next(main));
		// Settings and About open over the main screen without finishing it; the Task Killer tab
		// replaces it.
		assertFalse(main.isFinishing());
		main.findViewById(R.id.llTask_Killer).performClick();
		assertEquals(BT_Task_Killer.class.getName(), next(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void tabsOpenAfterTheAdWaitWhenOnline() {
		// Robolectric has an active network by default, so this runs the online path.
		BT_Details details = Robolectric.buildActivity(BT_Details.class).setup().get();
		details.findViewById(R.id.llCharge).performClick();
		// Nothing has started at three seconds; one more second, four in all, starts the target
		// and finishes the tapped screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(next(details));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(BT_Charge.class.getName(), next(details));
		assertTrue(details.isFinishing());

		BT_Charge charge = Robolectric.buildActivity(BT_Charge.class).setup().get();
		charge.findViewById(R.id.llMode).performClick();
		assertNull(next(charge));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(BT_Mode_Setting_List.class.getName(), next(charge));
		assertTrue(charge.isFinishing());
	}

	@Test
	public void tabsOpenWhenTheNetworkReturnsAfterAnOfflineStart() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// As in a fresh process, no screen has created its interstitial yet.
		BT_Details.interstitial = null;
		BT_Charge.interstitial = null;
		BT_Task_Killer.interstitial = null;
		for (Class<? extends Activity> screen : Arrays.asList(BT_Details.class, BT_Charge.class, BT_Task_Killer.class)) {
			// The network is off only during creation and back on for the tap, so the tap takes
			// the online path on a screen created offline and must still open its tab after four
			// seconds.
			shadowOf(connectivity).setActiveNetworkInfo(null);
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			shadowOf(connectivity).setActiveNetworkInfo(online);
			activity.findViewById(R.id.llMode).performClick();
			assertNull(next(activity));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertEquals(screen.getSimpleName(), BT_Mode_Setting_List.class.getName(), next(activity));
		}
	}

	@Test
	public void tabsOpenAtOnceOfflineOrWhenTheSlotIsUsed() {
		BT_Mode_Setting_List modes = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
		// With slot 2 marked as used, the tab opens at once, with no idling, even though the
		// network is up.
		MainActivity.arrIsFullAdsShowed[2] = true;
		modes.findViewById(R.id.llbatttery_Details).performClick();
		assertEquals(BT_Details.class.getName(), next(modes));
		assertTrue(modes.isFinishing());

		// A free slot while offline also opens the tab at once; the network stays off to the end
		// of the test.
		MainActivity.arrIsFullAdsShowed[2] = false;
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BT_Task_Killer killer = Robolectric.buildActivity(BT_Task_Killer.class).setup().get();
		killer.findViewById(R.id.llBattery).performClick();
		assertEquals(MainActivity.class.getName(), next(killer));
		assertTrue(killer.isFinishing());
	}

	@Test
	public void adSlotsAreFreedOnceADay() {
		DateResetAds dateResetAds = new DateResetAds(app);
		// On fresh preferences the first call reports a new day and stores today, so the second
		// call matches.
		assertFalse(dateResetAds.isDateEqual());
		assertTrue(dateResetAds.isDateEqual());

		// A past stored day makes creating a tab screen clear slots 0 and 2 and store today again.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ads_date", "2015-06-15").commit();
		MainActivity.arrIsFullAdsShowed[0] = true;
		MainActivity.arrIsFullAdsShowed[2] = true;
		Robolectric.buildActivity(BT_Charge.class).setup();
		assertFalse(MainActivity.arrIsFullAdsShowed[0]);
		assertFalse(MainActivity.arrIsFullAdsShowed[2]);
		assertTrue(new DateResetAds(app).isDateEqual());
	}
}
