/*
 * Shows the battery mode list screen, ticking one of three mode rows from the stored "mode"
 * preference; each row opens its own settings screen for a result. When a child screen returns
 * RESULT_OK with flag 1 and its mode name, onActivityResult moves the tick and saves the mode
 * number. The header tabs go through showInterstitial, which polls every 500 ms for the shared
 * static interstitial and shows it once per ads slot while the app is in the foreground. After
 * that, openTab replaces this screen. onResume and onPause maintain the MainActivity foreground
 * flag and the per-slot shown flags that this polling reads.
 */
package com.fenmetra.savebatterylife2015;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class BT_Mode_Setting_List extends Activity
{
	private ImageView imgpowersave,imgbtnTask_Killer,imgbtnbatttery_Details,
							imgadvance,imgsleepmode,imgbtnBattery,imgbtnCharge;
	private LinearLayout llSuper_Power_Saving_Mode,llSleep_Mode,llAdvanced_Customized_Mode,llMode,llTask_Killer,
													 llbatttery_Details, llBattery, llCharge;
	private SharedPreferences preferences;
	private TextView txtsavingmode,txtsleepmode,txtcustomizedmode,txtsavingmodedata,txtsleepmodedata,txtcustomizedmodedata;

	private SharedPreferences.Editor editor;
	private ConnectivityManager connMgr_mode_list;
	
	/**
	 * Shared across instances; created and loaded in onCreate only when a network is connected, so
	 * it stays null otherwise, and the poll in showInterstitial checks for that.
	 */
	public static InterstitialAd interstitial;
	private InterstitialAd interstitialAd;
	private static final String LOG_TAG = "InterstitialSample";
	/**
	 * iLoop counts 500 ms polls in the current showInterstitial run and is reset there; iWait is
	 * the poll limit chosen by the date check.
	 */
	private int iLoop = 0, iWait = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.btry_mode_list);
		
		// Ads are requested only with a connection; the banner and the interstitial each get a
		// request from AdsUtils.requestBuilder.
		if (Network.isConnected(this))
		{
			AdView adView = (AdView) this.findViewById(R.id.adView);
			AdRequest adRequest = AdsUtils.requestBuilder();
	        adView.loadAd(adRequest);
	        
	        interstitial = new InterstitialAd(this);
	        interstitial.setAdUnitId(getResources().getString(R.string.admob_full_ads).trim());
	        AdRequest adRequestFull = AdsUtils.requestBuilder();
	        interstitial.loadAd(adRequestFull);
	    } 

		preferences=PreferenceManager.getDefaultSharedPreferences(this);
		// One editor is kept for the screen's lifetime and committed in onActivityResult.
		editor = preferences.edit();
			
		imgbtnBattery=(ImageView)findViewById(R.id.imgbtnBattery);
		imgbtnCharge =(ImageView)findViewById(R.id.imgbtnCharge);
		imgbtnbatttery_Details =(ImageView)findViewById(R.id.imgbtnbatttery_Details);
		imgbtnTask_Killer =(ImageView)findViewById(R.id.imgbtnTask_Killer);
		llBattery=(LinearLayout)findViewById(R.id.llBattery);
		llCharge=(LinearLayout)findViewById(R.id.llCharge);
		llMode=(LinearLayout)findViewById(R.id.llMode);
		llbatttery_Details=(LinearLayout)findViewById(R.id.llbatttery_Details);
		llTask_Killer=(LinearLayout)findViewById(R.id.llTask_Killer);
		//changing main tab back ground
		llMode.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llbatttery_Details.setBackgroundResource(R.drawable.gradient_header_tab);
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		llTask_Killer.setBackgroundResource(R.drawable.gradient_header_tab);
		
		llSuper_Power_Saving_Mode=(LinearLayout)findViewById(R.id.llSuper_Power_Saving_Mode);
		llSleep_Mode=(LinearLayout)findViewById(R.id.llSleep_Mode);
		llAdvanced_Customized_Mode=(LinearLayout)findViewById(R.id.llAdvanced_Customized_Mode);
		
								
		imgpowersave=(ImageView)findViewById(R.id.imgpowersave);
		imgadvance=(ImageView)findViewById(R.id.imgadvance);
		imgsleepmode=(ImageView)findViewById(R.id.imgsleepmode);
		
		txtsavingmode = (TextView)findViewById(R.id.txtsavingmode);
		txtsavingmodedata = (TextView)findViewById(R.id.txtsavingmodedata);
		
		txtsleepmode = (TextView)findViewById(R.id.txtsleepmode);
		txtsleepmodedata = (TextView)findViewById(R.id.txtsleepmodedata);
		
		txtcustomizedmodedata = (TextView)findViewById(R.id.txtcustomizedmodedata);
		txtcustomizedmode = (TextView)findViewById(R.id.txtcustomizedmode);

		txtsavingmode.setTypeface(null, Typeface.BOLD);
		txtsleepmode.setTypeface(null, Typeface.BOLD);
		txtcustomizedmode.setTypeface(null, Typeface.BOLD);
		
			connMgr_mode_list = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// The counter is bumped only when an active, available, connected network exists; both
			// branches add one, so it counts creations made while online.
			if(connMgr_mode_list.getActiveNetworkInfo() != null && connMgr_mode_list.getActiveNetworkInfo().isAvailable() && connMgr_mode_list.getActiveNetworkInfo().isConnected()) 
			{
				Log.e("Constant_Data.infocounter",""+ConstantData.infocounter);
				if(ConstantData.infocounter==0)
				{
					ConstantData.infocounter++;
				}
				else
				{
					ConstantData.infocounter++;
				}
			}
				
			// SCREENLAYOUT_SIZE_LARGE is 3, so only a size flag above it, such as the xlarge value
			// 4, enlarges the titles and their descriptions.
			if(ConstantData.devicesize_flag > Configuration.SCREENLAYOUT_SIZE_LARGE) 
			{
				txtsavingmode.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
				txtsleepmode.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
				txtcustomizedmode.setTextSize(getResources().getDimension(R.dimen.textextralargesize));
				
				txtsavingmodedata .setTextSize(getResources().getDimension(R.dimen.textlargesize));
				txtsleepmodedata .setTextSize(getResources().getDimension(R.dimen.textlargesize));
				txtcustomizedmodedata .setTextSize(getResources().getDimension(R.dimen.textlargesize));
			}

			// Mode numbers are 1 for super power saving, 2 for sleep and 3 for advanced
			// customized. With no stored value it defaults to 1, so the power saving row is
			// ticked, and any other number sets no tick here.
			int modeprefdata = preferences.getInt("mode", 1);
			
			if(modeprefdata == 1)
			{
				imgpowersave.setBackgroundResource(R.drawable.tick_on);
				imgadvance.setBackgroundResource(R.drawable.tick_off);
				imgsleepmode.setBackgroundResource(R.drawable.tick_off);
			}
			if(modeprefdata == 2)
			{
				imgpowersave.setBackgroundResource(R.drawable.tick_off);
				imgadvance.setBackgroundResource(R.drawable.tick_off);
				imgsleepmode.setBackgroundResource(R.drawable.tick_on);
			}
			if(modeprefdata == 3)
			{
				imgpowersave.setBackgroundResource(R.drawable.tick_off);
				imgadvance.setBackgroundResource(R.drawable.tick_on);
				imgsleepmode.setBackgroundResource(R.drawable.tick_off);
			}
			
			// Each mode row starts its screen with request code 0 and a Mode extra; the child is
			// expected to send that same name back, which onActivityResult matches.
			llSuper_Power_Saving_Mode.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					Intent intntpowersaving=new Intent(BT_Mode_Setting_List.this,BT_Super_Power_Saving_Mode.class);
					intntpowersaving.putExtra("Mode", "Super_Power_Saving_Mode");
					startActivityForResult(intntpowersaving,0);
				}
			});
			
			llSleep_Mode.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					Intent intntsleppmode=new Intent(BT_Mode_Setting_List.this,BT_Sleep_Mode.class);
					intntsleppmode.putExtra("Mode", "Sleep_Mode");
					startActivityForResult(intntsleppmode,0);
				}
			});
			
			llAdvanced_Customized_Mode.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					Intent intntBT_Advance_Customized_Mode=new Intent(BT_Mode_Setting_List.this,BT_Advance_Customized_Mode.class);
					intntBT_Advance_Customized_Mode.putExtra("Mode", "Advance_Customized_Mode");
					startActivityForResult(intntBT_Advance_Customized_Mode, 0);
				}
			});
			
			// All header tabs use ads slot 2; the second argument is the openTab option, e.g. 1
			// for the main screen.
			llBattery.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					showInterstitial(2, 1);
				}
			});
			
			llbatttery_Details.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					showInterstitial(2, 4);
				}
			});
			
			llTask_Killer.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					showInterstitial(2, 5);
				}
			});
			
			llCharge.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					showInterstitial(2, 2);
				}
			});	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply is read; its Intent flags, not an extra, carry the confirmation,
		// and only flag 1 changes the selection.
		if (resultCode == RESULT_OK) 
		{
			 String Mode = data.getStringExtra("Mode");
			 Log.e("Mode", ""+Mode);

			 int flag = data.getFlags();
			 Log.e("flag", ""+flag);
			 
			 // Each branch ticks one row, stores the mode number using the same mapping as
			 // onCreate and sets modeflag; commit writes synchronously, so the next onCreate sees
			 // the new mode.
			 if(Mode.equalsIgnoreCase("Super_Power_Saving_Mode") && flag == 1)
			 {
				 imgpowersave.setBackgroundResource(R.drawable.tick_on);
				imgadvance.setBackgroundResource(R.drawable.tick_off);
				imgsleepmode.setBackgroundResource(R.drawable.tick_off);
				editor.putInt("mode", 1);
				editor.putBoolean("modeflag", true);
				editor.commit();
			}
			if(Mode.equalsIgnoreCase("Sleep_Mode") && flag == 1)
			{
				imgsleepmode.setBackgroundResource(R.drawable.tick_on);
				imgpowersave.setBackgroundResource(R.drawable.tick_off);
				imgadvance.setBackgroundResource(R.drawable.tick_off);
				editor.putInt("mode", 2);
				editor.putBoolean("modeflag", true);
				editor.commit();
			}
			if(Mode.equalsIgnoreCase("Advance_Customized_Mode") && flag == 1)
			{
				imgadvance.setBackgroundResource(R.drawable.tick_on);
				imgpowersave.setBackgroundResource(R.drawable.tick_off);
				imgsleepmode.setBackgroundResource(R.drawable.tick_off);
				editor.putInt("mode", 3);
				editor.putBoolean("modeflag", true);
				editor.commit();
			}
		}
	}	
	
	@Override
	protected void onDestroy() 
	{
		// Garbage collection is requested before teardown, then the root layout's drawables are
		// detached; any exception from that is logged and ignored.
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
		try
		{
			unbindDrawables(findViewById(R.id.ll_bat_mode_list));
		}
		catch (Exception e) 
		{
			Log.e("ll_bat_mode_list scren Error in onDestroy", ""+e.toString());
		}
	}
	
	  /**
	   * Walks the view tree depth first, clearing each background's callback so the drawables stop
	   * referencing the views. Each ViewGroup is emptied only after all its children were visited,
	   * since removing them first would end the loop early.
	   */
	  private void unbindDrawables(View view)
	    {
	    	if(view.getBackground() != null)
	    	{
	    		view.getBackground().setCallback(null);
	    	}
	        
	    	if (view instanceof ViewGroup) 
	    	{
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	            {
	            	unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            ((ViewGroup) view).removeAllViews();
	        }
	    }

		public void loadInterstitial(View view)
		{
		    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .addTestDevice("").build();
		    interstitialAd.loadAd(adRequest);
		}
		
		/** Logs when the interstitial has not loaded yet. */
		public void showInterstitial(View view)
		{
			if (!interstitialAd.isLoaded())
			{
			    Log.d(LOG_TAG, "Interstitial ad was not ready to be shown.");
			}
		}
		
		/**
		 * Maps the four AdRequest error codes to short text; any other code yields an empty
		 * string.
		 */
		private String getErrorReason(int errorCode) 
		{
		    String errorReason = "";
		    switch(errorCode) 
		    {
		    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
		        errorReason = "Internal error";
		        break;
		    case AdRequest.ERROR_CODE_INVALID_REQUEST:
		        errorReason = "Invalid request";
		        break;
		    case AdRequest.ERROR_CODE_NETWORK_ERROR:
		        errorReason = "Network Error";
		        break;
		    case AdRequest.ERROR_CODE_NO_FILL:
		        errorReason = "No fill";
		        break;
		    }
		    return errorReason;
		  }
		  
		@Override
		protected void onResume() 
		{
			super.onResume();
			// The poll in showInterstitial shows the ad only while this flag is true.
			MainActivity.isAppForGround = true;
			
			DateResetAds drAds = new DateResetAds(getApplicationContext());
			// When DateResetAds reports a changed date, all three ads slots become showable again,
			// including slot 2, which this screen's tabs use.
			if (!drAds.isDateEqual())
			{
				MainActivity.arrIsFullAdsShowed[0] = false;
				MainActivity.arrIsFullAdsShowed[1] = false;
				MainActivity.arrIsFullAdsShowed[2] = false;
			}
		}
		
		@Override
		protected void onPause() 
		{
			super.onPause();
			// Cleared here so that a poll finishing while the screen is hidden does not show the
			// ad.
			MainActivity.isAppForGround = false;
		}
		
		/**
		 * Opens the screen for an option and finishes this one, so tabs replace this screen rather
		 * than stack on it. Options 2 to 5 switch without animation, 0 and 1 keep the default one,
		 * and any other value does nothing.
		 */
		private void openTab(int opt) 
		{
			Intent intent = null;
			switch(opt)
			{
			// Option 0 is the system battery usage summary, not a screen of this app.
			case 0: intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
					break;
			case 1: intent = new Intent(this, MainActivity.class);
					break;
			case 2: intent = new Intent(this, BT_Charge.class);
					break;
			case 3: intent = new Intent(this, BT_Mode_Setting_List.class);
					break;
			case 4: intent = new Intent(this, BT_Details.class);
					break;
			case 5: intent = new Intent(this, BT_Task_Killer.class);
					break;
			default: break;
			}
			
			if(intent != null)
			{
				startActivity(intent);
				finish();
				
				if(opt > 1)
				{
					overridePendingTransition(0, 0);
				}
			}
		}
		
		private void showInterstitial(final int adsNo, final int opt)
		{
			boolean isShow = true;
			iLoop = 0;
			// Without a connection, or when this slot has already shown an ad, the tab opens at
			// once with no wait.
			if (MainActivity.arrIsFullAdsShowed[adsNo] || !Network.isConnected(this) ) 
				isShow = false;
			
			if (isShow)
			{
				String time1 = "2015-06-15";
				
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				// Month and day are not zero-padded (month 3, day 5 give text ending in -3-5),
				// which the lenient default parsing of yyyy-MM-dd still accepts.
				String strCurDate = String.valueOf(cal.get(Calendar.YEAR))+"-"+String.valueOf(cal.get(Calendar.MONTH)+1)+"-"+String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			
				Date date1 = null;
				Date date2 = null;

				try 
				{
					date1 = format.parse(time1);
					date2 = format.parse(strCurDate);
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
				
				// the date comparison decides how many 500 ms polls to wait for the ad
				long mills = date2.getTime() - date1.getTime();
				// A current day after the fixed start date allows six extra polls; on or before
				// it, the wait is zero.
				if(mills > 0)
				{
					iWait = 6;
				}
				else
				{
					iWait = 0;
				}
			}
			else
			{
				openTab(opt);
				return;
			}
			
			// The handler is bound to the looper of the thread that handled the click, so the
			// runnable can touch views and the ad directly.
			final Handler handler = new Handler();
			Runnable r = new Runnable()
			{
				@Override
				public void run() 
				{
					// A loaded ad is shown once if the app is in the foreground, and the slot is
					// marked so later taps skip it. If the app is in the background, this poll
					// ends without opening a tab.
					if(interstitial != null && interstitial.isLoaded())
			        {
						if(MainActivity.isAppForGround == true)
						{

				        	MainActivity.arrIsFullAdsShowed[adsNo] = true;
				        	interstitial.show();
	
							// After closing, the listener reloads the shared ad so the next screen
							// has one ready, then opens the tab.
							interstitial.setAdListener(new AdListener()
							{
								@Override
								public void onAdClosed() 
								{
									interstitial.loadAd(AdsUtils.requestBuilder());
									openTab(opt);
								}
								
								@Override
								public void onAdFailedToLoad(int errorCode) 
								{
									// After onAdClosed the reload's failure finds this screen
									// finishing, and the tab is open already.
									if(!isFinishing())
										openTab(opt);
								}
							});
						}
			        }
					else
					{
						// With iWait 6, the checks at 0.5 s through 3 s repost, and the seventh
						// check at 3.5 s (iLoop 7) opens the tab; with iWait 0, the first check at
						// 0.5 s opens it.
						iLoop++;
						if(iLoop > iWait)
						{
							openTab(opt);
							return;
						}
						
						handler.postDelayed(this, 500);
					}
				}
			};
			// The first check runs after 500 ms, not immediately.
			handler.postDelayed(r, 500);
		}
}
