package com.welmerex.gaea.client.html.view.listview;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.view.BlockView;

/**
 * A list of an app's page that is pulled to refresh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listLosesTheWaitingAreaHeightWhenTheRefreshTimesOut() throws Exception {
		File app = folder.newFolder("apps", "news");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>news</appid><appname>News</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>News</title></head><body>"
				+ "<div><list><div data-role=\"listtoprefresh\"><font>Loading</font></div>"
				+ "<div data-role=\"listitem\"><font>Story</font></div></list></div></body></html>");
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		ClientStart.writeSetting("news", null);
		ClientStart.start();
		ListView list = ClientStart.activePage().showList;
		for (int i = 0; i < 60; i++) {
			list.dataManager.add(new JSONObject());
		}
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		list.preferenceChanged(event);
		BlockView div = (BlockView) list.getParent();
		int height = div.getChildSize(0).height_;

		// pulled down and released: the waiting area shows until the refresh times out
		list.showWaitingAreaTop = true;
		list.releaseToFresh = true;
		list.preferenceChanged(event);
		list.timeOut = 100;
		list.startTimer();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();

		assertEquals(height, div.getChildSize(0).height_);
	}
}
