/*
 * Hosts the TCP push timer and forwards timer ticks and network changes to the shared
 * TCPPushEventHandler instance. onCreate relaxes the thread policy, then arms the handler's timer
 * with RECEIVE_TIMEOUT. Each onStart checks two extras separately, so one intent can trigger both
 * a message check and a connection reset.
 */
package com.welmerex.xpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;

import com.welmerex.gaea.client.util.NotificationUtils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.manager.TCPPushConfig;
import com.welmerex.xpush.manager.TCPPushEventHandler;

public class TCPPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// permitAll lifts StrictMode limits for this thread, so network or disk work run on it is
		// not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		NotificationUtils.emptyNotification(this);
		Log.debugMessagePush("TCPPush" + "---" + "Service started");
		
		TCPPushEventHandler.gInstance.setTimer(this,
				TCPPushConfig.RECEIVE_TIMEOUT);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null
				&& intent.getBooleanExtra("com.welmerex.timer", false)) {
			Log.debugMessagePush("TCPPush" + "===" + "timer" + "==" + "EVENT_CHECK_MSG");
			// 申请电源锁
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl;
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TCPPushService.class.getName());
			wl.acquire();
			// mContext is set before each message so the handler works with this service instance.
			TCPPushEventHandler.gInstance.mContext = this;
			Message msg = Message.obtain();
			msg.what = TCPPushEventHandler.EVENT_CHECK_MSG;
			msg.obj = wl;
			TCPPushEventHandler.gInstance.sendMessage(msg);
			
		}
		
		if(intent != null
				&& intent.getBooleanExtra("com.welmerex.tcppush.net.change", false)) {
			Log.debugMessagePush("TCPPush" + "---" + "com.welmerex.tcppush.net.change");
			// The cached push URLs are emptied before the reset message is queued, so the handler
			// sees the cleared values when it processes it.
			Services.pushPNSUrl = "";
			Services.pushSslPNSUrl = "";
			Services.pushPnsTCPUrl = "";
			
			TCPPushEventHandler.gInstance.mContext = this;
			TCPPushEventHandler.gInstance.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);
			
			}
		
		super.onStart(intent, startId);
	}

}
