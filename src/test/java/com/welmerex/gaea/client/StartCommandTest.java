/*
 * Runs the client once end to end and reports the first screen: its activity class, each text it
 * shows, and where its picture was saved. The app folder and the server come from system
 * properties and are applied before the start. The assertion only demands that some text was
 * shown.
 */
package com.welmerex.gaea.client;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;

/**
 * The README's start command: starts the client through its launcher and prints what the first
 * screen shows. -Dapps=<folder> installs that folder's apps first; -Dserver=<ip:port> points the
 * client at a management server. The screen is drawn into target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommandTest {

	@Test
	public void start() throws Exception {
		// An empty value, the default, means the property was not given.
		String apps = System.getProperty("apps", "");
		String server = System.getProperty("server", "");
		if (apps.length() > 0) {
			ClientStart.installApps(new File(apps));
		}
		if (server.length() > 0) {
			// With no home app given, any home in the packaged setting is removed.
			ClientStart.writeSetting(null, server);
		}
		Activity screen = ClientStart.start();
		List<String> texts = ClientStart.texts(screen);
		File png = new File(System.getProperty("user.dir"), "target/start-screen.png");
		png.getParentFile().mkdirs();
		ClientStart.png(screen, png);
		System.out.println("First screen: " + screen.getClass().getName());
		for (String text : texts) {
			System.out.println("  " + text);
		}
		System.out.println("Picture: " + png);
		assertFalse(texts.isEmpty());
	}
}
