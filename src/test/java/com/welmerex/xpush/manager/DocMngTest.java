/*
 * Runs a local HTTP server that plays the push server, points Services at it, and calls
 * docMng.syncDoc twice, each time idling the main looper until the expected requests and stored
 * entries appear. The server's handler records every request in paths and answers by path: the
 * list, the zip for push 101, or a bare result code. The first sync must list, download, store,
 * unpack and acknowledge the push. The second sync must only list and acknowledge it, and the
 * stored list must still hold one entry.
 */
package com.welmerex.xpush.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.xpush.valueobj.DocInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The push document sync: the list from /services/getList names a message with an attachment,
 * its zip comes from /services/getDoc/<id>, the message is stored with its files unpacked and
 * acknowledged, and the stored list shows it; listed again, it is only acknowledged.
 */
@RunWith(RobolectricTestRunner.class)
public class DocMngTest {

	/**
	 * One push, id 101, with an attachment; the CDATA message supplies the title, appid, page and
	 * channel that the stored DocInfo must carry, page becoming its url. Since hasmore is false,
	 * the test expects exactly one getList request per sync.
	 */
	private static final String LIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<pushlist hasmore=\"false\"><resultcode></resultcode><msg></msg>"
			+ "<push><pushid>101</pushid><hasattach>true</hasattach><msgcontent><![CDATA["
			+ "<message><title>Meeting</title><appid>app1</appid><page>doc.xhtml</page>"
			+ "<channelid>c1</channelid></message>]]></msgcontent></push></pushlist>";

	private HttpServer server;
	/**
	 * Each entry is the request path, followed by a space and the body when the body is not empty,
	 * e.g. "/services/notifypushstatus <...>". The index of an entry gives the order in which the
	 * server received the requests.
	 */
	private final List<String> paths = new ArrayList<String>();

	@After
	public void stopServer() {
		if (server != null) {
			// Runs after the test even when an assertion failed, so the server's port and thread
			// do not outlive the test; 0 means it does not wait for open exchanges.
			server.stop(0);
		}
	}

	@Test
	public void listedDocumentIsDownloadedStoredAndListed() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress when
		// Services.pushPNSUrl is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				String body = new String(read(exchange.getRequestBody()), "UTF-8");
				// The handler runs on the server's own thread while the test reads paths, so
				// additions are made under the list's lock.
				synchronized (paths) {
					paths.add(path + (body.length() > 0 ? " " + body : ""));
				}
				byte[] answer;
				if (path.equals("/services/getList")) {
					answer = LIST.getBytes("UTF-8");
				} else if (path.equals("/services/getDoc/101")) {
					answer = zip("doc.xhtml", "<html>agenda</html>");
				} else {
					// Every other path, here the notifypushstatus acknowledgement, gets result
					// code 0.
					answer = "<resultcode>0</resultcode>".getBytes("UTF-8");
				}
				// The length is given up front, so the response is sent with a fixed
				// Content-Length and close ends the exchange.
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		// as BackgroundService.init does
		Services.context = app;
		Services.configMng = new ConfigMng(app);
		Services.initEventHandle();
		// Only the port is taken from the server; every request path listed above is resolved
		// against this base.
		Services.pushPNSUrl = "http://127.0.0.1:" + server.getAddress().getPort();

		Services.docMng.syncDoc(app);
		ArrayList<DocInfo> stored = Services.docMng.getPushInfoList("");
		// Waits up to 200 rounds of 50 ms, about 10 s, until an entry is stored and three requests
		// arrived. Idling the main looper runs whatever the sync posted to it.
		for (int i = 0; i < 200 && (stored.isEmpty() || paths.size() < 3); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
			stored = Services.docMng.getPushInfoList("");
		}
		assertEquals(1, stored.size());
		DocInfo doc = stored.get(0);
		assertEquals("Meeting", doc.title);
		assertEquals("app1", doc.appid);
		assertEquals("c1", doc.channelId);
		assertEquals("101", doc.pushid);
		assertEquals("doc.xhtml", doc.url);
		// The freshly stored push counts as the one unread document.
		assertEquals(1, Services.docMng.getUnReaded());
		// The zip entry doc.xhtml must be unpacked under newpushfile/<pushid>/ below the file
		// root.
		assertTrue(new File(Global.getFileRootPath() + "newpushfile/101/doc.xhtml").isFile());
		assertEquals("/services/getList", paths.get(0));
		assertEquals("/services/getDoc/101", paths.get(1));
		assertTrue(paths.get(2).startsWith("/services/notifypushstatus "));
		assertTrue(paths.get(2).contains("<id>101</id>"));

		// listed again: acknowledged, not stored twice
		Services.docMng.syncDoc(app);
		// The second sync adds two requests, the list and the acknowledgement, so the loop waits
		// for five in total.
		for (int i = 0; i < 200 && paths.size() < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("/services/getList", paths.get(3));
		assertTrue(paths.get(4).contains("<id>101</id>"));
		// The repeated push 101 is acknowledged but still stored only once.
		assertEquals(1, Services.docMng.getPushInfoList("").size());
	}

	/**
	 * Builds a zip holding one entry with the text as UTF-8; close finishes the archive, and the
	 * bytes are only complete after it.
	 */
	private static byte[] zip(String name, String text) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
		zip.close();
		return bytes.toByteArray();
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies until read returns -1 at the end of the stream; the loop also stops on a 0-byte
		// read.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
