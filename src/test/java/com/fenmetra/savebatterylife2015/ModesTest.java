/*
 * Drives the mode list and the sleep, super power saving and custom mode screens under
 * Robolectric. It checks what each does to the ringer, Wi-Fi, Bluetooth, brightness, screen
 * timeout and mobile data. A @Before method sets a known device state, press opens a mode screen
 * as the list would and returns its result intent, and assertDevice compares the whole state at
 * once. Every mode screen returns RESULT_OK on both buttons, so the tests tell apply from cancel
 * by the intent's flags.
 */
package com.fenmetra.savebatterylife2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private AudioManager audio;
	private WifiManager wifi;
	private TelephonyManager telephony;

	/** A phone as the user left it: loud, bright, long timeout, everything on. */
	@Before
	public void device() {
		// The permission allows TelephonyManager.isDataEnabled to be read in assertDevice.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDataEnabled(true);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
	}

	private int setting(String name) {
		// -1 marks a setting that was never written.
		return Settings.System.getInt(app.getContentResolver(), name, -1);
	}

	private void assertDevice(boolean silent, boolean wifiOn, boolean bluetoothOn, int brightness, int timeout, boolean data) {
		assertEquals(silent ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals(wifiOn, wifi.isWifiEnabled());
		assertEquals(bluetoothOn, BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON);
		assertEquals(brightness, setting(Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(timeout, setting(Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(data, telephony.isDataEnabled());
	}

	/** Opens the mode screen as the list does, presses a button and returns the screen's result. */
	private static Intent press(Class<? extends Activity> screen, String mode, int button) {
		Intent started = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Mode", mode);
		// setup runs the screen's onCreate, so the button's listener exists before the click.
		Activity activity = Robolectric.buildActivity(screen, started).setup().get();
		activity.findViewById(button).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	private static int tick(Activity activity, int id) {
		// The list shows its ticks as the ImageView's background, read back as the resource it was
		// made from; the custom screen sets the image itself instead.
		return shadowOf(((ImageView) activity.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listTicksTheStoredModeAndFollowsAnAppliedResult() {
		BT_Mode_Setting_List list = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
		// With nothing stored, the list ticks power save as the current mode.
		assertEquals(R.drawable.tick_on, tick(list, R.id.imgpowersave));
		assertEquals(R.drawable.tick_off, tick(list, R.id.imgsleepmode));

		list.findViewById(R.id.llSleep_Mode).performClick();
		ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(BT_Sleep_Mode.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("Sleep_Mode", started.intent.getStringExtra("Mode"));

		Intent cancelled = press(BT_Sleep_Mode.class, "Sleep_Mode", R.id.btnsleepmodecancel);
		// A cancelled result, with flags 0, must leave both the tick and the stored mode
		// untouched.
		shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, cancelled);
		assertEquals(R.drawable.tick_on, tick(list, R.id.imgpowersave));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("mode"));

		Intent applied = press(BT_Sleep_Mode.class, "Sleep_Mode", R.id.btnsleepmodeok);
		shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, applied);
		assertEquals(R.drawable.tick_on, tick(list, R.id.imgsleepmode));
		assertEquals(R.drawable.tick_off, tick(list, R.id.imgpowersave));
		// An applied sleep mode, with flags 1, is stored as 2 under mode and moves the tick.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("mode", 0));

		BT_Mode_Setting_List reopened = Robolectric.buildActivity(BT_Mode_Setting_List.class).setup().get();
		// A new list reads the stored mode, so the tick survives. The custom row is started
		// without asking for a result.
		assertEquals(R.drawable.tick_on, tick(reopened, R.id.imgsleepmode));
		reopened.findViewById(R.id.llAdvanced_Customized_Mode).performClick();
		assertEquals("Advance_Customized_Mode", shadowOf(reopened).getNextStartedActivity().getStringExtra("Mode"));
	}

	@Test
	public void sleepModeAppliesItsPresetOnOkOnly() {
		assertEquals(0, press(BT_Sleep_Mode.class, "Sleep_Mode", R.id.btnsleepmodecancel).getFlags());
		assertDevice(false, true, true, 200, 60000, true);

		assertEquals(1, press(BT_Sleep_Mode.class, "Sleep_Mode", R.id.btnsleepmodeok).getFlags());
		// Sleep mode turns everything down: silent ringer, Wi-Fi and Bluetooth off, brightness 25,
		// a 15 s timeout and mobile data off.
		assertDevice(true, false, false, 25, 15000, false);
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreensHideThePhoneRowsAndKeepMobileData() {
		// MainActivity must run first to record the large size class that the sleep mode screen
		// then reads.
		Robolectric.buildActivity(MainActivity.class).setup();
		BT_Sleep_Mode sleep = Robolectric.buildActivity(BT_Sleep_Mode.class, new Intent().putExtra("Mode", "Sleep_Mode"))
				.setup().get();
		assertEquals(View.GONE, sleep.findViewById(R.id.llmobile_data).getVisibility());
		assertEquals(View.GONE, sleep.findViewById(R.id.llvibrate).getVisibility());
		assertEquals(View.GONE, sleep.findViewById(R.id.llphone_on).getVisibility());
		sleep.findViewById(R.id.btnsleepmodeok).performClick();
		// On a large screen the same preset leaves mobile data on.
		assertDevice(true, false, false, 25, 15000, true);
	}

	@Test
	public void superPowerSavingKeepsRingerAndMobileData() {
		assertEquals(0, press(BT_Super_Power_Saving_Mode.class, "Super_Power_Saving_Mode", R.id.btnsuperpowercancel).getFlags());
		assertDevice(false, true, true, 200, 60000, true);

		assertEquals(1, press(BT_Super_Power_Saving_Mode.class, "Super_Power_Saving_Mode", R.id.btnsuperpowerok).getFlags());
		// The super preset changes everything except the ringer and mobile data.
		assertDevice(false, false, false, 25, 15000, true);
	}

	@Test
	public void advancedModeAppliesOnlyTheTickedChoices() {
		Intent started = new Intent(app, BT_Advance_Customized_Mode.class).putExtra("Mode", "Advance_Customized_Mode");
		BT_Advance_Customized_Mode custom = Robolectric.buildActivity(BT_Advance_Customized_Mode.class, started).setup().get();
		custom.findViewById(R.id.llcustom_wifi).performClick();
		custom.findViewById(R.id.llcustom_timeout).performClick();
		custom.findViewById(R.id.llcustom_silent).performClick();
		// Tapping silent twice stores false again, so only Wi-Fi and timeout stay ticked.
		custom.findViewById(R.id.llcustom_silent).performClick();
		assertEquals(R.drawable.tick_on, shadowOf(((ImageView) custom.findViewById(R.id.imgcustom_wifi)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.tick_off, shadowOf(((ImageView) custom.findViewById(R.id.imgcustom_silent)).getDrawable()).getCreatedFromResId());

		// Each press builds a new screen, which reads the ticks from preferences; cancel still
		// applies none of them.
		assertEquals(0, press(BT_Advance_Customized_Mode.class, "Advance_Customized_Mode", R.id.btncustomizedcancel).getFlags());
		assertDevice(false, true, true, 200, 60000, true);

		Intent applied = press(BT_Advance_Customized_Mode.class, "Advance_Customized_Mode", R.id.btncustomizedok);
		assertEquals(1, applied.getFlags());
		// OK applies just the two ticked settings, Wi-Fi off and the 15 s timeout, and leaves
		// Bluetooth, brightness and ringer as they were set up.
		assertDevice(false, false, true, 200, 15000, true);
	}
}
