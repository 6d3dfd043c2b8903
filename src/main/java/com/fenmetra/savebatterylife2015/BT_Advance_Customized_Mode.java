/*
 * Lets the user tick which power settings their own mode changes, and applies the ticked ones on
 * OK. Each row flips a boolean in the default shared preferences and redraws its tick from it, so
 * the ticks outlast the screen. OK reads those booleans, not the views, and passes them to
 * ConstantData.applyPowerSettings in that method's fixed order. Both buttons return RESULT_OK with
 * the launching intent, and only its flags differ.
 */
package com.fenmetra.savebatterylife2015;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenmetra.savebatterylife2015.data.ConstantData;

/**
 * The user's own mode: each row's tick is kept as a boolean in the default shared preferences, and
 * OK applies only the ticked settings. As in sleep mode, the result intent's flags tell applied
 * (1) from cancelled (0).
 */
public class BT_Advance_Customized_Mode extends Activity
{
	/**
	 * KEYS, ROWS and TICKS are parallel arrays: index i of each names the same setting, in the
	 * order applyPowerSettings takes its flags, so a new row must go in at the same index in all
	 * three.
	 */
	private static final String[] KEYS = { "custom_wifi_off", "custom_bluetooth_off", "custom_silent",
			"custom_low_brightness", "custom_timeout" };
	private static final int[] ROWS = { R.id.llcustom_wifi, R.id.llcustom_bluetooth, R.id.llcustom_silent,
			R.id.llcustom_brightness, R.id.llcustom_timeout };
	private static final int[] TICKS = { R.id.imgcustom_wifi, R.id.imgcustom_bluetooth, R.id.imgcustom_silent,
			R.id.imgcustom_brightness, R.id.imgcustom_timeout };

	private SharedPreferences preferences;
	private Intent intdata;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_advance_customized_mode);

		intdata = getIntent();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		for (int i = 0; i < KEYS.length; i++)
		{
			final String key = KEYS[i];
			final ImageView tick = (ImageView)findViewById(TICKS[i]);
			tick.setImageResource(preferences.getBoolean(key, false) ? R.drawable.tick_on : R.drawable.tick_off);
			findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View arg0)
				{
					// The new state flips the stored value, not the image, and commit writes it at
					// once, so an OK right after reads it; for example, tapping silent twice
					// leaves it false.
					boolean ticked = !preferences.getBoolean(key, false);
					preferences.edit().putBoolean(key, ticked).commit();
					tick.setImageResource(ticked ? R.drawable.tick_on : R.drawable.tick_off);
				}
			});
		}

		((Button)findViewById(R.id.btncustomizedok)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				ConstantData.applyPowerSettings(BT_Advance_Customized_Mode.this, preferences.getBoolean(KEYS[0], false),
						preferences.getBoolean(KEYS[1], false), preferences.getBoolean(KEYS[2], false),
						preferences.getBoolean(KEYS[3], false), preferences.getBoolean(KEYS[4], false));
				intdata.setFlags(1);
				setResult(RESULT_OK, intdata);
				finish();
			}
		});
		((Button)findViewById(R.id.btncustomizedcancel)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Cancel still returns RESULT_OK, so the caller tells it from OK only by flags 0.
				intdata.setFlags(0);
				setResult(RESULT_OK, intdata);
				finish();
			}
		});
	}
}
