/*
 * Writes a client.xml that announces version 99.0 with a message and a download url into the apps
 * folder the local management server reads. The client starts on a home app whose page has a link
 * calling util.shareClientToFriends(). The test polls until an AlertCustomDialog showing that
 * message appears, then taps the link and takes the image from the next activity's exmobi_code
 * view. ZXing then decodes that bitmap, which must hold the download url. Native graphics mode
 * gives the drawn code real pixels for ZXing to read.
 */
package com.welmerex.gaea.client.manager;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.Touch;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;

import mngserver.MngServer;

/**
 * The client asks the management server for the latest client (QUERYLATESTCLIENT) before its first
 * request: a newer one is offered, and the client shares the download address the server gives, as
 * a QR code, when a page's script asks it to.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClientUpdateTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MngServer mng_;

	@After
	public void tearDown() {
		if (mng_ != null) {
			mng_.stop();
		}
	}

	@Test
	public void newerClientIsOfferedAndItsDownloadAddressShared() throws Exception {
		File apps = folder.newFolder("apps");
		// The msg text is what the offer dialog is checked for, and clientdownloadurl is what the
		// QR code must hold.
		write(new File(apps, "client.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><client><latestversion>99.0</latestversion>"
				+ "<msg>Client 99.0</msg><bcsurl/><clientdownloadurl>http://127.0.0.1/client-99.apk</clientdownloadurl></client>");
		// The page body is a single link whose href runs the share script.
		Activity screen = startWithHomeApp(apps, "<a href=\"javascript:util.shareClientToFriends()\">Share</a>");

		// the client's first request asks for the latest client: 99.0 is offered
		AlertCustomDialog offer = null;
		// Up to 100 rounds of run, stopping once a showing AlertCustomDialog is found. If none
		// shows, offer stays null when the message is read below.
		for (int i = 0; i < 100 && offer == null; i++) {
			run();
			if (ShadowDialog.getLatestDialog() instanceof AlertCustomDialog && ShadowDialog.getLatestDialog().isShowing()) {
				offer = (AlertCustomDialog) ShadowDialog.getLatestDialog();
			}
		}
		assertTrue(offer.msg_.contains("Client 99.0"));

		// sharing the client shows its download address as a QR code
		Touch.tap(screen, Touch.view("Share"));
		Activity share = ClientStart.next();
		Bitmap code = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.exmobi_code)).getDrawable()).getBitmap();
		// One int per pixel: a 300 by 300 code gives 90000 ARGB values, copied row by row with the
		// bitmap's width as the stride.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// The luminance source reads those ARGB values, HybridBinarizer turns them into black and
		// white, and MultiFormatReader tries the known barcode formats.
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
		assertEquals("http://127.0.0.1/client-99.apk", new MultiFormatReader().decode(image).getText());
	}

	/** Starts the client on a home app whose page holds the body, against the stand-in on the folder. */
	private Activity startWithHomeApp(File apps, String body) throws Exception {
		// The home app goes into the same apps folder that is both installed and served.
		File app = new File(apps, "portal");
		app.mkdirs();
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>portal</appid><appname>Portal</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Portal</title></head><body>"
				+ body + "</body></html>");
		// The apps are installed before the server starts; writeSetting then names both the home
		// app and the server's address.
		ClientStart.installApps(apps);
		mng_ = new MngServer(0, apps);
		mng_.start();
		ClientStart.writeSetting("portal", "127.0.0.1:" + mng_.getPort());
		return ClientStart.start();
	}

	/**
	 * Advances the main looper by 100 ms so delayed posts run, then sleeps 50 ms for background
	 * threads.
	 */
	private static void run() throws InterruptedException {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Thread.sleep(50);
	}
}
