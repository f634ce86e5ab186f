/*
 * Drives ExMobiEngine the way a host app would, against a MngServer on a free port: init, setupApp
 * from a zip, openApp, exitApp and getSettingInfo. hostWithNoteApp must run first in every test,
 * because it starts the server, lays out device storage, builds the host activity and installs the
 * "note" app; initEngine then reads that server's port. A shown page is checked by following the
 * intent the host starts to a GaeaAndroid activity and searching its text. tearDown stops the
 * server after each test.
 */
package com.welmerex.gaea.export;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.DeviceStorage;
import com.welmerex.gaea.client.Touch;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.core.event.DrawEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Rect_;

import mngserver.MngServer;

/**
 * A host app that embeds the engine: it initialises it against the management server, installs
 * an app from a zip and opens apps by id, each app's home page showing in the page host.
 */
@RunWith(RobolectricTestRunner.class)
public class ExMobiEngineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by hostWithNoteApp, and still null if a test fails before that call, hence the null
	 * check in tearDown.
	 */
	private MngServer mng_;

	@After
	public void tearDown() {
		if (mng_ != null) {
			mng_.stop();
		}
	}

	@Test
	public void hostInitsTheEngineInstallsAZipAndOpensApps() throws Exception {
		Activity host = hostWithNoteApp();

		// without a server ip the engine stays uninitialised
		ExMobiSettingInfo setting = new ExMobiSettingInfo();
		// With no ip in the settings and no register info, init must leave the engine
		// uninitialised.
		ExMobiEngine.init(host, setting, null);
		assertFalse(ExMobiEngine.isInit());

		// MngServer was given port 0, so the port it actually bound is read back from it.
		setting.ip = "127.0.0.1";
		setting.port = String.valueOf(mng_.getPort());
		ExMobiRegisterInfo register = new ExMobiRegisterInfo();
		register.name = "ann";
		register.phone = "13800000000";
		register.ec = "demo";
		ExMobiEngine.init(host, setting, register);
		assertTrue(ExMobiEngine.isInit());
		// init must copy the setting's ip and port into Global's OA settings.
		assertEquals("127.0.0.1:" + mng_.getPort(), Global.getOaSetInfo().mngIp_ + ":" + Global.getOaSetInfo().mngPort_);

		// the app zip, config.xml at its root, installed as the host hands it over
		File zip = folder.newFile("memo.zip");
		// The zip holds only config.xml and index.uixml, both at its root; the config names
		// index.uixml as the home page through res:.
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		entry(out, "config.xml", config("memo"));
		entry(out, "index.uixml", page("Memos of the week"));
		out.close();
		// -1 means no callback has come yet. onSuccess sets 1 and onError sets 0, so the wait
		// below ends on either, and the assertion then tells them apart.
		final AtomicInteger installed = new AtomicInteger(-1);
		ExMobiEngine.setupApp(host, "memo", zip.getPath(), new ExMobiEngineListener() {
			@Override
			public void onSuccess(int what) {
				installed.set(1);
			}

			@Override
			public void onError(int what, int status) {
				installed.set(0);
			}
		});
		// Up to 200 rounds of 50 ms, about 10 s. Each round idles the main looper so that
		// callbacks posted to it can run, then sleeps so the install's own threads can progress.
		for (int i = 0; i < 200 && installed.get() < 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, installed.get());
		// A successful install must leave the home page under the client root in apps/memo.
		assertTrue(new File(ClientStart.root(), "apps/memo/index.uixml").isFile());

		ExMobiEngine.openApp(host, "memo", "user=YW5u");
		assertTrue(Touch.shows(pageHost(host), "Memos of the week"));

		// A null parameter string must open an app as well.
		ExMobiEngine.openApp(host, "note", null);
		assertTrue(Touch.shows(pageHost(host), "Notes of the day"));
	}

	@Test
	public void hostExitsAllAppsAndAFollowingDrawFindsNoWindow() throws Exception {
		Activity host = hostWithNoteApp();
		initEngine(host);
		ExMobiEngine.openApp(host, "note", null);
		Activity screen = pageHost(host);
		assertTrue(Touch.shows(screen, "Notes of the day"));

		// all apps closed, the page host's screen still draws once more
		ExMobiEngine.exitApp(host);
		ShadowLooper.idleMainLooper();
		WinManagerModule windows = (WinManagerModule) EventManager.getInstance().getModule(0);
		assertEquals(0, windows.getWindows().size());
		// A draw that arrives after every window is gone must not choose a window, so the active
		// window stays null.
		EventManager.getInstance().postEvent(0, new DrawEvent(new Rect_(0, 0, 320, 480)), screen);
		assertNull(windows.getActiveWindow());
	}

	@Test
	public void hostReadsTheStoredSettingsBeforeTheyAreInMemory() throws Exception {
		Activity host = hostWithNoteApp();
		initEngine(host);
		ExMobiSettingInfo inited = ExMobiEngine.getSettingInfo(host);

		// as in a later process of the host: the stored settings are not read yet
		Field inMemory = Global.class.getDeclaredField("oaSet_");
		inMemory.setAccessible(true);
		inMemory.set(null, null);
		ExMobiSettingInfo stored = ExMobiEngine.getSettingInfo(host);
		assertEquals(inited.ip + ":" + inited.port, stored.ip + ":" + stored.port);
	}

	/** The host inits the engine for the running server, as user "ann". */
	private void initEngine(Activity host) {
		ExMobiSettingInfo setting = new ExMobiSettingInfo();
		setting.ip = "127.0.0.1";
		setting.port = String.valueOf(mng_.getPort());
		ExMobiRegisterInfo register = new ExMobiRegisterInfo();
		register.name = "ann";
		register.phone = "13800000000";
		register.ec = "demo";
		ExMobiEngine.init(host, setting, register);
	}

	/** A host screen on a device, with the server running and a second app, "note", installed earlier. */
	private Activity hostWithNoteApp() throws Exception {
		// Port 0 lets the server pick a free port, and the server is given its own new temporary
		// folder.
		mng_ = new MngServer(0, folder.newFolder("served"));
		mng_.start();
		// a device: the app's external files lie under external storage, memory to spare
		DeviceStorage.layOut();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Called after the activity is built, because it takes the host activity as its argument.
		ClientStart.deviceMemory(host);
		// a second app, installed earlier as an install from the server leaves it
		File note = folder.newFolder("apps", "note");
		write(new File(note, "config.xml"), config("note"));
		write(new File(note, "index.uixml"), page("Notes of the day"));
		ClientStart.installApps(note.getParentFile());
		return host;
	}

	/** The page host the engine starts from the host's screen. */
	private static Activity pageHost(Activity host) throws Exception {
		Intent next = null;
		// Polls up to 200 times, 50 ms apart, for the next activity the host starts. If none is
		// started, next stays null and the test fails on the line after the loop.
		for (int i = 0; i < 200 && next == null; i++) {
			ShadowLooper.idleMainLooper();
			next = Shadows.shadowOf(host).getNextStartedActivity();
			Thread.sleep(50);
		}
		assertEquals(GaeaAndroid.class.getName(), next.getComponent().getClassName());
		// The GaeaAndroid activity is built from the very intent the engine sent, so it sees the
		// extras the engine put in it.
		return Robolectric.buildActivity(GaeaAndroid.class, next).setup().get();
	}

	private static String config(String id) {
		// A minimal config that uses the id as both app id and app name, with version 1.0 and
		// res:index.uixml as the home page.
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\"><appid>" + id + "</appid><appname>" + id
				+ "</appname><version>1.0</version><homepage src=\"res:index.uixml\"/></config>";
	}

	private static String page(String text) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Page</title></head><body><font>" + text
				+ "</font></body></html>";
	}

	private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		// Written as UTF-8, the encoding that the XML declarations state.
		zip.write(text.getBytes("UTF-8"));
		zip.closeEntry();
	}
}
