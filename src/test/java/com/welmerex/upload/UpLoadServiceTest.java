package com.welmerex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.js.DirectFormSubmitInfo;
import com.welmerex.gaea.client.html.js.JSBgServiceUtil;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.upload.dbbase.UploadDbManager;
import com.welmerex.upload.model.UpTaskDetailItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A background form submit with a file: the job is queued, the service asks queryUrl how much
 * of the form the server already holds, posts the rest with Content-Range and formsubmitid, and
 * marks the job done ("0") when the server answers result 0.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceTest {

	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();
	private volatile String body;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void queuedJobPostsTheFormAndEndsWithResultZero() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				synchronized (requests) {
					requests.add(exchange.getRequestMethod() + " " + path + " "
							+ exchange.getRequestHeaders().getFirst("formsubmitid") + " "
							+ exchange.getRequestHeaders().getFirst("Content-Range") + " "
							+ exchange.getRequestHeaders().getFirst("form-length"));
				}
				String answer;
				if (path.equals("/query")) {
					answer = "{\"receivedlength\":10}";
				} else {
					body = new String(read(exchange.getRequestBody()), "UTF-8");
					answer = "{\"result\":0,\"resulttext\":\"ok\",\"showtype\":0}";
				}
				byte[] bytes = answer.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Application app = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(app); // as the page's activity does

		File photo = new File(app.getFilesDir(), "photo.txt");
		FileOutputStream out = new FileOutputStream(photo);
		out.write("hello upload".getBytes("UTF-8"));
		out.close();
		JSONArray data = new JSONArray();
		data.put(new JSONObject().put("type", 1).put("name", "photo")
				.put("value", photo.getAbsolutePath()));
		data.put(new JSONObject().put("type", 0).put("name", "memo").put("value", "note"));
		JSONObject job = new JSONObject().put("url", base + "/upload")
				.put("queryUrl", base + "/query").put("jobName", "job1")
				.put("isNotify", "false").put("data", data.toString());

		String id = new JSBgServiceUtil().addFormSubmitJob(job.toString());
		assertNotNull(id);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpLoadService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(UpLoadService.class, started).create();

		for (int i = 0; i < 200 && !"0".equals(
				UploadDbManager.getInstance(app).queryTaskItemById(id).result); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("0", UploadDbManager.getInstance(app).queryTaskItemById(id).result);
		assertEquals(2, requests.size());
		String[] query = requests.get(0).split(" ");
		String[] post = requests.get(1).split(" ");
		assertEquals("GET", query[0]);
		assertEquals("POST", post[0]);
		assertEquals(query[2], post[2]);
		int total = Integer.parseInt(query[4]);
		assertEquals("bytes 10-" + (total - 1) + "/" + total, post[3] + " " + post[4]);
		assertEquals(total - 10, body.length());
		assertTrue(body.contains("filename=\"" + photo.getAbsolutePath() + "\""));
		assertTrue(body.contains("hello upload"));
		assertTrue(body.endsWith("note\r\n--" + new DirectFormSubmitInfo().boundary_ + "--\r\n"));
	}

	@Test
	public void jobWhoseFormTheServerHoldsWholeEndsDone() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests.add(exchange.getRequestURI().getPath());
				byte[] bytes = ("{\"receivedlength\":" + exchange.getRequestHeaders().getFirst("form-length") + "}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Application app = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(app);
		JSONArray data = new JSONArray().put(new JSONObject().put("type", 1).put("name", "photo").put("value", "photo"));
		String id = new JSBgServiceUtil().addFormSubmitJob(new JSONObject().put("url", base + "/upload").put("queryUrl", base + "/query")
				.put("jobName", "job1").put("isNotify", "false").put("data", data.toString()).toString());
		Robolectric.buildService(UpLoadService.class, shadowOf(app).getNextStartedService()).create();
		for (int i = 0; i < 100 && !"0".equals(UploadDbManager.getInstance(app).queryTaskItemById(id).result); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("0", UploadDbManager.getInstance(app).queryTaskItemById(id).result);
		assertEquals("[/query]", requests.toString());
	}

	@Test
	public void jobWithoutAFilePostsAValueWithAnAmpersandWhole() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				body = new String(read(exchange.getRequestBody()), "UTF-8");
				byte[] bytes = "{\"result\":0,\"resulttext\":\"ok\",\"showtype\":0}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(app);
		JSONArray data = new JSONArray().put(new JSONObject().put("type", 0).put("name", "memo").put("value", "tea & milk=2"));
		String id = new JSBgServiceUtil().addFormSubmitJob(new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/upload")
				.put("jobName", "job1").put("isNotify", "false").put("data", data.toString()).toString());
		Robolectric.buildService(UpLoadService.class, shadowOf(app).getNextStartedService()).create();
		for (int i = 0; i < 100 && !"0".equals(UploadDbManager.getInstance(app).queryTaskItemById(id).result); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("memo=tea+%26+milk%3D2", body);
	}

	@Test
	public void formsDifferingOnlyInAFieldNameAreTwoJobs() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				synchronized (requests) {
					requests.add(exchange.getRequestURI().getPath());
				}
				// The server holds nothing of the form yet and takes no upload now, so the job
				// stays unfinished.
				byte[] bytes = "{\"receivedlength\":-1}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Application app = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(app);

		File photo = new File(app.getFilesDir(), "photo.txt");
		FileOutputStream out = new FileOutputStream(photo);
		out.write("hello upload".getBytes("UTF-8"));
		out.close();
		String[] jobs = new String[2];
		String[] names = { "memo", "remark" };
		for (int i = 0; i < 2; i++) {
			JSONArray data = new JSONArray();
			data.put(new JSONObject().put("type", 1).put("name", "photo")
					.put("value", photo.getAbsolutePath()));
			data.put(new JSONObject().put("type", 0).put("name", names[i]).put("value", "note"));
			jobs[i] = new JSONObject().put("url", base + "/upload")
					.put("queryUrl", base + "/query").put("jobName", "job" + i)
					.put("isNotify", "false").put("data", data.toString()).toString();
		}

		JSBgServiceUtil util = new JSBgServiceUtil();
		String id = util.addFormSubmitJob(jobs[0]);
		Robolectric.buildService(UpLoadService.class, shadowOf(app).getNextStartedService()).create();
		for (int i = 0; i < 200 && (requests.isEmpty() || UploadDbManager.getInstance(app)
				.queryTaskItemById(id).formsubmitid.length() == 0); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("/query", requests.get(0));
		// The same form again is the unfinished job; the other field name makes a new one.
		assertEquals(id, util.addFormSubmitJob(jobs[0]));
		String other = util.addFormSubmitJob(jobs[1]);
		assertNotNull(other);
		assertTrue(!id.equals(other));
	}

	@Test
	public void jobWhoseUploadFileCannotBeWrittenIsRemovedAndDoneJobsStay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		GaeaMain.setContext(app);
		JSBgServiceUtil util = new JSBgServiceUtil();
		String[] ids = new String[2];
		for (int i = 0; i < 2; i++) {
			JSONArray data = new JSONArray();
			data.put(new JSONObject().put("type", 1).put("name", "photo").put("value", "photo" + i));
			ids[i] = util.addFormSubmitJob(new JSONObject().put("url", "http://localhost/upload" + i)
					.put("jobName", "job" + i).put("isNotify", "false").put("data", data.toString())
					.toString());
		}
		UploadDbManager db = UploadDbManager.getInstance(app);
		UpTaskDetailItem done = db.queryTaskItemById(ids[0]);
		done.result = "0";
		db.updateTaskItem(done);

		// A plain file where the temporary folder belongs, so the form's upload file is never written.
		File tmp = new File(Global.getFileRootPath() + "data/tmp");
		deleteTree(tmp);
		tmp.getParentFile().mkdirs();
		assertTrue(tmp.createNewFile());
		try {
			Robolectric.buildService(UpLoadService.class, new Intent(app, UpLoadService.class)).create();
			for (int i = 0; i < 200 && db.queryTaskItemById(ids[1]) != null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertNull(db.queryTaskItemById(ids[1]));
			assertEquals("0", db.queryTaskItemById(ids[0]).result);
		} finally {
			tmp.delete();
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		f.delete();
	}

	private static byte[] read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
