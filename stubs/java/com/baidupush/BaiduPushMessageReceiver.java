/*
 * Stand-in for the Baidu push message receiver (com.baidupush.BaiduPushMessageReceiver), which
 * Maven Central does not serve. No Baidu push service broadcasts to it here, so it hands nothing
 * on.
 */
package com.baidupush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaiduPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
