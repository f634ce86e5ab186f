package com.welmerex.upload.util;

import com.welmerex.gaea.client.util.Log;

/**
 * Debug log of the background upload.
 */
public class Logger {
	private static final String TAG = "upload";

	public static void debugMessageUpload(String message) {
		Log.i(TAG, message);
	}
}
