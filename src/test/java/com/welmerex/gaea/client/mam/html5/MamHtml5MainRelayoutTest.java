/*
 * Both tests install app "web", whose page holds a webviewtitle and a webview, as the home app
 * through startWebApp. The first test checks that the client opened on GaeaAndroid, that the title
 * bar belongs to the shown page and is visible, and which URL the web view loaded. It then opens a
 * second HTML5 page through ExmobiUtil.openHtml5App and repeats those checks there. The second
 * test hides six share items by id, adds one menu item, and reads the static menuShareArrayList.
 */
package com.welmerex.gaea.client.mam.html5;

import static com.welmerex.gaea.client.ClientStart.activePage;
import static com.welmerex.gaea.client.ClientStart.nextPage;
import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.ExmobiWebView;
import com.welmerex.gaea.export.mam.ExmobiUtil;

/**
 * An HTML5 page (a title bar and a web view) as the home app's page: the first page of its
 * window opens with both.
 */
@RunWith(RobolectricTestRunner.class)
public class MamHtml5MainRelayoutTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void html5PageOpensAsTheFirstPageOfItsWindow() throws Exception {
		Activity screen = startWebApp();

		assertEquals(GaeaAndroid.class, screen.getClass());
		// the title bar is built for this page and shown, and the web view loaded the URL
		HtmlPage home = activePage();
		MamHtml5NativeView title = (MamHtml5NativeView) home.getElementById("html5title");
		// Equality of layoutview.page with the active page shows the bar was built for this page
		// and not another.
		assertEquals(home, title.layoutview.page);
		assertTrue(title.layoutview.isShown());
		// The URL comes from the page's url attribute, read back from the inner WebView by
		// loadedUrl.
		assertEquals("http://localhost/news.html", loadedUrl(home));

		// the SDK's template page, opened from this one, holds the title bar and the web view for the URL
		ExmobiUtil.openHtml5App(screen, "Web", "http://localhost/more.html", 0, 0, 0, 0, 0, false);
		// nextPage gives the page opened after home, which must carry its own title bar and web
		// view.
		HtmlPage opened = nextPage(home);
		assertEquals(opened, ((MamHtml5NativeView) opened.getElementById("html5title")).layoutview.page);
		assertEquals("http://localhost/more.html", loadedUrl(opened));
	}

	@Test
	public void menuItemIsAddedWhenEveryShareItemIsHidden() throws Exception {
		startWebApp();

		MamHtml5NativeView title = (MamHtml5NativeView) activePage().getElementById("html5title");
		// Every id in menuList is hidden, passed as the same JSON string a page script would send.
		title.hideMenuItems("{\"menuList\":[\"qq\",\"qZone\",\"weixinAppMessage\",\"weixinTimeline\",\"weibo\",\"IM\"]}");
		// An empty imgSrc is accepted; the item is identified by its id "note".
		title.addMenuItem("{\"id\":\"note\",\"name\":\"Note\",\"imgSrc\":\"\",\"callFunction\":\"note()\"}");

		// Only the added item is in the list, so the hidden share items left no entries behind.
		assertEquals(1, MamHtml5MainRelayout.menuShareArrayList.size());
		assertEquals("note", MamHtml5MainRelayout.menuShareArrayList.get(0).menuId);
	}

	/** Starts the client with app "web", a title bar and a web view, as its home app. */
	private Activity startWebApp() throws Exception {
		// The app folder sits directly under the root, which is what installApps is given.
		File app = folder.newFolder("web");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>web</appid><appname>Web</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Web</title></head><body>"
				+ "<webviewtitle id=\"html5title\"/><webview id=\"html5browser\" url=\"http://localhost/news.html\"/></body></html>");
		ClientStart.installApps(folder.getRoot());
		ClientStart.writeSetting("web", null);
		return ClientStart.start();
	}

	/**
	 * The ExmobiWebView's webview container holds the platform WebView as child 0. Its shadow
	 * reports the last URL passed to loadUrl.
	 */
	private static String loadedUrl(HtmlPage page) {
		ExmobiWebView browser = (ExmobiWebView) page.getElementById("html5browser");
		return Shadows.shadowOf((android.webkit.WebView) browser.webview.getChildAt(0)).getLastLoadedUrl();
	}
}
