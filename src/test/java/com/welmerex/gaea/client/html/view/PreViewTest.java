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
import android.view.KeyEvent;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.core.event.KeyUpEvent;

/**
 * An image preview of an app's page, worked with the keys of a keypad.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void menuKeyShowsTheMenuWhoseZoomButtonTheKeysPress() throws Exception {
		File app = folder.newFolder("apps", "album");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>album</appid><appname>Album</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Album</title></head><body>"
				+ "<preview src=\"res:photo.png\"/></body></html>");
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		ClientStart.writeSetting("album", null);
		Activity screen = ClientStart.start();
		PreView preview = (PreView) find(ClientStart.activePage().rootView_);
		double scale = preview.scale;

		// a keypad user's focus is on the preview: menu shows its menu bar, down selects the first
		// enabled button (zoom in), centre presses it
		preview.setFocus(true);
		int[] keys = { KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER };
		for (int key : keys) {
			KeyUpEvent event = new KeyUpEvent();
			event.keyCode_ = key;
			ClientStart.activePage().handleKeyUpEvent(event, screen);
		}

		assertTrue(preview.scale + " after " + scale, preview.scale > scale);
	}

	private static View find(View view) {
		if (view instanceof PreView) {
			return view;
		}
		if (view instanceof BlockView) {
			for (View child : ((BlockView) view).childViews_) {
				View found = find(child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
