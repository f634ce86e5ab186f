/*
 * Android service started by intents that drive the TCP push handler. On creation it sets logging
 * flags from preferences. Each start reads "pnsenable": if it is disabled the service stops
 * itself, and it ends the process when the app has a task with no running activities. Otherwise a
 * timer intent picks a polling speed (settype), checks the configured weekly window, and then
 * sends EVENT_CHECK_MSG or only re-arms the timer. A network-change intent resets the connection
 * and schedules a new timer.
 */
package com.welmerex.pushsdk;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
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

public class TCPPushService extends Service {

	/** set dayfrequency or defaultfrequency from server push */
	private int settype = 1;

	@Override
	public void onCreate() {
		super.onCreate();

		// An empty preference means the flag follows whether the APK is debuggable; "true" enables
		// it and any other value disables it.
		String islogcatshow = (String) Utils.getPreference(getApplicationContext(), "islogcatshow", "");
		String issavetofile = (String) Utils.getPreference(getApplicationContext(), "issavetofile", "");
		TCPPushConfig.DEBUG = Utils.isApkDebugable(getApplicationContext());
		if (islogcatshow.equals("")) {

			Log.islogcatshow = Utils.isApkDebugable(getApplicationContext());
		} else if (islogcatshow.equals("true")) {
			Log.islogcatshow = true;
		} else {
			Log.islogcatshow = false;
		}
		if (issavetofile.equals("") ) {
			Log.issavetofile = Utils.isApkDebugable(getApplicationContext());
		} else if (issavetofile.equals("true")) {
			Log.issavetofile = true;
		} else {
			Log.issavetofile = false;
		}
		Log.d("TCPPush---Service onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * 判断IP地址是否合法：
	 */
	private boolean checkIPaddress(String IPaddress) {
		boolean flag = false;
		try {
			// Expects exactly one colon, as in "host:port"; true when the host resolves to at
			// least one address, false for an unknown host or another shape.
			String[] iparray = IPaddress.split(":");
			if (null != iparray && 2 == iparray.length) {
				InetAddress[] serverIP = null;
				serverIP = InetAddress.getAllByName(iparray[0]);
				if (null != serverIP && serverIP.length >= 1
						&& null != serverIP[0].getHostAddress()) {
					flag = true;
				}
			} else {
				flag = false;
			}
		} catch (UnknownHostException e) {
			flag = false;
		}
		return flag;

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Push stays on by default; an empty value or "false" turns it off.
		String needtcp = (String) Utils.getPreference(getApplicationContext(), "pnsenable", "true");
		Log.d("TCPPush===needtcp=" + needtcp);
		// Resolution runs on a separate thread because InetAddress lookups can block on DNS.
		Thread thread = new Thread() {
			public void run() {
				String str = (String) Utils.getPreference(getApplicationContext(), "pushPnsTCPUrl", "");
				checkIPaddress(str);
			}
		};
		thread.start();
		if (TextUtils.isEmpty(needtcp) || "false".equals(needtcp)) {
			Log.d("TCPPush===pnsenable=" + needtcp);

			stopSelf();

			// 停止MDM推送,有推送程序的情况下
			if (checkisbackrunning(this)) {
				Log.d("TCPPush===stop push");
				android.os.Process.killProcess(android.os.Process.myPid());
				final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				activityManager.restartPackage(getPackageName());
				System.exit(0);
			}

			return;
		}

		// 非前台运行
		if (!checkisUnbackRunning(this)) {
			settype = 2;
		}
		if (intent != null
				&& intent.getBooleanExtra("com.welmerex.timer", false) == true) {
			// check the timer or net change
			String fcystring = intent.getStringExtra("changefrequency");
			if (fcystring != null) {
				Log.d("frequen =" + fcystring);
				// Tokens are separated by "|" and applied in order, so the last match wins:
				// "ffast|fslow" ends as 2, and ffast sets 1 only while the app is in the
				// foreground.
				String[] fcy = fcystring.split("\\|");
				for (int i = 0; fcy != null && fcy.length > 0
						&& i < fcy.length; i++) {
					if ("ffast".equals(fcy[i])) {
						// 前台运行
						if (checkisUnbackRunning(this)) {
							settype = 1;
						}
					} else if ("fslow".equals(fcy[i])) {
						settype = 2;
					}
				}
			}

			// 判断当前时间是否处于接收push的时间范围
			if (!isworktime()) {
				// Outside the window no check is made; the timer is re-armed so the window is
				// tested again later.
				TCPPushEventHandler.gInstance.setTimer(this,
						TCPPushConfig.TIMER_INTERVAL);
				Log.e("TCPPush===out of work time");
			} else {
				Log.d("TCPPush===timer==EVENT_CHECK_MSG");
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// The wake lock object is passed to the handler as msg.obj.
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						TCPPushService.class.getName());

				// The handler reads mContext during the check, so it is set before the message is
				// sent.
				TCPPushEventHandler.gInstance.mContext = this;

				Message msg = Message.obtain();
				msg.what = TCPPushEventHandler.EVENT_CHECK_MSG;
				msg.obj = wl;
				msg.arg1 = settype;
				TCPPushEventHandler.gInstance.sendMessage(msg);
			}
		}

		if (intent != null
				&& intent.getBooleanExtra("com.welmerex.tcppush.net.change",
						false) == true) {
			Log.d("TCPPush---com.welmerex.tcppush.net.change");
			TCPPushEventHandler.gInstance.mContext = this;
			TCPPushEventHandler.gInstance
					.sendEmptyMessage(TCPPushEventHandler.EVENT_CONNECTION_RESET);

			// After the reset a timer is scheduled with the RESET_CONNECT delay.
			TCPPushEventHandler.gInstance.setTimer(this,
					TCPPushConfig.RESET_CONNECT);
		}

		super.onStart(intent, startId);
	}

	/**
	 * 判断当前时间是否处于接收push的时间范围
	 */
	private boolean isworktime() {
		int WEEK = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int Hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int Minute = Calendar.getInstance().get(Calendar.MINUTE);
		Log.d("isworktime() today =" + WEEK + " " + Hour + ":" + Minute);
		// Converts DAY_OF_WEEK (Sunday = 1 to Saturday = 7) to an index with Monday = 0 and Sunday
		// = 6; Wednesday (4) becomes 2.
		if (WEEK == 1) {// 星期天
			WEEK = 6;
		} else {
			WEEK = WEEK - 2;
		}

		// pushworkday holds seven characters, Monday first, where "1" enables that day; start and
		// end times are "HH:mm" and both ends count as inside the window.
		String pushworkday = (String) Utils.getPreference(getApplicationContext(), "pushworkday", "1111111");
		String pushworkdaystarttime = (String) Utils.getPreference(getApplicationContext(), "pushworkdaystarttime", "00:00");
		String pushworkdayendtime = (String) Utils.getPreference(getApplicationContext(), "pushworkdayendtime", "23:59");

		Log.d("isworktime() set =" + pushworkdaystarttime + ":"
				+ pushworkdayendtime);
		if (TextUtils.isEmpty(pushworkday) || pushworkday.length() != 7)
			return false;
		String wday = pushworkday.substring(WEEK, WEEK + 1);
		if (!"1".equalsIgnoreCase(wday)) {
			return false;
		}
		Calendar cur = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		try {
			cur.setTime(dateFormat.parse(pushworkdaystarttime));
			// Minutes since midnight; with 08:30 to 18:00, a time of 12:15 is 735, which lies
			// between 510 and 1080 and so is in the window.
			int curminute = Hour * 60 + Minute;
			if (curminute >= (cur.get(Calendar.HOUR_OF_DAY) * 60 + cur
					.get(Calendar.MINUTE))) {
				cur.setTime(dateFormat.parse(pushworkdayendtime));
				if (curminute <= (cur.get(Calendar.HOUR_OF_DAY) * 60 + cur
						.get(Calendar.MINUTE))) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			Log.e("isworktime()  " + e.getMessage());
			// A time that fails to parse lets pushes through.
			return true;
		}
		// Reached when the current time is before the start time.
		return false;
	}

	/**
	 * 后台运行
	 * 
	 * @param context
	 */
	private boolean checkisbackrunning(Context context) {
		boolean ishome = false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Scans at most 50 tasks and stops at the first match.
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(50);// 枚举50个已知任务
		int tasklength = taskList.size();
		for (int i = 0; i < tasklength; i++) {
			ActivityManager.RunningTaskInfo info = taskList.get(i);
			if (info.baseActivity.getPackageName().equals(
					context.getApplicationInfo().packageName)) {
				if (info.numRunning <= 0) {
					// 用来判断主程序是否在后台运行
					ishome = true;
					break;
				}
			}
		}
		return ishome;
	}

	/**
	 * 前台运行
	 * 
	 * @param context
	 */
	private boolean checkisUnbackRunning(Context context) {
		boolean ishome = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Only the top task is checked; the result is true when its top activity belongs to this
		// package, that is, when the app is in the foreground.
		List appProcesses = activityManager.getRunningTasks(1);
		appProcesses.size();
		int tasklength = appProcesses.size();
		if (tasklength > 0
				&& ((ActivityManager.RunningTaskInfo) appProcesses.get(0)).topActivity != null) {
			ishome = context.getApplicationInfo().packageName
					.equals(((ActivityManager.RunningTaskInfo) appProcesses.get(0)).topActivity
							.getPackageName());
			Log.d("ishome="
					+ ishome
					+ "\npackname="
					+ ((ActivityManager.RunningTaskInfo) appProcesses.get(0)).topActivity
							.getPackageName());
		}
		return ishome;
	}
}
