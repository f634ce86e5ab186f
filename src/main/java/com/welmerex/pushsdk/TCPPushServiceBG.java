/*
 * Runs the push keep-alive as a started service that, on each start, either shuts the whole
 * process down or passes work to the shared TCPPushEventHandler.gInstance. onCreate sets the log
 * switches from preferences and starts a self-reposting Handler loop, which onDestroy stops.
 * onStart reads the intent extras: a timer intent sends EVENT_CHECK_MSG with a frequency level in
 * work hours, or just re-arms the timer outside them; a network-change intent sends
 * EVENT_CONNECTION_RESET and arms a timer. The settype field keeps the frequency level from one
 * start to the next.
 */
package com.welmerex.pushsdk;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * TCPPush keep-alive service class
 * 
 */
public class TCPPushServiceBG extends Service {

	// Wake lock
	private PowerManager.WakeLock wakeLock;

	public TCPPushServiceBG() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Read ApK external configuration debug switch
		String ds = (String) Utils.getPreference(
				getApplicationContext(), "islogcatshow", "");
		String fs = (String) Utils.getPreference(
				getApplicationContext(), "issavetofile", "");
		// Whether the debug switch
		TCPPushConfig.DEBUG = Utils.isApkDebugable(getApplicationContext());
		// For both switches, an empty preference follows the APK's debuggable flag, "true" turns
		// the switch on and any other value turns it off.
		if (ds.equals("")) {
			Log.islogcatshow = Utils.isApkDebugable(getApplicationContext());
		} else if (ds.equals("true")) {
			Log.islogcatshow = true;
		} else {
			Log.islogcatshow = false;
		}
		if (fs.equals("")) {
			Log.issavetofile = Utils.isApkDebugable(getApplicationContext());
		} else if (fs.equals("true")) {
			Log.issavetofile = true;
		} else {
			Log.issavetofile = false;
		}

		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK,
				TCPPushServiceBG.class.getName());
		// The flag and the 5 s post start the runnable loop below, which reads both wakeLock and
		// hasWakeLock.
		hasWakeLock = true;
		handler.postDelayed(runnable, KEEP_ALIVE_INTERVAL);

		Log.d("TCPPushBG---Service onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The runnable reposts itself, so removing its callbacks is what stops the loop once the
		// service is gone.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}

		if (wakeLock != null) {
			if (hasWakeLock) {
				wakeLock.isHeld();
			}
			wakeLock = null;
		}
	}

	private boolean checkIPaddress(String ipaddr) {
		String[] ipport = null;
		boolean isIP = false;
		try {
			ipport = ipaddr.split(":");
			if (ipport != null && ipport.length == 2) {
				InetAddress[] inetAddresses = InetAddress
						.getAllByName(ipport[0]);
				if (inetAddresses != null && inetAddresses.length >= 1) {
					String mInetAddr;
					if ((mInetAddr = inetAddresses[0].getHostAddress()) != null) {

						isIP = true;
					}
				}
			}
		} catch (UnknownHostException e) {
		}
		return isIP;

	}

	/**
	 * Main way into the service
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// The default "true" keeps the service running unless the preference is stored as empty or
		// "false".
		String pnsEnable = (String) Utils.getPreference(
				getApplicationContext(), "pnsenable", "true");
		new Thread() {
			public void run() {
				String ipp = (String) Utils.getPreference(
						getApplicationContext(), "pushPnsTCPUrl", "");
				checkIPaddress(ipp);
			};
		}.start();
		// The disabled case stops the service and then kills this process, so nothing after
		// killProcess can be relied on to run.
		if (TextUtils.isEmpty(pnsEnable) || "false".equals(pnsEnable)) {
			this.stopSelf();
			Log.e("TCPPushBG===stop push!needtcp=" + pnsEnable);

			android.os.Process.killProcess(android.os.Process.myPid());
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());

			System.exit(0);

		} else {
			// if app background
			if (!checkisUnbackRunning(this)) {
				// Level 2 is used whenever the app is not in the foreground or the screen is
				// locked, even when no timer extra is present.
				settype = 2;
			}
			// Timer message
			if (null != intent
					&& intent.getBooleanExtra("com.welmerex.timer", false)) {
				String frequency = intent
						.getStringExtra("changefrequency");
				intent.removeExtra("changefrequency");

				if (null != frequency) {
					// The '|' must be escaped because split takes a regex. Each token overwrites
					// settype, so only the last token decides: "slow|ffast" in the foreground
					// gives 1, and "ffast|slow" gives 2.
					String[] frequencys = frequency.split("\\|");
					for (int i = 0; null != frequencys && frequencys.length > 0
							&& i < frequencys.length; i++) {
						if ("ffast"
								.equals(frequencys[i])
								&& checkisUnbackRunning(this)) {
							settype = 1;
						} else {
							settype = 2;
						}
					}
				} else {
					if (checkisUnbackRunning(this)) {
						settype = 1;
					} else {
						settype = 2;
					}
				}

				// Outside work hours only the timer is re-armed. Inside them, the handler's
				// context is set before the message is sent, so the handler works with this
				// service.
				if (!isworktime()) {
					TCPPushEventHandler.gInstance.setTimer(this,
							TCPPushConfig.TIMER_INTERVAL);
					Log.e("TCPPushBG===out of work time");
				} else {
					TCPPushEventHandler.gInstance.mContext = this;
					Message msg = Message.obtain();
					msg.what = TCPPushEventHandler.EVENT_CHECK_MSG;
					// arg1 carries the frequency level: 1 for fast, 2 for slow.
					msg.arg1 = settype;

					TCPPushEventHandler.gInstance.sendMessage(msg);
				}

			}

			// net change handler
			if (null != intent
					&& intent
							.getBooleanExtra("com.welmerex.tcppush.net.change",
									false)) {
				// This block is independent of the timer block, so an intent with both extras
				// triggers both.
				Log.e("TCPPushBG---com.welmerex.tcppush.net.change");
				TCPPushEventHandler.gInstance.mContext = this;
				TCPPushEventHandler.gInstance.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);

				String frequency = intent
						.getStringExtra("changefrequency");
				// An empty or missing frequency arms the reset delay, and any non-empty frequency
				// arms the fast interval.
				if (TextUtils.isEmpty(frequency)) {
					TCPPushEventHandler.gInstance.setTimer(this,
							TCPPushConfig.RESET_CONNECT);
				} else {
					TCPPushEventHandler.gInstance.setTimer(this,
							TCPPushConfig.TIMER_INTERVALFAST);
				}
			}
			super.onStart(intent, startId);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service is only used through start intents.
		return null;
	}

	// Time interval heart beat, in milliseconds
	private final static int KEEP_ALIVE_INTERVAL = 5000;

	// Frequency level recording status
	private int settype = 1;
	// Wake lock, beating interval with status
	private boolean hasWakeLock = false;

	// Runnable
	private Handler handler = new Handler();
	/**
	 * Reposts itself every 180000 ms (3 minutes) while hasWakeLock is set and the lock is held,
	 * and every 5000 ms otherwise. Once onDestroy nulls wakeLock, the next run does not repost and
	 * the loop ends.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (wakeLock != null) {
				try {
					if (hasWakeLock && wakeLock.isHeld()) {
						handler.postDelayed(runnable,
								180000L);
					} else {
						handler.postDelayed(runnable, KEEP_ALIVE_INTERVAL);
					}
				} catch (RuntimeException runtimeE) {
				} catch (Throwable e) {
					handler.postDelayed(runnable,
							180000L);
					Log.e("TCPPushBG---" + e.getMessage());
				}
			}

		}
	};

	/**
	 * Whether the time
	 * 
	 * @return boolan is true or false
	 */
	private boolean isworktime() {

		// Current week
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Current hour
		Calendar caCurrentHour = Calendar.getInstance();
		int hour = caCurrentHour.get(Calendar.HOUR_OF_DAY);
		// Current minute
		int minute = caCurrentHour.get(Calendar.MINUTE);

		// DAY_OF_WEEK counts Sunday=1 to Saturday=7. This maps Monday to index 0 and Sunday to 6,
		// so pushworkday is read Monday first; with "1111100", Saturday (7 → 5) gives '0' and
		// returns false.
		if (dayOfWeek == 1) {
			dayOfWeek = 6;
		} else {
			dayOfWeek = dayOfWeek - 2;
		}
		// Read the APK configuration file, work time
		String pushworkday = (String) Utils.getPreference(
				getApplicationContext(), "pushworkday",
				"1111111");
		String pushstarttime = (String) Utils
				.getPreference(getApplicationContext(),
						"pushworkdaystarttime",
						"00:00");
		String pushendtime = (String) Utils
				.getPreference(getApplicationContext(),
						"pushworkdayendtime",
						"23:59");

		// The day mask must be exactly 7 characters, one per day. Anything else counts as outside
		// work time.
		if (TextUtils.isEmpty(pushworkday) || pushworkday.length() != 7) {
			return false;
		}
		String dayflag = pushworkday.substring(dayOfWeek, dayOfWeek + 1);
		if (!("1".equalsIgnoreCase(dayflag))) {
			return false;
		}
		Calendar starttime = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		try {
			starttime.setTime(sdf.parse(pushstarttime));
			// Times are compared as minutes since midnight, and both bounds are inclusive. With
			// start "08:30" (510) and end "18:00" (1080), 08:29 (509) is outside and 18:00 is
			// inside.
			if ((hour * 60 + minute) < (starttime.get(Calendar.HOUR_OF_DAY) * 60 + starttime
					.get(Calendar.MINUTE)) ? true : false) {
				return false;
			}
			starttime.setTime(sdf.parse(pushendtime));
			if ((hour * 60 + minute) > (starttime.get(Calendar.HOUR_OF_DAY) * 60 + starttime
					.get(Calendar.MINUTE)) ? true : false) {
				return false;
			}
		} catch (Exception e) {
			// If either time fails to parse, the error is logged and the method falls through to
			// true.
			Log.e("isworktime()  " + e.getMessage());
		}
		return true;
	}

	/**
	 * True only when the most recent task's top activity belongs to this app's package and the
	 * keyguard is not in restricted input mode.
	 */
	private boolean checkisUnbackRunning(Context mContext) {

		boolean isRunning = false;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the single most recent task, so an empty list leaves
		// isRunning false.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		int count = tasks.size();
		ActivityManager.RunningTaskInfo taskinfo = null;
		if (count > 0) {
			taskinfo = tasks.get(0);
			if (null != taskinfo.topActivity) {
				isRunning = (mContext.getApplicationInfo().packageName)
						.equals((tasks.get(0)).topActivity.getPackageName());

			}
		}
		boolean locked = (((KeyguardManager) mContext
				.getSystemService(Context.KEYGUARD_SERVICE)))
				.inKeyguardRestrictedInputMode();
		return isRunning & !locked;
	}

}
