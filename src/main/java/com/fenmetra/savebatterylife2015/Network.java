/*
 * Asks the connectivity service for the active network and answers true only when one exists and
 * reports itself connected; with no network at all it answers false.
 */
package com.fenmetra.savebatterylife2015;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Tells whether the device has a connected network, which the ad requests need. */
public class Network {

	public static boolean isConnected(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
