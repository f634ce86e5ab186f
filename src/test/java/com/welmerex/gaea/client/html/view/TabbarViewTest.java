package com.welmerex.gaea.client.html.view;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

import com.welmerex.gaea.client.ClientStart;

/**
 * A tab bar of an app's page, laid out in columns of tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabbarViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void tabbarWithZeroColumnsIsShown() throws Exception {
		File app = folder.newFolder("apps", "shop");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>shop</appid><appname>Shop</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Shop</title></head><body>"
				+ "<font>Catalogue</font><tabbar col=\"0\"><tab text=\"New\"/><tab text=\"Sale\"/></tabbar>"
				+ "</body></html>");
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		ClientStart.writeSetting("shop", null);
		Activity screen = ClientStart.start();

		assertTrue(ClientStart.texts(screen).toString(), ClientStart.texts(screen).contains("Catalogue"));
	}
}
