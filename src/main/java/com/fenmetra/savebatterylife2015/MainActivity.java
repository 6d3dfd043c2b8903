/*
 * Shows the Battery tab, records the screen size class both in ConstantData and in the default
 * preferences, and routes taps. Settings and about open on top of this screen, while each other
 * tab replaces it.
 */
package com.fenmetra.savebatterylife2015;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenmetra.savebatterylife2015.data.ConstantData;

/**
 * The launcher: the Battery tab. It records the screen size class that the other screens read and
 * opens the other tabs, the settings and the about screen.
 */
public class MainActivity extends Activity implements OnClickListener {

	/** Set by the tab screens in onResume and cleared in onPause. */
	public static boolean isAppForGround;
	/** One flag a full-screen ad slot: true once that slot's ad has been shown today. */
	public static boolean[] arrIsFullAdsShowed = new boolean[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_battery);

		// The mask keeps only the size bits of screenLayout and drops the other flags packed into
		// the same int.
		ConstantData.devicesize_flag = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// The value is stored as well as set because a static field is lost when the process ends,
		// while the preference remains.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("devicesize_flag", ConstantData.devicesize_flag).commit();

		// Marks Battery as the current tab with the clicked-header background.
		findViewById(R.id.llBattery).setBackgroundResource(R.drawable.gradient_header_tab_click);
		int[] ids = { R.id.llCharge, R.id.llMode, R.id.llbatttery_Details, R.id.llTask_Killer, R.id.imgsetting, R.id.imgabout };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imgsetting) {
			startActivity(new Intent(this, BT_Setting.class));
		} else if (id == R.id.imgabout) {
			startActivity(new Intent(this, BT_Popup_About.class));
		} else {
			// Any id not matched earlier, llTask_Killer included, falls through to the task killer
			// screen.
			Class<?> tab = id == R.id.llCharge ? BT_Charge.class : id == R.id.llMode ? BT_Mode_Setting_List.class
					: id == R.id.llbatttery_Details ? BT_Details.class : BT_Task_Killer.class;
			startActivity(new Intent(this, tab));
			// Calling finish together with a zero transition makes a tab switch replace this
			// screen without animation, so back does not return to it.
			finish();
			overridePendingTransition(0, 0);
		}
	}
}
