/*
 * Installs one app, demo, from a temporary folder, names it as home in the settings with no server
 * address, and starts the client. The first screen must be the page host GaeaAndroid, showing the
 * text of demo's home page. Both files are written before installApps because the config's
 * homepage points at index.uixml in the same folder.
 */
package com.welmerex.gaea.client.html.activity;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.base.GaeaAndroid;

/**
 * The start: with an app installed and named as home in setting.xml, the launcher boots the
 * client and the app's home page opens in the page host. (With no app the desktop is the first
 * screen: StartCommandTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void homeAppOpensItsHomePage() throws Exception {
		File app = folder.newFolder("demo");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>demo</appid><appname>Demo</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Demo</title></head>"
				+ "<body><font>Hello from demo</font></body></html>");
		ClientStart.installApps(folder.getRoot());
		// The null server address means this start involves no management server.
		ClientStart.writeSetting("demo", null);

		Activity screen = ClientStart.start();

		// An exact class comparison rules out a subclass or any other activity being the first
		// screen.
		assertEquals(GaeaAndroid.class, screen.getClass());
		assertTrue(ClientStart.texts(screen).toString(), ClientStart.texts(screen).contains("Hello from demo"));
	}
}
