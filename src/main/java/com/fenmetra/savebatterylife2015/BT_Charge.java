/*
 * Shows the battery's charge state and lets the user switch to the app's other screens. A
 * battery-change receiver copies each broadcast's extras into the shared ConstantData.btInfo_Data
 * holder and calls baterrylevel, which scales a fill bar to level/scale and marks the fast, full
 * and trickle charge stages by percent when a charger is plugged in. onCreate must run before
 * baterrylevel because it binds the views and records the bar's full width. Tab clicks go through
 * showInterstitial, which may show a full-screen ad before openTab starts the chosen screen and
 * finishes this one; touching a stage icon shows a short-lived popup tip.
 */
package com.fenmetra.savebatterylife2015;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenmetra.savebatterylife2015.data.ConstantData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Charge screen; the receiver is registered in onResume and unregistered in onDestroy.
 */
public class BT_Charge extends Activity {

	private LinearLayout llBattery, llCharge, llMode, llbatttery_Details,llTask_Killer;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private ImageView imgbtnBattery, imgbtnMode, imgbtnbatttery_Details,imgbtnTask_Killer;
	private ImageView imgfastcharge_circle, imgfastcharge;
	private ImageView imgfullcharge_circle, imgfullcharge;
	private ImageView imgtricklecharge_circle, imgtricklecharge;
	private LinearLayout imgfastcharge_line;
	private LinearLayout imgfullcharge_line;
	private TextView txtfastcharge_title, txtfastcharge;
	private TextView txtfullcharge_title, txtfullcharge;
	private TextView txttricklecharge_title, txttricklecharge;
	private int level = 0;
	private int scale;
	private TextView txtbattery_text, txtimgchargeicon;
	private LinearLayout llbetteryimage;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Layout width of the fill bar, recorded once in onCreate before baterrylevel shrinks it, so
	 * it stands for a full battery.
	 */
	private int paramswidhtvaleu;
	private LinearLayout llbtcharge;
	private FrameLayout llfillrect;
	private ImageView imgchargeicon;
	private Animation rotate;
	private Animation fade_in_fade_out;
	private Animation slideRight;
	private Handler handler;
	/**
	 * Screen size class from the "devicesize_flag" preference (0 when unset), compared with
	 * Configuration.SCREENLAYOUT_SIZE_LARGE to pick the popup arrow margins.
	 */
	private int devicesize_flag;
	/**
	 * Last computed charge percent; the stage thresholds in baterrylevel read it.
	 */
	private int currentPercent;
	private int plugged;
	private boolean present;
	private String technology;
	private int temperature;
	private int voltage;
	private int status;
	private int health;
	private int icon_small;
	private Intent charge_serviceIntent;
	/**
	 * One timer per popup; pop_up_view cancels the previous one so its pending task cannot dismiss
	 * the new popup.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private Intent intentBatteryUsage;
	/**
	 * Static and shared, and created in onCreate only when a network is available; otherwise it
	 * keeps its earlier value, possibly null, so showInterstitial checks for null.
	 */
	public static InterstitialAd interstitial;
	/**
	 * Number of 500 ms polls made while waiting for the interstitial; iWait is the limit after
	 * which the tab opens without an ad.
	 */
	private int iLoop = 0;
	private int iWait = 0;

	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so this runs as soon as it is registered with
	 * the current state, then again on each change.
	 */
	private BroadcastReceiver mBatchargeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			health = i.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			Log.e("health", health + "");

			icon_small = i.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
			Log.e("icon_small", icon_small + "");

			plugged = i.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
			Log.e("plugged", plugged + "");

			// Read from the extras bundle; getBoolean gives false if the key is absent.
			present = i.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
			Log.e("present", present + "");

			technology = i.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
			Log.e("technology", technology + "");

			temperature = i.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
			Log.e("temperature", temperature + "");

			voltage = i.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
			Log.e("voltage", voltage + "");

			level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			Log.e("level", level + "");

