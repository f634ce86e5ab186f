/*
 * Installs an app whose only page shows a text and a videoplay of a remote URL. It places a short
 * file at the cache path built from that URL and makes Robolectric's MediaMetadataRetriever throw
 * for that file. Starting the client must still reach GaeaAndroid with the page's text shown.
 */
package com.welmerex.shortvideo;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.util.Utils;

/**
 * A page's videoplay of a remote video whose cached copy is there but cut short: the page still
 * opens and draws, without the video's first frame.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayNewViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void partialCachedVideoLeavesThePageDrawn() throws Exception {
		String src = "http://localhost/clip.mp4";
		File app = folder.newFolder("clips");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>clips</appid><appname>Clips</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Clips</title></head>"
				+ "<body><font>Today's clip</font><videoplay src=\"" + src + "\"/></body></html>");
		// Every app folder under the temporary root is installed, and here that is only clips.
		ClientStart.installApps(folder.getRoot());
		// clips becomes the app the client opens at start, and no management server address is
		// given.
		ClientStart.writeSetting("clips", null);
		// The cache name is "record", then the md5 of the source URL, then ".mp4", under data/tmp
		// in the client root. Any other name would leave the cached file unused and test nothing.
		File cached = new File(ClientStart.root(), "data/tmp/record" + Utils.md5(src) + ".mp4");
		cached.getParentFile().mkdirs();
		// Only a short header string is written, far too little to be a whole video.
		write(cached, "ftypmp42");
		// the platform's retriever fails on a file that holds no whole video
		ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(cached.getPath()),
				new RuntimeException("setDataSource failed: status = 0x80000000"));

		Activity screen = ClientStart.start();

		assertEquals(GaeaAndroid.class, screen.getClass());
		// The shown texts double as the failure message, so a failure reports what the page did
		// draw.
		assertTrue(ClientStart.texts(screen).toString(), ClientStart.texts(screen).contains("Today's clip"));
	}
}
