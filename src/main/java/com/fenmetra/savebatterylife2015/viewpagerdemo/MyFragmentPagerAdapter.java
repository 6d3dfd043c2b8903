/*
 * Serves two detail fragments to a ViewPager and tells each one which page it is through its
 * arguments. Each fragment reads ConstantData.btInfo_Data and the code tables, fills up to four
 * text rows from them and hides any rows it does not need.
 */
package com.fenmetra.savebatterylife2015.viewpagerdemo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmetra.savebatterylife2015.R;
import com.fenmetra.savebatterylife2015.data.Battery_Info_Data;
import com.fenmetra.savebatterylife2015.data.ConstantData;

/**
 * The two battery detail pages, built from ConstantData.btInfo_Data: level, status, health and
 * power source, then technology, temperature and voltage.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private static final String PAGE = "page";

	public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		// The position travels in the arguments bundle, which the fragment manager keeps when it
		// recreates a fragment, so a restored page still knows which one it is.
		Bundle args = new Bundle();
		args.putInt(PAGE, position);
		DetailsPage page = new DetailsPage();
		page.setArguments(args);
		return page;
	}

	/** One details page; its rows are read from the latest reading each time its view is made. */
	public static class DetailsPage extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.bt_details_page, container, false);
			Battery_Info_Data data = ConstantData.btInfo_Data;
			String[] rows;
			if (getArguments().getInt(PAGE) == 0) {
				// This is an integer percent: level 45 of scale 100 gives 45, and 7 of 9 gives 77.
				// A scale of 0, as in a reading that was never set, gives 0 instead of dividing by
				// zero.
				int percent = data.getScale() > 0 ? data.getLevel() * 100 / data.getScale() : 0;
				rows = new String[] { getString(R.string.Level) + ": " + percent + " %",
						getString(R.string.Status) + ": " + ConstantData.bat_status_hashTable.get(data.getStatus() + ""),
						getString(R.string.Health) + ": " + ConstantData.bat_health_hashTable.get(data.getHealth() + ""),
						getString(R.string.Power_Source) + ": " + ConstantData.bat_plugged_hashTable.get(data.getPlugged() + "") };
			} else {
				// The battery reports tenths of a degree Celsius and millivolts.
				rows = new String[] { getString(R.string.Technology) + ": " + data.getTechnology(),
						getString(R.string.Temperature) + ": " + data.getTemperature() / 10.0 + " \u00B0C",
						getString(R.string.Voltage) + ": " + data.getVoltage() / 1000.0 + " V" };
			}
			int[] ids = { R.id.txtdetail1, R.id.txtdetail2, R.id.txtdetail3, R.id.txtdetail4 };
			for (int i = 0; i < ids.length; i++) {
				TextView row = (TextView) view.findViewById(ids[i]);
				// Page 0 fills all four rows; page 1 has three, so its fourth row is hidden.
				if (i < rows.length) {
					row.setText(rows[i]);
				} else {
					row.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}
}
