package com.welmerex.gaea.client.html.view;

import static com.welmerex.gaea.client.ClientStart.activePage;
import static com.welmerex.gaea.client.ClientStart.nextPage;
import static com.welmerex.gaea.client.ClientStart.readAll;
import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Utils;

/**
 * The web view of an app's page: the bridge of a bridge page (the web page's call of
 * NativeBridge.callRetStr runs the page's script function, whose view.bridgeReturnStr answer is
 * the call's value; a page of another site runs none of the page's script), the URL of an HTML5
 * app opened with its URL encoded, and a download of the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class ExmobiWebViewTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer site_;

	@After
	public void tearDown() {
		if (site_ != null) {
			site_.stop(0);
		}
	}

	@Test
	public void webPageCallReachesThePageFunctionAndGetsItsAnswer() throws Exception {
		Activity screen = start();
		WebView web = webView(activePage());

		// the page's start gives the web page the bridge scripts, the client's last
		Shadows.shadowOf(web).getWebViewClient().onPageStarted(web, "http://localhost/calc.html", null);
		InputStream in = screen.getAssets().open("data/sys/bridgeclient");
		String bridgeClient = new String(readAll(in), "UTF-8");
		in.close();
		assertEquals(bridgeClient, Shadows.shadowOf(web).getLastEvaluatedJavascript());

		final Object nativeBridge = Shadows.shadowOf(web).getJavascriptInterface("NativeBridge");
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

	@Test
	public void pageOfAnotherSiteDoesNotRunThePageScript() throws Exception {
		start();
		WebView web = webView(activePage());
		Object nativePage = Shadows.shadowOf(web).getJavascriptInterface("nativePage");
		Method executeScript = nativePage.getClass().getMethod("executeScript", String.class);
		executeScript.setAccessible(true);

		// the user follows a link of the app's web page to another site, and comes back
		Shadows.shadowOf(web).pushEntryToHistory("http://127.0.0.1/news.html");
		executeScript.invoke(nativePage, "note('news')");
		ShadowLooper.idleMainLooper();
		Shadows.shadowOf(web).pushEntryToHistory("http://localhost/calc.html");
		executeScript.invoke(nativePage, "note('calc')");
		ShadowLooper.idleMainLooper();
		assertEquals("calc;", activePage().js_.getContext().callFunction("noted"));
	}

	@Test
	public void encodedHtml5AppUrlEscapesOnlyWhatCannotTravelRaw() throws Exception {
		Activity screen = start();

		HtmlPage page = activePage();
		com.welmerex.gaea.export.mam.ExmobiUtil.openHtml5App(screen, "Web",
				"http://localhost:8080/timetable.html?route=北 站&day=1", 0, 0, 0, 0, 0, true);
		page = nextPage(page);
		assertEquals("http://localhost:8080/timetable.html?route=%E5%8C%97%20%E7%AB%99&day=1", Shadows.shadowOf(webView(page)).getLastLoadedUrl());

		com.welmerex.gaea.export.ExmobiApp.ExmobiUtil.openHtml5App(screen, "calc",
				"https://localhost/a%20b/路线.html#/stop?name=东门 口", 0, 0, 0, 0, 0, true);
		page = nextPage(page);
		assertEquals("https://localhost/a%20b/%E8%B7%AF%E7%BA%BF.html#/stop?name=%E4%B8%9C%E9%97%A8%20%E5%8F%A3",
				Shadows.shadowOf(webView(page)).getLastLoadedUrl());
	}

	@Test
	public void downloadOfTheWebPageLandsInTheDownloadFolder() throws Exception {
		final byte[] data = "年度报告 2026".getBytes("UTF-8");
		final String disposition = "attachment;filename=\"%E6%8A%A5%E5%91%8A.txt\";filename*=UTF-8''%E6%8A%A5%E5%91%8A.txt";
		site_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site_.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				boolean found = "/files/报告.txt".equals(ex.getRequestURI().getPath());
				ex.getResponseHeaders().set("Content-Disposition", disposition);
				ex.sendResponseHeaders(found ? 200 : 404, found ? data.length : -1);
				OutputStream out = ex.getResponseBody();
				out.write(found ? data : new byte[0]);
				out.close();
			}
		});
		site_.start();
		String site = "http://127.0.0.1:" + site_.getAddress().getPort();
		start();

		// the web view hands the file's address over as it went out, its name's characters escaped
		Shadows.shadowOf(webView(activePage())).getDownloadListener().onDownloadStart(
				site + "/files/%E6%8A%A5%E5%91%8A.txt", "ExMobi", disposition, "text/plain", data.length);
		File file = new File(Utils.getSysFilePath("download", "报告.txt"));
		for (long end = System.currentTimeMillis() + 20000; file.length() < data.length && System.currentTimeMillis() < end;) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertArrayEquals(data, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void pushWithAnApostropheReachesThePageWhole() throws Exception {
		start();
		ExmobiWebView view = (ExmobiWebView) activePage().getElementById("html5browser");
		view.pushMonitor = true;

		String push = "{\"title\":\"Today's timetable\"}";
		view.handleOnPushEvent(push);

		// the web page's fhwebviewonpush gets the push's text as it came
		String script = Shadows.shadowOf(webView(activePage())).getLastEvaluatedJavascript();
		assertEquals(push, activePage().js_.getContext().callFunction(
				"(function() { var got = null; function fhwebviewonpush(s) { got = s; } " + script + "; return got; })()"));
	}

	/**
	 * Starts the client with its home app, a bridge page with a web view. Each test starts the same
	 * app: the client keeps its file root for the life of its process, so a later start in this
	 * test JVM finds the apps of the first.
	 */
	private Activity start() throws Exception {
		File app = folder.newFolder("calc");
		write(new File(app, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><config clientversion=\"4\">"
				+ "<appid>calc</appid><appname>Calc</appname><version>1.0</version>"
				+ "<homepage src=\"res:index.uixml\"/></config>");
		write(new File(app, "index.uixml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html isbridge=\"true\"><head><title>Calc</title><script><![CDATA["
				+ "function add(view, callid, a, b, c) { view.bridgeReturnStr(callid, a + '+' + b + '=' + (Number(a) + Number(b)) + ' ' + c); }"
				+ "var noted = ''; function note(s) { noted += s + ';'; }"
				+ "]]></script></head><body><webview id=\"html5browser\" url=\"http://localhost/calc.html\"/></body></html>");
		ClientStart.installApps(folder.getRoot());
		ClientStart.writeSetting("calc", null);
		return ClientStart.start();
	}

	private static WebView webView(HtmlPage page) {
		return (WebView) ((ExmobiWebView) page.getElementById("html5browser")).webview.getChildAt(0);
	}
}
