/*
 * Robolectric tests of the task killer list, fed by packages with fixed sizes and four running
 * processes that the @Before method registers through Robolectric's package and activity manager
 * shadows. The load helper polls until loading has filled a new adapter. The main test then checks
 * rows, ticks, select-all, killing and the cache toast after the reload. A last test checks
 * ConstantData.humanReadableByteCount.
 */
package com.fenmetra.savebatterylife2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetra.savebatterylife2015.data.ConstantData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskKillerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityManager activityManager;

	private void install(PackageInfo info, long codeSize, long dataSize, long cacheSize) {
		// Registers the package together with its sizes, so the app's size query gets these byte
		// counts.
		PackageStats stats = new PackageStats(info.packageName);
		stats.codeSize = codeSize;
		stats.dataSize = dataSize;
		stats.cacheSize = cacheSize;
		shadowOf(app.getPackageManager()).addPackage(info, stats);
	}

	private PackageInfo app(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// A plain label makes the shown name exactly this string.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		return info;
	}

	/** Two apps, the second also as a ":remote" process, an unticked-later third, and this app. */
	@Before
	public void running() throws PackageManager.NameNotFoundException {
		// Code plus data comes to 3 MiB + 512 KiB for com.b and 400 KiB for com.a; the caches are
		// 2000 and 1000 bytes.
		install(app("com.b", "Bee"), 3 * 1024 * 1024, 512 * 1024, 2000);
		install(app("com.a", "Ay"), 300 * 1024, 100 * 1024, 1000);
		// This app keeps its activities; it only gets its sizes too.
		install(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES), 1024, 0, 0);
		List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
		for (String name : new String[] { "com.b", "com.b:remote", "com.a", app.getPackageName() }) {
			// Process ids 1 to 4 come from the list size before each add.
			processes.add(new ActivityManager.RunningAppProcessInfo(name, processes.size() + 1, null));
		}
		activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(activityManager).setProcesses(processes);
	}

	/** Lets the loading task's background thread and its main-looper callbacks run to the end. */
	private static ListView load(BT_Task_Killer activity, Object before) throws InterruptedException {
		ListView list = (ListView) activity.findViewById(R.id.lstdata);
		// The loop stops once the adapter differs from before and rows are laid out, or after 300
		// rounds of 10 ms sleep and 20 ms looper time; a timeout is left for the assertions to
		// catch.
		for (int i = 0; i < 300 && (list.getAdapter() == before || list.getChildCount() == 0); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return list;
	}

	private static String row(ListView list, int position, int id) {
		// Reads a laid-out child, so the position must be among the visible rows.
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static int tick(ListView list, int position) {
		ImageView tick = (ImageView) list.getChildAt(position).findViewById(R.id.imgIcon_checkbox);
		return shadowOf(tick.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsTicksAndKillsTheTickedPackages() throws InterruptedException {
		BT_Task_Killer activity = Robolectric.buildActivity(BT_Task_Killer.class).setup().get();
		ListView list = load(activity, null);
		// There are four processes but three rows: this app's own process is left out, while the
		// Running count includes it.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Running 4", ((TextView) activity.findViewById(R.id.txtrunning)).getText().toString());
		assertEquals("Bee", row(list, 0, R.id.row_txtAppName));
		// 3.5 MiB shows as 3 MB and 400 KiB as 400 KB, in whole units.
		assertEquals("3 MB", row(list, 0, R.id.row_txtCodeSize));
		// No package is named com.b:remote, so its row shows the process name.
		assertEquals("com.b:remote", row(list, 1, R.id.row_txtAppName));
		assertEquals("Ay", row(list, 2, R.id.row_txtAppName));
		assertEquals("400 KB", row(list, 2, R.id.row_txtCodeSize));
		assertEquals(16, row(list, 2, R.id.row_txtupdateTime).length());
		for (int i = 0; i < 3; i++) {
			assertEquals(R.drawable.tick_on, tick(list, i));
		}

		// Select all clears every tick, and a second tap sets them all again; a row tap then flips
		// only that row.
		activity.findViewById(R.id.imgselectAll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.tick_off, tick(list, 0));
		activity.findViewById(R.id.imgselectAll).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(2).findViewById(R.id.llitem_task).performClick();
		assertEquals(R.drawable.tick_on, tick(list, 0));
		assertEquals(R.drawable.tick_off, tick(list, 2));

		activity.findViewById(R.id.txtKill_Selected).performClick();
		// "com.a" comes last and is unticked, so the last package killed is the remote process's.
		assertEquals("com.b", shadowOf(activityManager).getBackgroundPackage());
		// The kill reloads the list, so this waits for an adapter other than the old one.
		list = load(activity, list.getAdapter());
		// The reload sums the cache of every process it visits: 2000 twice for com.b, 1000, 0.
		assertEquals("5.0 kB " + activity.getString(R.string.Cache) + " " + activity.getString(R.string.released),
				ShadowToast.getTextOfLatestToast());
		// The reload ticks every row again, com.a included.
		assertEquals(R.drawable.tick_on, tick(list, 2));
	}

	@Test
	public void byteCountsUseSiOrBinaryUnits() {
		// SI units step by 1000 and binary units by 1024: 1000 stays in bytes in binary, 1536 /
		// 1024 gives 1.5 KiB, and 2,500,000 / 1000² gives 2.5 MB.
		assertEquals("999 B", ConstantData.humanReadableByteCount(999, true));
		assertEquals("1.0 kB", ConstantData.humanReadableByteCount(1000, true));
		assertEquals("1000 B", ConstantData.humanReadableByteCount(1000, false));
		assertEquals("1.5 KiB", ConstantData.humanReadableByteCount(1536, false));
		assertEquals("2.5 MB", ConstantData.humanReadableByteCount(2500000, true));
		assertEquals("1.0 GiB", ConstantData.humanReadableByteCount(1L << 30, false));
	}
}
