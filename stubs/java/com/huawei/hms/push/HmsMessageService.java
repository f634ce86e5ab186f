/*
 * Stand-in for the Huawei push service base (com.huawei.hms.push.HmsMessageService), which Maven
 * Central does not serve. Without Huawei Mobile Services no token or message arrives.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Nothing here calls it, while HMS calls it when a token arrives.
	 */
	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}
}
