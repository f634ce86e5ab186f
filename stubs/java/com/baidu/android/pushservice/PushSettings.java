/*
 * Stand-in for the Baidu push SDK settings (com.baidu.android.pushservice.PushSettings), which
 * Maven Central does not serve. There is no Baidu push service here to debug.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

	public static void enableDebugMode(Context context, boolean debugEnabled) {
	}
}
