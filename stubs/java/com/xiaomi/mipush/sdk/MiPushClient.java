/*
 * Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient), which Maven Central
 * does not serve. There is no Xiaomi push service here: registering gets no answer and there is
 * no registration ID.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
	}

	public static String getRegId(Context context) {
		return null;
	}

	public static void clearNotification(Context context) {
	}
}
