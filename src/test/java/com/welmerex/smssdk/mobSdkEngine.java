package com.welmerex.smssdk;

import android.content.Context;

/**
 * Takes the SMS SDK's place in tests (the client loads it by this name): it keeps the keys the
 * client registers with.
 */
public class mobSdkEngine {

	public static String registered_;

	public static void register(Context context, String appKey, String appSecret) {
		registered_ = appKey + " " + appSecret;
	}
}
