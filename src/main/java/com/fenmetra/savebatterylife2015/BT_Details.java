/*
 * Shows a battery-details screen whose pager fragments read battery readings that a broadcast
 * receiver copies into the shared ConstantData.btInfo_Data holder. Each battery change rebuilds
 * the pager adapter so the fragments pick up the new values. The header tabs send the user to
 * other screens through showInterstitial, which may first show a full-screen ad and then calls
 * openTab to start the target activity and finish this one. The MainActivity static flags
 * isAppForGround and arrIsFullAdsShowed are shared with other screens and decide whether an ad may
 * be shown.
 */
package com.fenmetra.savebatterylife2015;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenmetra.savebatterylife2015.data.ConstantData;
import com.fenmetra.savebatterylife2015.viewpagerdemo.CirclePageIndicator;
import com.fenmetra.savebatterylife2015.viewpagerdemo.MyFragmentPagerAdapter;
import com.fenmetra.savebatterylife2015.viewpagerdemo.PageIndicator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BT_Details extends FragmentActivity {

	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	private Animation slideRight;
	private LinearLayout llbt_details;

	/**
	 * Static, so it is shared across instances and keeps any ad created by an earlier instance of
	 * this screen.
	 */
	public static InterstitialAd interstitial;
	private int devicesize_flag;
	private ViewPager pager;
	private MyFragmentPagerAdapter pagerAdapter;
	private FragmentManager fm;
	private CirclePageIndicator indicator;
	private PageIndicator mIndicator;
	private float density;
	private ImageView imgbtnTask_Killer, imgbtnBattery, imgbtnCharge, imgbtnMode;
	private LinearLayout llBattery, llCharge, llMode, llbatttery_Details,
			llTask_Killer;
	private int health,plugged,scale,status;
	private boolean present;
	private String technology;
	private int temperature, voltage, level = 0;
	private int icon_small;
	/**
	 * iLoop counts the 500 ms polls made while waiting for the interstitial, and iWait is how many
	 * polls to allow before giving up and opening the tab anyway.
	 */
	private int iLoop=0,iWait=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_details);

		// Ads load only when a network is available; otherwise the static interstitial keeps its
		// previous value, possibly null, which the poll in showInterstitial checks before use.
		if (Network.isConnected(this)) {

			// BANNER ADS
			AdView adView = (AdView) this.findViewById(R.id.adView);
			adView.loadAd(AdsUtils.requestBuilder());

			// FULL SCREEN ADS
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(
					R.string.admob_full_ads).trim());
			interstitial.loadAd(AdsUtils.requestBuilder());
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();

		llbt_details = (LinearLayout) findViewById(R.id.llbt_details);
		slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		llbt_details.startAnimation(slideRight);

		devicesize_flag = preferences.getInt("devicesize_flag", 0);

		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		density = this.getResources().getDisplayMetrics().density;

		fm = getSupportFragmentManager();
		pagerAdapter = new MyFragmentPagerAdapter(fm, this);
		pager.setAdapter(pagerAdapter);

		mIndicator = indicator;
		indicator.setViewPager(pager);
		// Sizes are given in dp and multiplied by density to get pixels, so on a density of 2.0
		// the dot radius is 20 px and the stroke is 4 px.
		indicator.setRadius(10 * density);
		// Colours are ARGB ints.
		indicator.setPageColor(0x880000FF);
		indicator.setFillColor(0xFF62C7E5);
		indicator.setStrokeColor(0xFF000000);
		indicator.setStrokeWidth(2 * density);

		/** START :- TabItem onClickListener() function start here */

		imgbtnBattery = (ImageView) findViewById(R.id.imgbtnBattery);
		imgbtnCharge = (ImageView) findViewById(R.id.imgbtnCharge);
		imgbtnMode = (ImageView) findViewById(R.id.imgbtnMode);
		imgbtnTask_Killer = (ImageView) findViewById(R.id.imgbtnTask_Killer);

		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llbatttery_Details = (LinearLayout) findViewById(R.id.llbatttery_Details);
		llTask_Killer = (LinearLayout) findViewById(R.id.llTask_Killer);

		// Marks the details tab as selected and every other tab as unselected.
		llbatttery_Details.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		llMode.setBackgroundResource(R.drawable.gradient_header_tab);
		llTask_Killer.setBackgroundResource(R.drawable.gradient_header_tab);

		llBattery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tab on this screen uses ad slot 2, so one full-screen ad shown here
				// suppresses the rest until the slot flags are reset in onResume.
				showInterstitial(2, 1);
			}
		});

		llCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInterstitial(2, 2);
			}
		});
		
		llTask_Killer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showInterstitial(2, 5);
			}
		});
		

		llMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInterstitial(2, 3);
			}
		});
		
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once and
		// the pager is filled without waiting for a real change.
		registerReceiver(mBatdetailsReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	private BroadcastReceiver mBatdetailsReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {// Receivers that
																// returns when
																// Broadcast is
																// Received!

			health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			Log.e("health", health + "");

			icon_small = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
			Log.e("icon_small", icon_small + "");

			plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			Log.e("plugged", plugged + "");

			present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
			Log.e("present", present + "");

			technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
			Log.e("technology", technology + "");

			temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			Log.e("temperature", temperature + "");

			voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			Log.e("voltage", voltage + "");

			level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			Log.e("level", level + "");
			
			status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			Log.e("status", status + "");

			scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			Log.e("scale", scale + "");
			
			// Only these eight values reach the shared holder that the fragments read; icon_small
			// and present are read and logged only.
			ConstantData.btInfo_Data.setHealth(health);
			ConstantData.btInfo_Data.setLevel(level);
			ConstantData.btInfo_Data.setPlugged(plugged);
			ConstantData.btInfo_Data.setScale(scale);
			ConstantData.btInfo_Data.setStatus(status);
			ConstantData.btInfo_Data.setTechnology(technology);
			ConstantData.btInfo_Data.setTemperature(temperature);
			ConstantData.btInfo_Data.setVoltage(voltage);

			// Replacing the adapter recreates the fragments so they re-read btInfo_Data, and the
			// saved page index is restored with smoothScroll false so the user stays on the same
			// page without an animation.
			int page = pager.getCurrentItem();
			pagerAdapter = new MyFragmentPagerAdapter(fm, BT_Details.this);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(page, false);
		}
	};
	
	@Override
	protected void onDestroy()
	{
		// unregisterReceiver throws if the receiver is not registered, so the call is wrapped to
		// keep onDestroy from failing.
		try {
			if (mBatdetailsReceiver != null) { // To check weather there is
												// registered receiver
				BT_Details.this.unregisterReceiver(mBatdetailsReceiver); 
			}
		} catch (Exception e) {
			Log.e("batteryInfoReceiver unregisterReceiver Exception", e.toString());
		}
		super.onDestroy();
	}

	public void onBackPressed() {// onBackPressed
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad poll in showInterstitial shows an ad only while this flag is true, so an ad that
		// finishes loading while the screen is in the background is not shown.
		MainActivity.isAppForGround = true;
		DateResetAds drAds = new DateResetAds(getApplicationContext());
		// When DateResetAds reports a changed date, all three full-screen ad slots become eligible
		// again.
		if (!drAds.isDateEqual()) {
			MainActivity.arrIsFullAdsShowed[0] = false;
			MainActivity.arrIsFullAdsShowed[1] = false;
			MainActivity.arrIsFullAdsShowed[2] = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainActivity.isAppForGround = false;
	}

	/**
	 * Maps a tab code to its destination: 0 the system power usage summary, 1 MainActivity, 2
	 * charge, 3 mode list, 4 this screen, 5 task killer. Any other code starts nothing and leaves
	 * this screen open.
	 */
	private void openTab(int opt) {
		Intent intent = null;
		switch (opt) {
		case 0:
			intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
			break;
		case 1:
			intent = new Intent(this, MainActivity.class);
			break;

		case 2:
			intent = new Intent(this, BT_Charge.class);
			break;
		case 3:
			intent = new Intent(this, BT_Mode_Setting_List.class);
			break;

		case 4:
			intent = new Intent(this, BT_Details.class);
			break;

		case 5:
			intent = new Intent(this, BT_Task_Killer.class);
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
			// Finishing replaces this screen with the target instead of stacking it, so back does
			// not return here.
			finish();
			// Codes above 1 are the in-app tab screens, which switch without a transition
			// animation; codes 0 and 1 keep the default one.
			if(opt>1){
				overridePendingTransition(0,0);
			}
			
		}
	}

	/**
	 * Opens the tab at once when the slot's ad was already shown or there is no network. Otherwise
	 * it polls every 500 ms for a loaded interstitial and shows it, opening the tab only after the
	 * ad closes.
	 */
	private void showInterstitial(final int adsNo,final int opt) {
		iLoop=0;
		
		if (!MainActivity.arrIsFullAdsShowed[adsNo]&& Network.isConnected(this)) {
			String TestDate = "2015-06-15";
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Builds the date without zero padding, so month 6 and day 5 give single-digit fields,
			// which the yyyy-MM-dd pattern still parses.
			String strCurDate = String.valueOf(cal.get(Calendar.YEAR))+"-"+String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			Date oldDate = null,currentDate=null;
			try {
				oldDate = format.parse(TestDate);
				currentDate =format.parse(strCurDate); 

			} catch (ParseException e) {
				e.printStackTrace();
			}
			long diff = currentDate.getTime() - oldDate.getTime();
			// After the fixed reference date the poll waits up to six extra rounds for the ad;
			// before it, the first poll that finds no loaded ad opens the tab.
			if(diff>0)
				iWait = 6;
			else
				iWait = 0;
			final Handler handler = new Handler();

			Runnable r = new Runnable() {
				public void run() {
					if (interstitial != null && interstitial.isLoaded()) {
						if (MainActivity.isAppForGround) {
							// The slot is marked before show() so later clicks skip the ad even if
							// this one is never closed.
							MainActivity.arrIsFullAdsShowed[adsNo] = true;
							interstitial.show();
							interstitial.setAdListener(new AdListener() {
								public void onAdClosed() {
									// Starts loading the next ad before leaving, so the shared
									// static instance is ready for the next screen.
									interstitial.loadAd(AdsUtils.requestBuilder());
									openTab(opt);
								}

								public void onAdFailedToLoad(int errorCode) {
									// After onAdClosed the reload's failure finds this screen
									// finishing, and the tab is open already.
									if (!isFinishing())
										openTab(opt);
								}
							});
						}
					} else {
						iLoop++;
						// Example: with iWait 6, polls 1 through 6 reschedule, and the seventh,
						// about 3.5 s after the click, opens the tab; with iWait 0 the first poll
						// at 500 ms opens it.
						if(iLoop>iWait)
							openTab(opt);
						else
							handler.postDelayed(this, 500);
					}
				}
			};
			handler.postDelayed(r, 500);
		} else {
			openTab(opt);
		}
	}
	
	}
