/*
 * Stand-in for the Xiaomi push service receiver (com.xiaomi.push.service.receivers.NetworkStatusReceiver),
 * which Maven Central does not serve. There is no Xiaomi push connection here to keep up.
 */
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStatusReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
