// Stand-in for the Google Mobile Ads banner view: an ad service is not rebuilt here. It is an
// empty View that layouts can hold; loading a request shows nothing, so it takes no height.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	/**
	 * Sends nothing here, unlike the library's AdView, which requests and shows a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
