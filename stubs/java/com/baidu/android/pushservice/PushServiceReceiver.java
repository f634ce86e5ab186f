/*
 * Stand-in for the Baidu push SDK receiver (com.baidu.android.pushservice.PushServiceReceiver), which Maven
 * Central does not serve. There is no Baidu push service here to wake or register with.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
