/*
 * Installs "notes" at 1.0, then rewrites the same folder to 1.1 and starts a local management
 * server on it, so the server holds 1.1 while the client has 1.0. The test opens the app from the
 * desktop grid and polls for a shown AlertCustomDialog. It taps near the bottom of the dialog's
 * layout, where the OK sits. The page must then show "Notes 1.1", and the client's installed
 * config.xml must carry version 1.1. The page's onAppUpdate listener reopens index.uixml, which is
 * how the new text appears.
 */
package com.welmerex.gaea.client.manager;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.widget.ListView;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.Touch;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.util.Utils;

import mngserver.MngServer;

/**
 * An installed app, opened, asks the management server for its latest version (QUERYLATESTAPP);
 * a newer one is offered, and the user's OK installs it (GETAPP), which the open app shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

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
	public void openedAppUpdatesToTheServersNewerVersion() throws Exception {
		File app = folder.newFolder("apps", "notes");
		writeNotes(app, "1.0");
		// Installing before the rewrite gives the client 1.0; the server later reads the same
		// folder, by then at 1.1.
		ClientStart.installApps(app.getParentFile());
		writeNotes(app, "1.1");
		mng_ = new MngServer(0, app.getParentFile());
		mng_.start();
		// No home app is named, so the client opens on its desktop.
		ClientStart.writeSetting(null, "127.0.0.1:" + mng_.getPort());
		Activity desktop = ClientStart.start();

		// the installed 1.0, opened from the desktop, asks the server for its latest version
		desktop.findViewById(R.id.exmobi_enterhome).performClick();
		ListView home = (ListView) desktop.findViewById(R.id.exmobi_desktop_grid_scrollview_linear);
		// getView builds item 0's view from the adapter; clicking its grid item layout opens the
		// only installed app.
		home.getAdapter().getView(0, null, home).findViewById(R.id.exmobi_desktop_grid_item_layout).performClick();
		Activity page = ClientStart.next();
		assertTrue(Touch.shows(page, "Notes 1.0"));
		// Up to 100 rounds of idling plus 50 ms, until the latest dialog is a showing
		// AlertCustomDialog.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertCustomDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		AlertCustomDialog ask = (AlertCustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.msg_.contains("有新的版本"));

		// OK installs 1.1, and the app shows its page
		ShadowLooper.idleMainLooper();
		// Taps the horizontal centre, 24 dip above the layout's bottom. For a layout 300 by 200 px
		// at a density of 1, the tap lands at 150, 176.
		Touch.tap(ask, ask.alertlinear.getWidth() / 2f, ask.alertlinear.getHeight() - Utils.changeDipToPx(24));
		assertTrue(Touch.shows(page, "Notes 1.1"));
		// Reading from ClientStart.root() checks the client's own installed copy, not the folder
		// the server reads.
		assertTrue(new String(Files.readAllBytes(new File(ClientStart.root(), "apps/notes/config.xml").toPath()), "UTF-8")
				.contains("<version>1.1</version>"));
	}

	/**
	 * Writes the app's config and page for the given version. The version appears both in the
	 * config and in the page's shown text.
	 */
	private static void writeNotes(File app, String version) throws Exception {
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>notes</appid><appname>Notes</appname><version>" + version + "</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		// the app shows its page anew once the client has installed an update of it
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Notes</title>"
				+ "<script>document.addEventListener('onAppUpdate', function () { window.open('res:index.uixml', false); });</script>"
				+ "</head><body><font>Notes " + version + "</font></body></html>");
	}
}
