/*
 * Stand-in for the Meizu push manager (com.meizu.cloud.pushsdk.PushManager), which Maven Central
 * does not serve. There is no Meizu push service here: registering gets no answer and no push ID.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {

	public static void register(Context context, String appId, String appKey) {
	}
}
