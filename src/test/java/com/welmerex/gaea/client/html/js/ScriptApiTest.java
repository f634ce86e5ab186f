package com.welmerex.gaea.client.html.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welmerex.gaea.client.DeviceStorage;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.conn.DirectConnectManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.AlertCustomDialog;
import com.welmerex.gaea.client.html.view.AudioPlayView;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.LinkeHashMap;
import com.welmerex.gaea.export.customalerm.CustomAlarmReceiver;

import mngserver.MngServer;

/**
 * The script API of a page (window.confirm's JsCallBack, XMLHttpRequest, util2's alarms), used by
 * a page's own script as the client loads it, after the boot steps a page relies on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptApiTest {

	@Rule
	public TemporaryFolder apps_ = new TemporaryFolder();

	private Activity activity_;
	private HttpServer target_;
	private MngServer mng_;

	@Before
	public void setUp() {
		DeviceStorage.layOut();
		activity_ = Robolectric.buildActivity(Activity.class).setup().get();
		GaeaMain.setContext(activity_);
		GaeaMain.initAppData(activity_);
	}

	@After
	public void tearDown() {
		if (mng_ != null) {
			mng_.stop();
		}
		if (target_ != null) {
			target_.stop(0);
		}
	}

	/** Loads a page of app "demo" holding the script, as the page's window shows it. */
	private HtmlPage openPage(String script) {
		return openPage(script, "");
	}

	/** Loads a page of app "demo" holding the script and the body's markup, as the page's window shows it. */
	private HtmlPage openPage(String script, String body) {
		HtmlPage page = new HtmlPage("demo", "index.uixml", "");
		Window window = new Window("demo", false);
		window.getHtmlPages().add(page);
		window.setActivePageIndex(0);
		WinManagerModule wm = (WinManagerModule) EventManager.getInstance().getModule(0);
		wm.getWindows().add(window);
		wm.activeWindowIndex_ = wm.getWindows().size() - 1;
		assertTrue(page.loadXhtml("<html><head><script><![CDATA[" + script + "]]></script></head><body>" + body + "</body></html>",
				false, activity_, 320, 480));
		return page;
	}

	private static Object eval(HtmlPage page, String source) {
		return page.js_.getContext().callFunction(source);
	}

	/** Runs the page thread until the script's variable is no longer "wait" (for 5 s at most). */
	private static Object await(HtmlPage page, String variable) throws InterruptedException {
		for (int i = 0; i < 100 && "wait".equals(eval(page, variable)); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return eval(page, variable);
	}

	/**
	 * Hands the alarm's intent to the receiver it is addressed to. (Robolectric would also hand an
	 * addressed broadcast to the copy of that receiver GmapApiMan registers; a device does not.)
	 */
	private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
		Intent intent = Shadows.shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CustomAlarmReceiver.class.getName(), intent.getComponent().getClassName());
		new CustomAlarmReceiver().onReceive(activity_, intent);
	}

	@Test
	public void dialogCallbacksReachTheScript() throws Exception {
		HtmlPage page = openPage("var answer = 'wait';\n"
				+ "confirm('Delete the file?', function() { answer = 'ok'; }, function() { answer = 'cancel'; });");
		ShadowLooper.idleMainLooper();
		AlertCustomDialog dialog = (AlertCustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.clickOkEvent();
		assertEquals("ok", await(page, "answer"));

		eval(page, "answer = 'wait'; confirm('Leave the page?', function() { answer = 'ok'; }, function() { answer = 'cancel'; })");
		ShadowLooper.idleMainLooper();
		((AlertCustomDialog) ShadowDialog.getLatestDialog()).clickCancelEvent();
		assertEquals("cancel", await(page, "answer"));

		eval(page, "answer = 'wait'; alert('Saved', function() { answer = 'seen'; })");
		ShadowLooper.idleMainLooper();
		((AlertCustomDialog) ShadowDialog.getLatestDialog()).clickOkEvent();
		assertEquals("seen", await(page, "answer"));
	}

	@Test
	public void databaseRowsReachTheScriptAsStored() throws Exception {
		HtmlPage page = openPage("");
		assertEquals("a/b|say \"hi\"|c:\\dir|O'Neil", eval(page, "var db = new DB(); db.open('notes');"
				+ " db.execute('create table t (v text)');"
				+ " db.execute(\"insert into t values ('a/b'), ('say \\\"hi\\\"'), ('c:\\\\dir'), ('O''Neil')\");"
				+ " var r = db.query('select v from t'); [r[0].v, r[1].v, r[2].v, r[3].v].join('|')"));
	}

	@Test
	public void newDefaultValueLeavesAChangedFieldAsTheFormSendsIt() throws Exception {
		HtmlPage page = openPage("", "<form><input type=\"text\" id=\"item\" name=\"item\" value=\"tea\"/></form>");
		eval(page, "var f = document.getElementById('item'); f.value = 'milk'; f.defaultValue = 'coffee';");

		LinkeHashMap sent = new LinkeHashMap();
		page.getElementById("item").getParagraphPostParams(sent);
		assertEquals("milk", sent.get("item"));
		assertEquals("coffee", eval(page, "document.getElementById('item').defaultValue"));
	}

	@Test
	public void deselectingAnOptionNeverMakesItTheSelection() throws Exception {
		HtmlPage page = openPage("", "<select id=\"size\" name=\"size\"><option value=\"s\">Small</option>"
				+ "<option value=\"m\" selected=\"true\">Medium</option><option value=\"l\">Large</option></select>");
		eval(page, "var s = document.getElementById('size'); s.options[0].selected = false;");
		assertEquals(1, eval(page, "s.selectedIndex"));
		eval(page, "s.options[1].selected = false;");
		assertEquals(0, eval(page, "s.selectedIndex"));
	}

	@Test
	public void aScriptBuildsAJsonObject() throws Exception {
		HtmlPage page = openPage("");
		assertEquals("ann", eval(page, "var j = new Json(); j.parse('{\"user\":{\"name\":\"ann\"}}');"
				+ " j.getchildObject('user').get('name')"));
	}

	@Test
	public void aSliderSetReadOnlyIsReadOnlyNotDisabled() throws Exception {
		HtmlPage page = openPage("", "<slider id=\"volume\" name=\"volume\" minvalue=\"0\" maxvalue=\"10\" value=\"5\"/>");
		eval(page, "var v = document.getElementById('volume'); v.readonly = true;");
		assertEquals(true, eval(page, "v.readonly"));
		assertEquals(false, eval(page, "v.disabled"));
	}

	@Test
	public void aSlidingItemIdThatNoItemHasGivesNull() throws Exception {
		HtmlPage page = openPage("", "<slidingcontainer id=\"pages\"><slidingitem id=\"first\"/></slidingcontainer>");
		eval(page, "var pages = document.getElementById('pages');");
		assertEquals("first", eval(page, "pages.getSlidingItem('first').id"));
		assertEquals(true, eval(page, "pages.getSlidingItem('second') == null"));
	}

	@Test
	public void aSecondPagesPushManagerLeavesTheFirstOnesSubscribeSettings() throws Exception {
		GaeaMain.addActivity(activity_);
		HtmlPage first = openPage("var push = new PushManager();\n"
				+ "push.onSubscribeCallback = function() {}; push.isSubscribeShowProgress = 'false';");
		openPage("var push = new PushManager();");
		assertEquals(true, eval(first, "push.onSubscribeCallback != null"));
		assertEquals(false, eval(first, "push.isSubscribeShowProgress"));
		GaeaMain.removeActivity(activity_);
	}

	@Test
	public void xmlHttpRequestIsAnsweredThroughTheServer() throws Exception {
		String url = serve(new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				InputStream in = ex.getRequestBody();
				byte[] body = new byte[4096];
				int n = Math.max(0, in.read(body));
				byte[] answer = (ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("X-Token")
						+ " " + new String(body, 0, n, "UTF-8")).getBytes("UTF-8");
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			}
		});

		HtmlPage page = openPage("var got = 'wait';\n"
				+ "var xhr = new XMLHttpRequest();\n"
				+ "xhr.onreadystatechange = function(r) { got = r.readyState + ' ' + r.status + ' ' + r.responseText; };\n"
				+ "xhr.open('GET', '" + url + "/hello?q=1');\n"
				+ "xhr.setRequestHeader('X-Token', 't1');\n"
				+ "xhr.send();\n"
				+ "var update = 'wait';\n"
				+ "util2.getClientUpdateStatus(function(status) { update = status; });");
		assertEquals("4 200 GET /hello?q=1 t1 ", await(page, "got"));
		// the first request also asked the server for the latest client: this one is (0)
		assertEquals(0, await(page, "update"));

		eval(page, "got = 'wait'; xhr.open('POST', '" + url + "/save'); xhr.send('name=ann'); xhr.readyState");
		assertEquals("4 200 POST /save null name=ann", await(page, "got"));

		eval(page, "got = 'wait'; xhr.open('GET', '" + url + "/missing'); xhr.send()");
		assertEquals("4 404 GET /missing null ", await(page, "got"));
	}

	/** Starts a site with the handler and the management server, and sets the server's address as the settings screen does. */
	private String serve(HttpHandler handler) throws Exception {
		target_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		target_.createContext("/", handler);
		target_.start();
		mng_ = new MngServer(0, apps_.getRoot());
		mng_.start();
		Global.getOaSetInfo().mngIp_ = "127.0.0.1";
		Global.getOaSetInfo().mngPort_ = mng_.getPort();
		return "http://127.0.0.1:" + target_.getAddress().getPort();
	}

	@Test
	public void ajaxSendsAHeaderGivenAsANumber() throws Exception {
		String url = serve(new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] answer = ("count " + ex.getRequestHeaders().getFirst("X-Count")).getBytes("UTF-8");
				ex.sendResponseHeaders(200, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			}
		});

		HtmlPage page = openPage("var got = 'wait';\n"
				+ "var ajax = new Ajax('" + url + "/count', 'GET', '',\n"
				+ "    function(r) { got = r.responseText; }, null, '{\"X-Count\": 5}', false);\n"
				+ "ajax.send();");
		assertEquals("count 5", await(page, "got"));
	}

	@Test
	public void aBlockingDirectAjaxAfterTheDirectConnectionsStoppedIsAnswered() throws Exception {
		String url = serve(new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] answer = "hello".getBytes("UTF-8");
				ex.sendResponseHeaders(200, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		HtmlPage page = openPage("var got = 'wait';\n"
				+ "function done(r) { got = r.responseText; }");
		DirectConnectManager.Instance_.exitClient();

		eval(page, "new DirectAjax({url: '" + url + "/hello', isBlock: true, successFunction: 'done'}).send()");
		assertEquals("hello", await(page, "got"));
	}

	@Test
	public void aDirectFormSubmitSendsAValueWithAnAmpersandWhole() throws Exception {
		String url = serve(new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = new byte[4096];
				String[] fields = new String(body, 0, Math.max(0, ex.getRequestBody().read(body)), "UTF-8").split("&");
				byte[] answer = (fields.length + " " + URLDecoder.decode(fields[0], "UTF-8")).getBytes("UTF-8");
				ex.sendResponseHeaders(200, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		HtmlPage page = openPage("var got = 'wait';\n"
				+ "function done(r) { got = r.responseText; }");
		eval(page, "new DirectFormSubmit({url: '" + url + "/save', method: 'POST', successFunction: 'done',"
				+ " data: [{type: 0, name: 'item', value: 'tea & milk=2'}, {type: 0, name: 'n', value: '1'}]}).send()");
		assertEquals("2 item=tea & milk=2", await(page, "got"));
	}

	@Test
	public void aTimeoutThatFiredLeavesNoTimerThread() throws Exception {
		HtmlPage page = openPage("var fired = 'wait';");
		Set<Thread> before = timerThreads();
		eval(page, "setTimeout(function() { fired = 'yes'; }, 10)");
		assertEquals("yes", await(page, "fired"));
		Set<Thread> left = timerThreads();
		left.removeAll(before);
		for (int i = 0; i < 40 && !left.isEmpty(); i++) {
			Thread.sleep(50);
			left.retainAll(timerThreads());
		}
		assertTrue(left.toString(), left.isEmpty());
	}

	private static Set<Thread> timerThreads() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
				timers.add(thread);
			}
		}
		return timers;
	}

	@Test
	public void aControlPassedAfterACommaAndASpaceIsTheControl() throws Exception {
		HtmlPage page = openPage("var got = 'none';\n"
				+ "function pick(n, el) { got = el === window ? 'window' : 'control'; }");
		assertTrue(page.js_.parseScript("pick(1,this)", false, page.rootView_));
		assertEquals("control", eval(page, "got"));
		eval(page, "got = 'none'");
		assertTrue(page.js_.parseScript("pick(1, this)", false, page.rootView_));
		assertEquals("control", eval(page, "got"));
	}

	@Test
	public void beepWithoutASoundPlaysTheBuiltInTone() throws Exception {
		// no sound named: the packaged exmobi_beep.ogg, opened as an asset file descriptor
		final List<DataSource> played = new ArrayList<DataSource>();
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				played.add(source);
				return new ShadowMediaPlayer.MediaInfo(200, 0);
			}
		});
		openPage("Util.beep();");
		assertEquals(1, played.size());
	}

	@Test
	public void audioPlayerPlaysAStreamOnceItIsPrepared() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
		GaeaMain.addActivity(activity_);
		HtmlPage page = openPage("var player = new AudioPlayer();\n"
				+ "var started = player.start('http://127.0.0.1/song.mp3', false);");
		assertEquals(true, eval(page, "started"));
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(1, eval(page, "player.getStatus()"));
		assertTrue(((Number) eval(page, "player.getCurrentPosition()")).intValue() > 0);
		JSAudioPlayerValue.audioplayerholder.release();
		GaeaMain.removeActivity(activity_);
	}

	@Test
	public void audioPlayerVolumeStepsOnItsZeroToTenScale() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			}
		});
		// a device whose music stream has 20 steps: the script's 3 is step 6
		AudioManager audio = (AudioManager) activity_.getSystemService(Context.AUDIO_SERVICE);
		Shadows.shadowOf(audio).setStreamMaxVolume(20);
		JSAudioPlayerValue.audioplayerholder = null;
		GaeaMain.addActivity(activity_);
		HtmlPage page = openPage("var player = new AudioPlayer();\n"
				+ "player.start('http://127.0.0.1/song.mp3', false);");
		ShadowLooper.idleMainLooper();
		eval(page, "player.setVolume(3)");
		assertEquals(3, eval(page, "player.getVolume()"));
		assertEquals(4, eval(page, "player.volumeUp()"));
		assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		JSAudioPlayerValue.audioplayerholder.release();
		GaeaMain.removeActivity(activity_);
	}

	@Test
	public void anAudioDownloadWithoutALengthEndsDownloaded() throws Exception {
		String url = serve(new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// length 0: the body is sent chunked, without a Content-Length
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(new byte[5000]);
				ex.close();
			}
		});
		HtmlPage page = openPage("", "<audioplay id=\"song\" src=\"directurl:" + url + "/song.mp3\"/>");
		AudioPlayView view = (AudioPlayView) page.getElementById("song");
		ReflectionHelpers.setField(view, "clickRec", AudioPlayView.ClickRec.DOWNCLICK);
		view.performViewClick();
		for (int i = 0; i < 100 && !(Boolean) ReflectionHelpers.getField(view, "isDownloaded"); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue((Boolean) ReflectionHelpers.getField(view, "isDownloaded"));
	}

	@Test
	public void alarmSetByAScriptFiresItsNotification() throws Exception {
		long when = System.currentTimeMillis() + 60000;
		HtmlPage page = openPage("var set = JSON.parse(util2.addAlarm({time: " + when + ", title: 'Meeting', message: 'Room 4'}));\n"
				+ "var none = JSON.parse(window.util2.addAlarm({message: 'no time'}));");
		assertEquals(0, eval(page, "set.code"));
		assertEquals(-1, eval(page, "none.code"));
		String id = (String) eval(page, "set.id");
		assertEquals("Room 4", eval(page, "JSON.parse(util2.getAlarm(set.id)).message"));
		assertEquals(1, eval(page, "util2.getAlarms().length"));

		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity_.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(when, alarm.getTriggerAtMs());
		fire(alarm);

		List<Notification> shown = Shadows.shadowOf((NotificationManager) activity_.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Meeting", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Room 4", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

		// a one-time alarm is gone once it fired; removing one cancels its schedule
		assertEquals("", eval(page, "util2.getAlarm('" + id + "')"));
		eval(page, "var again = JSON.parse(util2.addAlarm({time: " + when + ", message: 'again'}))");
		assertEquals(true, eval(page, "util2.removeAlarm(again.id)"));
		assertEquals(null, alarms.peekNextScheduledAlarm());
	}

	@Test
	public void repeatingAlarmsAreScheduledByTheirCircle() throws Exception {
		Calendar first = Calendar.getInstance();
		first.set(Calendar.MILLISECOND, 0);
		first.add(Calendar.DAY_OF_MONTH, 1);
		HtmlPage page = openPage("var monthly = JSON.parse(util2.addAlarm({time: " + first.getTimeInMillis()
				+ ", message: 'rent', circle: 'month'}));");
		ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) activity_.getSystemService(Context.ALARM_SERVICE));
		fire(alarms.peekNextScheduledAlarm());

		// a monthly alarm is set again, a month on, once it fired
		Calendar next = (Calendar) first.clone();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs());
		assertEquals((double) next.getTimeInMillis(), eval(page, "JSON.parse(util2.getAlarm(monthly.id)).time"));

		eval(page, "util2.addAlarm({time: " + first.getTimeInMillis() + ", message: 'daily', circle: 'day'})");
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().getIntervalMs());
	}
}
