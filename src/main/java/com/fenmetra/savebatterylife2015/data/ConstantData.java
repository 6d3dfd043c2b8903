/*
 * Shared static state and helpers for the screens: the latest battery reading, tables that name
 * battery codes, the recorded screen size class, mobile data calls, a byte formatter and the
 * routine that applies a power mode. The statics live as long as the process and are shared by
 * every screen, so a write from one screen is seen by all.
 */
package com.fenmetra.savebatterylife2015.data;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.util.Hashtable;

/** Values and helpers that the screens share. */
public class ConstantData {

	/** The latest battery reading; the charge and details screens redraw from it. */
	public static Battery_Info_Data btInfo_Data = new Battery_Info_Data();

	/** Names of BatteryManager's plugged, status and health codes, keyed by the code as a string. */
	public static Hashtable<String, String> bat_plugged_hashTable = new Hashtable<String, String>();
	/**
	 * Keys are strings, so callers look up code + "", and a code that is not in a table gives
	 * null.
	 */
	public static Hashtable<String, String> bat_status_hashTable = new Hashtable<String, String>();
	public static Hashtable<String, String> bat_health_hashTable = new Hashtable<String, String>();

	static {
		bat_plugged_hashTable.put("0", "Battery");
		bat_plugged_hashTable.put("1", "AC");
		bat_plugged_hashTable.put("2", "USB");
		bat_plugged_hashTable.put("4", "Wireless");
		bat_plugged_hashTable.put("8", "Dock");

		bat_status_hashTable.put("1", "Unknown");
		bat_status_hashTable.put("2", "Charging");
		bat_status_hashTable.put("3", "Discharging");
		bat_status_hashTable.put("4", "Not charging");
		bat_status_hashTable.put("5", "Full");

		bat_health_hashTable.put("1", "Unknown");
		bat_health_hashTable.put("2", "Good");
		bat_health_hashTable.put("3", "Overheat");
		bat_health_hashTable.put("4", "Dead");
		bat_health_hashTable.put("5", "Over voltage");
		bat_health_hashTable.put("6", "Unspecified failure");
		bat_health_hashTable.put("7", "Cold");
	}

	public static int infocounter = 0;
	/** Configuration.screenLayout's size class, recorded by MainActivity: 3 large, 4 xlarge. */
	public static int devicesize_flag = 0;

	/** True when mobile data is on. */
	public static boolean mobiledata_enable_disable(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.isDataEnabled();
	}

	/** Switches mobile data; a refusal by the platform reaches the caller as an exception. */
	public static void turnOnDataConnection(boolean enable, Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.setDataEnabled(enable);
	}

	/** Bytes as text: "N B" below one unit, else one decimal and kB, MB... (si) or KiB, MiB... */
	public static String humanReadableByteCount(long bytes, boolean si) {
		// For example, 1536 with si false gives exp 1, prefix Ki and "1.5 KiB", while 1500 with si
		// true gives "1.5 kB".
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		// exp is the largest power of unit not above bytes, from 1 for k up to 6 for E, and a long
		// never needs more than 6.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		// %.1f follows the default locale, so the decimal mark may be a comma.
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Applies the chosen parts of a power-saving mode: Wi-Fi off, Bluetooth off, silent ringer,
	 * the sleep mode's low brightness (25 of 255) and a 15 s screen timeout.
	 */
	public static void applyPowerSettings(Activity activity, boolean wifiOff, boolean bluetoothOff, boolean silent,
			boolean lowBrightness, boolean timeout15s) {
		ContentResolver resolver = activity.getContentResolver();
		if (wifiOff) {
			((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		}
		// getDefaultAdapter returns null on a device without Bluetooth. That case is skipped and
		// any exception is logged, and the later settings still apply.
		if (bluetoothOff) {
			try {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					bluetoothAdapter.disable();
				}
			} catch (Exception e) {
				Log.e("bluetooth", e.toString());
			}
		}
		if (silent) {
			((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		if (lowBrightness) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			// 20/200 is 0.1 of full brightness, applied to this window at once.
			lp.screenBrightness = 20.0f / 200.0f;
			activity.getWindow().setAttributes(lp);
			// The system value is 0.1 / (1/255) = 25.5, cast down to 25, and it lasts after this
			// window has gone.
			Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, (int) (lp.screenBrightness / (1.0f / 255.0f)));
		}
		if (timeout15s) {
			// 15000 ms is the 15 s timeout, stored system-wide.
			Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000);
		}
	}
}
