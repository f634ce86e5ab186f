package com.welmerex.gaea.client.html.view;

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

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;

/**
 * The bridge of a web view on a bridge page: the web page's call of NativeBridge.callRetStr runs
 * the page's script function, whose view.bridgeReturnStr answer is the call's value.
 */
@RunWith(RobolectricTestRunner.class)
public class ExmobiWebViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void webPageCallReachesThePageFunctionAndGetsItsAnswer() throws Exception {
		File app = folder.newFolder("calc");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>calc</appid><appname>Calc</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>Calc</title><script><![CDATA["
				+ "function add(view, callid, a, b, c) { view.bridgeReturnStr(callid, a + '+' + b + '=' + (Number(a) + Number(b)) + ' ' + c); }"
				+ "]]></script></head><body isbridge=\"true\"><webview id=\"html5browser\" url=\"http://localhost/calc.html\"/></body></html>");
		ClientStart.installApps(folder.getRoot());
		ClientStart.writeSetting("calc", null);
		ClientStart.start();
		HtmlPage page = ((WinManagerModule) EventManager.getInstance().getModule(0)).getActiveWindow().getActivePage();
		ExmobiWebView browser = (ExmobiWebView) page.getElementById("html5browser");
		final Object nativeBridge = Shadows.shadowOf((android.webkit.WebView) browser.webview.getChildAt(0))
				.getJavascriptInterface("NativeBridge");
		final Method callRetStr = nativeBridge.getClass().getMethod("callRetStr", String.class, long.class, String.class,
				String.class, String.class, String.class, String.class, String.class, String.class);
		callRetStr.setAccessible(true);

		// the web view calls on a thread of its own and waits while the page's thread runs the script
		ExecutorService webThread = Executors.newSingleThreadExecutor();
		Future<Object> answer = webThread.submit(new Callable<Object>() {
			public Object call() throws Exception {
				return callRetStr.invoke(nativeBridge, "add", 7L, "2", "3", null, null, null, null, null);
			}
		});
		for (long end = System.currentTimeMillis() + 20000; !answer.isDone() && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		webThread.shutdown();
		assertEquals("2+3=5 null", answer.get());
	}
}
