/*
 * Tests the background location task against a local HttpServer on a free port. The first test
 * registers the server URLs and a task through JSBgLocationUtil and waits for the queried task to
 * be saved in XLocConfig. It then starts LocalService, feeds it one GPS fix through the shadow
 * LocationManager, and checks both the gzip report sent to /upload and the emptied queue. The
 * other tests check that a title containing an ampersand survives saving, and which times
 * isInTaskTime accepts. waitFor idles the main looper and polls a condition for about 10 s at
 * most.
 */
package com.welmerex.xloc.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.html.js.JSBgLocationUtil;
import com.welmerex.xloc.dbase.XLocDbManager;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xloc.model.XLocConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The background location task: the task is queried from the location server and saved, the
 * service stores a GPS fix in the queue, reports the queue to uploadUrl, and drops the sent
 * records once the server answers resultcode 0.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

	/**
	 * The query answer: resultcode 0 and task t1, with only the GPS and report frequencies set to
	 * 1. Its date range, week filter and time filter cover every day and all hours, and its GPS
	 * timeout is 60.
	 */
	private static final String TASK = "{\"resultcode\":0,\"config\":{\"taskid\":\"t1\","
			+ "\"cellidfrequence\":0,\"baidufrequence\":0,\"gaodefrequence\":0,"
			+ "\"gpsfrequence\":1,\"reportfrequence\":1,\"startdate\":\"2000-01-01\","
			+ "\"enddate\":\"2999-12-31\",\"weekfilter\":\"1111111\","
			+ "\"timefilter\":\"00002400\",\"gpstimeout\":60}}";

	private HttpServer server;
	/**
	 * volatile because the handler thread writes it and the test thread reads it.
	 */
	private volatile String report;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void taskIsSavedAndTheGpsFixIsReportedThenDropped() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				// The body is read for every path, but only the /upload body is kept, after
				// gunzipping, because the report arrives gzip-compressed.
				byte[] body = read(exchange.getRequestBody());
				if (path.equals("/upload")) {
					report = new String(read(new GZIPInputStream(
							new java.io.ByteArrayInputStream(body))), "UTF-8");
				}
				// /query gets the task. Every other path, /upload included, gets resultcode 0, the
				// answer after which the service drops the sent records.
				byte[] answer = (path.equals("/query") ? TASK : "{\"resultcode\":0}")
						.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		final Application app = RuntimeEnvironment.getApplication();
		LocTaskInfo.getGlobal(app); // as Global.init does at boot

		JSBgLocationUtil util = new JSBgLocationUtil();
		// The URLs for query, confirm and upload, in that order; the upload URL must appear in the
		// saved config, as checked below.
		assertTrue(util.setTaskServer(base + "/query", base + "/confirm", base + "/upload", app));
		assertTrue(util.setTask("ec1", "user1", app));
		// The task is saved on another thread, so the test waits for taskid t1 to appear in the
		// stored settings.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "t1".equals(XLocConfig.loadSetting(app).taskid);
			}
		});
		XLocConfig saved = XLocConfig.loadSetting(app);
		assertEquals("user1", saved.userid);
		// Frequencies are stored as strings, so the task's number 1 reads back as "1".
		assertEquals("1", saved.gpsfrequence);
		assertEquals(base + "/upload", saved.uploadUrl);

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled before the service starts, so the service can request GPS fixes.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ServiceController<LocalService> service = Robolectric.buildService(LocalService.class)
				.create().startCommand(0, 1);
		Thread.sleep(1100); // GpsLocation takes a fix within 1 s of its request as mocked
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix goes to the listeners registered with the shadow manager. Idling the
		// main looper delivers it, after which one row must be queued.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, XLocDbManager.getInstance(app).queryCellIdItemCount());

		// A second start command runs a round that reports the queued record and, on resultcode 0,
		// removes it.
		service.startCommand(0, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return XLocDbManager.getInstance(app).queryCellIdItemCount() == 0;
			}
		});
		JSONObject sent = new JSONObject(report);
		assertEquals("t1", sent.getString("taskid"));
		JSONArray records = sent.getJSONArray("locationinfo");
		assertEquals(1, records.length());
		// The record must carry type gps and the latitude as text, 31.25 as it was given.
		assertEquals("gps", records.getJSONObject(0).getString("type"));
		assertEquals("31.25", records.getJSONObject(0).getString("latitude"));
		// The service is destroyed so that it ends within this test.
		service.destroy();
	}

	@Test
	public void aNotificationTitleWithAnAmpersandSurvivesSaveAndReload() {
		Application app = RuntimeEnvironment.getApplication();
		LocTaskInfo.getGlobal(app);
		XLocConfig config = new XLocConfig();
		config.userid = "user1";
		// The ampersand must be saved and read back unchanged.
		config.notificationTitle = "Sales & Service";
		assertTrue(config.saveSetting());
		XLocConfig loaded = XLocConfig.loadSetting(app);
		assertEquals("Sales & Service", loaded.notificationTitle);
		assertEquals("user1", loaded.userid);
	}

	@Test
	public void roundsRunOnlyInsideTheTaskDatesDaysAndHours() {
		XLocConfig config = new XLocConfig();
		config.startdate = "2024-03-01";
		config.enddate = "2024-03-31";
		config.weekfilter = "1111100";
		config.timefilters = new String[] { "08001200", "13001800" };
		// The time windows are 08:00 to 12:00 and 13:00 to 18:00. 9:30 on a Monday inside the
		// range is in, and so is 17:59 on the range's first day.
		assertTrue(LocalService.isInTaskTime(config, at(2024, 3, 4, 9, 30)));
		assertTrue(LocalService.isInTaskTime(config, at(2024, 3, 1, 17, 59)));
		// 12:30 lies in the gap between the windows. 18:00 is the end of the second window, and
		// the end minute itself is outside.
		assertFalse(LocalService.isInTaskTime(config, at(2024, 3, 4, 12, 30)));
		assertFalse(LocalService.isInTaskTime(config, at(2024, 3, 4, 18, 0)));
		// A Saturday is out under "1111100", and so are the first day after the end and the day
		// before the start.
		assertFalse(LocalService.isInTaskTime(config, at(2024, 3, 9, 9, 30)));
		assertFalse(LocalService.isInTaskTime(config, at(2024, 4, 1, 9, 30)));
		assertFalse(LocalService.isInTaskTime(config, at(2024, 2, 29, 9, 30)));
	}

	private static Calendar at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() resets every field, including seconds and milliseconds, so the time is exactly
		// the given minute.
		c.clear();
		// Calendar months count from 0, so month - 1 turns the usual 1 to 12 into Calendar's
		// range.
		c.set(year, month - 1, day, hour, minute);
		return c;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		// Reached only when the condition stayed false for all 200 rounds, about 10 s.
		throw new AssertionError("timed out");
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
