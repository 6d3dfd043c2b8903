/*
 * Shows three on/off settings kept in the default SharedPreferences and, from the header icon,
 * tries to show a full-screen ad before closing the screen. onCreate loads the banner and
 * interstitial ads only when Network reports a connection. It reads each stored flag to pick a
 * tick_on or tick_off image and wires each row to flip its flag. showInterstitial polls every 500
 * ms on a Handler until the ad loads or a wait budget runs out, then finishes the activity.
 * onResume and onPause keep MainActivity.isAppForGround current, and the poll checks it before
 * showing the ad.
 */
package com.fenmetra.savebatterylife2015;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BT_Setting extends Activity
{
	private LinearLayout llBattery_Status_Notification, llStart_App_on_Charging, llCharging_sound;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private boolean battery_Status_Notificationflag;
	private boolean start_App_on_Chargingflag;
	private boolean sound;
	/**
	 * iWait is how many extra polls are allowed before giving up and is set in showInterstitial;
	 * iLoop counts failed polls and is reset on each call.
	 */
	private int iWait = 0;
	private int iLoop = 0;

	//ads
	public static InterstitialAd interstitial;

	private ImageView imgBattery_Status_Notification, imgStart_App_on_Charging, imgCharging_sound;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_setting);

		if (Network.isConnected(this))
		{
			AdView adView = (AdView)findViewById(R.id.adView);
			adView.loadAd(AdsUtils.requestBuilder());
			// With no connection the interstitial is not created here, so the poll in
			// showInterstitial checks for null before using it.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(R.string.admob_full_ads).trim());
			interstitial.loadAd(AdsUtils.requestBuilder());
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		// These defaults (start-on-charging off, notification on, sound off) must match the ones
		// in the click listeners below, so an unset key is shown and toggled the same way.
		start_App_on_Chargingflag = preferences.getBoolean("Start_App_on_Charging", false);
		battery_Status_Notificationflag = preferences.getBoolean("Battery_Status_Notification", true);
		sound = preferences.getBoolean("sound", false);
		ImageView imgsettingicon = (ImageView)findViewById(R.id.imgsettingicon);
		TextView txtinfoname = (TextView)findViewById(R.id.txtinfoname);
		txtinfoname.setText(getString(R.string.Setting));
		imgsettingicon.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// Index 1 selects this screen's slot in MainActivity.arrIsFullAdsShowed; once that
				// slot is marked shown, later taps just close the screen.
				showInterstitial(1);
			}
		});

		llBattery_Status_Notification = (LinearLayout)findViewById(R.id.llBattery_Status_Notification);
		llStart_App_on_Charging = (LinearLayout)findViewById(R.id.llStart_App_on_Charging);
		llCharging_sound = (LinearLayout)findViewById(R.id.llCharging_sound);

		imgStart_App_on_Charging = (ImageView)findViewById(R.id.imgStart_App_on_Charging);
		imgBattery_Status_Notification = (ImageView)findViewById(R.id.imgBattery_Status_Notification);
		imgCharging_sound = (ImageView)findViewById(R.id.imgCharging_sound);

		if (sound)
		{
			imgCharging_sound.setImageResource(R.drawable.tick_on);
		}
		else
		{
			imgCharging_sound.setImageResource(R.drawable.tick_off);
		}
		if (start_App_on_Chargingflag)
		{
			imgStart_App_on_Charging.setImageResource(R.drawable.tick_on);
		}
		else
		{
			imgStart_App_on_Charging.setImageResource(R.drawable.tick_off);
		}
		if (battery_Status_Notificationflag)
		{
			imgBattery_Status_Notification.setImageResource(R.drawable.tick_on);
		}
		else
		{
			imgBattery_Status_Notification.setImageResource(R.drawable.tick_off);
		}
		llCharging_sound.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// The flag is reread from preferences rather than taken from the field, so each
				// tap inverts the stored value; commit writes it synchronously before the next tap
				// can read it.
				sound = preferences.getBoolean("sound", false);
				if (sound)
				{
					imgCharging_sound.setImageResource(R.drawable.tick_off);
					editor.putBoolean("sound", false);
					editor.commit();
				}
				else
				{
					editor.putBoolean("sound", true);
					editor.commit();
					imgCharging_sound.setImageResource(R.drawable.tick_on);

				}

			}
		});
		llBattery_Status_Notification.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Same toggle as the sound row, but the default is true, so an unset key turns off
				// on the first tap.
				battery_Status_Notificationflag = preferences.getBoolean("Battery_Status_Notification", true);
				if (battery_Status_Notificationflag)
				{
					imgBattery_Status_Notification.setImageResource(R.drawable.tick_off);
					editor.putBoolean("Battery_Status_Notification", false);
					editor.commit();

				}
				else
				{
					editor.putBoolean("Battery_Status_Notification", true);
					editor.commit();
					imgBattery_Status_Notification.setImageResource(R.drawable.tick_on);

				}
				
			}
		});
		llStart_App_on_Charging.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// The default is false, so an unset key turns on on the first tap.
				start_App_on_Chargingflag = preferences.getBoolean("Start_App_on_Charging", false);
				
				if (start_App_on_Chargingflag)
				{
					imgStart_App_on_Charging.setImageResource(R.drawable.tick_off);
					editor.putBoolean("Start_App_on_Charging", false);
					editor.commit();
				}
				else
				{
					editor.putBoolean("Start_App_on_Charging", true);
					editor.commit();
					imgStart_App_on_Charging.setImageResource(R.drawable.tick_on);
				}
				
			}
		});
		
	}
	
	private void showInterstitial(final int adsNo) 
	 {
		 iLoop = 0;
		// If this slot's ad was already shown, or there is no connection, the activity finishes at
		// once without polling.
		if (!MainActivity.arrIsFullAdsShowed[adsNo]) 
		{
			 if (Network.isConnected(this))
			 {
				 String time1 = "2015-06-15";

				 Calendar calendar = Calendar.getInstance();
				 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

				 String strCurDate = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

				 Date date1 = null;
				 Date date2 = null;
				 try
					 {
					 date1 = format.parse(time1);
					 date2 = format.parse(strCurDate);
					 } catch (ParseException e)
					 {
					 e.printStackTrace();
					 }

				 // A current date after the fixed reference date allows six extra polls, otherwise
				 // none. With iWait 6, each failed poll steps iLoop from 1 to 7, and the seventh,
				 // about 3.5 s after the tap, exceeds 6 and finishes. With iWait 0, the first poll
				 // at 500 ms finishes.
				 long difference = (date2.getTime() - date1.getTime());
				 if(difference > 0)
				 {
					 iWait = 6;
				 }
				 else
				 {
					 iWait = 0;
				 }

				final Handler handler = new Handler();
				final Runnable r = new Runnable() {
					public void run() {
						// The ad is shown only while the app is in the foreground, and the slot is
						// marked as shown before show is called.
						if (interstitial != null && interstitial.isLoaded()) {
							if (MainActivity.isAppForGround) {
								MainActivity.arrIsFullAdsShowed[adsNo] = true;
								interstitial.show();
								// Closing the ad, or a load failure reported to this listener,
								// finishes the settings screen.
								interstitial.setAdListener(new AdListener() {
									@Override
									public void onAdClosed() {
										finish();
									}

									@Override
									public void onAdFailedToLoad(int errorCode) {
										finish();
									}
								});
							}
						} else {
							iLoop++;
							if (iLoop > iWait) {
								finish();
							} else {
								// Reposting this same runnable keeps a single poll chain per call,
								// spaced 500 ms apart.
								handler.postDelayed(this, 500);
							}
						}
					}
				};
				handler.postDelayed(r, 500);
			}
			else
			{
				finish();
			}
		}
		else
		{
			finish();
		}
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Read by the interstitial poll, so the ad is not shown while this screen is paused.
		MainActivity.isAppForGround=true;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MainActivity.isAppForGround=false;
	}

}
