/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager), which Maven Central
 * does not serve. There is no Baidu push service here: starting work binds nothing and gets no
 * channel, push is off, and tag requests get no answer.
 */
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}

	public static boolean isPushEnabled(Context context) {
		// Always false, while Baidu's SDK reports whether push work is on.
		return false;
	}

	public static void setTags(Context context, List<String> tags) {
	}

	public static void delTags(Context context, List<String> tags) {
	}

	public static void listTags(Context context) {
	}
}
