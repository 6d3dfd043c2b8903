/*
 * Sends one battery broadcast through ChargeTest.battery and opens the details screen. It checks
 * that the two pager pages show seven rows built from that broadcast, and that the indicator's
 * filled circle moves right when the pager goes to page 1.
 */
package com.fenmetra.savebatterylife2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	private static void texts(View view, List<String> out) {
		// Collects the text of visible TextViews at any depth. A GONE row is left out, but the
		// visibility of a parent group is not checked.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The x of each circle the indicator fills with the current-page colour. */
	private static List<Float> filledCircles(View indicator) {
		final List<Float> filled = new ArrayList<Float>();
		// A Canvas subclass whose drawCircle only records calls, so the indicator's own onDraw can
		// be observed without any pixels.
		indicator.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				// Only fill-style circles in the current-page colour count, so the stroke outlines
				// and the other pages' fills are skipped.
				if (paint.getStyle() == Paint.Style.FILL && paint.getColor() == 0xFF62C7E5) {
					filled.add(cx);
				}
			}
		});
		return filled;
	}

	@Test
	public void pagesShowTheBroadcastAndTheIndicatorFollowsThePage() {
		ChargeTest.battery(RuntimeEnvironment.getApplication(), BatteryManager.BATTERY_PLUGGED_USB, 45,
				BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_HEALTH_GOOD, "Li-ion", 312, 4123);
		BT_Details activity = Robolectric.buildActivity(BT_Details.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		List<String> shown = new ArrayList<String>();
		texts(pager, shown);
		// 312 tenths is 31.2 °C and 4123 mV is 4.123 V. Both pages are counted because the pager
		// keeps the page next to the current one built.
		assertTrue(shown.toString(), shown.contains("Level: 45 %"));
		assertTrue(shown.toString(), shown.contains("Status: Charging"));
		assertTrue(shown.toString(), shown.contains("Health: Good"));
		assertTrue(shown.toString(), shown.contains("Power source: USB"));
		assertTrue(shown.toString(), shown.contains("Technology: Li-ion"));
		assertTrue(shown.toString(), shown.contains("Temperature: 31.2 \u00B0C"));
		assertTrue(shown.toString(), shown.contains("Voltage: 4.123 V"));
		// Four rows from page 0 plus three from page 1 make seven; the hidden fourth row of page 1
		// is not counted.
		assertEquals(7, shown.size());

		View indicator = activity.findViewById(R.id.indicator);
		List<Float> first = filledCircles(indicator);
		assertEquals(1, first.size());
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		List<Float> second = filledCircles(indicator);
		assertEquals(1, second.size());
		assertTrue(second.get(0) > first.get(0));
	}
}
