/*
 * Starts a PushServer and a MngServer on free ports, with the management server's client.xml
 * naming the push server's HTTP and TCP addresses. It then starts the client and clicks through
 * the desktop until the client registers with the push server. Messages are then posted to the
 * push server over HTTP, and the test waits until each shows up as a notification. Robolectric
 * does not run started services by itself, so run() takes each started service intent, builds that
 * service once, keeps it in services_, and hands it every later start command.
 */
package com.welmerex.push;

import static com.welmerex.gaea.client.ClientStart.write;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;

import mngserver.MngServer;
import pushserver.PushServer;

/**
 * Push from the start: the management server's start-up answer names the push server (pnsurl,
 * pnstcpurl), the client registers there and opens its TCP channel, and each message given to the
 * push server comes over that channel and is posted as a notification with its title.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MngServer mng_;
	private PushServer push_;
	/**
	 * One controller per service class name, so a second start of the same service reaches the
	 * same instance.
	 */
	private final Map<String, ServiceController<? extends Service>> services_ = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * Start id counter; each start command gets the next, higher id.
	 */
	private int starts_;

	@After
	public void tearDown() {
		if (mng_ != null) {
			mng_.stop();
		}
		if (push_ != null) {
			push_.stop();
		}
	}

	@Test
	public void messagesFromThePushServerArePostedAsNotifications() throws Exception {
		// Both ports are 0, so free HTTP and TCP ports are picked and read back below.
		push_ = new PushServer(0, 0);
		push_.start();
		File apps = folder.newFolder("apps");
		write(new File(apps, "client.xml"), "<client><pnsurl>http://127.0.0.1:" + push_.getHttpPort() + "</pnsurl>"
				+ "<pnstcpurl>127.0.0.1:" + push_.getTcpPort() + "</pnstcpurl></client>");
		mng_ = new MngServer(0, apps);
		mng_.start();
		// The first argument is left null; only the management server's address is set.
		ClientStart.writeSetting(null, "127.0.0.1:" + mng_.getPort());
		Activity desktop = ClientStart.start();
		assertEquals(DeskTopActivity.class, desktop.getClass());

		// the first request to the management server (the app list of its app management) goes
		// after the start-up query, whose answer names the push server
		desktop.findViewById(R.id.exmobi_enterhome).performClick();
		desktop.findViewById(R.id.exmobi_desktop_taskbar_goback).performClick();
		desktop.findViewById(R.id.exmobi_pagetwo_pagetwo_rel2).performClick();

		// Runs the client for up to 60 s of wall time, until the push server holds one
		// registration.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && push_.registered().isEmpty();) {
			run();
		}
		assertEquals(1, push_.registered().size());

		ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		send("{\"titlehead\":\"Meeting\",\"title\":\"Room 4 at ten\"}");
		// After each send the whole list is compared. waitForNotifications sorts it, so the second
		// list has Lunch before Meeting whatever order they were posted in.
		assertEquals(Arrays.asList("Meeting: Room 4 at ten"), waitForNotifications(notifications, 1));
		send("{\"titlehead\":\"Lunch\",\"title\":\"Canteen at noon\"}");
		assertEquals(Arrays.asList("Lunch: Canteen at noon", "Meeting: Room 4 at ten"), waitForNotifications(notifications, 2));
	}

	/**
	 * Runs the client's main thread a second ahead (its push timers) and, as the system does, the
	 * services it starts; lets its threads work.
	 */
	private void run() throws Exception {
		// Moving the main looper one second ahead each round lets delayed posts such as timers
		// come due without waiting that long in real time.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent start;
		while ((start = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			String name = start.getComponent().getClassName();
			if (!services_.containsKey(name)) {
				// create() runs only once per service class; later intents go to the controller
				// already stored.
				services_.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create());
			}
			// withIntent sets the new intent before onStartCommand, and ++starts_ gives each
			// command its own start id.
			services_.get(name).withIntent(start).startCommand(0, ++starts_);
		}
		Thread.sleep(50);
	}

	/** Waits for the count-th notification and returns those posted, "title: text" each, in order. */
	private List<String> waitForNotifications(ShadowNotificationManager notifications, int count) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && notifications.size() < count;) {
			run();
		}
		List<String> posted = new ArrayList<String>();
		for (Notification n : notifications.getAllNotifications()) {
			// Title and text are read from the notification's extras and joined as "title: text".
			posted.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// Sorting makes the result independent of the order in which the notification manager
		// returns the notifications.
		Collections.sort(posted);
		return posted;
	}

	/** Gives the push server a message (POST /send, the message's JSON). */
	private void send(String json) throws Exception {
		// type=Notify travels in the query string, while the JSON body holds the title head and
		// the title.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + push_.getHttpPort() + "/send?type=Notify")
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		// The push server must accept the message with HTTP 200 before the test waits for it to
		// arrive.
		assertEquals(200, c.getResponseCode());
		c.disconnect();
	}
}
