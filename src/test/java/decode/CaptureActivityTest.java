/*
 * Installs a one-page app whose script calls DecodeUtil.scan, boots the client, taps Scan and
 * plays the whole scan by hand. It starts CaptureActivity from the intent the page asked for,
 * answers its gallery pick with a PNG of a QR code written where the gallery entry says, and
 * passes CaptureActivity's result back to the page. It then returns the value of the script's got.
 * got is 'wait' while a scan is pending and becomes "errCode codeType result" in the callback.
 */
package decode;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.Touch;
import com.welmerex.gaea.client.html.HtmlPage;

/**
 * A page's script scans with DecodeUtil.scan: the scan screen opens, the user picks a picture
 * holding a QR code, and the code read from it comes back to the script's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pictureCodeReachesTheScript() throws Exception {
		// The app's config names index.uixml as home page; the page's only control is the Scan
		// button.
		File app = folder.newFolder("apps", "demo");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>demo</appid><appname>Demo</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Demo</title>"
				+ "<script><![CDATA[var got = 'none';\n"
				+ "function scan() { got = 'wait'; DecodeUtil.scan({type: '0', photo: '1'},"
				+ " function(r) { got = r.errCode + ' ' + r.codeType + ' ' + r.result; }); }]]></script></head>"
				+ "<body><input type=\"button\" value=\"Scan\" onclick=\"scan()\"/></body></html>");
		// Installing, choosing the app and starting must come in this order before the page
		// exists.
		ClientStart.installApps(new File(folder.getRoot(), "apps"));
		ClientStart.writeSetting("demo", null);
		Activity screen = ClientStart.start();
		// the screens the boot started are not the scan's
		while (Shadows.shadowOf(screen).getNextStartedActivityForResult() != null) {
		}

		// The second text carries ?, = and & so the test sees the decoded text arrive unchanged.
		assertEquals("0 QR_CODE Ticket 1001", scan(screen, "Ticket 1001"));
		assertEquals("0 QR_CODE http://127.0.0.1/seat?row=12&no=B", scan(screen, "http://127.0.0.1/seat?row=12&no=B"));
	}

	/** Taps Scan, picks a picture of a QR code holding the text, and returns what the script got. */
	private String scan(Activity screen, String text) throws Exception {
		// The scan screen is requested asynchronously, so the looper is idled for up to 100 rounds
		// until a started activity appears.
		Touch.tap(screen, Touch.view("Scan"));
		ShadowActivity.IntentForResult started = null;
		for (int i = 0; i < 100 && started == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
			started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
		}
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		// The page must request the scan with code 1909; the result at the end is delivered
		// against this same intent.
		assertEquals(1909, started.requestCode);
		// Robolectric only records the request, so the test builds CaptureActivity from the
		// recorded intent itself.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();

		// The photo button must ask for a picture with ACTION_PICK.
		capture.findViewById(R.id.exmobi_qrcode_photo).performClick();
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(capture).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// the picture is in the gallery, whose entry's DATA column names its file
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "code.png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// Inserting the entry gives both the content Uri returned to the activity and a DATA path
		// where the image file must be.
		Uri picture = capture.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor entry = capture.getContentResolver().query(picture, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		entry.moveToFirst();
		File file = new File(entry.getString(0));
		entry.close();
		// The directory the DATA path names may not exist yet, so it is made before the PNG is
		// written.
		file.getParentFile().mkdirs();
		ImageIO.write(qrCode(text), "png", file);
		// Answers the pick with the gallery Uri, as a picker would.
		Shadows.shadowOf(capture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// Decoding ends with the activity finishing; this waits up to 100 looper rounds for that.
		for (int i = 0; i < 100 && !capture.isFinishing(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		assertTrue(capture.isFinishing());

		ShadowActivity result = Shadows.shadowOf(capture);
		// CaptureActivity's result code and intent are handed back to the page as the answer to
		// the 1909 request, which reaches the script's callback.
		Shadows.shadowOf(screen).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
		HtmlPage page = ClientStart.activePage();
		Object got = page.js_.getContext().callFunction("got");
		// The callback may run on a later looper turn, so got is polled while it is still 'wait'.
		for (int i = 0; i < 100 && "wait".equals(got); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
			got = page.js_.getContext().callFunction("got");
		}
		return String.valueOf(got);
	}

	/** A picture of a QR code holding the text, drawn from the module matrix zxing makes. */
	private static BufferedImage qrCode(String text) throws Exception {
		// Asks for a 300 by 300 matrix, then sizes the image from the matrix actually returned.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				// Set modules are drawn black and unset ones white.
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		return image;
	}
}
