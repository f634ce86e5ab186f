/*
 * Drives the whole client inside Robolectric for the tests and the start command. Files are
 * prepared first under the file root that root computes after DeviceStorage lays out storage.
 * start then opens the launcher activity and keeps running the main looper, drawing the top screen
 * and opening every activity the client asks for, until the screens settle. Afterwards,
 * activePage, nextPage, next and texts read the client's state through the event manager's module
 * 0, cast to the window module, and through the current screen's views. draw and png render a
 * screen to a bitmap.
 */
package com.welmerex.gaea.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.util.Utils;

/**
 * Starts the client in Robolectric the way a device does: through the launcher intent the
 * manifest declares, following each screen the client starts until none follows. Before the
 * start it can install a folder of apps into the client's apps/ folder, as an install from the
 * server leaves them, and write a setting.xml of an earlier run (home app, server address).
 */
public final class ClientStart {

	private ClientStart() {
	}

	/** The file root of the client (Global's), as on a device. */
	public static File root() {
		// Storage is laid out first, so the external files dir sits under external storage as on a
		// device.
		DeviceStorage.layOut();
		Application app = RuntimeEnvironment.getApplication();
		return new File(app.getExternalFilesDir(null), app.getString(R.string.exmobi_projectname));
	}

	/** Copies each app folder (appid/config.xml and pages) into apps/, the appid lower-cased. */
	public static void installApps(File apps) throws IOException {
		File[] dirs = apps.listFiles();
		// A null listing installs nothing, and folders without a config.xml are skipped.
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			if (new File(dirs[i], "config.xml").isFile()) {
				// For example, a folder MyApp is copied to apps/myapp under the file root,
				// overwriting any files of the same name.
				copy(dirs[i], new File(root(), "apps/" + dirs[i].getName().toLowerCase()));
			}
		}
	}

	/** Writes a text file in UTF-8. */
	public static void write(File file, String text) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Leaves the setting.xml of an earlier run of this version: the packaged one with the given
	 * home app and server address (ip:port), either of which may be null.
	 */
	public static void writeSetting(String homeAppId, String server) throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		InputStream in = app.getAssets().open("data/sys/setting.xml");
		String xml = new String(readAll(in), "UTF-8");
		in.close();
		StringBuilder extra = new StringBuilder();
		if (homeAppId != null) {
			extra.append("<home>sys:apps/").append(homeAppId).append("</home>");
		}
		if (server != null) {
			int colon = server.lastIndexOf(':');
			extra.append("<ip>").append(server.substring(0, colon)).append("</ip>");
			xml = xml.replaceAll("<normalport>[^<]*</normalport>", "<normalport>" + server.substring(colon + 1) + "</normalport>");
		}
		// The new elements are built apart in extra before the old home and ip elements are
		// stripped, then inserted before the closing tag; in the other order the strip would
		// remove them again.
		xml = xml.replaceAll("<home>[^<]*</home>|<ip>[^<]*</ip>", "");
		xml = xml.replace("</setting>", extra + "</setting>");
		File file = new File(root(), "data/sys/setting.xml");
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		// Records the current software version as softversion, as a run of this version leaves it.
		ActivityUtil.savePreference(app, "softversion", Utils.getSoftwareVersion(app));
	}

	/** Starts the launcher activity and returns the screen the client ends up showing. */
	public static Activity start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DeviceStorage.layOut();
		deviceMemory(app);
		// No screen is on top yet, so the launcher intent always gets a new activity.
		ActivityController<? extends Activity> top = open(null, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// the boot runs on a worker thread; the launcher stays until it hands over (slow machines too)
		long quiet = System.currentTimeMillis();
		long end = quiet + 60000;
		// Runs for at most 60 s. It stops once 3 s pass with no new screen, unless the launcher
		// screen is still on top; for example, a screen started at 1 s keeps the loop going until
		// at least 4 s.
		while (System.currentTimeMillis() < end
				&& (System.currentTimeMillis() - quiet < 3000 || top.get() instanceof WelcomActivity)) {
			ShadowLooper.idleMainLooper();
			// a display draws the screen over and over; the page host opens its page on a draw
			draw(top.get());
			Intent next = Shadows.shadowOf(app).getNextStartedActivity();
			// Started intents without a component are skipped. Each other one opens over the
			// current screen and restarts the quiet period.
			if (next != null && next.getComponent() != null) {
				top = open(top, next);
				quiet = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
		// A last idle and draw let pending work and the page's first draw finish before the screen
		// is returned.
		ShadowLooper.idleMainLooper();
		draw(top.get());
		return top.get();
	}

	/** The page the client shows: the active page of its active window. */
	public static HtmlPage activePage() {
		return ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow().getActivePage();
	}

	/** Runs the client for up to 20 s until a page other than the given one is active, and returns it. */
	public static HtmlPage nextPage(HtmlPage page) throws Exception {
		// Pages are compared by identity. The loop stops at 20 s and returns whatever is active
		// then, which may be the same page.
		for (long end = System.currentTimeMillis() + 20000; activePage() == page && System.currentTimeMillis() < end;) {
			// Each round lets the main looper run the tasks due over 100 ms of its clock, then
			// sleeps 50 ms so worker threads can progress.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
		return activePage();
	}

	/** Runs the client for up to 10 s until it starts a screen, and returns that screen. */
	public static Activity next() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = null;
		// Each round runs the looper as nextPage does, then checks for a started activity.
		for (int i = 0; i < 100 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
			next = Shadows.shadowOf(app).getNextStartedActivity();
		}
		// No top is passed, so a new activity is always built.
		return open(null, next).get();
	}

	/** Starts the screen an intent names; one that is single in its task gets the intent anew. */
	private static ActivityController<? extends Activity> open(ActivityController<? extends Activity> top, Intent intent)
			throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		// If the same activity class is on top and its launch mode is other than standard, it gets
		// onNewIntent, as singleTop or singleTask would; otherwise a new instance is built.
		if (top != null && top.get().getClass().getName().equals(info.name) && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
			return top.newIntent(intent);
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(info.name).asSubclass(Activity.class), intent);
		// The memory figures are set on the new activity's context before setup runs its create
		// and resume.
		deviceMemory(controller.get());
		return controller.setup();
	}

	/**
	 * Robolectric reports no free memory and no figures for processes; a device has memory to
	 * spare and lists its processes.
	 */
	public static void deviceMemory(Context context) {
		ShadowActivityManager shadow = Shadows.shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// Sets 4 GiB total, 2 GiB free and a 256 MiB low-memory threshold, and an empty process
		// list in place of none.
		memory.totalMem = 4096L * 1024 * 1024;
		memory.availMem = 2048L * 1024 * 1024;
		memory.threshold = 256L * 1024 * 1024;
		shadow.setMemoryInfo(memory);
		shadow.setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
	}

	static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// A view not yet laid out is 0 × 0, and createBitmap rejects zero sizes, so each side is
		// at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The texts of the visible views of a screen, and those of the page it shows, in order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		Window window = ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow();
		// Page texts are added only when the screen is the page host and the active window shows a
		// page; they follow the screen's own texts.
		if (activity instanceof GaeaAndroid && window != null && window.getActivePage() != null) {
			collect(window.getActivePage().rootView_, texts);
		}
		return texts;
	}

	private static void collect(com.welmerex.gaea.client.html.view.View view, List<String> texts) {
		if (view == null) {
			return;
		}
		// A label gives its value and any other view gives attribute 201. Text is trimmed and
		// blank text dropped. Page views are not checked for visibility here.
		String text = view instanceof LabelView ? ((LabelView) view).getValue() : view.getAttributes().getAttribute_Str(201, "");
		if (text != null && text.trim().length() > 0) {
			texts.add(text.trim());
		}
		if (view instanceof BlockView) {
			for (com.welmerex.gaea.client.html.view.View child : ((BlockView) view).childViews_) {
				collect(child, texts);
			}
		}
	}

	private static void collect(View view, List<String> texts) {
		// An invisible view hides its whole subtree, which is not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws a screen into a PNG file. */
	public static void png(Activity activity, File file) throws IOException {
		Bitmap bitmap = draw(activity);
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			to.mkdirs();
			// Recurses through folders, creating each target folder before the files that go into
			// it.
			for (File f : from.listFiles()) {
				copy(f, new File(to, f.getName()));
			}
		} else {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			out.write(readAll(in));
			in.close();
			out.close();
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Reads to the end of the stream; the caller closes it.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
