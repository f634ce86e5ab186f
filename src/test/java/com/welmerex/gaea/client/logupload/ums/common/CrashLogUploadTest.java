/*
 * Runs a local management server over a temporary apps folder, starts the client against it and
 * lets a plain thread die with an exception. The test waits for the crash record file to fill,
 * then clicks through the desktop so that the client contacts the server, and waits for the record
 * file to be deleted. Finally it reads the single file the server saved under "logs". The Base64
 * "errorlog" of that file's "apperrorlog" object must decode to text starting with the thrown
 * message.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Utils;

import mngserver.MngServer;

/**
 * A crash of a thread of the client is recorded; the client's next contact with the management
 * server uploads the record (ERRORLOGUPLOAD), and the client drops it once the server has it.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogUploadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MngServer mng_;

	@After
	public void tearDown() {
		if (mng_ != null) {
			mng_.stop();
		}
	}

	@Test
	public void crashOnAThreadIsRecordedThenUploadedOnce() throws Exception {
		File apps = folder.newFolder("apps");
		// Port 0 makes the server pick a free port, which getPort reports for the client setting.
		mng_ = new MngServer(0, apps);
		mng_.start();
		// No home app is named, so the client opens on its desktop with the server address set.
		ClientStart.writeSetting(null, "127.0.0.1:" + mng_.getPort());
		Activity desktop = ClientStart.start();

		// a thread of the client's process crashes: the crash is recorded
		Thread worker = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("Crash on a worker");
			}
		});
		worker.start();
		worker.join();
		File record = new File(Utils.getSysFilePath("data", "emperrorlog_"));
		// Polls up to 100 rounds of run until the record has content, because the record is
		// written asynchronously after the thread dies.
		for (int i = 0; i < 100 && record.length() == 0; i++) {
			run();
		}
		assertTrue(record.length() > 0);

		// the client's next contact with the server uploads the record, and then drops it
		desktop.findViewById(R.id.exmobi_enterhome).performClick();
		desktop.findViewById(R.id.exmobi_desktop_taskbar_goback).performClick();
		desktop.findViewById(R.id.exmobi_pagetwo_pagetwo_rel2).performClick();
		// The record file disappearing is the client's sign that the server took the upload.
		for (int i = 0; i < 100 && record.exists(); i++) {
			run();
		}
		assertFalse(record.exists());
		File[] received = new File(apps, "logs").listFiles();
		// Exactly one received file shows the crash was uploaded once, not again on later
		// requests.
		assertEquals(1, received.length);
		JSONObject crash = new JSONObject(new String(Files.readAllBytes(received[0].toPath()), "UTF-8")).getJSONObject("apperrorlog");
		assertTrue(new String(Base64.getDecoder().decode(crash.getString("errorlog")), "UTF-8").startsWith("Crash on a worker"));
	}

	/**
	 * Advances the main looper by 100 ms so delayed posts run, then sleeps 50 ms to give
	 * background threads time.
	 */
	private static void run() throws InterruptedException {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Thread.sleep(50);
	}
}
