// Stand-in for the Google Mobile Ads listener: an ad service is not rebuilt here. The stand-in
// ads never load, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
