/*
 * Stand-in for the Baidu push SDK service (com.baidu.android.pushservice.PushService), which Maven
 * Central does not serve. There is no Baidu push connection here, so the service does no work.
 */
package com.baidu.android.pushservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
