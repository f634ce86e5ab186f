/*
 * Starts a local HTTP server that records the method, headers and body of each request and answers
 * with a 40x30 red PNG only when the body names the known image url. The test points the client's
 * management server setting at that server. It has the image loader display a "#imageload#" source
 * with the options Options builds, then checks both the request the server saw and the bitmap the
 * view ended with. A second source naming an image the server lacks gets a 404 and must reach the
 * loader's failure callback.
 */
package com.welmerex.gaea.client.html.view.imgpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Utils;

/**
 * A remote image of a preview is fetched through the management server: the loader is handed
 * "<server>/process/c#imageload#<image url>" and Options sends the client's headers and the image
 * url, charset and method as the body.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	/**
	 * This url is only ever sent as text inside the request body and matched by the handler, so
	 * nothing has to listen on port 1.
	 */
	private static final String IMAGE = "http://127.0.0.1:1/news/a.png";

	/**
	 * The fields below are written by the server's handler thread and read by the test once load
	 * has returned.
	 */
	private HttpServer server;
	private byte[] png;
	private String method;
	private Headers headers;
	private String body;

	@Before
	public void setUp() throws IOException {
		// The PNG's 40-pixel width is what the test later checks on the decoded bitmap.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();

		// Port 0 lets the system choose a free port, which is read back when the setting's
		// mngPort_ is filled in.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				method = exchange.getRequestMethod();
				headers = exchange.getRequestHeaders();
				body = new String(readAll(exchange.getRequestBody()), "UTF-8");
				// The trailing NUL keeps the match exact, so the b.png url sent later gets no
				// image.
				boolean known = body.contains("url:" + IMAGE + "\0");
				// A length of -1 tells the JDK server that the 404 has no response body.
				exchange.sendResponseHeaders(known ? 200 : 404, known ? png.length : -1);
				OutputStream os = exchange.getResponseBody();
				if (known) {
					os.write(png);
				}
				// Closing the response body ends the exchange for both answers.
				os.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void previewImageComesThroughTheServerWithTheClientHeaders() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(app);
		Global global = Global.getGlobal();
		OaSetInfo setting = new OaSetInfo();
		Global.setOaSetInfo(setting);
		// Address, port, user and cookie together make getMngServerUrl point at the local server.
		// The cookie should come back as the Cookie header.
		setting.mngIp_ = "127.0.0.1";
		setting.mngPort_ = server.getAddress().getPort();
		setting.userName_ = "张三";
		global.cookie_ = "JSESSIONID=42";
		// Global.init sets the loader up at start.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());

		// As PhotoPreview builds a remote source and PhotoPreviewLayout loads it.
		String source = global.getMngServerUrl() + "#imageload#" + IMAGE;
		ImageView view = new ImageView(app);
		// Splitting on the marker yields the bare image url, which Options puts into the request
		// body together with the charset.
		Result result = load(source, view, Options.getListOptions(app, source.split("#imageload#")[1], "utf-8"));

		// assertSame shows that the view holds the very bitmap handed to the listener, not a copy
		// drawn elsewhere.
		assertSame(result.bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
		assertEquals(40, result.bitmap.getWidth());
		assertEquals("POST", method);
		// The body is a run of name:value fields, each ended by a NUL: url, charset, then method
		// 1.
		assertEquals("url:" + IMAGE + "\0charset:utf-8\0method:1\0", body);
		HashMap<String, String> expected = new HashMap<String, String>();
		// The expected headers come from the same Utils method the client uses. Every one of them
		// must then appear on the server side, compared by its first value.
		Utils.setHttpImageLoadHeaders(expected, true);
		assertEquals("JSESSIONID=42", expected.get("Cookie"));
		assertEquals("gzip", expected.get("Accept-Encoding"));
		for (Map.Entry<String, String> header : expected.entrySet()) {
			assertEquals(header.getKey(), header.getValue(), headers.getFirst(header.getKey()));
		}

		// An image the server does not have fails.
		String missing = global.getMngServerUrl() + "#imageload#http://127.0.0.1:1/news/b.png";
		ImageView other = new ImageView(app);
		// The server answers this url with 404, so the listener's failure callback must fire and
		// no bitmap arrives.
		result = load(missing, other, Options.getListOptions(app, missing.split("#imageload#")[1], "utf-8"));
		assertTrue(result.failed);
		assertNull(result.bitmap);
	}

	/**
	 * The listener callbacks fill these fields; done ends the polling in load, whichever callback
	 * sets it.
	 */
	private static class Result {
		boolean done;
		boolean failed;
		Bitmap bitmap;
	}

	/**
	 * Starts an asynchronous display and then waits for the listener. It returns only after some
	 * callback has fired, or fails the test.
	 */
	private static Result load(String uri, ImageView view,
			com.nostra13.universalimageloader.core.DisplayImageOptions options) throws InterruptedException {
		final Result result = new Result();
		ImageLoader.getInstance().displayImage(uri, view, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				result.failed = true;
				result.done = true;
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				result.bitmap = loadedImage;
				result.done = true;
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				result.done = true;
			}
		});
		// Up to 500 rounds of a 10 ms sleep plus idling the main looper, about five seconds at
		// least, so that callbacks posted to the main thread can run.
		for (int i = 0; i < 500 && !result.done; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("the listener was told", result.done);
		return result;
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1 at end of stream.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
