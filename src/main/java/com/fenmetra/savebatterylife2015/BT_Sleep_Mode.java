/*
 * Applies a one-tap power-saving profile and returns the outcome to the activity that started it.
 * onCreate hides the rows that do not apply to the stored screen size or API level. The OK handler
 * then silences the ringer, lowers brightness, turns off mobile data on smaller screens, and turns
 * on airplane mode before API 17. It also turns off Wi-Fi and Bluetooth and sets a short screen
 * timeout. Both buttons return RESULT_OK with the launching intent and finish, marking OK with
 * flag 1 and Cancel with flag 0. Most steps log and swallow their own exceptions, so the remaining
 * steps still run.
 */
package com.fenmetra.savebatterylife2015;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenmetra.savebatterylife2015.data.ConstantData;

public class BT_Sleep_Mode extends Activity
{
	
	private LinearLayout llvibrate, llmobile_data, llflight_mode, llphone_on;
	private Button btnsleepmodeok, btnsleepmodecancel;
	private AudioManager mgr;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private int curBrightnessValue;
	private WindowManager.LayoutParams lp;
	private Window window;
	/**
	 * Stored screen-size class, compared with Configuration.SCREENLAYOUT_SIZE_LARGE; an unset key
	 * reads as 0 and gets the smaller-screen behaviour.
	 */
	private int devicesize_flag;
	private boolean flightmode_enable;
	/**
	 * The launching intent, sent back as the result data with its flags set to tell OK from
	 * Cancel.
	 */
	private Intent intdata;
	protected BluetoothAdapter mBluetoothAdapter;
	protected WifiManager wifiManager;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_sleep_mode);

		intdata = getIntent();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		devicesize_flag = preferences.getInt("devicesize_flag", 0);
		btnsleepmodeok = (Button)findViewById(R.id.btnsleepmodeok);
		btnsleepmodecancel = (Button)findViewById(R.id.btnsleepmodecancel);

		llmobile_data = (LinearLayout)findViewById(R.id.llmobile_data);
		llflight_mode = (LinearLayout)findViewById(R.id.llflight_mode);
		llvibrate = (LinearLayout)findViewById(R.id.llvibrate);
		llphone_on = (LinearLayout)findViewById(R.id.llphone_on);

		mgr = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		window = this.getWindow();
		lp = window.getAttributes();

		// A large screen or bigger hides the mobile data, vibrate and phone rows, and the OK
		// handler skips mobile data for the same range. The airplane-mode row is hidden on API 17
		// and up in both branches, since apps can no longer write that setting there.
		if (devicesize_flag >= Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			llmobile_data.setVisibility(View.GONE);
			llvibrate.setVisibility(View.GONE);
			llphone_on.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				llflight_mode.setVisibility(View.GONE);
			}
		}
		else
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				llflight_mode.setVisibility(View.GONE);
			}
		}
		btnsleepmodeok.setOnClickListener(new View.OnClickListener()
		{
			private int newTimeoutTime;
			private int screenTimeoutMillis;

			public void onClick(View arg0)
			{

				// Silent mode is set first and outside any try, so an exception here ends the
				// handler before any other step runs.
				mgr.setRingerMode(AudioManager.RINGER_MODE_SILENT);

				try
				{
					// The current system brightness is saved before being overwritten. If the
					// setting is missing, 0 is stored, a toast is shown and brightness is left
					// unchanged.
					curBrightnessValue = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
					// 20/200 gives a window brightness of 0.1 on the 0.0 to 1.0 scale, which
					// applies to this window at once.
					lp.screenBrightness = 20.0f / 200.0f;
					window.setAttributes(lp);
					// Converts back to the system 0 to 255 scale: 0.1 divided by 1/255 is about
					// 25.5, which truncates to 25 and is written as the system-wide brightness.
					int SysBackLightValue = (int)(lp.screenBrightness / (1.0f / 255.0f));
					Log.e("SysBackLightValue", String.valueOf(SysBackLightValue));
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, SysBackLightValue);
				}
				catch (Settings.SettingNotFoundException e)
				{
					e.printStackTrace();
					Log.e("SettingNotFoundException", e.toString());
					curBrightnessValue = 0;
					Toast.makeText(BT_Sleep_Mode.this, getResources().getString(R.string.Setting_Not_Found), Toast.LENGTH_SHORT).show();
				}
				// Mobile data is touched only below the large size, matching the rows hidden in
				// onCreate. It is turned off only if ConstantData reports it on, and any exception
				// is logged and skipped.
				if (devicesize_flag < Configuration.SCREENLAYOUT_SIZE_LARGE)
				{
					try
					{
						final boolean mobiledata = ConstantData.mobiledata_enable_disable(BT_Sleep_Mode.this);
						if (mobiledata)
						{
							ConstantData.turnOnDataConnection(false, BT_Sleep_Mode.this);
						}
					}
					catch (Exception e)
					{
						Log.e("mobiledata", e.toString());
					}
					// Airplane mode is switched only when it is currently off. The setting is
					// written as 1, and an ACTION_AIRPLANE_MODE_CHANGED broadcast with state true
					// notifies listeners.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						try
						{
							flightmode_enable = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
							Log.e("flightmode_enable", String.valueOf(flightmode_enable));
							if (!flightmode_enable)
							{
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
								{
									Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);

									Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
									intent.putExtra("state", !flightmode_enable);
									sendBroadcast(intent);
								}
							}
						}
						catch (Exception e)
						{
							Log.e("flightmode_enable", e.toString());
						}
					}
				}
				else
				{
					// Same airplane-mode step as in the smaller-screen branch; mobile data is left
					// alone here.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
					{
						try
						{
							flightmode_enable = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
							Log.e("flightmode_enable", String.valueOf(flightmode_enable));
							if (!flightmode_enable)
							{
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
								{
									Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, flightmode_enable ? 0 : 1);

									Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
									intent.putExtra("state", !flightmode_enable);
									sendBroadcast(intent);
								}
							}
						}
						catch (Exception e)
						{
							Log.e("flightmode_enable", e.toString());
						}
					}

				}
				wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				// Wi-Fi is disabled only if it is on, and this call is not wrapped in a try.
				if (wifiManager.isWifiEnabled())
				{
					wifiManager.setWifiEnabled(false);
				}

				try
				{
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					if (mBluetoothAdapter != null)
					{
						// Only an adapter that is fully on is disabled; off or transitional states
						// are left alone. A null adapter means the device has no Bluetooth.
						if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
						{
							mBluetoothAdapter.disable();
						}
						else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF)
						{
							// BT Already Off
						}
						else
						{
							// Unknown State
							mBluetoothAdapter.getState();
						}
					}
				}
				catch (Exception e)
				{
				}

				// 15000 ms gives a 15-second screen-off timeout; the value is read back after
				// writing only so it can be logged.
				newTimeoutTime = 15000;
				try
				{
					screenTimeoutMillis = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("newTimeoutTime", String.valueOf(newTimeoutTime));
					Log.e("screenTimeoutMillis", String.valueOf(screenTimeoutMillis));
					Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, newTimeoutTime);
					screenTimeoutMillis = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
					Log.e("screenTimeoutMillis", String.valueOf(screenTimeoutMillis));
				}
				catch (Settings.SettingNotFoundException e)
				{
					e.printStackTrace();
					Log.e("screenTimeoutMillis SettingNotFoundException ", e.toString());
				}
				// OK sets flag 1 and Cancel sets 0 with the same RESULT_OK code, so the result
				// code alone does not tell the two apart.
				intdata.setFlags(1);
				setResult(RESULT_OK, intdata);
				finish();
			}

		});
		btnsleepmodecancel.setOnClickListener(new View.OnClickListener()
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
