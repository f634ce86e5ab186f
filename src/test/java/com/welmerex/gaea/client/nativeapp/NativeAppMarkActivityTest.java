package com.welmerex.gaea.client.nativeapp;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.Touch;

import mngserver.MngServer;

/**
 * The native app market, opened by a page's script: its categories and their apps come from the
 * management server (GETAPPCATEGORYLIST, GETCATEGORYAPPLIST), which describes the native apps of
 * its folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeAppMarkActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MngServer mng_;

	@After
	public void tearDown() {
		if (mng_ != null) {
			mng_.stop();
		}
	}

	@Test
	public void marketListsTheFoldersNativeAppsInTheirCategory() throws Exception {
		File apps = folder.newFolder("apps");
		File natives = new File(apps, "nativeapps");
		natives.mkdirs();
		write(new File(natives, "scanner.json"), nativeApp("scanner", "Scanner", "Tools"));
		write(new File(natives, "reader.json"), nativeApp("reader", "Reader", "Tools"));
		write(new File(natives, "chess.json"), nativeApp("chess", "Chess", "Games"));
		Activity screen = startWithHomeApp(apps, "<a href=\"javascript:util.openAdminSelectedAppUI()\">Market</a>");

		// the page's script opens the market, which lists the categories
		Touch.tap(screen, Touch.view("Market"));
		Activity market = ClientStart.next();
		market.findViewById(R.id.exmobi_native_appmark_fenlei).performClick();
		ListView categories = (ListView) market.findViewById(R.id.exmobi_native_appmark_list);
		for (int i = 0; i < 100 && categories.getAdapter().getCount() < 2; i++) {
			run();
		}
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals("Games", ((String[]) categories.getAdapter().getItem(0))[0]);
		assertEquals("Tools", ((String[]) categories.getAdapter().getItem(1))[0]);

		// a category, tapped, lists its apps
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
		Activity category = ClientStart.next();
		ListView list = (ListView) category.findViewById(R.id.exmobi_emp_category_detail_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Reader", name(list, 0));
		assertEquals("Scanner", name(list, 1));

		// Games gets an icon and Tools none; scrolling hands Games' row view on to Tools, which opens Tools
		((String[]) categories.getAdapter().getItem(0))[2] = "http://127.0.0.1:" + mng_.getPort() + "/games.png";
		View row = categories.getAdapter().getView(0, null, categories);
		categories.getAdapter().getView(1, row, categories).performClick();
		list = (ListView) ClientStart.next().findViewById(R.id.exmobi_emp_category_detail_list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Reader", name(list, 0));
	}

	/** Starts the client on a home app whose page holds the body, against the stand-in on the folder. */
	private Activity startWithHomeApp(File apps, String body) throws Exception {
		File app = new File(apps, "portal");
		app.mkdirs();
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>portal</appid><appname>Portal</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Portal</title></head><body>"
				+ body + "</body></html>");
		ClientStart.installApps(apps);
		mng_ = new MngServer(0, apps);
		mng_.start();
		ClientStart.writeSetting("portal", "127.0.0.1:" + mng_.getPort());
		return ClientStart.start();
	}

	private static String nativeApp(String id, String name, String category) {
		return "{\"appid\": \"" + id + "\", \"appname\": \"" + name + "\", \"version\": \"1.0\", \"apppackage\": \"com.example."
				+ id + "\", \"appcategory\": \"" + category + "\", \"artworkurl\": \"\"}";
	}

	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.exmobi_emp_category_app_name)).getText()
				.toString();
	}

	private static void run() throws InterruptedException {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Thread.sleep(50);
	}
}
