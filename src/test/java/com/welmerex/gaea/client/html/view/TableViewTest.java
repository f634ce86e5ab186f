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
import com.welmerex.gaea.client.Touch;

/**
 * A table of an app's page: a cell spanning rows keeps its column in the rows below, and the
 * cells of those rows follow it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void cellsBesideARowspanInALaterRowAreDrawn() throws Exception {
		File app = folder.newFolder("apps", "plan");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>plan</appid><appname>Plan</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Plan</title></head><body>"
				+ "<table><tr><td>Week</td></tr>"
				+ "<tr><td rowspan=\"2\">Mon</td><td>Work</td></tr>"
				+ "<tr><td>Gym</td><td>Shop</td></tr></table>"
				+ "</body></html>");
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		ClientStart.writeSetting("plan", null);
		Activity screen = ClientStart.start();

		View gym = Touch.view("Gym");
		View shop = Touch.view("Shop");
		assertTrue("Shop drawn at " + shop.viewRc.x_ + "," + shop.viewRc.y_ + " " + shop.viewRc.width_ + "x"
				+ shop.viewRc.height_, shop.viewRc.width_ > 0 && shop.viewRc.x_ >= gym.viewRc.x_ + gym.viewRc.width_);
	}
}
