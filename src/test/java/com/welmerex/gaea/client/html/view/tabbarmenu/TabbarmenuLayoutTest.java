/*
 * Builds a one-page app whose tab bar menu holds a selected "Home" tab and a "Notes" tab bound to
 * a page "notes" that the app doesn't contain. The test starts the client on that app and clicks
 * the second tab's view. It passes when that view reports itself selected, so the unresolved bound
 * page does not block the selection.
 */
package com.welmerex.gaea.client.html.view.tabbarmenu;

import static com.welmerex.gaea.client.ClientStart.activePage;
import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.welmerex.gaea.client.ClientStart;

/**
 * A tab bar menu on the home app's page: a tab whose bound page is not on the page is selected
 * when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class TabbarmenuLayoutTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tabBoundToAMissingPageIsSelectedWhenTapped() throws Exception {
		// The app folder sits directly under the root, because the root is what installApps is
		// given.
		File app = folder.newFolder("tabs");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>tabs</appid><appname>Tabs</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Tabs</title></head><body>"
				+ "<tabbarmenu id=\"menu\"><menu text=\"Home\" selected=\"true\"/><menu text=\"Notes\" bindpage=\"notes\"/></tabbarmenu>"
				+ "</body></html>");
		ClientStart.installApps(folder.getRoot());
		ClientStart.writeSetting("tabs", null);
		ClientStart.start();

		TabbarmenuView menu = (TabbarmenuView) activePage().getElementById("menu");
		// Index 1 is the second menu element, the one carrying bindpage. The cast assumes the
		// element with id "menu" is a TabbarmenuView.
		menu.subMenus_.get(1).viewp.performClick();

		// Selection is read from the clicked view's own selected state.
		assertTrue(menu.subMenus_.get(1).viewp.isSelected());
	}
}
