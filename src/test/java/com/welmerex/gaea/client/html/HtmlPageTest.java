/*
 * Checks that tapping a web link on an app's home page shows the page a site answers, with the
 * request passing through the management server. Two local servers run on free ports. The first is
 * a JDK HttpServer acting as the site, which records the method and URI it was asked for in
 * asked_. The second is a MngServer whose address is written into portal's settings before the
 * client starts. tearDown stops both servers.
 */
package com.welmerex.gaea.client.html;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.Touch;

import mngserver.MngServer;

/**
 * A link of an app's page to a web address: tapped, it is fetched through the management server
 * (URLREQ), which gets it from the site (here a second local HTTP server), and the page the site
 * answers is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HtmlPageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MngServer mng_;
	private HttpServer site_;
	/**
	 * Volatile because the site's handler thread writes it and the test thread reads it. If the
	 * site is never asked, the final equality fails on the initial empty value.
	 */
	private volatile String asked_ = "";

	@After
	public void tearDown() {
		if (mng_ != null) {
			mng_.stop();
		}
		if (site_ != null) {
			// stop(0) closes the site at once without waiting for open exchanges.
			site_.stop(0);
		}
	}

	@Test
	public void tappedLinkOpensTheWebPageThroughTheServer() throws Exception {
		site_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site_.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// The full request URI, including the query, is kept, so the test can see whether
				// day=1 survived the relay.
				asked_ = ex.getRequestMethod() + " " + ex.getRequestURI();
				byte[] page = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>News</title></head>"
						+ "<body><font>Today's news</font></body></html>").getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				// The byte length of the encoded page is sent as a fixed content length, and the
				// stream is closed after writing it.
				ex.sendResponseHeaders(200, page.length);
				OutputStream out = ex.getResponseBody();
				out.write(page);
				out.close();
			}
		});
		site_.start();
		// The site's URL is built from its chosen port, so the href below points at this server.
		String site = "http://127.0.0.1:" + site_.getAddress().getPort();
		File app = folder.newFolder("apps", "portal");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>portal</appid><appname>Portal</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Portal</title></head><body>"
				+ "<a href=\"" + site + "/news?day=1\">Latest news</a></body></html>");
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		mng_ = new MngServer(0, new File(folder.getRoot(), "apps"));
		mng_.start();
		ClientStart.writeSetting("portal", "127.0.0.1:" + mng_.getPort());
		Activity screen = ClientStart.start();

		Touch.tap(screen, Touch.view("Latest news"));
		// All texts on the screen become the failure message, so a miss shows what was displayed
		// instead.
		assertTrue(ClientStart.texts(screen).toString(), Touch.shows(screen, "Today's news"));
		assertEquals("GET /news?day=1", asked_);
	}
}
