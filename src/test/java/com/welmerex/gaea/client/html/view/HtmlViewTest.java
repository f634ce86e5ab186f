package com.welmerex.gaea.client.html.view;

import static com.welmerex.gaea.client.ClientStart.activePage;
import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.webkit.WebView;

import com.welmerex.gaea.client.ClientStart;

/**
 * The browser view of an app's page: a web page it shows that the page adapter did not make runs
 * none of the page's script through the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void webPageNotMadeByTheAdapterDoesNotRunThePageScript() throws Exception {
		File app = folder.newFolder("news");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>news</appid><appname>News</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html isbridge=\"true\"><head><title>News</title><script><![CDATA["
				+ "var noted = ''; function note(view, callid, s) { noted += s + ';'; }"
				+ "]]></script></head><body><browser id=\"browser\" url=\"http://localhost/news.html\"/></body></html>");
		ClientStart.installApps(folder.getRoot());
		ClientStart.writeSetting("news", null);
		ClientStart.start();

		WebView web = (WebView) ((HtmlView) activePage().getElementById("browser")).webview.getChildAt(0);
		final Object nativeBridge = Shadows.shadowOf(web).getJavascriptInterface("NativeBridge");
		final Method callRetStr = nativeBridge.getClass().getMethod("callRetStr", String.class, long.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class);
		callRetStr.setAccessible(true);
		ExecutorService webThread = Executors.newSingleThreadExecutor();
		Future<Object> answer = webThread.submit(new Callable<Object>() {
			public Object call() throws Exception {
				return callRetStr.invoke(nativeBridge, "note", 1L, "news", null, null, null, null, null, null);
			}
		});
		for (long end = System.currentTimeMillis() + 20000; !answer.isDone() && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		webThread.shutdown();
		answer.get();
		assertEquals("", activePage().js_.getContext().callFunction("noted"));
	}
}
