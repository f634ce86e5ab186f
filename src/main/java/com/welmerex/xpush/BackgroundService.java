/*
 * Runs the main push background service: it holds a partial wake lock, fills the shared Services
 * state and hands push startup to a worker thread. When the database or SD card is not usable, it
 * arms a two-minute wall-clock alarm that broadcasts a start request, then stops. onStart handles
 * two intent extras: one releases the lock and stops BGForPushService once no tracked task is
 * younger than five minutes, the other takes the lock again. onDestroy restarts the service when
 * push is enabled, channels are subscribed and polling is on, unless a matching service is still
 * listed in the push process.
 */
package com.welmerex.xpush;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.NotificationUtils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.manager.ConfigMng;
import com.welmerex.xpush.manager.EventMng;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.SubscribeInfo;

import java.util.List;

public class BackgroundService extends Service {

	private static final String TAG = "xpush";

	public static Context context;

	/**
	 * At most one lock is held at a time, because acquireWakeLock releases any current lock before
	 * taking a new one.
	 */
	private PowerManager.WakeLock wakeLock = null;// 锁屏唤醒
	public class LocalBinder extends Binder {
		public BackgroundService getService() {
			return BackgroundService.this;
		}
	}

	@Override
	public void onCreate() {
		NotificationUtils.emptyNotification(this);	
		LocTaskInfo.getGlobal(this);
		acquireWakeLock();
		super.onCreate();
		context = this;
		// init fills Services.context and configMng here, before the managers used below are
		// touched.
		init();
		Database db=new Database();
		AppConstant.init(context);
		// When the database is not available, a retry alarm is armed and the service stops without
		// starting push.
		if (!db.avaible()) {
			toStartAlarm(getApplicationContext());
			stopSelf();
			return;
		}
		if (Services.envMng.isSdcardAvaible()) {
			// isStartPush runs on a new thread so onCreate returns without waiting for it.
			new Thread()
			{
				@Override
				public void run()
				{
					WizardSubscribePage manager=new WizardSubscribePage(context);
					// A missing network is only logged; isStartPush is still called.
					if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
						Log.debugMessagePush("xpush" + "============> " + "NetworkAvailable==false");
					}
					manager.isStartPush(context);
				}
			}.start();
		} else {
			toStartAlarm(getApplicationContext());
			Toast.makeText(context, R.string.exmobi_backgroundservice_exitservice, Toast.LENGTH_LONG).show();
			stopSelf();
		}
	}

	/**
	 * 初始化
	 */
	void init() {
		Log.debugMessagePush("xpush" + "============> " + "BackgroundService.onCreate");
		Services.context = context;
		Services.configMng = new ConfigMng(context);
		Services.initEventHandle();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		if(null!=intent){
			if (intent.getBooleanExtra("relesseWakeLock", false)) {
				int iTaskCnt = 0;
				if (null != Services.progressinfolist) {
					// 移除超过5分钟的任务，统计仍在进行的任务
					for (int i = 0; i < Services.progressinfolist.size();) {
						long lCurTime = System.currentTimeMillis();
						if ((lCurTime - Services.progressinfolist.get(i).starttime) > 300000) {
							Services.progressinfolist.remove(i);
							continue;
						}
						iTaskCnt++;
						i++;
					}
				}
				// With no recent task left, the lock is dropped and BGForPushService is stopped;
				// its own onDestroy then handles its alarm.
				if (iTaskCnt == 0) {
					relesseWakeLock();
					Intent stopIntent = new Intent("android.intent.action.RUN");
					stopIntent.setClass(context, BGForPushService.class);
					context.stopService(stopIntent);
				}else{
					Log.debugMessagePush("xpush" + "============> " + "BackgroundService.NotRelesseWakeLock");
				}
			}
			
			// The extra is read as a CharSequence and must equal the text acquireWakeLock exactly
			// for the lock to be taken again.
			CharSequence temp = intent.getCharSequenceExtra("acquireWakeLock");
			String destroyType = "";
			if (temp != null) {
				destroyType = temp.toString();
			}
			if (destroyType != null && "acquireWakeLock".equals(destroyType)) {
				acquireWakeLock();
				Log.debugMessagePush("xpush" + "============> " + "BackgroundService.acquireWakeLock");
			}
		}
		super.onStart(intent, startId);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.debugMessagePush("xpush" + "============> " + "BackgroundService.onBind");
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.debugMessagePush("xpush" + "============> " + "BackgroundService.onUnbind");
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.debugMessagePush("xpush" + "============> " + "BackgroundService.onRebind");
	}

	public void onDestroy() {
		Log.debugMessagePush("xpush" + "============> " + "BackgroundService.onDestroy");
		super.onDestroy();
		relesseWakeLock();
		Services.ajaxMng.cancelAll();
		// Up to 100 running services are scanned for a BackgroundService component running in the
		// package's :push process; any match suppresses the restart.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
		int count = serviceList.size();
		boolean running = false;
		for (int i = 0; i < count; i++) {
			ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
			// The check needs an index above 0, which the component's string form gives because it
			// starts with a ComponentInfo prefix before the name.
			if ((serviceInfo.service.toString().indexOf("com.welmerex.xpush.BackgroundService") > 0)
					&& ((context.getApplicationInfo().packageName + ":push").equals(serviceInfo.process))) {
				running = true;
			}
		}
		if (running == false) {
			if (Global.getOaSetInfo().isUsePush) {
				List<SubscribeInfo> channelList = Services.channelMng.getSubscribedChannels();
				if ((channelList != null) && (channelList.size() > 0) && (EventMng.isstartpoll)) {
					Intent restartIntent = new Intent("android.intent.action.RUN");
					restartIntent.setClass(context, BackgroundService.class);
					// setAction replaces the RUN action given to the constructor, so the restart
					// intent carries the action osboot.
					restartIntent.setAction("osboot");
					// From Android O, starting a service while the app is in the background can
					// throw; the catch falls back to starting it through TranslucentActivity.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
						try {
							context.startService(restartIntent);
						} catch (Exception e) {
							TranslucentActivity.startBackgroundService(context, true, false, null);
						}
					}else{
						context.startService(restartIntent);					
					}
				}
			}
		}

	}

	private void relesseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			Log.debugMessagePush("xpush" + "============> " + "BackgroundService.relesseWakeLock");
			wakeLock = null;
		}
	}

	private void acquireWakeLock() {
		// Releasing first stops repeated calls from onCreate and onStart from stacking locks.
		relesseWakeLock();
		try {

			// 获取电源管理器对象
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

			if (pm != null) {
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, BackgroundService.class.getName());
			}
			// 得到wakeLock
			if (wakeLock != null) {
				wakeLock.acquire();
			}

		} catch (Exception e) {
			Log.debugMessagePush("xpush" + "LocalService_onCreate_Exception " + e.getMessage());

		}

	}
	
	private void toStartAlarm(Context context) {
		Intent intent = new Intent();
		intent.setAction(context.getPackageName() + ".com.welmerex.xpush.startBackgroundService");
		// Request code 0 and the startBackgroundService action keep this alarm separate from the
		// 995 repeating alarm of BGForPushService.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,0);
		// Wall-clock time pairs with RTC_WAKEUP below; the first broadcast comes 120000 ms from
		// now and then every two minutes.
		long now = System.currentTimeMillis();
		long interval = 120L * 1000L; //默认为2分钟进行一次轮训
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,now + interval,interval, pendingIntent);
		Log.debugMessagePush("xpush" + "============> " + "toStartAlarm" + "-------delaytime------" + interval);
	}
}
