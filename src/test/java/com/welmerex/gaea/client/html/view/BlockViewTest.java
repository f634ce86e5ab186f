package com.welmerex.gaea.client.html.view;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.Touch;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.os.Global;

/**
 * A container whose input the soft keyboard opens for moves so that the input stays in sight.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlockViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aFooterInputWithASipupGapMovesUpWhenTheKeyboardOpens() throws Exception {
		Activity screen = start();
		HtmlPage page = ClientStart.activePage();
		View input = Touch.view("note");
		Touch.tap(screen, input);
		ShadowLooper.idleMainLooper();

		// the screen reports a keyboard that leaves the input in sight; the input's gap still moves it up
		SipOpenEvent event = new SipOpenEvent();
		event.clipX_ = input.viewRc.x_;
		event.clipY_ = input.viewRc.y_;
		event.clipWidth_ = input.viewRc.width_;
		event.clipHeight_ = input.viewRc.height_;
		event.oldh_ = Global.getGlobal().getScreenHeight();
		event.h_ = Global.getGlobal().getScreenHeight() - 40;
		event.systemViewTag = 15;
		event.mPage = page;
		assertTrue(page.handleSipOpenEvent(event));
		assertEquals(input.viewRc.y_ - 40, event.clipY_);
	}

	@Test
	public void aDialogsetBeforeTheFooterIsPaintedIntoThePageRectangle() throws Exception {
		start();
		BlockView root = (BlockView) ClientStart.activePage().rootView_;
		View dialogset = root.childViews_.get(root.childViews_.size() - 2);
		assertEquals(root.viewRc.toString(), ((DialogSetView) dialogset).lastDrawRect_.toString());
	}

	/**
	 * Starts the client with its home app. Each test starts the same app: the client keeps its file
	 * root for the life of its process, so a later start in this test JVM finds the apps of the first.
	 */
	private Activity start() throws Exception {
		File app = folder.newFolder("apps", "notes");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>notes</appid><appname>Notes</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Notes</title></head>"
				+ "<body><font>Today</font></body><dialogset><dialog><font>Saved</font></dialog></dialogset><footer><input type=\"text\" value=\"note\" sipup=\"40\"/><div>Drafts</div><div>Sent</div><div>Trash</div></footer></html>");
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		ClientStart.writeSetting("notes", null);
		return ClientStart.start();
	}
}
