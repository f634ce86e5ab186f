/*
 * Points Robolectric's external storage at the folder three levels above the app's external files
 * dir, so paths built from external storage reach the app's files.
 */
package com.welmerex.gaea.client;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric keeps an app's external files apart from external storage. On a device they lie
 * under it, and the client's file root (Global, FileUtils) expects that layout.
 */
public final class DeviceStorage {

	private DeviceStorage() {
	}

	public static void layOut() {
		File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		ShadowEnvironment.setExternalStorageDirectory(files.getParentFile().getParentFile().getParentFile().toPath());
	}
}
