/*
 * Shows an about popup whose OK button closes it and whose four rows hand off to other apps
 * through Intents. The rows open an email chooser addressed to the contact string resource, the
 * market page for this package, a plain-text share message with a store link, and a publisher
 * search. Each handler builds its Intent on click. Failures are swallowed, except in the publisher
 * search, which falls back to a web store page.
 */
package com.fenmetra.savebatterylife2015;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class BT_Popup_About extends Activity
{
	protected WifiManager wifiManager;
	protected BluetoothAdapter mBluetoothAdapter;
	
	private Window window ;
	private WindowManager.LayoutParams lp;
	private int curBrightnessValue,devicesize_flag;
	private boolean flightmode_enable;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private AudioManager mgr;
	private Intent intdata;
	private Button btnaboutappok,btnsleepmodecancel;
	private LinearLayout llContactus,llRateApp,llShare,llMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_popup_aboutus);
		
		intdata =getIntent();
		
		btnaboutappok = (Button) findViewById(R.id.btnaboutappok);
		llContactus = (LinearLayout) findViewById(R.id.llcontactus);
		llRateApp = (LinearLayout) findViewById(R.id.llrateapp);
		llShare = (LinearLayout) findViewById(R.id.llshare);
		llMore = (LinearLayout) findViewById(R.id.llmore);		
		
			btnaboutappok.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					finish();
				}
			});
			
			llContactus.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					try
					{
						// ACTION_SENDTO with a mailto URI limits targets to email apps, and the
						// chooser lets the user pick one; any exception leaves the click without
						// effect.
						Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",getString(R.string.email_contact),null));
						emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Contact from app : " + getString(R.string.app_name) + " user");
						startActivity(Intent.createChooser(emailIntent, "Send email..."));
					}
					catch (Exception e)
					{}
				}
			});
			
			llRateApp.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					try
					{
					    // The market scheme needs a store app; if none handles it, the exception
					    // is swallowed and nothing opens, as there is no web fallback here.
					    Uri marketUri = Uri.parse(String.format("market://details?id=%s", getPackageName()));
					    Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
					    startActivity(marketIntent);
					}
					catch (Exception e)
					{}
				}
			});
			
			llShare.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					try
					{
						// Started directly, without a chooser; the text embeds a web store link
						// built from this package name.
						Intent IntShare = new Intent(Intent.ACTION_SEND);
						IntShare.setType("text/plain");
						IntShare.putExtra(Intent.EXTRA_TITLE, ""+ getString(R.string.app_name));
						IntShare.putExtra(Intent.EXTRA_TEXT, "Hello, I found a good app: " + getString(R.string.app_name) + ", Download Here : https://play.google.com/store/apps/details?id=" + getPackageName() + " Don't be shy to share to your friend if you love it, Thank you.");
						startActivity(IntShare); 
					}
					catch (Exception e)
					{}
				}
			});
			
			llMore.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v) 
				{
					String strDevId = getString(R.string.GGP_DEV_ID);
					
					// If the market scheme cannot be started, the same publisher id is opened as a
					// web store page instead; an exception from that second start is not caught.
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + strDevId)));
					}
					catch(Exception e)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + strDevId)));
					}
				}
			});
	}
	
}
