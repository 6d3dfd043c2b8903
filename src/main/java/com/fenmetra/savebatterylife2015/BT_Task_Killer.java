/*
 * Lists the device's running processes with size, label, icon and update time, lets the user tick
 * them, and ends the ticked ones; it also carries tab-style navigation to sibling screens that may
 * show an interstitial ad first. onCreate wires the views and starts Get_all_running_apps_Main,
 * while the kill button ends the selected packages and starts Get_all_running_apps, which rebuilds
 * the same list and also totals cache bytes for a toast. Both tasks replace the shared
 * insatl_app_list in the background and hand it to a fresh App_List_Adapter on the UI thread. Row
 * clicks and the select-all image flip each item's kill flag in place. Header clicks go through
 * showInterstitial, which always ends in openTab or an ad.
 */
package com.fenmetra.savebatterylife2015;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.fenmetra.savebatterylife2015.data.ConstantData;
import com.fenmetra.savebatterylife2015.data.Installed_App_Data;

import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class BT_Task_Killer extends Activity {

	private ActivityManager activityManager;

	private ImageView imgbtnBattery, imgbtnCharge, imgbtnMode, imgbtnbatttery_Details, imgselectAll;

	private PackageManager pm;
	private ArrayList<Installed_App_Data> insatl_app_list;

	private ListView lstdata;
	private App_List_Adapter app_adapter;

	/**
	 * Scratch value and running total written from the size callbacks; kbData and mbData are the
	 * byte divisors for the KB and MB labels. Each task's semaphore lets only one size request be
	 * outstanding, so two callbacks never write these at once.
	 */
	private long codeSize = 0, cacheSize = 0, kbData = 1024, mbData = 1024 * 1024;
	/**
	 * hh is the 12-hour hour and the pattern has no AM/PM field, so 14:05 and 02:05 format the
	 * same.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"dd/MM/yyyy hh:mm");
	private ProgressDialog pDialog_get_all_running, pDialog_get_all_running_apps_main;
	private Get_all_running_apps task_get_all_running_apps;
	private Get_all_running_apps_Main task_get_all_running_apps_main;

	private LinearLayout llBattery, llCharge, llMode, llbatttery_Details, llTask_Killer;

	private TextView txtrunning, txtKill_Selected, txtSelect_All;
	boolean rot_boolean = true;

	public static Timer timer;
	public TimerTask timerTask;
	private Handler handler;

	/**
	 * Mirrors the select-all image: true means tick_on is shown and the next tap clears every
	 * flag.
	 */
	private boolean selectAll = true;

	/**
	 * Static, so it outlives this screen; the ad poller checks it for null because it is only
	 * created when a network was found in onCreate.
	 */
	public static InterstitialAd interstitial;

	/**
	 * iLoop counts 500 ms polls that found no loaded ad; iWait is how many such polls are allowed
	 * before the tab opens without one.
	 */
	private int iLoop = 0, iWait = 0;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bt_task_killer);
		/************************** Banner ADS ************************************/
		if (Network.isConnected(BT_Task_Killer.this)) {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = AdsUtils.requestBuilder();
			mAdView.loadAd(adRequest);
			/************************** Interstitial ********************************/
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(R.string.admob_full_ads).trim());
			interstitial.loadAd(AdsUtils.requestBuilder());
		}
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		pm = getPackageManager();
		insatl_app_list = new ArrayList<Installed_App_Data>();
		lstdata = (ListView) findViewById(R.id.lstdata);
		imgselectAll = (ImageView) findViewById(R.id.imgselectAll);
		txtrunning = (TextView) findViewById(R.id.txtrunning);
		txtKill_Selected = (TextView) findViewById(R.id.txtKill_Selected);
		txtSelect_All = (TextView) findViewById(R.id.txtSelect_All);
		imgbtnBattery = (ImageView) findViewById(R.id.imgbtnBattery);
		imgbtnCharge = (ImageView) findViewById(R.id.imgbtnCharge);
		imgbtnMode = (ImageView) findViewById(R.id.imgbtnMode);
		imgbtnbatttery_Details = (ImageView) findViewById(R.id.imgbtnbatttery_Details);

		llBattery = (LinearLayout) findViewById(R.id.llBattery);
		llCharge = (LinearLayout) findViewById(R.id.llCharge);
		llMode = (LinearLayout) findViewById(R.id.llMode);
		llbatttery_Details = (LinearLayout) findViewById(R.id.llbatttery_Details);
		
		llTask_Killer = (LinearLayout) findViewById(R.id.llTask_Killer);
		
		llTask_Killer.setBackgroundResource(R.drawable.gradient_header_tab_click);
		llMode.setBackgroundResource(R.drawable.gradient_header_tab);
		llbatttery_Details.setBackgroundResource(R.drawable.gradient_header_tab);
		llCharge.setBackgroundResource(R.drawable.gradient_header_tab);
		llBattery.setBackgroundResource(R.drawable.gradient_header_tab);
		
		llBattery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial(2,1);
			}
		});
		llbatttery_Details.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial(2,4);
			}
		});
		llCharge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial(2,2);
			}
		});
		llMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitial(2,3);
			}
		});
		
		imgselectAll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the shared flag and pushes the new state onto every item, so a later row
				// click can leave a mix of ticked and unticked rows.
				if (selectAll) {
					selectAll = false;
					imgselectAll.setImageResource(R.drawable.tick_off);
					for (int i = 0; i < insatl_app_list.size(); i++) {
						insatl_app_list.get(i).setFlag_kill(false);
					}
				} else {
					selectAll = true;
					for (int i = 0; i < insatl_app_list.size(); i++) {
						insatl_app_list.get(i).setFlag_kill(true);
					}
					imgselectAll.setImageResource(R.drawable.tick_on);
				}
				// Refreshes only when there are rows to redraw.
				if (insatl_app_list.size() != 0) {
					app_adapter.notifyDataSetChanged();
				}
			}
		});
		
		txtKill_Selected.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				for (int i = 0; i < insatl_app_list.size(); i++) {
					
					String str_processName = insatl_app_list.get(i).getProcessName();
					boolean flag_kill_data= insatl_app_list.get(i).isFlag_kill();
					
					// Skips this app itself, and a failure for one package is swallowed so the
					// loop still reaches the rest. The match uses the process name, but the kill
					// uses the package part, so the whole package is targeted.
					if(flag_kill_data && !str_processName.equals("com.fenmetra.savebatterylife2015")){
					
						String str_packageName = insatl_app_list.get(i).getPackageName();
						
						try {
							activityManager.killBackgroundProcesses(str_packageName);
							activityManager.restartPackage(str_packageName);
						} catch (Exception e) {
						}
					}
				}
				
				// cacheSize is zeroed so the toast reports only the cache found in this reload,
				// not a sum across reloads.
				pm = getPackageManager();
				cacheSize=0;
				task_get_all_running_apps=new Get_all_running_apps();
				task_get_all_running_apps.execute("Get_all_running_apps");
			}
		});
		
		task_get_all_running_apps_main=new Get_all_running_apps_Main();
		task_get_all_running_apps_main.execute("Get_all_running_apps_Main");
	}

	/**
	 * Uses the hosting parent activity for dialogs when one exists, otherwise this activity.
	 */
	private Context getDialogContext() {
		Context context;
		if (getParent() != null) {
			context = getParent();
		} else {
			context = this;
		}
		return context;
	}

	private class Get_all_running_apps_Main extends AsyncTask<String, Void, ArrayList<Installed_App_Data>> {
		
		/**
		 * Counts every running process, this app's own included, while the list leaves this app
		 * out: 12 processes with this app among them read "Running 12" over 11 rows.
		 */
		private int all_run_app_size;

		@Override
		protected void onPreExecute() {
			pDialog_get_all_running_apps_main = ProgressDialog.show(getDialogContext(),
					getResources().getString(R.string.Please_wait), getResources().getString(R.string.Retrieving_data), true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface pd) {
						}
					});
		}

		@Override
		@SuppressLint("NewApi")
		protected ArrayList<Installed_App_Data> doInBackground(String... params) {
			insatl_app_list = new ArrayList<Installed_App_Data>();
			List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
					.getRunningAppProcesses();
			Log.e("procInfo.size()", procInfo.size() + "");
			all_run_app_size = procInfo.size();
			// One fair permit serialises the size requests. It is taken before each request and
			// given back either by the callback or by the catch when the reflected call fails, so
			// each loop pass waits for the previous result.
			final Semaphore codeSizeSemaphore = new Semaphore(1, true);

			for (int i = 0; i < procInfo.size(); i++) {

				final Installed_App_Data inst_app_data = new Installed_App_Data();
				ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
				final String name = process.processName;

				try {
					if (name != null) {

						Log.e("name", name + "");
						inst_app_data.setProcessName(process.processName);
					} else {
						inst_app_data.setProcessName("");
					}
				} catch (Exception e) {
					inst_app_data.setProcessName("");
				}
				
				inst_app_data.setProcessName(name);
				
				try {
					// A process name such as com.example.app:remote becomes com.example.app, the
					// value used for the size lookup and for killing.
					String packageName=process.processName.split(":")[0];
					if (packageName != null) {

						Log.e("packageName", packageName + "");
						inst_app_data.setPackageName(packageName);
					} else {
						inst_app_data.setPackageName(process.processName);
					}
				} catch (Exception e) {
					inst_app_data.setPackageName(process.processName);
				}
				

				try {
					codeSizeSemaphore.acquire();
				} catch (InterruptedException e) {
					Log.e("InterruptedException", e.toString() + "");
				}

				try {
					// getPackageSizeInfo is reached by reflection, and any failure to find or
					// invoke it lands in the catch, leaving the row at 0 KB.
					Method getPackageSizeInfo = pm.getClass().getMethod(
							"getPackageSizeInfo", String.class,
							IPackageStatsObserver.class);
					getPackageSizeInfo.invoke(pm, inst_app_data.getPackageName(),
							new IPackageStatsObserver.Stub() {
								@Override
								public void onGetStatsCompleted(
										PackageStats pStats, boolean succeedded)
										throws RemoteException {
									codeSize = pStats.codeSize;
									Log.e("codeSize", codeSize + "");
									// Code plus data bytes, then integer division: 3,500,000 bytes
									// is over 1,048,576 and shows 3 MB, 500,000 bytes shows 488
									// KB, and exactly 1,048,576 is not greater and shows 1024 KB.
									codeSize = codeSize + pStats.dataSize;
									Log.e("dataSize", pStats.dataSize + "");
									if (codeSize > mbData) {
										codeSize = codeSize / mbData;
										Log.e("dataSize+codeSize", codeSize + " MB");
										inst_app_data.setSize(codeSize + " MB");
									} else {

										codeSize = codeSize / kbData;
										Log.e("dataSize+codeSize", codeSize + " KB");
										inst_app_data.setSize(codeSize + " KB");
									}
									codeSizeSemaphore.release();
								}
							});
					
				} catch (Exception e) {
					Log.e("codeSize", e.toString() + "");
					inst_app_data.setSize( "0 KB");
					// no callback will come, so free the permit taken above
					codeSizeSemaphore.release();
				}
				
				try {
					
					// Looked up by the full process name; on NameNotFoundException the
					// firstInstallTime lookup is tried, and an empty string is the last fallback.
					long updaeTime = pm.getPackageInfo(process.processName, 0).lastUpdateTime;
					inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime));
				} catch (NameNotFoundException e) {
					
					try {
						
						long updaeTime_install = pm.getPackageInfo(process.processName, 0).firstInstallTime;			
						inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime_install));
						Log.e("updaeTime_install", simpleDateFormat.format(updaeTime_install));
					} catch (NameNotFoundException e1) {
						
						inst_app_data.setUpdateTime("");
					}
				}
				
				try {
					// When no label can be read, the raw process name is shown instead.
					CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(process.processName, PackageManager.GET_META_DATA));
					Log.e("LABEL", c.toString()+"");	
					inst_app_data.setAppName(c.toString());
				} catch (Exception e) {
					inst_app_data.setAppName(name);
					Log.e("LABEL", e.toString()+"");
				}
				
				try{
					// A missing icon leaves the field null, and the adapter then draws
					// android_icon.
					Drawable icon = pm.getApplicationIcon(process.processName);
					inst_app_data.setApp_icon(icon);	
				} catch (NameNotFoundException e) {
					
				}
				
				// This app never enters the list; every other row starts ticked, matching
				// selectAll being reset to true afterwards.
				if(!name.equals("com.fenmetra.savebatterylife2015")){
					
					inst_app_data.setFlag_kill(true);
					
					insatl_app_list.add(inst_app_data);
				}
			}

			try {
				// Waits for the last size callback, so every row has its size and the total is whole.
				codeSizeSemaphore.acquire();
			} catch (InterruptedException e) {
				Log.e("InterruptedException", e.toString() + "");
			}
			return insatl_app_list;
		}

		@Override
		protected void onPostExecute(ArrayList<Installed_App_Data> result) {
			
			// Views are revealed and the adapter rebuilt only for a non-empty list; the dialog is
			// dismissed either way.
			if (insatl_app_list.size() != 0) {
				txtrunning.setVisibility(View.VISIBLE);
				txtKill_Selected.setVisibility(View.VISIBLE);
				txtSelect_All.setVisibility(View.VISIBLE);
				imgselectAll.setVisibility(View.VISIBLE);
				txtrunning.setText( getString(R.string.Running)+" "+all_run_app_size);
				selectAll = true;
				imgselectAll.setImageResource(R.drawable.tick_on);
				
				app_adapter = new App_List_Adapter(BT_Task_Killer.this, insatl_app_list);
				lstdata.setAdapter(app_adapter);
			}

			pDialog_get_all_running_apps_main.dismiss();		

			task_get_all_running_apps_main.cancel(true);
		}
	}
	
	
	/**
	 * Same scan as Get_all_running_apps_Main, run after a kill. Its callbacks also add each
	 * package's cache bytes into the activity's cacheSize, and onPostExecute reports that total in
	 * a toast.
	 */
	private class Get_all_running_apps extends AsyncTask<String, Void, ArrayList<Installed_App_Data>> {
		
		private int all_run_app_size;

		@Override
		protected void onPreExecute() {
			pDialog_get_all_running = ProgressDialog.show(getDialogContext(),
					getResources().getString(R.string.Please_wait), getResources().getString(R.string.Retrieving_data), true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface pd) {
						}
					});
		}

		@Override
		@SuppressLint("NewApi")
		protected ArrayList<Installed_App_Data> doInBackground(String... params) {
			insatl_app_list = new ArrayList<Installed_App_Data>();
			List<ActivityManager.RunningAppProcessInfo> procInfo = activityManager
					.getRunningAppProcesses();
			Log.e("procInfo.size()", procInfo.size() + "");
			all_run_app_size = procInfo.size();
			final Semaphore codeSizeSemaphore = new Semaphore(1, true);

			for (int i = 0; i < procInfo.size(); i++) {

				final Installed_App_Data inst_app_data = new Installed_App_Data();
				ActivityManager.RunningAppProcessInfo process = procInfo.get(i);
				final String name = process.processName;

				try {
					if (name != null) {

						Log.e("name", name + "");
						inst_app_data.setProcessName(process.processName);
					} else {
						inst_app_data.setProcessName("");
					}
				} catch (Exception e) {
					inst_app_data.setProcessName("");
				}
				
				inst_app_data.setProcessName(name);
				
				try {
					String packageName=process.processName.split(":")[0];
					if (packageName != null) {

						Log.e("packageName", packageName + "");
						inst_app_data.setPackageName(packageName);
					} else {
						inst_app_data.setPackageName(process.processName);
					}
				} catch (Exception e) {
					inst_app_data.setPackageName(process.processName);
				}
				

				try {
					codeSizeSemaphore.acquire();
				} catch (InterruptedException e) {
					Log.e("InterruptedException", e.toString() + "");
				}

				try {
					Method getPackageSizeInfo = pm.getClass().getMethod(
							"getPackageSizeInfo", String.class,
							IPackageStatsObserver.class);
					getPackageSizeInfo.invoke(pm, inst_app_data.getPackageName(),
							new IPackageStatsObserver.Stub() {
								@Override
								public void onGetStatsCompleted(
										PackageStats pStats, boolean succeedded)
										throws RemoteException {
									codeSize = pStats.codeSize;
									// Accumulates across all callbacks of one run, starting from
									// the zero set by the kill handler.
									cacheSize = cacheSize + pStats.cacheSize;
									Log.e("cacheSize", cacheSize + "");
									Log.e("codeSize", codeSize + "");
									codeSize = codeSize + pStats.dataSize;
									Log.e("dataSize", pStats.dataSize + "");
									if (codeSize > mbData) {
										codeSize = codeSize / mbData;
										Log.e("dataSize+codeSize", codeSize + " MB");
										inst_app_data.setSize(codeSize + " MB");
									} else {

										codeSize = codeSize / kbData;
										Log.e("dataSize+codeSize", codeSize + " KB");
										inst_app_data.setSize(codeSize + " KB");
									}
									codeSizeSemaphore.release();
								}
							});
					
				} catch (Exception e) {
					Log.e("codeSize", e.toString() + "");
					inst_app_data.setSize( "0 KB");
					// no callback will come, so free the permit taken above
					codeSizeSemaphore.release();
				}
				
				try {
					
					long updaeTime = pm.getPackageInfo(process.processName, 0).lastUpdateTime;
					inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime));
				} catch (NameNotFoundException e) {
					
					try {
						
						long updaeTime_install = pm.getPackageInfo(process.processName, 0).firstInstallTime;			
						inst_app_data.setUpdateTime(simpleDateFormat.format(updaeTime_install));
						Log.e("updaeTime_install", simpleDateFormat.format(updaeTime_install));
					} catch (NameNotFoundException e1) {
						
						inst_app_data.setUpdateTime("");
					}
				}
				
				try {
					CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(process.processName, PackageManager.GET_META_DATA));
					Log.e("LABEL", c.toString()+"");	
					inst_app_data.setAppName(c.toString());
				} catch (Exception e) {
					inst_app_data.setAppName(name);
					Log.e("LABEL", e.toString()+"");
				}
				
				try{
					Drawable icon = pm.getApplicationIcon(process.processName);
					inst_app_data.setApp_icon(icon);	
				} catch (NameNotFoundException e) {
					
				}
				
				if(!name.equals("com.fenmetra.savebatterylife2015")){
					
					inst_app_data.setFlag_kill(true);
					
					insatl_app_list.add(inst_app_data);
				}
			}

			try {
				// Waits for the last size callback, so every row has its size and the total is whole.
				codeSizeSemaphore.acquire();
			} catch (InterruptedException e) {
				Log.e("InterruptedException", e.toString() + "");
			}
			return insatl_app_list;
		}

		@Override
		protected void onPostExecute(ArrayList<Installed_App_Data> result) {
			
			if (insatl_app_list.size() != 0) {
				// The text is built from the cacheSize total after the final semaphore acquire in
				// doInBackground.
				Toast toast_mesage = Toast.makeText(getApplicationContext(),ConstantData.humanReadableByteCount(cacheSize, true)+" "+ getString(R.string.Cache)+" "+getString(R.string.released),Toast.LENGTH_SHORT);
					toast_mesage.setGravity(Gravity.CENTER, 0, 0);
					toast_mesage.show();
				txtrunning.setVisibility(View.VISIBLE);
				txtKill_Selected.setVisibility(View.VISIBLE);
				txtSelect_All.setVisibility(View.VISIBLE);
				imgselectAll.setVisibility(View.VISIBLE);
				txtrunning.setText( getString(R.string.Running)+" "+all_run_app_size);
				selectAll = true;
				imgselectAll.setImageResource(R.drawable.tick_on);
				
				app_adapter = new App_List_Adapter(BT_Task_Killer.this, insatl_app_list);
				lstdata.setAdapter(app_adapter);
			}

			pDialog_get_all_running.dismiss();		

			task_get_all_running_apps.cancel(true);
		}
	}

	/**
	 * Keeps the list it is given by reference, so flag changes made here or by the select-all
	 * handler act on the same Installed_App_Data objects that the kill handler reads.
	 */
	public class App_List_Adapter extends BaseAdapter {

		private Activity activity;
		private LayoutInflater layoutInflater;
		
		private ArrayList<Installed_App_Data> insatl_app_list_adpt;
		
		public App_List_Adapter(BT_Task_Killer B_Task_Killer,ArrayList<Installed_App_Data> insatl_app_list) {
			insatl_app_list_adpt=insatl_app_list;
			this.activity = B_Task_Killer;
			// The inflater comes from the enclosing activity's getSystemService, not from the
			// activity argument.
			this.layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		
		@Override
		public int getCount() {
			return insatl_app_list_adpt.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {

			final ViewHolder holder;

			// New rows cache their child views in a ViewHolder tag, and recycled rows reuse it, so
			// findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.item_task_killer,null);

				holder.llitem_task = (LinearLayout) convertView.findViewById(R.id.llitem_task);
				holder.row_txtAppName = (TextView) convertView.findViewById(R.id.row_txtAppName);
				holder.row_txtupdateTime = (TextView) convertView.findViewById(R.id.row_txtupdateTime);
				holder.row_txtCodeSize = (TextView) convertView.findViewById(R.id.row_txtCodeSize);
				holder.row_imgIcon = (ImageView) convertView.findViewById(R.id.row_imgIcon);
				holder.imgIcon_checkbox = (ImageView) convertView.findViewById(R.id.imgIcon_checkbox);

				// store the holder with the view.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.row_txtAppName.setText(insatl_app_list_adpt.get(position).getAppName());
			holder.row_txtupdateTime.setText(insatl_app_list_adpt.get(position).getUpdateTime());
			holder.row_txtCodeSize.setText(insatl_app_list_adpt.get(position).getSize());
			
			
			boolean flagvalue = insatl_app_list_adpt.get(position).isFlag_kill();
			if (flagvalue) {
				
				holder.imgIcon_checkbox.setImageResource(R.drawable.tick_on);
			} else {
				holder.imgIcon_checkbox.setImageResource(R.drawable.tick_off);
			}
			
			// Falls back to the bundled android_icon when no icon was found for the process.
			if (insatl_app_list_adpt.get(position).getApp_icon()!= null) {
				
				holder.row_imgIcon.setImageDrawable(insatl_app_list_adpt.get(position).getApp_icon());
			} else {
				holder.row_imgIcon.setImageResource(R.drawable.android_icon);
			}
			
			// The listener is replaced on every bind, so a recycled row toggles the item at its
			// current position. It sets the checkbox image directly instead of refreshing the
			// whole list.
			holder.llitem_task.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						
						boolean flagvalue_check = insatl_app_list_adpt.get(position).isFlag_kill();
						
						if (flagvalue_check) {
							
							holder.imgIcon_checkbox.setImageResource(R.drawable.tick_off);
							insatl_app_list_adpt.get(position).setFlag_kill(false);
						} else {
							insatl_app_list_adpt.get(position).setFlag_kill(true);
							holder.imgIcon_checkbox.setImageResource(R.drawable.tick_on);
						}
				}
			});
			
			return convertView;
		}
		public class ViewHolder {

			LinearLayout llitem_task;
			TextView row_txtAppName, row_txtupdateTime, row_txtCodeSize;
			ImageView row_imgIcon, imgIcon_checkbox;
		}
	}

	/**
	 * Cancels whichever scan task exists and dismisses the main dialog before closing the screen.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (task_get_all_running_apps != null) {
			if (!(task_get_all_running_apps.isCancelled())) {
				task_get_all_running_apps.cancel(true);
				task_get_all_running_apps = null;
			}
		}
		if(task_get_all_running_apps_main != null ){
			pDialog_get_all_running_apps_main.dismiss();
			task_get_all_running_apps_main.cancel(true);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reload dialog is dismissed only when that task had not already been cancelled.
		if (task_get_all_running_apps != null) {
			if (!(task_get_all_running_apps.isCancelled())) {
				task_get_all_running_apps.cancel(true);
				task_get_all_running_apps = null;
				pDialog_get_all_running.dismiss();
			}
		}
		if(task_get_all_running_apps_main != null ){
			pDialog_get_all_running_apps_main.dismiss();
			task_get_all_running_apps_main.cancel(true);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read by the ad poller so an interstitial is only shown while this screen is in the
		// foreground.
		MainActivity.isAppForGround = true;
		
		DateResetAds drAds = new DateResetAds(getApplicationContext());
		// When DateResetAds reports a different date, all three interstitial slots are marked
		// unshown so each can appear again.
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
	 * Maps a tab number to a screen: 0 is the system power usage summary, 1 the main screen, 2
	 * charge, 3 mode list, 4 details and 5 this screen; any other number does nothing.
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
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
			// This screen is finished so tabs replace each other rather than stacking, and tabs
			// above 1 open without a transition animation.
			finish();
			if (opt > 1) {
				overridePendingTransition(0, 0);
			}
		}
	}
	/**
	 * Opens the tab directly when this ad slot was already used or there is no network; otherwise
	 * it polls every 500 ms for a loaded interstitial and shows it before the tab.
	 */
	private void showInterstitial(final int adsNo, final int opt) {
		iLoop = 0;
		if (!MainActivity.arrIsFullAdsShowed[adsNo]
				&& Network.isConnected(BT_Task_Killer.this)) {
			String time1 = "2015-06-15";
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// The month and day are not zero-padded, for example "2015-6-5", which the numeric
			// fields of the yyyy-MM-dd parser still accept.
			String strCurDate = String.valueOf(calendar.get(Calendar.YEAR))
					+ "-" + String.valueOf(calendar.get(Calendar.MONTH) + 1)
					+ "-" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			Date date1 = null;
			Date date2 = null;
			try {
				date1 = format.parse(time1);
				date2 = format.parse(strCurDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// After the fixed cutoff date the poller waits up to 6 extra polls for the ad to load;
			// on or before it, it gives up after the first poll.
			long diff = date2.getTime() - date1.getTime();
			if (diff > 0) {
				iWait = 6;
			} else {
				iWait = 0;
			}
			final Handler handler = new Handler();
			final Runnable r = new Runnable() {
				public void run() {
					if (interstitial != null && interstitial.isLoaded()) {
						if (MainActivity.isAppForGround) {
							// The slot is marked used before showing, so this adsNo stays unshown
							// only until onResume resets it on a new date.
							MainActivity.arrIsFullAdsShowed[adsNo] = true;
							interstitial.show();
							// Closing the ad reloads a fresh one for the next tab switch and then
							// opens the requested tab.
							interstitial.setAdListener(new AdListener() {
								public void onAdClosed() {
									interstitial
											.loadAd(AdsUtils
													.requestBuilder());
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
						// With iWait 6 and no loaded ad, polls at 0.5 s through 3.5 s raise iLoop
						// to 7, so the tab opens about 3.5 s after the click; with iWait 0 it
						// opens at the first poll.
						if (iLoop > iWait) {
							openTab(opt);
						} else {
							handler.postDelayed(this, 500);
						}
					}
				}
			};
			handler.postDelayed(r, 500);
		} else {
			openTab(opt);
		}
	}
}
