/*
 * A view that follows a ViewPager's page changes once setViewPager attaches it to one.
 */
package com.fenmetra.savebatterylife2015.viewpagerdemo;

import android.support.v4.view.ViewPager;

/** An indicator that follows the pages of a ViewPager. */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	void setViewPager(ViewPager view);
}
