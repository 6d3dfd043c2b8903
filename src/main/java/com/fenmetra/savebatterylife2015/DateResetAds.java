/*
 * Compares today's local date string with the one stored under ads_date in the default
 * preferences, and stores today whenever they differ, so only the first call of each day returns
 * false.
 */
package com.fenmetra.savebatterylife2015;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the last date (yyyy-MM-dd) the app was seen on, so the tab screens free the three
 * full-screen ad slots once a day.
 */
public class DateResetAds {

	private SharedPreferences preferences;

	public DateResetAds(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** True when today is the kept date; otherwise today is kept and the answer is false. */
	public boolean isDateEqual() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// On a first run nothing is stored, so the empty default never matches and the day gets
		// recorded.
		if (today.equals(preferences.getString("ads_date", ""))) {
			return true;
		}
		preferences.edit().putString("ads_date", today).commit();
		return false;
	}
}
