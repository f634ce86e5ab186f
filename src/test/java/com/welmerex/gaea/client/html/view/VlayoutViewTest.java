/*
 * Writes a one-page app into a temporary folder, installs it as the client's home app and starts
 * the client, then checks where the vertical layout drew its two visible font children after a
 * hidden div. The check compares the drawn rectangles themselves, so it holds whatever spacing the
 * layout adds between children.
 */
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
 * A vertical layout (v) of an app's page stacks its shown children; a hidden child takes no
 * place.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VlayoutViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void childrenAfterAHiddenOneAreDrawnBelowEachOther() throws Exception {
		// The app sits under an "apps" folder because installApps is handed that parent folder,
		// not the app folder.
		File app = folder.newFolder("apps", "notes");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>notes</appid><appname>Notes</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Notes</title></head><body>"
				+ "<v><div style=\"display:none\"><font>Draft</font></div><font>First</font><font>Second</font></v>"
				+ "</body></html>");
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		// The home app is named and no server address is given, so the client opens straight on
		// the "notes" page.
		ClientStart.writeSetting("notes", null);
		Activity screen = ClientStart.start();

		View first = Touch.view("First");
		View second = Touch.view("Second");
		// Passes only when Second has a real height and its top is at or below First's bottom
		// edge; for example, First at y 0 with height 20 needs Second at y 20 or lower. The
		// failure message prints Second's whole rectangle.
		assertTrue("Second drawn at " + second.viewRc.x_ + "," + second.viewRc.y_ + " " + second.viewRc.width_ + "x"
				+ second.viewRc.height_, second.viewRc.height_ > 0 && second.viewRc.y_ >= first.viewRc.y_ + first.viewRc.height_);
	}
}
