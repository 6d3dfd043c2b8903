/*
 * Confirms and applies a fixed power-saving preset. OK sends Wi-Fi off, Bluetooth off, no silent
 * ringer, low brightness and the 15 s timeout to ConstantData.applyPowerSettings, then returns the
 * launching intent with flags 1. Cancel changes nothing and returns the intent with flags 0. Both
 * buttons close the screen with RESULT_OK.
 */
package com.fenmetra.savebatterylife2015;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fenmetra.savebatterylife2015.data.ConstantData;

/**
 * Confirmation screen for the super power saving preset: low brightness, Wi-Fi and Bluetooth off
 * and a 15 s screen timeout. The ringer and mobile data stay, so calls still come in. As in sleep
 * mode, the result intent's flags tell applied (1) from cancelled (0).
 */
public class BT_Super_Power_Saving_Mode extends Activity
{
	private Button btnsuperpowerok, btnsuperpowercancel;
	private Intent intdata;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_super_power_saving_mode);

		intdata = getIntent();
		btnsuperpowerok = (Button)findViewById(R.id.btnsuperpowerok);
		btnsuperpowercancel = (Button)findViewById(R.id.btnsuperpowercancel);

		btnsuperpowerok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The arguments are wifiOff, bluetoothOff, silent, lowBrightness and timeout15s,
				// so the single false leaves the ringer as it is.
				ConstantData.applyPowerSettings(BT_Super_Power_Saving_Mode.this, true, true, false, true, true);
				intdata.setFlags(1);
				setResult(RESULT_OK, intdata);
				finish();
			}
		});
		btnsuperpowercancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				intdata.setFlags(0);
				setResult(RESULT_OK, intdata);
				finish();
			}
		});
	}
}
