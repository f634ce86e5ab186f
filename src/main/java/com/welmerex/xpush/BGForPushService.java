/*
 * Keeps a push sync running under a partial wake lock and arranges for a repeating broadcast alarm
 * after the service is destroyed. onCreate takes the lock and stores itself in the static context.
 * It starts Services.eventMng sync only when the SD card check and EventMng.isstartpoll both pass,
 * and otherwise stops at once. onDestroy cancels the alarm, drops the lock and re-arms the alarm
 * through toStartAlarm only if sync was started.
 */
package com.welmerex.xpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.NotificationUtils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;

public class BGForPushService extends Service {
	private static final String TAG = "xpush";
	public static Context context;
	/**
	 * Set only when onCreate actually starts sync; onDestroy reads it to decide whether to
	 * schedule the repeating alarm.
	 */
	private boolean isstartpush;
	PowerManager.WakeLock wakeLock = null;// 锁屏唤醒
	public class LocalBinder extends Binder {
		public BGForPushService getService() {
			return BGForPushService.this;
		}
	}

	public BGForPushService() {
		this.isstartpush = false;
	}

	public void onCreate() {
		NotificationUtils.emptyNotification(this);
		
		try {

			// 获取电源管理器对象
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			if (pm != null) {
				this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, BGForPushService.class.getName());
			}
			// 得到wakeLock
			if (wakeLock != null) {
				this.wakeLock.acquire();
			}

		} catch (Exception e) {
			Log.debugMessagePush("xpush--LocalService_onCreate_Exception " + e.getMessage());

		}
		super.onCreate();
		Log.debugMessagePush("xpush============> BGForPushService.onCreate");
		// toStartAlarm also reads this static context when it has to initialise Global.
		context = this;
		if ((Services.envMng.isSdcardAvaible()) && (EventMng.isstartpoll)) {
			// cancelAll runs before startSync here and again in onDestroy, bracketing the sync
			// run.
			Services.ajaxMng.cancelAll();
			this.isstartpush = true;
			Log.debugMessagePush("xpush============> BGForPushService.startSync");
			Services.eventMng.startSync();
		} else {
			stopSelf();
		}
	}

	/**
	 * 初始化
	 */
	void init() {
		Log.debugMessagePush("xpush============> BGForPushService.onCreate");
		Services.context = context;
		Services.configMng = new ConfigMng(context);
		Services.initEventHandle();
	}

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	public void onDestroy() {
		Log.debugMessagePush("xpush============> BGForPushService.onDestroy");
		super.onDestroy();
		Services.ajaxMng.cancelAll();
		Intent intent= new Intent();
		intent.setAction(this.getPackageName() + ".com.welmerex.xpush.repeating");
		// The action and request code 995 match those in toStartAlarm, so this PendingIntent
		// identifies the same alarm and cancel removes it.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 995, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
		relesseWakeLock();
		// A service that stopped itself in onCreate never set the flag, so it ends with no alarm.
		if (this.isstartpush) {
			toStartAlarm(this);
		}
	}

	private void relesseWakeLock() {
		// Nulling the field after release makes a second call a no-op instead of a double release.
		if (this.wakeLock != null) {
			this.wakeLock.release();
			this.wakeLock = null;
		}
	}
	@SuppressWarnings("unused")
	private void toStartAlarm(Context ctx) {

		Intent intent = new Intent();
		intent.setAction(ctx.getPackageName() + ".com.welmerex.xpush.repeating");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 995,intent,PendingIntent.FLAG_UPDATE_CURRENT);
		long now = SystemClock.elapsedRealtime();
		// Global is initialised on demand because the push frequency read below comes from its
		// settings.
		if (!Global.getGlobal().is_ready_) {
			Global.getGlobal().init(context, 0, true);
		}
		// pushFrequency_ is taken as seconds: 300 gives 300000 ms, so the first broadcast fires
		// five minutes from now and then every five minutes.
		long interval = 1000L * (Global.getOaSetInfo().pushFrequency_);
		// A frequency of zero or below gives under 1000 ms and falls back to a 120000 ms,
		// two-minute period.
		if (interval < 1000L) {
			interval = 120L * 1000L;
		}
		AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Elapsed-realtime wakeup counts from boot including sleep, so the schedule ignores
		// wall-clock changes and wakes the device.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,now + interval,interval, pendingIntent);
		Log.debugMessagePush("xpush============> toStartAlarm" + "-------delaytime------" + interval);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		
	}
}
