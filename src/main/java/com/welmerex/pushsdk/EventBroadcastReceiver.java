/*
 * Central broadcast entry point that starts, restarts or reroutes the push services depending on
 * the action. Each call first reloads the log switches from preferences and then dispatches on the
 * action. Boot or a manual start schedules a delayed startup. The package-prefixed timer and
 * net-change actions restart TCPPushServiceBG with an optional frequency hint and stop
 * TCPPushService. Unlock restarts push only when the background service is absent, and
 * connectivity changes either re-subscribe or restart the background service. Subscription work
 * runs on new threads, and on API 26 and above a failed startService falls back to a
 * TranslucentActivity helper.
 */
package com.welmerex.pushsdk;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welmerex.pushsdk.httpmanager.WizardSubscribePage;
import com.welmerex.pushsdk.utils.Global;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Services;
import com.welmerex.pushsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收开机广播事件，调用推送服务。
 * 
 */
public class EventBroadcastReceiver extends BroadcastReceiver {

	public static final String tag = "EventBroadcastReceiver---";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// 获取信息
		final String logcatShow = (String) Utils.getPreference(context, "islogcatshow", "");
		final String saveToFile = (String) Utils.getPreference(context, "issavetofile", "");
		// 是否debuge
		TCPPushConfig.DEBUG = Utils.isApkDebugable(context);
		// 日志开关
		if (logcatShow.equals("")) {
			Log.islogcatshow = Utils.isApkDebugable(context);
		} else if (logcatShow.equals("true")) {
			Log.islogcatshow = true;
		} else {
			Log.islogcatshow = false;
		}
		// 日志开关
		if (saveToFile.equals("")) {
			Log.issavetofile = Utils.isApkDebugable(context);
		} else if (saveToFile.equals("true")) {
			Log.issavetofile = true;
		} else {
			Log.issavetofile = false;
		}
		// 开机广播和手动唤起service时启动xpushService
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())// 开机启动
				|| (context.getApplicationInfo().packageName + ".com.welmerex.xpush.startBackgroundService")
				.endsWith(intent.getAction()))// 启动service
		{
			// 获取信息
			final SharedPreferences pref = context.getSharedPreferences(context.getPackageName(),
					Context.MODE_MULTI_PROCESS);
			// This branch is reached on boot, or when the action is a suffix of the
			// package-prefixed startBackgroundService string. pnsenable defaults to "true", so
			// startup continues unless the stored value is empty or exactly "false".
			final String pnsEnable = pref.getString("pnsenable", "true");
			final String pushtype = pref.getString("reregisterpushtype", "TCP");
			// 判断是否启动push
			if (TextUtils.isEmpty(pnsEnable) || "false".equals(pnsEnable)) {
				Log.d("TCPPush===pnsenable=" + pnsEnable);
				return;
			}
			// Stores the application context rather than the receiver's, so the shared static
			// outlives this broadcast.
			Services.context = context.getApplicationContext();
			// 初始化
			init(context);
			// 初始化Handler，延迟启动
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Subscription runs off the main thread; an unavailable network is only
					// logged, and isStartPush is still called.
					new Thread() {
						@Override
						public void run() {
							WizardSubscribePage w = new WizardSubscribePage(context);

							if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
								Log.e("============> NetworkAvailable==false");
							}
							// Vendor channel types pass the type to the two-argument isStartPush;
							// every other type, including the default "TCP", uses the one-argument
							// form.
							if ("HUAWEI".equalsIgnoreCase(pushtype)
									|| "XIAOMI".equalsIgnoreCase(pushtype)) {
								w.isStartPush(pushtype, null);
							} else {
								w.isStartPush(null);
							}
						};
					}.start();
					Intent svc = new Intent(context, ActionService.class);
					// From API 26, starting a service from the background can throw
					// IllegalStateException; the catch then starts ActionService through
					// TranslucentActivity.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						try {
							context.startService(svc);
						} catch (Exception e) {
							TranslucentActivity.startActionService(context);
						}
					} else {
						context.startService(svc);
					}
					Log.d("xpush---======EventBroadcastReceiver======> onReceivepushBOOT_COMPLETED");
				}
			};
			Message msg = new Message();
			// Defers the whole startup by 50000 ms, i.e. 50 seconds, on a handler bound to the
			// main looper that runs onReceive.
			handler.sendMessageDelayed(msg, 50000);
		} else if ((context.getApplicationInfo().packageName + ".tcp.timer").equals(intent.getAction())) {

			// Timer broadcasts are dropped for vendor channel types; only the default TCP path
			// restarts services here.
			final String pushtype = (String) Utils.getPreference(context, "reregisterpushtype", "TCP");

			if ("HUAWEI".equalsIgnoreCase(pushtype) || "XIAOMI".equalsIgnoreCase(pushtype)) {
				return;
			}

			 Intent svc1 = new Intent(context, ActionService.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					context.startService(svc1);
				} catch (Exception e) {
					TranslucentActivity.startActionService(context);
				}
			} else {
				context.startService(svc1);
			}
			 Intent svc = new Intent(context, TCPPushServiceBG.class);
			 svc.putExtra("com.welmerex.timer", true);
			 String changefrequency = null;
			 // A frequency hint from the broadcast is forwarded unchanged. Without one, "ffast" is
			 // chosen only when checkisUnbackRunning reports this app's task running on an
			 // unlocked screen; otherwise no hint is sent.
			 if (intent != null && intent.getStringExtra("changefrequency") !=null) {
				 changefrequency = intent.getStringExtra("changefrequency");
					 svc.putExtra("changefrequency", changefrequency);
				} else if (checkisUnbackRunning(context)) {
					changefrequency = "ffast";
					 svc.putExtra("changefrequency",changefrequency);
					 Log.d("xpush---" + "======EventBroadcastReceiver======>" +  intent.getAction()+ "\nEventBroadcastReceiver.checkisUnbackRunning2 "+" "+changefrequency);
				}
			 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				 try {
					 context.startService(svc);
				 } catch (Exception e) {
					 // The fallback gets the same hint; it passes false, true here, while the
					 // net-change branches pass true, false.
					 TranslucentActivity.startTCPPushServiceBG(context,false, true,changefrequency);
				 }
			 } else {
				 context.startService(svc);
			 }

			Intent svc2 = new Intent(context, TCPPushService.class);
			// Stops TCPPushService only after TCPPushServiceBG has been requested.
			context.stopService(svc2);// 关闭tcpservice
		} else if ((context.getApplicationInfo().packageName + ".net.change").equals(intent.getAction())) {

			final String pushtype = (String) Utils.getPreference(context, "reregisterpushtype", "TCP");

			if ("HUAWEI".equalsIgnoreCase(pushtype) || "XIAOMI".equalsIgnoreCase(pushtype)) {
				return;
			}

			Intent svc = new Intent(context, TCPPushServiceBG.class);
			// Unlike the timer branch, this path starts no ActionService and picks no default hint
			// when the broadcast lacks one.
			svc.putExtra("com.welmerex.tcppush.net.change", true);
			String changefrequency = null;
			if (intent != null && intent.getStringExtra("changefrequency") !=null) {
				changefrequency = intent.getStringExtra("changefrequency");
				svc.putExtra("changefrequency", changefrequency);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					context.startService(svc);
				} catch (Exception e) {
					TranslucentActivity.startTCPPushServiceBG(context,true, false,changefrequency);
				}
			} else {
				context.startService(svc);
			}
			Intent svc2 = new Intent(context, TCPPushService.class);
			context.stopService(svc2);// 关闭tcpservice
		} else if (intent.getAction().equalsIgnoreCase("com.welmerex.sdk.push.defaultnotify")) {
			// 默认通知事件，不做处理
		} else if (intent.getAction().equalsIgnoreCase("android.intent.action.USER_PRESENT")) {
			// 捕抓解锁屏幕广播，启动service
			Log.d("xpush---======EventBroadcastReceiver======> android.intent.action.USER_PRESENT");

			// 判断bg是否启动
			if (!checkservicerunning(context, "com.welmerex.pushsdk.TCPPushServiceBG", false)) {
				// 获取信息
				final String pnsEnable = (String) Utils.getPreference(context, "pnsenable", "true");
				// 判断是否启动push
				if (TextUtils.isEmpty(pnsEnable) || "false".equals(pnsEnable)) {
					Log.e("TCPPush===pnsenable=" + pnsEnable);
					return;
				}
				// Reached on unlock only when TCPPushServiceBG is not among the running services;
				// vendor channel types then return inside the thread without calling isStartPush.
				Services.context = context.getApplicationContext();
				// Resets save-to-file to the debuggable default, overriding the value set from
				// preferences at the top of onReceive.
				Log.issavetofile = Utils.isApkDebugable(context);
				init(context);
				final String pushtype = (String) Utils.getPreference(context, "reregisterpushtype", "TCP");
				new Thread() {
					@Override
					public void run() {
						WizardSubscribePage w = new WizardSubscribePage(context);
						// 判断网络
						if (!Utils.isNetworkAvailable(context.getApplicationContext())) {
							Log.e("============> NetworkAvailable==false");
						}
						if ("HUAWEI".equalsIgnoreCase(pushtype) || "XIAOMI".equalsIgnoreCase(pushtype)) {
							return;
						} else {
							w.isStartPush(null);
						}
					};
				}.start();
			}
		} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 监听网络变化
			// 启动bg push 服务
			Log.e("TCPPUSH网络状态已经改变");
			SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(),
					Context.MODE_MULTI_PROCESS);
			String pnsenable = sharedPreferences.getString("pnsenable", "true");
			// When reregister is "true", a network change re-runs subscription for TCP and makes
			// sure ActionService is running, recreating the event handler first if it is null.
			final String reregister = (String) Utils.getPreference(context, "reregister", "false");// 重连开关
			final String pushtype = (String) Utils.getPreference(context, "reregisterpushtype", "TCP");// push类型
			// 重连开关打开时在网络变化时进行重连
			if ("true".equalsIgnoreCase(reregister)) {
				if (Services.eventHandler == null) {// 判断handle，重新初始化
					Services.initEventHandle();
				}
				new Thread() {// 线程
					@Override
					public void run() {
						WizardSubscribePage w = new WizardSubscribePage(context);
						if (!Utils.isNetworkAvailable(context.getApplicationContext())) {// 判断网络
							Log.e("============> NetworkAvailable==false");
						} else {
							Log.e("============> reStartPush ");
							if ("HUAWEI".equalsIgnoreCase(pushtype) || "XIAOMI".equalsIgnoreCase(pushtype)) {
								return;
							} else {
								w.isStartPush(null);
							}
						}
					};
				}.start();
				Intent svc = new Intent(context, ActionService.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				try {
					context.startService(svc);
				} catch (Exception e) {
					TranslucentActivity.startActionService(context);
				}
				} else {
					context.startService(svc);
				}
			} else {
				// Without reregister, TCPPushServiceBG is restarted with the net-change extra and
				// no hint, unless push is disabled or a vendor channel is in use.
				if (TextUtils.isEmpty(pnsenable) || "false".equals(pnsenable) ||"HUAWEI".equalsIgnoreCase(pushtype) || "XIAOMI".equalsIgnoreCase(pushtype)) {
					return;
				}
				Intent svc = new Intent(context, TCPPushServiceBG.class);
				 svc.putExtra("com.welmerex.tcppush.net.change", true);
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					try {
						context.startService(svc);
					} catch (Exception e) {
						TranslucentActivity.startTCPPushServiceBG(context,true, false,null);
					}
				 } else {
					 context.startService(svc);
				 }
				Intent svc2 = new Intent(context, TCPPushService.class);
				context.stopService(svc2);
			}
			// Also logged on the reregister path, which starts ActionService rather than
			// TCPPushServiceBG.
			Log.d("start TCPPushServiceBG");
		} else if ("com.welmerex.pushsdk.push.checkservice".equals(intent.getAction())) {
			// 检查服务广播，不做处理
		}

	}

	/**
	 * 检测服务是否启动！
	 * 
	 * @param context
	 * @param Service
	 *            服务包名 ：例如：com.welmerex.pushsdk.TCPPushServiceBG
	 * @return 返回true标识服务已启动！false服务未启动
	 */
	private boolean checkservicerunning(Context context, String Service, boolean iskill) {
		// Scans up to 100 running services. A service matches when its component string contains
		// Service after index 0, and ComponentName's "ComponentInfo{pkg/cls}" form places the
		// class name there. With iskill true the matching process is killed; the call in onReceive
		// passes false.
		boolean isrunning = false;
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> runningServiceInfos = mActivityManager.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfos) {
			if (runningServiceInfo.service.toString().indexOf(Service) > 0) {
				isrunning = true;
				if (iskill) {
					android.os.Process.killProcess(runningServiceInfo.pid);
				}
				break;
			}

		}
		return isrunning;

	}

	/**
	 * Returns true only when one of up to 50 running tasks has this package as its base activity
	 * with at least one running activity, and the keyguard is not in restricted input mode. For
	 * example, the app open on an unlocked screen gives true & true, which is true.
	 */
	private boolean checkisUnbackRunning(Context context) {
		boolean isresult = false;
		boolean kgin = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> run = am.getRunningTasks(50);
		for (int i = 0; i < run.size(); i++) {
			ActivityManager.RunningTaskInfo info = run.get(i);
			if (info.baseActivity.getPackageName().equals(context.getApplicationInfo().packageName)
					&& info.numRunning > 0) {
				isresult = true;
				break;
			}
		}
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		kgin = km.inKeyguardRestrictedInputMode();
		return (isresult & (!kgin));
	}

	/**
	 * Recreates the event handler and initialises global state; onReceive calls it before starting
	 * any subscription thread.
	 */
	public void init(Context context) {
		Services.initEventHandle();
		Global.getGlobal().init(context);
	}

	/**
	 * Lists the package name of every activity that resolves the default HOME intent, i.e. the
	 * installed launchers.
	 */
	private List<String> getHomes(Context context) {
		List<String> names = new ArrayList<>();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for(ResolveInfo ri: resolveInfo){
		names.add(ri.activityInfo.packageName);
		}
		return names;
	}
}
