/*
 * Makes a fresh default ad request, with no extra settings, each time it is called.
 */
package com.fenmetra.savebatterylife2015;

import com.google.android.gms.ads.AdRequest;

/** Builds the ad requests that the banner and full-screen ads load. */
public class AdsUtils {

	public static AdRequest requestBuilder() {
		return new AdRequest.Builder().build();
	}
}
