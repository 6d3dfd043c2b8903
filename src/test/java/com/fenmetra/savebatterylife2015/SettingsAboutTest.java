/*
 * Robolectric tests of the settings screen's three toggle rows and of the About popup's links.
 * Each toggle is checked by the resource its tick image was built from and by the boolean it
 * stores in default preferences. Each About link is checked by the intent it starts.
 */
package com.fenmetra.savebatterylife2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

	private static int tick(BT_Setting setting, int id) {
		// Gives the resource id the tick ImageView's drawable came from, so tick_on and tick_off
		// can be told apart.
		return shadowOf(((ImageView) setting.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void eachRowFlipsItsTickAndStoredValueFromAFreshInstall() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		BT_Setting setting = Robolectric.buildActivity(BT_Setting.class).setup().get();
		int[][] rows = { { R.id.llCharging_sound, R.id.imgCharging_sound },
				{ R.id.llBattery_Status_Notification, R.id.imgBattery_Status_Notification },
				{ R.id.llStart_App_on_Charging, R.id.imgStart_App_on_Charging } };
		String[] keys = { "sound", "Battery_Status_Notification", "Start_App_on_Charging" };
		// These are the values on a fresh install: only the notification row starts ticked.
		boolean[] shown = { false, true, false };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(keys[i], shown[i] ? R.drawable.tick_on : R.drawable.tick_off, tick(setting, rows[i][1]));
			setting.findViewById(rows[i][0]).performClick();
			// The fallback is the old value, so a key that was never written fails; for the
			// notification row the check wants false with fallback true.
			assertEquals(keys[i], !shown[i], preferences.getBoolean(keys[i], shown[i]));
			assertEquals(keys[i], shown[i] ? R.drawable.tick_off : R.drawable.tick_on, tick(setting, rows[i][1]));
			// A second tap must store the original value again.
			setting.findViewById(rows[i][0]).performClick();
			assertEquals(keys[i], shown[i], preferences.getBoolean(keys[i], !shown[i]));
		}
	}

	@Test
	public void settingsIconLeavesTheScreen() {
		BT_Setting setting = Robolectric.buildActivity(BT_Setting.class).setup().get();
		setting.findViewById(R.id.imgsettingicon).performClick();
		// Four seconds of looper time lets any posted or delayed finish run before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(setting.isFinishing());
	}

	@Test
	public void aboutLinksStartTheirIntentsAndOkCloses() {
		BT_Popup_About about = Robolectric.buildActivity(BT_Popup_About.class).setup().get();
		about.findViewById(R.id.llcontactus).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		// The email link goes through a chooser wrapping a SENDTO intent whose mailto address is
		// the email_contact string.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());
		assertEquals(about.getString(R.string.email_contact), email.getData().getSchemeSpecificPart());

		about.findViewById(R.id.llrateapp).performClick();
		assertEquals("market://details?id=" + about.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());

		about.findViewById(R.id.llshare).performClick();
		Intent share = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(about.getPackageName()));

		// More apps opens the store search for the publisher, while rate opens this package's own
		// store page.
		about.findViewById(R.id.llmore).performClick();
		assertEquals("market://search?q=pub:developer-id", shadowOf(about).getNextStartedActivity().getDataString());

		// With no store app, the publisher's web page opens instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With activity checks on, Robolectric starts only intents the package manager resolves,
		// so the store link fails and only the web VIEW intent registered below can open.
		String web = "https://play.google.com/store/apps/developer?id=developer-id";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		about.findViewById(R.id.llmore).performClick();
		assertEquals(web, shadowOf(about).getNextStartedActivity().getDataString());

		// The links leave the popup open; only OK finishes it.
		assertFalse(about.isFinishing());
		about.findViewById(R.id.btnaboutappok).performClick();
		assertTrue(about.isFinishing());
	}
}
