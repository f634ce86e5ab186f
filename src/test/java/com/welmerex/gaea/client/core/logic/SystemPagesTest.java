/*
 * Boots the client with one app, portal, and walks its home page links on the live screen: the
 * about page, the app list and the app's details. A local MngServer on a free port serves the app
 * list, and its address is written into portal's settings before start. tearDown stops the server.
 * The details page's view tree is then searched for image views to check that the built-in
 * pictures were decoded into drawables.
 */
package com.welmerex.gaea.client.core.logic;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.Touch;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.ImgView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.Global;

import mngserver.MngServer;

/**
 * The client's own pages, read from data/sys and opened by links of an app's page: the about
 * page (script:goabout) and an app's details (script:srvmng.open, once the app list came from
 * the management server), whose buttons show the built-in images.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemPagesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The server is held in a field so tearDown can stop it even when an assertion fails partway
	 * through.
	 */
	private MngServer mng_;

	@After
	public void tearDown() {
		if (mng_ != null) {
			mng_.stop();
		}
	}

	@Test
	public void aboutAndAppDetailsOpenFromLinks() throws Exception {
		File apps = folder.newFolder("apps");
		File app = new File(apps, "portal");
		app.mkdirs();
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>portal</appid><appname>Portal</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Portal</title></head><body>"
				+ "<div><a href=\"script:goabout\">About</a></div><div><a href=\"script:srvmng.list\">Apps</a></div>"
				+ "<div><a href=\"script:srvmng.open?id=portal\">Details</a></div></body></html>");
		ClientStart.installApps(apps);
		// Port 0 lets the server take any free port. getPort then gives the chosen one, which the
		// settings line records.
		mng_ = new MngServer(0, apps);
		mng_.start();
		ClientStart.writeSetting("portal", "127.0.0.1:" + mng_.getPort());
		Activity screen = ClientStart.start();

		Touch.tap(screen, Touch.view("About"));
		assertTrue(ClientStart.texts(screen).toString(), Touch.shows(screen, "版本: " + Global.softVersion_));
		// Back is sent as a down event and then an up event, so a handler acting on either one
		// sees a full key press. Afterwards the portal home page, with its Apps link, must be
		// showing again.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ClientStart.texts(screen).toString(), Touch.shows(screen, "Apps"));

		// the app list first, from the server; then the app's details
		Touch.tap(screen, Touch.view("Apps"));
		// The app list arrives from the server off the test thread. This loop runs queued
		// main-looper work for up to 100 rounds of 50 ms, about 5 s, and stops once
		// SrvManager.serverServices_ is filled, because the Details link depends on that list.
		for (int i = 0; i < 100 && SrvManager.serverServices_.isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		Touch.tap(screen, Touch.view("Details"));
		assertTrue(ClientStart.texts(screen).toString(), Touch.shows(screen, "应用标识:portal"));
		List<ImgView> images = new ArrayList<ImgView>();
		// The search starts at the root view of the page now active, which is the details page.
		collect(ClientStart.activePage().rootView_, images);
		// the app's default picture and the remove button (sys:res\img\applistview\remove_applistview.png)
		assertEquals(2, images.size());
		for (ImgView image : images) {
			// Every image on the page must carry a loaded drawable, not only the one whose pixel
			// is checked.
			assertNotNull(image.pImage);
		}
		// The second image found is the remove button. Its bitmap pixel at (2, 2) is compared with
		// the expected colour, and native graphics mode is what gives real pixel values here.
		assertEquals(0xFFC62828, ((BitmapDrawable) images.get(1).pImage).getBitmap().getPixel(2, 2));
	}

	/**
	 * Depth-first walk that adds each ImgView in tree order. It descends only into BlockView
	 * children, so an image under any other kind of view is not collected.
	 */
	private static void collect(View view, List<ImgView> images) {
		if (view instanceof ImgView) {
			images.add((ImgView) view);
		}
		if (view instanceof BlockView) {
			for (View child : ((BlockView) view).childViews_) {
				collect(child, images);
			}
		}
	}
}