			status = i.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			Log.e("status", status + "");

			scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
			Log.e("scale", scale + "");

			// ---------------------- get level and scale for bettery level ----------------------
			currentPercent = (level * 100) / scale;

			// The shared holder keeps the last values so onResume can redraw before the next
			// broadcast arrives.
			ConstantData.btInfo_Data.setHealth(health);
			ConstantData.btInfo_Data.setLevel(level);
			ConstantData.btInfo_Data.setPlugged(plugged);
			ConstantData.btInfo_Data.setScale(scale);
			ConstantData.btInfo_Data.setStatus(status);
			ConstantData.btInfo_Data.setTechnology(technology);
			ConstantData.btInfo_Data.setTemperature(temperature);
			ConstantData.btInfo_Data.setVoltage(voltage);

			// Redraws from the holder rather than the local fields, the same path onResume uses.
			baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_charge);
		// Ads are requested only when a network is available.
		if (Network.isConnected(this)) {
			AdView adView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = AdsUtils.requestBuilder();
			adView.loadAd(adRequest);

			interstitial = new InterstitialAd(this);
			// The ad unit id comes from a string resource and is trimmed of surrounding spaces.
			interstitial.setAdUnitId(getResources().getString(R.string.admob_full_ads).trim());
			AdRequest adRequestInter = AdsUtils.requestBuilder();
			interstitial.loadAd(adRequestInter);
		}
		llbtcharge = (LinearLayout) findViewById(R.id.llbtcharge);
		slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
		rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
		// Slides the charge panel in from the right each time the screen is created.
		llbtcharge.startAnimation(slideRight);
		handler = new Handler();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();

		devicesize_flag = preferences.getInt("devicesize_flag", 0);

		txtbattery_text = (TextView) findViewById(R.id.txtbattery_text);
		txtimgchargeicon = (TextView) findViewById(R.id.txtimgchargeicon);
		imgchargeicon = (ImageView) findViewById(R.id.imgchargeicon);
		imgbtnBattery = (ImageView) findViewById(R.id.imgbtnBattery);
		imgbtnMode = (ImageView) findViewById(R.id.imgbtnMode);
		imgbtnbatttery_Details = (ImageView) findViewById(R.id.imgbtnbatttery_Details);
		imgbtnTask_Killer = (ImageView) findViewById(R.id.imgbtnTask_Killer);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llbatttery_Details = (LinearLayout) findViewById(R.id.llbatttery_Details);
		llTask_Killer = (LinearLayout) findViewById(R.id.llTask_Killer);

		// Marks the Charge tab as selected and the other four tabs as not selected.
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		llMode.setBackgroundResource(R.drawable.gradient_header_tab);
		llbatttery_Details.setBackgroundResource(R.drawable.gradient_header_tab);
		llTask_Killer.setBackgroundResource(R.drawable.gradient_header_tab);

		imgfastcharge_circle = (ImageView) findViewById(R.id.imgfastcharge_circle);
		imgfastcharge = (ImageView) findViewById(R.id.imgfastcharge);
		imgfastcharge_line = (LinearLayout) findViewById(R.id.imgfastcharge_line);
		imgfullcharge_circle = (ImageView) findViewById(R.id.imgfullcharge_circle);
		imgfullcharge = (ImageView) findViewById(R.id.imgfullcharge);
		imgfullcharge_line = (LinearLayout) findViewById(R.id.imgfullcharge_line);
		imgtricklecharge_circle = (ImageView) findViewById(R.id.imgtricklecharge_circle);
		imgtricklecharge = (ImageView) findViewById(R.id.imgtricklecharge);
		txtfastcharge_title = (TextView) findViewById(R.id.txtfastcharge_title);
		txtfastcharge = (TextView) findViewById(R.id.txtfastcharge);
		txtfullcharge_title = (TextView) findViewById(R.id.txtfullcharge_title);
		txtfullcharge = (TextView) findViewById(R.id.txtfullcharge);
		txttricklecharge_title = (TextView) findViewById(R.id.txttricklecharge_title);
		txttricklecharge = (TextView) findViewById(R.id.txttricklecharge);

		// onTouch runs for every touch event, moves included, and each call rebuilds the popup and
		// restarts its timer; returning false leaves the event unconsumed.
		imgfastcharge.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The drawable bounds' left and top are passed as the popup's offset from the
				// icon's lower-left corner.
				Rect r = imgfastcharge.getDrawable().getBounds();
				int x = r.left;
				int y = r.top;
				pop_up_view(imgfastcharge, x, y, "fastcharge");

				return false;
			}
		});

		imgfullcharge.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect rfullcharge = imgfullcharge.getDrawable().getBounds();
				int x = rfullcharge.left;
				int y = rfullcharge.top;
				pop_up_view(imgfullcharge, x, y, "fullcharge");
				return false;
			}
		});

		imgtricklecharge.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Rect r = imgtricklecharge.getDrawable().getBounds();
				int x = r.left;
				int y = r.top;
				pop_up_view(imgtricklecharge, x, y, "tricklecharge");
				return false;
			}
		});

		// Tabs use ad slot 2; the second argument picks the target in openTab: 1 main, 3 mode
		// list, 4 details, 5 task killer.
		llBattery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial(2, 1);
			}
		});

		llbatttery_Details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial(2, 4);
			}
		});

		llTask_Killer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial(2, 5);
			}
		});

		llMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial(2, 3);
			}
		});

		llfillrect = (FrameLayout) findViewById(R.id.llfillrect);
		llbetteryimage = (LinearLayout) findViewById(R.id.llbetteryimage);
		// Read here, before any battery update changes params.width.
		ViewGroup.LayoutParams params = llfillrect.getLayoutParams();
		paramswidhtvaleu = params.width;

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The interstitial poll shows an ad only while this flag is true.
		MainActivity.isAppForGround = true;

		DateResetAds drAds = new DateResetAds(getApplicationContext());
		// When DateResetAds reports the stored date differs, all three ad slots may show an ad
		// again.
		if (!drAds.isDateEqual()) {
			MainActivity.arrIsFullAdsShowed[0] = false;
			MainActivity.arrIsFullAdsShowed[1] = false;
			MainActivity.arrIsFullAdsShowed[2] = false;
		}

		// Both values must be non-zero because baterrylevel divides by scale; a zero level is also
		// the holder's state before any broadcast.
		if (!(ConstantData.btInfo_Data.getLevel() == 0 || ConstantData.btInfo_Data.getScale() == 0)) {
			baterrylevel(ConstantData.btInfo_Data.getLevel(), ConstantData.btInfo_Data.getScale());
		}

		// The battery image opens the system power usage screen through showInterstitial(1, 0),
		// using ad slot 1.
		intentBatteryUsage = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
		// Without a screen that takes the intent, the battery image gets no click listener.
		if (getPackageManager().resolveActivity(intentBatteryUsage, 0) != null)
		llbetteryimage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showInterstitial(1, 0);
			}
		});

		// Registered in onResume, so the receiver's first call redraws with fresh values soon
		// after each resume.
		registerReceiver(mBatchargeReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onDestroy() {

		// Each cleanup step has its own try, so a failure in one, such as unregistering a receiver
		// that is not registered, does not skip the rest.
		try {
			if (charge_serviceIntent != null) {
				stopService(charge_serviceIntent);
			}
		} catch (Exception e) {
			Log.e("batteryInfoReceiver" + " unregisterReceiver Exception", e.toString());
		}

		try {
			if (mBatchargeReceiver != null) {
				unregisterReceiver(mBatchargeReceiver);
			}
		} catch (Exception e) {
			Log.e("batteryInfoReceiver" + " unregisterReceiver Exception", e.toString());
		}

		// Dismissed here so the popup window is not left attached to a destroyed activity.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}

		super.onDestroy();
	}

	// go to back side
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// set up charge
	private void baterrylevel(int level, int scale2) {

		Log.e("level", level + "");
		Log.e("scale2", scale2 + "");

		// The fill bar width scales from the full width; with width 300, level 45 and scale 100 it
		// is 300 * 45 / 100 = 135. Multiplying first keeps integer precision, and the caller must
		// pass a non-zero scale2.
		ViewGroup.LayoutParams params = llfillrect.getLayoutParams();
		Log.e("params width", paramswidhtvaleu + "");
		int batlevel = paramswidhtvaleu * level / scale2;
		params.width = batlevel;
		Log.e("params width", params.width + "");
		llfillrect.setLayoutParams(params);

		// ---------------------- Change bettery value ----------------------

		if (!(level == 0 || scale2 == 0)) {
			// With level 45 and scale2 100 the label reads "45%".
			currentPercent = (level * 100) / scale2;
			txtbattery_text.setText(currentPercent + "%");
		}

		// ---------------------- set use plugged Power charge image ----------------------

		if (ConstantData.btInfo_Data != null && ConstantData.bat_plugged_hashTable != null) {
			// BatteryManager reports 0 when no charger is plugged in; both 0 and 3 reset all three
			// stages to waiting, with no rotating circle.
			if (ConstantData.btInfo_Data.getPlugged() == 0 || ConstantData.btInfo_Data.getPlugged() == 3) {

				txtimgchargeicon.setVisibility(View.GONE);
				imgchargeicon.setVisibility(View.GONE);

				txtfastcharge.setText(getString(R.string.Waiting));
				txtfullcharge.setText(getString(R.string.Waiting));
				txttricklecharge.setText(getString(R.string.Waiting));

				imgfastcharge_circle.setImageResource(R.drawable.circle_32);
				imgfullcharge_circle.setImageResource(R.drawable.circle_32);
				imgtricklecharge_circle.setImageResource(R.drawable.circle_32);

				imgfastcharge.setImageResource(R.drawable.fast_charge_32);
				imgfullcharge.setImageResource(R.drawable.full_charge_32);
				imgtricklecharge.setImageResource(R.drawable.trickle_32);

				imgfastcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_first_color));
				imgfullcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_first_color));

				// Clears any rotation left on the circles by an earlier charging state.
				imgfastcharge_circle.setAnimation(null);
				imgfullcharge_circle.setAnimation(null);
				imgtricklecharge_circle.setAnimation(null);

			} else {
				txtimgchargeicon.setVisibility(View.VISIBLE);
				imgchargeicon.setVisibility(View.VISIBLE);

				// The plugged value, as a string key, selects a label from bat_plugged_hashTable;
				// labels AC, USB and Wireless choose the icon, and any other label leaves the
				// previous icon.
				int intplugged = ConstantData.btInfo_Data.getPlugged();
				String strplugged = ConstantData.bat_plugged_hashTable.get(intplugged + "");
				txtimgchargeicon.setText(strplugged);

				if (strplugged.equalsIgnoreCase("AC")) {
					imgchargeicon.setImageResource(R.drawable.plug_32);
				} else if (strplugged.equalsIgnoreCase("USB")) {
					imgchargeicon.setImageResource(R.drawable.usb_32);
				} else if (strplugged.equalsIgnoreCase("Wireless")) {
					imgchargeicon.setImageResource(R.drawable.wifi36);
				}

				// The fade animation is reloaded and restarted on every update while charging.
				fade_in_fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_in_fade_out);
				imgchargeicon.startAnimation(fade_in_fade_out);

				// At 80 or below only the fast stage is ongoing; from 81 to 99 fast is finished
				// and full is ongoing (85 takes this branch); at 100 or above trickle is ongoing
				// and the connecting lines switch to the second color.
				if (currentPercent <= 80) {

					txtfastcharge.setText(getString(R.string.Ongoing));

					imgfastcharge_circle.setImageResource(R.drawable.circle_32);
					imgfastcharge_circle.setAnimation(rotate);
					imgfastcharge.setImageResource(R.drawable.fast_charge_32);
				} else if (currentPercent < 100) {

					txtfastcharge.setText(getString(R.string.Finished));
					txtfullcharge.setText(getString(R.string.Ongoing));

					imgfastcharge_circle.setImageResource(R.drawable.circle_32);

					imgfullcharge_circle.setImageResource(R.drawable.circle_32);
					imgfullcharge_circle.setAnimation(rotate);

					imgfastcharge.setImageResource(R.drawable.fast_charge_32);
					imgfullcharge.setImageResource(R.drawable.full_charge_32);

					imgfastcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
				} else {
					txtfastcharge.setText(getString(R.string.Finished));
					txtfullcharge.setText(getString(R.string.Finished));
					txttricklecharge.setText(getString(R.string.Ongoing));

					imgfastcharge_circle.setImageResource(R.drawable.circle_32);

					imgfullcharge_circle.setImageResource(R.drawable.circle_32);

					imgtricklecharge_circle.setImageResource(R.drawable.circle_32);
					imgtricklecharge_circle.setAnimation(rotate);

					imgfastcharge.setImageResource(R.drawable.fast_charge_32);
					imgfullcharge.setImageResource(R.drawable.full_charge_32);
					imgtricklecharge.setImageResource(R.drawable.trickle_32);

					imgfastcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
					imgfullcharge_line.setBackgroundColor(getResources().getColor(R.color.charge_line_second_color));
				}
			}

		} else {
			// Without the holder or the plugged-label table, only the charger icon and label are
			// hidden.
			txtimgchargeicon.setVisibility(View.GONE);
			imgchargeicon.setVisibility(View.GONE);
		}
	}

	// ---------------------- pop up layout for example use charge ----------------------
	@SuppressLint("NewApi")
	public void pop_up_view(View view, int x_value, int y_value, String toast_message) {

		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the popup's own width and height apply.
		popupView = inflater.inflate(R.layout.pop_up_text, null);
		LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.custom_toast_main_layout);
		TextView custom_toast_message = (TextView) popupView.findViewById(R.id.custom_toast_message);
		ImageView imageView_up_arrow = (ImageView) popupView.findViewById(R.id.imageView_up_arrow);
		LinearLayout.LayoutParams layoutParams_imageview = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// The key chooses the tip text and where the up arrow sits: left with a margin for fast,
		// centred for full, right with a margin for trickle; an unknown key leaves the default
		// wrap-content params.
		if (toast_message.equalsIgnoreCase("fastcharge")) {
			custom_toast_message.setText(getString(R.string.Use_Constant));

			layoutParams_imageview.gravity = Gravity.LEFT;
			// Margins are raw pixels: 55 on large screens and up, 30 below that.
			if (devicesize_flag >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				layoutParams_imageview.setMargins(55, 0, 0, 0);
			} else {
				layoutParams_imageview.setMargins(30, 0, 0, 0);
			}

		} else if (toast_message.equalsIgnoreCase("fullcharge")) {
			custom_toast_message.setText(getString(R.string.Reduce_charge));

			layoutParams_imageview.gravity = Gravity.CENTER;
		} else if (toast_message.equalsIgnoreCase("tricklecharge")) {
			custom_toast_message.setText(getString(R.string.Use_Trickle));

			layoutParams_imageview.gravity = Gravity.RIGHT;
			if (devicesize_flag >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				layoutParams_imageview.setMargins(0, 0, 55, 0);
			} else {
				layoutParams_imageview.setMargins(0, 0, 30, 0);
			}
		}
		imageView_up_arrow.setLayoutParams(layoutParams_imageview);

		// Only one popup is shown at a time; the previous one is closed first.
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		// The popup spans the full width and wraps its content height.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		if (popupWindow != null) {

			popupWindow.showAsDropDown(view, x_value, y_value);

			if (timer != null) {
				timer.cancel();
			}

			// dismiss the popup after two seconds
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Cancelling the timer on the first run means the 100 ms period never repeats,
					// so the task runs once.
					if (timer != null) {
						timer.cancel();
					}
					// The task runs on the timer's thread, so the dismissal is posted to the
					// handler created in onCreate.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Skips the dismissal if the activity is already finishing, since
							// onDestroy closes the popup.
							if (popupWindow != null && !isFinishing()) {
								if (popupWindow.isShowing()) {
									popupWindow.dismiss();
								}
								popupWindow = null;
							}
						}
					});
				}
			};

			timer = new Timer();
			timer.schedule(timerTask, 2000, 100);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared so a pending interstitial poll does not show an ad while the screen is in the
		// background.
		MainActivity.isAppForGround = false;
	}

	/**
	 * Option 0 opens the system power usage screen and 1 to 5 open the app's screens; any other
	 * value does nothing.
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
				break;
		}
		if (intent != null) {
			startActivity(intent);
			// This screen finishes after starting the target, so tabs replace each other instead
			// of stacking.
			finish();
			// Switches between the app's own tabs (2 to 5) have no transition animation; 0 and 1
			// keep the default.
			if (opt > 1) {
				overridePendingTransition(0, 0);
			}
		}
	}

	private void showInterstitial(final int adsNo, final int opt) {
		iLoop = 0;
		// The ad path is taken only when this slot has not shown an ad yet and a network is
		// available; otherwise the tab opens at once.
		if (!(MainActivity.arrIsFullAdsShowed[adsNo] || !Network.isConnected(BT_Charge.this))) {
			String time1 = "2015-06-15";
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Month and day are not zero-padded, but parsing with MM and dd still accepts single
			// digits.
			String strCurDate = String.valueOf(cal.get(Calendar.YEAR)) + "-" + String.valueOf(cal.get(Calendar.MONTH) + 1) + "-" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			Date date1 = null, date2 = null;
			try {
				date1 = format.parse(time1);
				date2 = format.parse(strCurDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// After the fixed date the wait allows six extra polls: iLoop reaches 7 on the seventh
			// poll, so the tab opens about 3.5 s after the click; before it, iWait is 0 and the
			// tab opens on the first poll, after 500 ms.
			if ((date2.getTime() - date1.getTime()) > 0)
				iWait = 6;
			else iWait = 0;
			// A new handler on the calling thread's looper, which is the UI thread for click
			// listeners.
			final Handler handler = new Handler();
			// poll every 500 ms until the interstitial is loaded or the wait runs out
			final Runnable r = new Runnable() {

				@Override
				public void run() {
					if (interstitial != null && interstitial.isLoaded()) {

						if (MainActivity.isAppForGround) {
							// The slot is marked as shown before show(), so later clicks on the
							// same slot skip the ad.
							MainActivity.arrIsFullAdsShowed[adsNo] = true;
							interstitial.show();

							// The listener is attached after show(); closing the ad loads a new
							// one for later use and then opens the chosen tab.
							interstitial.setAdListener(new AdListener() {

								@Override
								public void onAdClosed() {
									interstitial.loadAd(AdsUtils.requestBuilder());
									openTab(opt);
								}

								@Override
								public void onAdFailedToLoad(int errorCode) {
									// After onAdClosed the reload's failure finds this screen
									// finishing, and the tab is open already.
									if (!isFinishing())
										openTab(opt);
								}
							});
						}

					} else {
						// Each poll without a loaded ad counts toward iWait.
						iLoop++;
						if (iLoop > iWait) {
							openTab(opt);
						} else {
							handler.postDelayed(this, 500);
						}
					}
				}
			};
			handler.postDelayed(r, 500);
		} else openTab(opt);
	}
}
