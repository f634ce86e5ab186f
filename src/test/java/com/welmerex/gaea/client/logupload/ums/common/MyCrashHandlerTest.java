/*
 * Starts the client with no home app and no server, then turns off the phone-state permission on
 * the telephony shadow, so reading the subscriber id fails. A worker thread then crashes. The test
 * polls until the crash record has content and checks that its "errorInfo" object still carries a
 * Base64 "errorlog" beginning with the thrown message.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welmerex.gaea.client.ClientStart;
import com.welmerex.gaea.client.util.Utils;

/**
 * A crash is recorded with its stack trace even where a device detail cannot be read, here the
 * subscriber id without the phone-state permission.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCrashHandlerTest {

	@Test
	public void crashWithoutPhoneStatePermissionKeepsItsStackTrace() throws Exception {
		ClientStart.writeSetting(null, null);
		ClientStart.start();
		// The permission is removed after start, so only the crash handling that follows runs
		// without it.
		Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

		Thread worker = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("Crash without phone state");
			}
		});
		worker.start();
		worker.join();
		File record = new File(Utils.getSysFilePath("data", "emperrorlog_"));
		// Up to 100 rounds of 100 ms looper time plus a 50 ms sleep, ending as soon as the record
		// file is non-empty.
		for (int i = 0; i < 100 && record.length() == 0; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		// The record is parsed as UTF-8 JSON. If it never filled, this read fails the test.
		JSONObject crash = new JSONObject(new String(Files.readAllBytes(record.toPath()), "UTF-8")).getJSONObject("errorInfo");
		assertTrue(crash.has("errorlog"));
		// The stack trace text begins with the exception message, which is what the decoded log
		// must start with.
		assertTrue(new String(Base64.getDecoder().decode(crash.getString("errorlog")), "UTF-8").startsWith("Crash without phone state"));
	}
}
