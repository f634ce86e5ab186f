package com.welmerex.gaea.client.manager;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.Touch;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

import mngserver.MngServer;

/**
 * The desktop's app management: its "not installed" list is filled from the management server
 * (GETAPPLIST, the fields of each app's config.xml); installing an app from it (GETAPP) unpacks
 * the app into apps/<id>/, and the app, tapped on the desktop, opens its home page.
 */
@RunWith(RobolectricTestRunner.class)
public class SrvManagerTest {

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
	public void desktopListsTheServersAppsAndInstallsOne() throws Exception {
		File app = folder.newFolder("apps", "shop");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>shop</appid><appname>Shop</appname><version>1.2</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Shop</title></head>"
				+ "<body><font>Welcome to the shop</font></body></html>");
		mng_ = new MngServer(0, new File(folder.getRoot(), "apps"));
		mng_.start();
		ClientStart.writeSetting(null, "127.0.0.1:" + mng_.getPort());
		Activity desktop = ClientStart.start();
		assertEquals(DeskTopActivity.class, desktop.getClass());

		// into the desktop, its app management, the tab of apps not installed
		desktop.findViewById(R.id.exmobi_enterhome).performClick();
		desktop.findViewById(R.id.exmobi_desktop_taskbar_goback).performClick();
		desktop.findViewById(R.id.exmobi_pagetwo_pagetwo_rel2).performClick();
		ListView list = (ListView) desktop.findViewById(R.id.exmobi_pagetwo_appmange_list);
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Shop", ((TextView) row.findViewById(R.id.exmobi_widget_name)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.exmobi_widget_setup)).getText().toString().contains("1.2"));

		// install, and OK in the dialog that asks
		row.findViewById(R.id.exmobi_widget_view_app).performClick();
		row.findViewById(R.id.exmobi_widget_view_operate_setup).performClick();
		AlertCustomDialog ask = (AlertCustomDialog) ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper();
		Touch.tap(ask, ask.alertlinear.getWidth() / 4f, ask.alertlinear.getHeight() - Utils.changeDipToPx(24));
		File installed = new File(ClientStart.root(), "apps/shop/index.uixml");
		for (int i = 0; i < 100 && !installed.isFile(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(installed.isFile());

		// the installed app, on the desktop, opens its home page
		ShadowLooper.idleMainLooper();
		ListView home = (ListView) desktop.findViewById(R.id.exmobi_desktop_grid_scrollview_linear);
		assertEquals(1, home.getAdapter().getCount());
		home.getAdapter().getView(0, null, home).findViewById(R.id.exmobi_desktop_grid_item_layout).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(desktop).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(GaeaAndroid.class, next).setup().get();
		assertTrue(Touch.shows(page, "Welcome to the shop"));
	}

	@Test
	public void anAppNotInstalledStaysNotInstalledWhenTheListComesAgain() {
		AppManager apps = AppManager.getInstance();
		for (int n = 0; n < 2; n++) {
			// the server's app list as SrvManager reads it: the server's version, none installed
			AppDataInfo notes = new AppDataInfo();
			notes.appid_ = "notes";
			notes.serversion_ = "2.0";
			notes.version_ = "";
			ArrayList<AppDataInfo> list = new ArrayList<AppDataInfo>();
			list.add(notes);
			apps.handlerSrvList(list);
		}
		assertEquals(1, apps.size(AppManager.UNINSTALLED_WIDGET));
		assertEquals("notes", apps.get(0, AppManager.UNINSTALLED_WIDGET).appid_);
		assertEquals(0, apps.size(AppManager.UPDATED_WIDGET));
	}

	@Test
	public void nativeAppDiffUpgradeAddsItsNewFile() throws Exception {
		File app = new File(Global.getFileRootPath(), "nativeapps/scanner");
		app.mkdirs();
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config><appid>scanner</appid></config>");
		// the server's differential package: diff.xml names the file it adds
		File zip = folder.newFile("diff.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("diff.xml"));
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><files><add filetype=\"file\">/help.txt</add></files>".getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("help.txt"));
		out.write("Help".getBytes("UTF-8"));
		out.close();

		assertTrue(SrvManager.differentialUpgrade("scanner", true, zip.getPath()));
		assertTrue(new File(app, "help.txt").isFile());
	}

	@Test
	public void removingAnAppWithNoFolderFails() {
		assertFalse(SrvManager.removeService("notes", false, null));
	}
}
