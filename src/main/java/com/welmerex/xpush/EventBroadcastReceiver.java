/*
 * Keeps the push services alive and turns incoming push messages into notifications, pages and app
 * launches, by reacting to both system broadcasts and the app's own private actions. onReceive
 * first loads the two push flags, from Global's settings object or else from sys/setting.xml
 * through loadPushSetting. It then walks one long chain of action tests; most actions are the
 * package name plus a fixed suffix. Notifications built here carry PendingIntents back to this
 * receiver, so a tap arrives as a later onReceive call. openPage, openDrectPush and openIMPush
 * then poll on Handlers until the app's UI can accept the request.
 */
package com.welmerex.xpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaAndroid;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.CloseApplicationEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.SendCloseAppMsgEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlGroup;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.activity.PushListActivity;
import com.welmerex.gaea.client.html.activity.WelcomActivity;
import com.welmerex.gaea.client.html.js.JSBgLocationHolder;
import com.welmerex.gaea.client.html.js.JSPushInfo;
import com.welmerex.gaea.client.manager.SrvManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.fhim.ExMobFHIMEngine;
import com.welmerex.gaea.export.im.ExMobIMEngine;
import com.welmerex.gaea.export.mam.ExMobMAMEngine;
import com.welmerex.gaea.export.mam.Notify;
import com.welmerex.gaea.export.mam.StringUtils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xloc.model.LocTaskInfo;
import com.welmerex.xpush.manager.Services;
import com.welmerex.xpush.ui.WizardSubscribePage;
import com.welmerex.xpush.valueobj.DocInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

/**
 * Single entry point for every action below; each branch is independent, so a change to one
 * action's handling does not affect the others.
 */
public class EventBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static so that the show-dialog and dismiss-dialog actions share one dialog whichever
	 * receiver object handles each broadcast. It is created or replaced by the show action and
	 * always set back to null by the dismiss action.
	 */
	public static ProgressDialog wait;
	/**
	 * Push type value that sends direct-push content to Notify.parse and the static
	 * showNotification instead of the Notify/App/appinstall handling.
	 */
	private static final String TYPE_EVENT = "ark_event";
	/**
	 * Fixed id for Notify notifications, so each new event notification replaces the previous one
	 * instead of stacking.
	 */
	private static final int NOTIFY_EVENT_ID = 0x1;
	/**
	 * Suffix that, appended to the package name, forms the action of the PendingIntent on Notify
	 * notifications; receiving it launches the app or brings it to the front.
	 */
	public static final String NOTIFY_EVENT_MAM_MESSAGE = "com.welmerex.notify.broadcast.flag.mamevent";
	public final static String tag = "EventBroadcastReceiver---";

	/**
	 * Both flags start false, so when neither Global nor setting.xml supplies them, every branch
	 * that starts a service only when isUsePush is true starts nothing.
	 */
	public boolean isUsePush = false;
	public boolean isUsePushNightMode = false;
	/**
	 * Dispatches on the action; the boot, repeating and connectivity branches also start or nudge
	 * services, and several branches hand work to Handlers or threads that finish after this
	 * method returns.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {

		// Every branch below compares against getAction(), so a null action cannot be dispatched
		// and is ignored.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		// Runs before any branch so app constants are set even when the broadcast wakes a fresh
		// process.
		AppConstant.init(context);
		Log.debugMessagePush("xpush---======EventBroadcastReceiver======> onReceive");

		// The live settings object wins; setting.xml is only read when Global has not been
		// initialised yet in this process.
		if (Global.getOaSetInfo()==null) {
			 loadPushSetting(context) ;
		} else{
			isUsePush = Global.getOaSetInfo().isUsePush;
			isUsePushNightMode = Global.getOaSetInfo().isUsePushNightMode;
		}
		// Boot or explicit start request. The second test uses endsWith on the composed string, so
		// it matches when the incoming action equals the trailing part of the package name plus
		// the suffix.
		if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())
				|| (context.getApplicationInfo().packageName + ".com.welmerex.xpush.startBackgroundService")
						.endsWith(intent.getAction())) {
			// The application context is stored, not the receiver's context, so Services can keep
			// using it after this broadcast ends.
			Services.context = context
					.getApplicationContext();
			init(context);
			Log.debugMessagePush("xpush---======EventBroadcastReceiver======> onReceivepushBOOT_COMPLETED");
			// 延迟30秒后按设置启动推送服务
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					loadPushSetting(context);
					if (isUsePush) {
						Intent it1 = new Intent(Intent.ACTION_RUN);
						it1.setClass(context, BackgroundService.class);
						it1.setAction("osboot");
						// From API 26 startService can throw when the app is in the background;
						// the catch falls back to the TranslucentActivity helper instead of losing
						// the start.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							try {
								context.startService(it1);
							}
							catch (Exception e) {
								TranslucentActivity.startBackgroundService(context, true, false, null);
							}

						} else{
							context.startService(it1);
						}
					}
				}
			}.sendMessageDelayed(new Message(), 30 * 1000);
		}else if((context.getApplicationInfo().packageName + "com.fh.xpush.com.welmerex.timer").equals(intent.getAction())){
			// With push off, the TCP service is stopped and no new alarm is set, so the timer
			// chain ends here until something schedules it again.
			if (!isUsePush) {
				Intent it1 = new Intent(Intent.ACTION_RUN);
				it1.setClass(context, TCPPushService.class);
				it1.setAction("osboot");
				context.stopService(it1);
				return;
			}else{
				// Calendar.HOUR is 0 to 11, so 12 is added in the afternoon: 11 PM gives 11 + 12 =
				// 23, 9 AM stays 9.
				Calendar ca = Calendar.getInstance();
				int hour = ca.get(Calendar.HOUR);
				if (ca.get(Calendar.AM_PM) != Calendar.AM) {
					hour = hour + 12;
				}
				// 本地调试时，如果需要临时关闭晚上23点到早上6点不睡觉机制可以将下面的isUsePushNightMode改为true
				if((hour >= 23 || hour <= 6 ) && !isUsePushNightMode){
					Intent it = new Intent(context,EventBroadcastReceiver.class);
					it.setAction(context.getApplicationInfo().packageName + "com.fh.xpush.com.welmerex.timer");
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 999, it,PendingIntent.FLAG_UPDATE_CURRENT);
					long starttime = System.currentTimeMillis() + 60 * 1000;
					AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					am.set(AlarmManager.RTC, starttime, pendingIntent);
					Log.debugMessagePush("xpush---====EventBroadcastReceiver==> com.fh.xpush.com.welmerex.timer=isUsePushNightMode="+isUsePushNightMode);
				}else{
					Log.debugMessagePush("xpush---EventBroadcastReceiver===> com.fh.xpush.com.welmerex.timer="+isUsePush);
					Intent it = new Intent(Intent.ACTION_RUN);
					it.setClass(context, TCPPushService.class);
					it.setAction("osboot");
					// Tells TCPPushService that this start came from the timer alarm rather than
					// from boot.
					it.putExtra("com.welmerex.timer", true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						try {
							context.startService(it);
						}
						catch (Exception e) {
							TranslucentActivity.startTCPPushService(context, true, false);
						}

					} else{
						context.startService(it);
					}
				}
			}
		}else if ((context.getApplicationInfo().packageName + ".com.welmerex.xpush.repeating")
								.endsWith(intent.getAction())) {
			Calendar ca = Calendar.getInstance();
			int hour = ca.get(Calendar.HOUR);
			if (ca.get(Calendar.AM_PM) != Calendar.AM) {
				hour = hour + 12;
			}
			Log.debugMessagePush("xpush----==onReceive=============EventBroadcastReceiver======> com.welmerex.xpush.repeating111\n nowtime=="+hour);
			// 本地调试时，如果需要临时关闭晚上23点到早上6点不睡觉机制可以将下面的isUsePushNightMode改为true
			if (((hour < 23 && hour > 6 ) || isUsePushNightMode)) {
				Log.debugMessagePush("xpush---======EventBroadcastReceiver======> android.intent.action.USER_PRESENT");
				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Scans at most 100 running services. ComponentName.toString() has the form
				// ComponentInfo{package/class}, so indexOf > 0 finds the class name after that
				// prefix. A match counts only when the service runs in the package's ":push"
				// process; matches in other processes keep the scan going.
				List<RunningServiceInfo> serviceList = activityManager
						.getRunningServices(100);
				int count = serviceList.size();
				boolean isRunBackServer = false;
				for (int i = 0; i < count; i++) {
					RunningServiceInfo serviceInfo = serviceList.get(i);
					if (serviceInfo.service.toString().indexOf(
							"com.welmerex.xpush.BackgroundService") > 0) {
						if (!(context.getApplicationInfo().packageName + ":push")
								.equals(serviceInfo.process)) {
							isRunBackServer = false;
							continue;
						}
						isRunBackServer = true;
						break;
					}
				}

				// 开启背景推送服务 BackgroundService
				if (!isRunBackServer && isUsePush) {
					Intent it1 = new Intent(Intent.ACTION_RUN);
					it1.setClass(context, BackgroundService.class);
					it1.setAction("osboot");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						try {
							context.startService(it1);
						}
						catch (Exception e) {
							TranslucentActivity.startBackgroundService(context, true, false, null);
						}

					} else{
						context.startService(it1);
					}
					return;
				}
				// 发送消息到pns或获取pns下发的消息
				if (isUsePush) {
					Intent pushint = new Intent(Intent.ACTION_RUN);
					pushint.setClass(context, BGForPushService.class);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						try {
							context.startService(pushint);
						}
						catch (Exception e) {
							TranslucentActivity.startBGForPushService(context);
						}					
						
					} else{
						context.startService(pushint);
					}			
				}
			} else {
				// Outside the active window the background service is still started, but with the
				// relesseWakeLock extra; the fallback passes true as its third argument for the
				// same request.
				if (isUsePush) {
					Intent it0 = new Intent(Intent.ACTION_RUN);
					it0.putExtra("relesseWakeLock", true);
					it0.setClass(context, BackgroundService.class);
					it0.setAction("osboot");
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						try {
							context.startService(it0);
						}
						catch (Exception e) {
							TranslucentActivity.startBackgroundService(context, true, true, null);
						}

					} else{
						context.startService(it0);
					}
				}
			}
		} else if ((context.getApplicationInfo().packageName + ".restartpusherver")
				.endsWith(intent.getAction())) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningServiceInfo> serviceList1 = activityManager
					.getRunningServices(100);
			int count1 = serviceList1.size();
			for (int i1 = 0; i1 < count1; i1++) {
				RunningServiceInfo serviceInfo = serviceList1.get(i1);
				if (serviceInfo.service.toString().indexOf(
						"com.welmerex.xpush.BackgroundService") > 0
						|| (context.getApplicationInfo().packageName + ":push")
								.equals(serviceInfo.process)) {
					Services.pushPnsTCPUrl = "";
					Intent it0 = new Intent(Intent.ACTION_RUN);
					it0.setClass(context, BackgroundService.class);
					it0.setAction("osboot");
					context.stopService(it0);
					Intent it = new Intent(Intent.ACTION_RUN);
					it.setClass(context, TCPPushService.class);
					it.setAction("osboot");
					context.stopService(it);
					// Process.killProcess only succeeds for processes of the app's own uid, which
					// the ":push" process is.
					Process.killProcess(serviceInfo.pid);
					break;
				}
			}
			// 开启背景推送服务
			if (isUsePush) {
				Intent it = new Intent(Intent.ACTION_RUN);
				it.setClass(context, BackgroundService.class);
				it.setAction("osboot");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					try {
						context.startService(it);
					}
					catch (Exception e) {
						TranslucentActivity.startBackgroundService(context, true, false, null);
					}

				}else{
					context.startService(it);
				}
			}

		} else if (intent.getAction().equalsIgnoreCase(
				Intent.ACTION_USER_PRESENT)) {
			Log.debugMessagePush("xpush---======EventBroadcastReceiver======> android.intent.action.USER_PRESENT");
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningServiceInfo> serviceList1 = activityManager
					.getRunningServices(100);
			List<RunningAppProcessInfo> runningai = activityManager
					.getRunningAppProcesses();

			int count1 = serviceList1.size();

			boolean isRunBackServer = false;

			// Here a service counts as running when either its class name or its process matches,
			// which is looser than the repeating branch.
			for (int i1 = 0; i1 < count1; i1++) {
				RunningServiceInfo serviceInfo = serviceList1.get(i1);
				if (serviceInfo.service.toString().indexOf(
						"com.welmerex.xpush.BackgroundService") > 0
						|| (context.getApplicationInfo().packageName + ":push")
								.equals(serviceInfo.process)) {
					isRunBackServer = true;
					break;
				}

				isRunBackServer = false;
			}

			// 服务存在时再确认推送进程是否还在
			if (isRunBackServer) {
				int ai = runningai.size();
				isRunBackServer = false;
				for (int pi = 0; pi < ai; pi++) {
					RunningAppProcessInfo rai = runningai
							.get(pi);
					if (rai.processName
							.equalsIgnoreCase((context.getApplicationInfo().packageName + ":push"))) {
						isRunBackServer = true;
						break;
					}
				}
			}

			// 开启背景推送服务
			if (!isRunBackServer && isUsePush) {
				Intent it = new Intent(Intent.ACTION_RUN);
				it.setClass(context, BackgroundService.class);
				it.setAction("osboot");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					try {
						context.startService(it);
					}
					catch (Exception e) {
						TranslucentActivity.startBackgroundService(context, true, false, null);
					}

				} else{
					context.startService(it);
				}
			}
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.openmessage")
				.endsWith(intent.getAction())) {
			Log.e("moss@@####===com.fh.xpush.openmessage");
			// -1 is the default meaning the extra is absent, which is why both tests use > -1.
			Long docid = intent.getLongExtra("docid", -1);
			int maxid = intent.getIntExtra("maxid", -1);
			if (docid > -1) {
				Log.e("moss@@####===com.fh.xpush.openmessage==docid==" + docid);
				DocInfo docinfo = new DocInfo();
				docinfo.title = intent.getStringExtra("title");
				docinfo.channelId = intent
						.getStringExtra("channel");
				docinfo.docId = intent.getLongExtra("docid", -1);
				Services.docShow.openGaeaFormDoc(docinfo, context
						.getApplicationContext());
			} else {
				if (maxid > -1) {// 打开普通模式的推送消息
					Log.e("moss@@####===com.fh.xpush.openmessage==maxid==" + maxid);
					// -1 makes cancelNotification remove the shared summary notification.
					cancelNotification(-1, context);
					// The 100 ms delay lets the cancel and the current broadcast finish before
					// openPage(int, String) posts its page event.
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							openPage(intent.getIntExtra(
									"maxid", -1),
									intent.getStringExtra("cookie"));
						}
					};
					handler.sendEmptyMessageDelayed(1, 100);
				} else {
					cancelNotification(-1, context);
					// 启动应用
					if (GaeaMain.getTopActivity() == null) {
						Intent wellcomeIntent = new Intent("android.intent.action.MAIN");//WelcomActivity
						wellcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						wellcomeIntent.setClass(context.getApplicationContext(),
								WelcomActivity.class);
						if (istoConsumerList(false, GaeaMain.getTopActivity())) {
							wellcomeIntent.putExtra("showpushlist",
									true);
							context.startActivity(wellcomeIntent);
							return;
						} else {
							context.startActivity(wellcomeIntent);
							tostart = false;
						}
					}
					Log.e("moss@@####startActivity openPage===com.fh.xpush.openmessage==openPage==");
					// 打开消息声明页
					openPage(context);
				}
			}
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush")
				.endsWith(intent.getAction())) {
			Log.e("moss@@####===com.fh.xpush.derecttcppush");
			String drectPushType = intent
					.getStringExtra("pushmsgtype");
			String drectPushContent = intent
					.getStringExtra("pushmsgcontent");
			String drectPushId = intent
					.getStringExtra("drectpushid");
			// The push id, parsed with a -1 fallback, becomes both the notification id and the
			// PendingIntent request code.
			int notificationId = Utils.parseToInt(drectPushId, -1);

			String title = "";
			String titleHead ="";
			String immediately = "0";
			String page = "";
			String param = "";
			String app = "";
			String appId = "";
			String appVersion = "";

			JSONObject pushmsg = null;
			try {
				pushmsg = new JSONObject(drectPushContent);
			} catch (JSONException e1) {
				com.welmerex.gaea.client.util.Log.e(e1.getMessage());
			}
			Bundle data = new Bundle();
			if (pushmsg != null) {
				try {
					titleHead = pushmsg.getString("titlehead");
				} catch (JSONException e) {
				}
				try {
					title = pushmsg.getString("title");
				} catch (JSONException e) {
				}
				try {
					app = pushmsg.getString("app");
				} catch (JSONException e) {
				}
				try {
					page = pushmsg.getString("page");
				} catch (JSONException e) {
				}
				try {
					immediately = pushmsg.getString("immediately");
				} catch (JSONException e) {
				}
				try {
					appId = pushmsg.getString("appid");
				} catch (JSONException e) {
				}
				try {
					appVersion = pushmsg.getString("appversion");
				} catch (JSONException e) {
				}

				// param is expected as a JSON array of "key=value" strings and is turned into one
				// object with title and titlehead merged in. Each item splits at its first '=', so
				// ["a=1","b=x=y","c"] gives {"a":"1","b":"x=y"}; items without '=' or with an
				// empty key are dropped.
				try {
					param = pushmsg.getString("param");
					// param 为 "key=value" 字符串数组，转成JSON对象
					HashMap<String, String> paramMap = new HashMap<String, String>();
					JSONArray paramArray = new JSONArray(param);
					for (int i = 0; i < paramArray.length(); i++) {
						String item = paramArray.getString(i);
						if (item.indexOf("=") < 0) {
							continue;
						}
						String key = item.substring(0, item.indexOf("="));
						String value = item.substring(item.indexOf("=") + 1);
						if (key != null && key.length() > 0) {
							paramMap.put(key, value);
						}
					}
					JSONObject jso = new JSONObject(paramMap);
					if (titleHead != null && titleHead.length() > 0) {
						jso.put("titlehead", titleHead);
					}
					if (title != null && title.length() > 0) {
						jso.put("title", title);
					}
					param = jso.toString();
				} catch (JSONException e) {
					// When param is missing or not an array, the intent's own "param" extra is
					// used instead, again merged with the titles.
					param = intent.getStringExtra("param");
					if (param != null && param.length() > 0) {
						try {
							JSONObject jso = new JSONObject(param);
							if (titleHead != null && titleHead.length() > 0) {
								jso.put("titlehead", titleHead);
							}
							if (title != null && title.length() > 0) {
								jso.put("title", title);
							}
							param = jso.toString();
						} catch (JSONException e2) {
							com.welmerex.gaea.client.util.Log.e(e2.getMessage());
						}
					}else{
						// No param anywhere: the result is an object holding only titlehead and
						// title, or "{}" when both are empty.
						JSONObject jso = new JSONObject();
						try {
							if (titleHead != null && titleHead.length() > 0) {
								jso.put("titlehead", titleHead);
							}
							if (title != null && title.length() > 0) {
								jso.put("title", title);
							}
							param = jso.toString();
						} catch (JSONException e2) {
							com.welmerex.gaea.client.util.Log.e(e2.getMessage());
						}
					}
				}catch(Exception e){
					// 格式不符时保留原始param
				}
			}
			// If the content JSON failed to parse, all fields keep their defaults and param stays
			// "".
			data.putString("titlehead", titleHead);
			data.putString("title", title);
			data.putString("app", app);
			data.putString("immediately", immediately);
			data.putString("page", page);
			data.putString("pushmsgtype", drectPushType);
			data.putString("param", param);
			data.putInt("drectpushid", notificationId);
			Activity topActivity =GaeaMain.getGaeaAndroidActivity();

			boolean pushparampage = false;
			// When the app's main Gaea activity is on top, the active page gets the push first and
			// may consume it.
			if (Utils.isGaeaProcessorActivity(topActivity)){
				if (GaeaMain.context_!=null&&Utils.isAppTop(GaeaMain.context_, GaeaMain.context_.getPackageName())) {
					WinManagerModule wml = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					com.welmerex.gaea.client.core.view.Window activeWindow = wml.getActiveWindow();
					HtmlPage activePage = activeWindow != null ? activeWindow.getActivePage() : null;
					try {
						if(activePage!=null){
							// For a group page status_ picks the visible sub-page: 0 main, 1 left,
							// 2 right; any other value keeps the group itself.
							if (activePage instanceof HtmlGroup) {
								HtmlGroup activeGroupPage = (HtmlGroup) activePage;
								switch (activeGroupPage.status_) {
									case 0:
										if (activeGroupPage.mainPage_ != null)
											activePage = activeGroupPage.mainPage_;
										break;
									case 1:
										if (activeGroupPage.leftPage_ != null)
											activePage = activeGroupPage.leftPage_;
										break;
									case 2:
										if (activeGroupPage.rightPage_ != null)
											activePage = activeGroupPage.rightPage_;
										break;
								}
							}
						}
						// param is handed to the page as a JSON object if it parses as one, else
						// as an array, else as the raw string.
						JSONArray paramSJson = null;
						JSONObject paramOJson = null;
						if(param != null){
							try {
								paramOJson = new JSONObject(param);
							} catch (JSONException e) {
								// ignore.
							}
							if(paramOJson == null && param != null){
								try {
									paramSJson = new JSONArray(param);
								} catch (JSONException e) {
									// ignore
								}
							}
						}
						JSONObject pushdata = new JSONObject();
						pushdata.put("type", drectPushType);
						pushdata.put("titlehead", titleHead);
						pushdata.put("title", title);
						pushdata.put("app", app);
						pushdata.put("immediately", immediately);
						pushdata.put("page", page);
						if(paramOJson!=null){
							pushdata.put("param", paramOJson);
						}else if(paramSJson!=null){
							pushdata.put("param", paramSJson);
						}else if(param!=null){
							pushdata.put("param", param);
						}
						// The webview's pushMonitor flag says whether it handles pushes itself; if
						// so no notification is posted.
						if (activePage.currentShowWebview != null)
						{
							activePage.currentShowWebview.handleOnPushEvent(pushdata.toString());
							pushparampage = activePage.currentShowWebview.pushMonitor;
						}
						// A registered JS "onpush" listener receives the push data and the method
						// returns, so no notification or page open follows.
						Function func = activePage.EventListenerMap_.get("onpush");
						if (activePage != null && activePage.js_ != null && func != null) {
							NativeJson param_s = new NativeJson(pushdata.toString());
							activePage.js_.callJSFunction(func, new Object[] { param_s });
							return;
						}
						if (pushparampage) {
							return;
						}
					} catch (Exception ex) {
						Log.e(tag+"onpush(): " + ex.getMessage());
					}
				}
			}
			// Notify type: launch the app only when nothing is on top and immediately is "1", then
			// post a notification.
			if (drectPushType != null
					&& drectPushType.equalsIgnoreCase("Notify")) {
				Log.e("moss@@####===com.fh.xpush.derecttcppush==drectPushType=="
						+ drectPushType);
				// 启动应用
				if (GaeaMain.getTopActivity() == null && data.getString("immediately").equalsIgnoreCase("1")) {
					Intent wellcomeIntent = new Intent("android.intent.action.MAIN"); //WelcomActivity
					wellcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					wellcomeIntent.setClass(context.getApplicationContext(),
							WelcomActivity.class);
					context.startActivity(wellcomeIntent);
				}
				showDrectPushNotification(data, context);
			} else if (drectPushType != null
					&& drectPushType.equalsIgnoreCase("App")) {
				// 启动应用
				if (GaeaMain.getTopActivity() == null && data.getString("immediately").equalsIgnoreCase("1")) {
					Intent wellcomeIntent = new Intent("android.intent.action.MAIN"); //WelcomActivity
					wellcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					wellcomeIntent.setClass(context.getApplicationContext(),
							WelcomActivity.class);

					context.startActivity(wellcomeIntent);
				}

				if (data.getString("immediately").equalsIgnoreCase("1")) {
					Log.e("moss@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==immediately==" + immediately);
					openDrectPush(data, context);
				}
				showDrectPushNotification(data, context);
			}else if (drectPushType != null
					&& drectPushType.equalsIgnoreCase("appinstall")) {
				// appinstall type: param is rebuilt to carry title, appid, appversion and the
				// notification id for the install flow.
				try{
					JSONObject jobj = new JSONObject();
					if(title!=null && title.length()>0){
						jobj.put("title", title);
					}
					if (appId!= null && appId.length()>0) {
						jobj.put("appid", appId);
					}
					if (appVersion != null && appVersion.length()>0) {
						jobj.put("appversion", appVersion);
					}

					jobj.put("pushnotifyid", notificationId);
					param = jobj.toString();
				} catch (JSONException e) {
					com.welmerex.gaea.client.util.Log.e(e.getMessage());
				}
				data.putString("param", param);
				showDrectPushNotification(data, context);
			}else if (TYPE_EVENT.equals(drectPushType)) {
				/**
				 * 根据规定的自定义字段进行区分
				 * **/
				Notify notify = Notify.parse(drectPushContent.split("##")[0]);
				if (notify != null) {
					notify.setPushid(drectPushId);
					notify.setNotifyType(Notify.NOTIFY_TYPE.EVENT);
					showNotification(notify, context);
				}
				ExMobMAMEngine.notifyRemind();
			}
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.pressderecttcppush")
				.endsWith(intent.getAction())) { // 点击通知栏，打开消息声明页
			Log.e("moss@@####===com.fh.xpush.pressderecttcppush");
			String drectPushType = intent
					.getStringExtra("pushmsgtype");
			Bundle data = new Bundle();
			String title = intent.getStringExtra("title") == null ? ""
					: intent.getStringExtra("title");
			String titleHead = intent.getStringExtra("titlehead") == null ? ""
					: intent.getStringExtra("titlehead");
			String app = intent.getStringExtra("app") == null ? ""
					: intent.getStringExtra("app");
			String page = intent.getStringExtra("page") == null ? ""
					: intent.getStringExtra("page");
			String immediately = intent.getStringExtra("immediately") == null ? "0"
					: intent.getStringExtra("immediately");
			String param = intent.getStringExtra("param") == null ? ""
					: intent.getStringExtra("param");
			String cleartype = intent.getStringExtra("cleartype") == null ? "1"
					: intent.getStringExtra("cleartype");
			int notificationid = intent.getIntExtra("pushnotifyid",
					-1);

			data.putString("titlehead", titleHead);
			data.putString("title", title);
			data.putString("app", app);
			data.putString("immediately", immediately);
			data.putString("page", page);
			data.putString("pushmsgtype", drectPushType);
			data.putString("param", param);

			// cleartype "0" keeps the notification in the tray; the stored direct message is
			// deleted either way.
			if (!cleartype.equals("0")) {
				cancelNotification(notificationid, context);
			}
			Services.docMng.deleteDirectMessage(notificationid);
			// Notify only brings the app forward, while App also opens the target page.
			if (drectPushType != null
					&& drectPushType.equalsIgnoreCase("Notify")) {
				if (GaeaMain.getTopActivity() == null) {
					Intent wellcomeIntent = new Intent("android.intent.action.MAIN");//WelcomActivity
					wellcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					wellcomeIntent.setClass(context.getApplicationContext(),
							WelcomActivity.class);
					context.startActivity(wellcomeIntent);
				} else if (!Utils.isAppTop(context, context.getPackageName())) {
					putAppToFront(context);
				}
			} else if (drectPushType != null
					&& drectPushType.equalsIgnoreCase("App")) {
				if (GaeaMain.getTopActivity() == null) {
					Intent wellcomeIntent = new Intent("android.intent.action.MAIN");//WelcomActivity
					wellcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					wellcomeIntent.setClass(context.getApplicationContext(),
							WelcomActivity.class);
					context.startActivity(wellcomeIntent);
				} else if (!Utils.isAppTop(context, context.getPackageName())) {
					putAppToFront(context);
				}

				openDrectPush(data, context);
			}

		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush.bomb")
				.endsWith(intent.getAction())) {
			Log.debugMessagePush("bomb短信收到");
			Activity activity = GaeaMain.getTopActivity();
			if (activity != null) {
				progress = new ProgressDialog(activity);
				progress.setIcon(R.drawable.exmobi_msgbox_tip);// 标题图标
				progress.setTitle(R.string.exmobi_res_msg_tip);// 标题文字
				CharSequence csqDetail = activity
						.getText(R.string.exmobi_res_msg_deletedata);
				progress.setMessage(csqDetail);
				progress.setCancelable(false);
				progress.show();
			}

			// The Handler is bound to the receiving thread's looper, so the worker thread's final
			// message brings dialog and alert work back to that thread.
			final Handler handler = new Handler(new Handler.Callback() {
				public boolean handleMessage(Message msg) {
					// progress is only set when an activity was on top; with no activity the
					// callback does nothing.
					if (progress != null) {
						progress.dismiss();
						String prjname;
						if (Global.getGlobal().specifiedAppid_ != null
								&& Global.getGlobal().specifiedAppid_.length() > 0) {
							AppDataInfo info = AppManager.getInstance().getAppinfoByAppId(
									Global.getGlobal().specifiedAppid_);
							// The project name in the alert is the specified app's name when one
							// is configured, otherwise the project name from AppConstant.
							prjname = info.name_;
						} else {
							prjname = AppConstant.getProjectName(context);
						}
						Utils.showAlert(UIbase.AlertType.ALERT_INFO,
								context.getResources().getString(
										R.string.exmobi_res_msg_tip), context
										.getResources().getString(
												R.string.exmobi_message_bombexit)+ prjname,
								"script:forceexit",
								null, 0, context);
						progress = null;
					}
					return false;
				}
			});
			new Thread(new Runnable() {
				public void run() {
					AppConstant.init(context);
					Log.debugMessagePush("开始删除数据");
					String pathDir = Global.getFileRootPath() + "data/";
					File fileDir = new File(pathDir);
					if (fileDir.exists()) {
						FileUtils.deleteFolder(fileDir);
					}
					pathDir = Global.getFileRootPath() + "apps/";
					fileDir = new File(pathDir);
					if (fileDir.exists()) {
						FileUtils.deleteFolder(fileDir);
					}
					Log.debugMessagePush("删除数据结束");
					handler.sendEmptyMessage(0);
				}
			}).start();
		} else if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
			// Mobile byte counters count from boot, so the current value is added to the stored
			// total before shutdown; stored 500 plus current 200 saves 700.
			Long totalByte = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
			Long incTotalByte = (Long) ActivityUtil.getPreference(context.getApplicationContext(), "incMobileRTbytes", Long.valueOf(0));
			ActivityUtil.savePreference(context.getApplicationContext(), "incMobileRTbytes", totalByte+incTotalByte);
			Log.d("TCPPUSH正在关机...."+(totalByte+incTotalByte));
		} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Log.d("TCPPUSH网络状态已经改变");
			//检测服务是否已开启
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningServiceInfo> serviceList = activityManager.getRunningServices(100);
			boolean flag = false;
			int count = serviceList.size();
			for(int i = 0 ; i < count ; i++){
				RunningServiceInfo serviceInfo = serviceList.get(i);
				if(serviceInfo.service.toString().indexOf("com.welmerex.xpush.TCPPushService") > 0){
					flag = true;
					break;
				}
			}
			if(isUsePush && flag){
				Intent it = new Intent(Intent.ACTION_RUN);
				it.setClass(context, TCPPushService.class);
				it.setAction("osboot");
				it.putExtra("com.welmerex.tcppush.net.change", true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					try {
						context.startService(it);
					}
					catch (Exception e) {
						TranslucentActivity.startTCPPushService(context, false, true);
					}

				} else{
					context.startService(it);
				}
			}

			// 检测并流量的使用情况（只检测使用gprs和wifi 不检测使用蓝牙方式的上网消息）
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Mobile info can be null on devices without a mobile radio, in which case mobileState
			// stays null.
			NetworkInfo.State wifiState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			NetworkInfo.State mobileState = null;
			if(connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null){
				mobileState = null;
			}else {
				mobileState = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			}
			String netType = "";
			String myNetworkStatus = "";
			boolean netStatus = true;

			// 检查接开始移动g网络状态
			PackageManager pm = context.getPackageManager();
			//根据包名获取uid，可以查到所谓的uid也就是User Id，这是在系统级别标识应用程序用的
			int myUid = 0;
			// On lookup failure myUid stays 0 and the traffic below is read for uid 0.
			try {
				myUid = pm.getApplicationInfo(context.getApplicationInfo().packageName,ApplicationInfo.FLAG_SYSTEM).uid;
			} catch (PackageManager.NameNotFoundException e) {
				com.welmerex.gaea.client.util.Log.e(e.getMessage());
			} 
			//根据uid获取应用程序接收到的字节，同样省略getTotalRxBytes获取手机接收到的字节
			Long uIdTotalData = TrafficStats.getUidRxBytes(myUid)+TrafficStats.getUidTxBytes(myUid);
			// 读取上次通知的数据总流量
			Long uidOldTotalData = (Long)ActivityUtil.getPreference(context.getApplicationContext(), "myUidRTbytes", uIdTotalData);
			// 读取上次net的状态
			myNetworkStatus = ActivityUtil.getPreference(context.getApplicationContext(), "myUidNetworkStatus", "");
			// 计算实际的流量的差值
			Long readData = 0L;
			if(uIdTotalData!=uidOldTotalData){
				if(((uIdTotalData - uidOldTotalData) > 0) )
				{
					readData = uIdTotalData - uidOldTotalData;
				}
			}
			// 保存当前的 uidstatus  rtbyte
			ActivityUtil.savePreference(context.getApplicationContext(), "myUidRTbytes", uIdTotalData);
			// The outer test fails only when Wi-Fi is not connected and mobile is, which is the
			// mobile-only case. Inside it, Wi-Fi connected gives WIFI; both known and neither
			// connected, or any other mix, gives no network.
			if((wifiState == null) || (mobileState == null) || (NetworkInfo.State.CONNECTED == wifiState) || (NetworkInfo.State.CONNECTED != mobileState)) {
				if (wifiState != null && mobileState != null && NetworkInfo.State.CONNECTED != wifiState
						&& NetworkInfo.State.CONNECTED != mobileState) {
					// 没有任何网络连接
					Log.d("TCPPUSH没有任何的网络");
					netStatus = false;
					netType = "";
				} else if(wifiState!=null && (NetworkInfo.State.CONNECTED == wifiState)){
					// wifi连接着
					Log.d("TCPPUSHWifi网络连接成功");
					netStatus = true;
					ActivityUtil.savePreference(context.getApplicationContext(), "myUidNetworkStatus", "WIFI");
					netType = "WIFI";
				}else{
					netStatus = false;
					netType = "";
				}
			} else {
				// 只有移动网络连接着
				Log.d("TCPPUSH手机2G/3G网络连接成功");
				ActivityUtil.savePreference(context.getApplicationContext(), "myUidNetworkStatus", "GPRS");
				netType = "GPRS";
				netStatus = true;
			}
			// 开始计算wifi的总流量， 如果是net变成wifi的状态，加上net的总流量
			if(( !myNetworkStatus.equals(netType) ) && (netType.equals("WIFI"))){
				// 读取上次通知的数据总流量
				Long totalGPRSUIdByte = (Long)ActivityUtil.getPreference(context.getApplicationContext(), "incUidRTbytes", readData);
				ActivityUtil.savePreference(context.getApplicationContext(), "incUidRTbytes", readData+totalGPRSUIdByte);
				Log.d("TCPPUSH---totalGPRSUIdByte==="+(readData+totalGPRSUIdByte));
			}

			ActivityUtil.savePreference(context.getApplicationContext(), "incTotalUidRTbytes", readData+uidOldTotalData);
			Log.d("TCPPUSH---totalUIdByte==="+(readData+uidOldTotalData));
			Log.d("TCPPUSH---netStatus=="+"wifiState=="+wifiState+"-mobileState-"+mobileState+"=netType="+netType);
			// 流量计算结束
			if(netStatus){
				Global.getGlobal().loadApn(context);
				String pushStatus = ActivityUtil.getPreference(context, "apnName"+Global.apnname, "");
				boolean isPush = false;
				if(null!=Global.apnname && Global.apnname.length()>0 && pushStatus.length()>0 && Global.apnname.equals(pushStatus)){
					isPush = true;
					ActivityUtil.savePreference(context, "isApnPush", "true");
				}else{
					String isAPNPush = ActivityUtil.getPreference(context, "isApnPush", "false"); // 是否主动注册过
					if(isAPNPush.equals("true")){
						isPush = true;
					}
				}
				if (isPush) {
					// Cached server addresses depend on the network, so they are cleared before
					// TCP re-registration; this runs on a worker thread, away from the receiver's
					// thread.
					new Thread() {
						public void run() {									
							Services.pushPNSUrl = "";
							Services.pushSslPNSUrl = "";// 接换网络 重新获取ssldizhi
							Services.pushPnsTCPUrl = "";//切换网络重新获取tcp push 注册地址
							new WizardSubscribePage(context).toPushServerRegister("TCP", null, false);
						}
					}.start();
				}
			}
		}
		else if ((context.getApplicationInfo().packageName + "com.fh.xpush.openmessage.deleteall")
				.endsWith(intent.getAction())) {
			new Thread(new Runnable() {
				public void run() {
					cancelNotification(-1, context);
					Long docid = intent
							.getLongExtra("docid", -1);
					if (docid < 0) {
						Services.docMng.deleteAllMessage();
					}
				}
			}).start();
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.tonotification")
				.endsWith(intent.getAction())) {
			// getExtras() is typed Bundle, so this calls the Bundle overload, not the static
			// Object overload.
			showNotification(intent.getExtras(), context);
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			// 停止服务再重启,以便复制文件到SD卡后加载到推送的图片，音频等数据
			Intent it0 = new Intent(Intent.ACTION_RUN);
			it0.setClass(context, BackgroundService.class);
			it0.setAction("osboot");
			context.stopService(it0);

			if (isUsePush) {
				 it0.setClass(context, BackgroundService.class);
				it0.setAction("osboot");
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					try {
						context.startService(it0);
					}
					catch (Exception e) {
						TranslucentActivity.startBackgroundService(context, true, false, null);
					}				
				} else{
					context.startService(it0);
				}
			}
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			Intent it0 = new Intent(Intent.ACTION_RUN);
			it0.setClass(context, BackgroundService.class);
			it0.setAction("osboot");
			context.stopService(it0);
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.toshowdialog")
				.endsWith(intent.getAction())) {
			if (wait == null
					|| !wait.getContext().equals(GaeaMain.getTopActivity())) {

				if (wait != null) {
					wait.dismiss();
					wait = null;
				}
				wait = new ProgressDialog(GaeaMain.getTopActivity() != null ? GaeaMain
						.getTopActivity()
						: context);
				wait.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				wait.setCancelable(false);
				wait.setMessage(context.getString(R.string.exmobi_backgroundservice_pleasewait));
			}
			if ((GaeaMain.getTopActivity() != null) && (!wait.isShowing()))
				wait.show();
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.todismissdialog")
				.endsWith(intent.getAction())) {
			if (wait != null) {
				// dismiss can throw IllegalArgumentException when its window is already gone;
				// finally always clears the field so the next show builds a new dialog.
				try {
					wait.dismiss();
				} catch (IllegalArgumentException e) {
					Log.debugMessagePush(tag+"onReceive():line 202,java.lang.IllegalArgumentException!");
				} finally {
					wait = null;
				}
			}
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.derecttcppush.locationtask")
				.endsWith(intent.getAction())) {
			Log.e("moss@@####===com.fh.xpush.derecttcppush.locationtask");
			String drectPushType = intent.getStringExtra("locationtasktype");
			String drectPushContent = intent.getStringExtra("pushmsgcontent");
			intent.getStringExtra("drectpushid");
			if (drectPushType != null && drectPushType.length() > 0) {
				// Location SDK is initialised before any of the three task types below uses it.
				LocTaskInfo.getGlobal().init(context); // 初始化定位sdk
				if (drectPushType.equalsIgnoreCase("location")) {
					// A location push needs a taskId; bad JSON or a missing key logs and abandons
					// the request.
					if (drectPushContent != null && drectPushContent.length() > 0) {
						JSONObject pushmsg = null;
						try {
							pushmsg = new JSONObject(drectPushContent);
						} catch (JSONException e) {
							com.welmerex.gaea.client.util.Log.e(e.getMessage());
							return;
						}
						String taskid = null;
						if (pushmsg != null) {
							try {
								taskid = pushmsg.getString("taskId");
							} catch (JSONException e) {
								com.welmerex.gaea.client.util.Log.e(e.getMessage());
								return;
							}
						}
						JSBgLocationHolder.getInstance().startImmediateLocation(
								taskid, context,null,true);
					}
				} else if (drectPushType.equalsIgnoreCase("getlocationtask")) {
					JSBgLocationHolder.getInstance().queryTask(drectPushContent, context);
				} else if (drectPushType.equalsIgnoreCase("uploadlog")) {
					JSBgLocationHolder.getInstance().uploadXLocLog(drectPushContent, context);
				}
			}
		} else if ((context.getApplicationInfo().packageName + "com.fh.xpush.impressderectpush")
				.endsWith(intent.getAction())) {
			// Tap on an IM notification: the extras are copied into a Bundle and, after the app is
			// started if needed, openIMPush opens the conversation.
			String	nofification_type = intent.getStringExtra("nofification_type");
			boolean	Intro_Is_Muti_Talker = intent.getBooleanExtra("Intro_Is_Muti_Talker",true);
			String	Main_FromUserName = intent.getStringExtra("Main_FromUserName");
			String	Main_Session = intent.getStringExtra("Main_Session");
			int MainUI_User_Last_Msg_Type = intent.getIntExtra("MainUI_User_Last_Msg_Type", 0);
			if (GaeaMain.getTopActivity() == null) {
				Intent wellcomeIntent = new Intent("android.intent.action.MAIN");//WelcomActivity
				wellcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				wellcomeIntent.setClass(context.getApplicationContext(),
						WelcomActivity.class);
				context.startActivity(wellcomeIntent);
			}
			Bundle data = new Bundle();
			data.putString("nofification_type", nofification_type);
			data.putBoolean("Intro_Is_Muti_Talker", Intro_Is_Muti_Talker);
			data.putString("Main_FromUserName", Main_FromUserName);
			data.putString("Main_Session", Main_Session);
			data.putInt("MainUI_User_Last_Msg_Type", MainUI_User_Last_Msg_Type);
			openIMPush(data, context);
		} else if ((context.getApplicationInfo().packageName + NOTIFY_EVENT_MAM_MESSAGE)
				.endsWith(intent.getAction())) {
			if (GaeaMain.getTopActivity() == null) {
				Intent wellcomeIntent = new Intent("android.intent.action.MAIN");//WelcomActivity
				wellcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				wellcomeIntent.setClass(context.getApplicationContext(),
						WelcomActivity.class);
				context.startActivity(wellcomeIntent);
			} else if (!Utils.isAppTop(context, context.getPackageName())) {
				putAppToFront(context);
			}
		}else if((context.getApplicationInfo().packageName + ".openmessage").equals(intent.getAction())){
			//启动应用
			if(GaeaMain.getTopActivity()==null){
				Intent wellcomeIntent = new Intent("android.intent.action.MAIN");//WelcomActivity
				wellcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				wellcomeIntent.setClass(context.getApplicationContext(), WelcomActivity.class);
				context.startActivity(wellcomeIntent);
			}else{
				putAppToFront(context);
				//判断当前账户是否为自己主账户
				WinManagerModule wml = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
				if(wml!=null){
					Window activeWindow = wml.getActiveWindow();
					if(activeWindow!=null&&activeWindow.stringSession_!=null&&activeWindow.stringSession_.size()>0){
						String islogin =  activeWindow.stringSession_.get("ISLOGIN");
						if(islogin!=null&&islogin.length()>0&&islogin.equalsIgnoreCase("YES")){
							Class<?> pushmailClass = null;
							try {
								pushmailClass = Class.forName("com.pushmail.welmerex.ExMobiEngineSDKPushmail");
							} catch (ClassNotFoundException e) {
								com.welmerex.gaea.client.util.Log.e(e.getMessage());
							}
							if (pushmailClass != null){
								Method method;
								try {
									method = pushmailClass.getMethod("startMainView", new Class[] { Context.class });
									method.setAccessible(true);
									method.invoke(null, new Object[] { GaeaMain.getTopActivity() });
								} catch (Exception e) {
									com.welmerex.gaea.client.util.Log.e(e.getMessage());
								}
							}
						}
					}
				}
			}
		}else if((context.getApplicationInfo().packageName +"com.fh.xpush.mdmtcppush.MAEngineManager").endsWith(intent.getAction())){
			// Only the content extra is used; it is passed to the MAM engine as a command.
			intent.getStringExtra("locationtasktype");
			String drectPushContent = intent.getStringExtra("pushmsgcontent");
			intent.getStringExtra("drectpushid");
			ExMobMAMEngine.exeCommand(drectPushContent,context);
		}else if((context.getApplicationInfo().packageName +"com.fh.xpush.fhimtcppush.fhimmessage").endsWith(intent.getAction())){
			// IM message: type, content and id are all passed to the IM engine.
			String drectPushType = intent.getStringExtra("locationtasktype");
			String drectPushContent = intent.getStringExtra("pushmsgcontent");
			String drectPushId = intent.getStringExtra("drectpushid");
			ExMobFHIMEngine.processImMessage(context.getApplicationContext(), drectPushType, drectPushContent, drectPushId);
		}
	}

	/**
	 * Reads the two push flags from sys/setting.xml; a missing file or failed parse leaves both
	 * flags unchanged, and each node is optional. Boolean.valueOf is true only for "true" in any
	 * case, so "TRUE" enables and "yes" disables.
	 */
	private void loadPushSetting(Context context) {
		DomElement root = DomParser
				.parseXmlFile(Utils.getSysFilePath("sys", "setting.xml"),
						context);
		Log.debugMessagePush("xpush---======loadPushSetting======> onReceive==" + root);
		if (root == null) {
			return;
		}

		DomElement xuserNode = root.selectChildNode("isusepush");
		if (xuserNode != null) {
			isUsePush = Boolean.valueOf(xuserNode.getText()).booleanValue();
		}

		DomElement calNightNode = root.selectChildNode("isusepushnightmode");
		if (calNightNode != null) {
			isUsePushNightMode = Boolean.valueOf(
					calNightNode.getText()).booleanValue();  
		}
		Log.debugMessagePush("xpush---======loadPushSetting======> onReceive==" + isUsePush);
	}

	boolean tostart = true;
	/**
	 * Holds the wipe dialog between the broadcast and the Handler callback that dismisses it.
	 */
	private ProgressDialog progress = null;

	/**
	 * A negative id cancels the summary notification, which showNotification(Bundle) posts under
	 * the logo drawable id.
	 */
	public void cancelNotification(int notificationid, Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationid >= 0) {
			notificationManager.cancel(notificationid);
		} else {
			notificationManager.cancel(R.drawable.exmobi_xpush_logo);
		}
	}

	/**
	 * Posts the summary notification under one fixed id, so each call replaces the last entry. Its
	 * tap sends the openmessage broadcast with this Bundle as extras. When maxid is set it is
	 * removed from the extras but still used as the request code, so maxid 12 gives request code
	 * 12 and a tap without maxid. FLAG_CANCEL_CURRENT makes the new extras replace those of an
	 * older intent with the same code.
	 */
	public void showNotification(Bundle data, Context context) {
		Long docid = data.getLong("docid", -1);
		int maxid = data.getInt("maxid", -1);
		String pushid = data.getString("pushid");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence tickerText = context.getString(R.string.exmobi_NoticificationMessage);
		long when = System.currentTimeMillis();
		CharSequence tkMsg = "";
		Notification notification = null;
		Configuration conf = context.getResources().getConfiguration();
		// English adds spaces around the number in the title; other languages join the three parts
		// directly.
		if (conf.locale != null && conf.locale.getLanguage() != null
				&& conf.locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
			tkMsg = context.getString(R.string.exmobi_eventbroadcast_has)+" 16908298 " + context.getString(R.string.exmobi_eventbroadcast_newmessage);
		} else {
			tkMsg = context.getString(R.string.exmobi_eventbroadcast_has)+"16908298"+ context.getString(R.string.exmobi_eventbroadcast_newmessage);
		}

		CharSequence contentTitle = tkMsg;
		CharSequence contentText = "";

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "newInfo");
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setSmallIcon(R.drawable.exmobi_xpush_logo);
		builder.setTicker(tickerText);
		builder.setWhen(when);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		}

		// A custom layout replaces the content view the builder produced.
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.exmobi_xpushnotification);

		final Intent intent = new Intent(context.getApplicationInfo().packageName
				+ "com.fh.xpush.openmessage");
		if (maxid > -1) {
			data.remove("maxid");
		}
		intent.replaceExtras(data);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context,
				maxid > -1 ? maxid : docid.intValue(), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// This assignment replaces any flags the builder had set.
		notification.flags = Notification.FLAG_AUTO_CANCEL
				| 0x08000000;
		notification.contentIntent = contentIntent;
		notification.ledOnMS = 5000;
		notification.ledARGB = 0x1;
		// pushManner is read from the settings object, so Global is initialised first when it is
		// missing.
		if (Global.getOaSetInfo()==null) {
			init(context);
		}
		// Maps the user's alert setting to notification defaults; any unlisted value falls back to
		// sound.
		switch (Global.getOaSetInfo().pushManner) {
		case Vibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case Ring:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		case Mute:
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		case RingAndVibrate:
			notification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
		}
        // 更新一下未读
		Services.docMng.getUnReaded();
		notificationManager.notify(R.drawable.exmobi_xpush_logo, notification);
		onPushCallback(pushid);

	}

	/**
	 * Runs only while the app's Gaea activity is on top. It resolves the visible page as onReceive
	 * does and calls its onpush script with a JSPushInfo. That holds the first stored record whose
	 * pushid matches, or no record when none is found or pushid is empty. Any error is logged, not
	 * thrown.
	 */
	public void onPushCallback(String pushid){
		Activity topActivity =GaeaMain.getGaeaAndroidActivity();
		if (Utils.isGaeaProcessorActivity(topActivity)) {
			if (GaeaMain.context_!=null&&Utils.isAppTop(GaeaMain.context_, GaeaMain.context_.getPackageName())) {
				if (GaeaMain.context_!=null&&Utils.isAppTop(GaeaMain.context_, GaeaMain.context_.getPackageName())) {
					WinManagerModule wml = (WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
					Window activeWindow = wml.getActiveWindow();
					HtmlPage activePage = activeWindow != null ? activeWindow.getActivePage() : null;
					try {
						if(activePage!=null){
							if (activePage instanceof HtmlGroup) {
								HtmlGroup activeGroupPage = (HtmlGroup) activePage;
								switch (activeGroupPage.status_) {
									case 0:
										if (activeGroupPage.mainPage_ != null)
											activePage = activeGroupPage.mainPage_;
										break;
									case 1:
										if (activeGroupPage.leftPage_ != null)
											activePage = activeGroupPage.leftPage_;
										break;
									case 2:
										if (activeGroupPage.rightPage_ != null)
											activePage = activeGroupPage.rightPage_;
										break;
								}
							}
						}

						if (activePage != null
								&& activePage.js_ != null
								&& activePage.onpush != null
								&& activePage.onpush.length() > 0) {
							JSPushInfo p = new JSPushInfo();

							if(pushid!=null&&pushid.length()>0){
								// Single quotes are doubled so the pushid stays inside one quoted
								// literal in the where clause.
								String where = "where pushid='"+pushid.replace("'", "''")+"'";
								ArrayList<DocInfo> iList = Services.docMng.getPushInfoList(where);
								if(iList!=null&&iList.size()>0){
									p.pushInfo = iList.get(0);
								}
							}
							activePage.js_.callJSFunction(activePage.onpush,new Object[] { p });
						}
					} catch (Exception ex) {
						Log.e(tag+"onpush(): " + ex.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Posts one notification per direct-push id, so a repeated id replaces its entry while
	 * different ids stack; an unparsable id arrives as -1. The tap intent copies the fields to the
	 * press action, and the id doubles as the request code, so each notification keeps its own
	 * extras.
	 */
	public void showDrectPushNotification(Bundle data, Context context) {
		String titleHead = data.getString("titlehead");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int notificationid = data.getInt("drectpushid");
		CharSequence tickerText = "";
		// A null titlehead falls back to the default text for the ticker; the content title stays
		// the titlehead.
		tickerText = titleHead == null ? context.getString(R.string.exmobi_NoticificationMessage) : titleHead;
		long when = System.currentTimeMillis();
		Notification notification = null;

		Intent i = new Intent(context.getApplicationInfo().packageName
				+ "com.fh.xpush.pressderecttcppush");
		i.removeExtra("titlehead");
		i.removeExtra("title");
		i.removeExtra("app");
		i.removeExtra("immediately");
		i.removeExtra("page");
		i.removeExtra("pushmsgtype");
		i.removeExtra("param");

		i.putExtra("titlehead", data.getString("titlehead"));
		i.putExtra("title", data.getString("title"));
		i.putExtra("app", data.getString("app"));
		i.putExtra("immediately",
				data.getString("immediately"));
		i.putExtra("param", data.getString("param"));
		i.putExtra("pushmsgtype",
				data.getString("pushmsgtype"));
		i.putExtra("page", data.getString("page"));
		i.putExtra("pushnotifyid", notificationid);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				notificationid, i, PendingIntent.FLAG_CANCEL_CURRENT);

		CharSequence contentTitle = titleHead;
		CharSequence contentText = data.getString("title");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "newInfo");
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setSmallIcon(R.drawable.exmobi_xpush_logo);
		builder.setTicker(tickerText);
		builder.setWhen(when);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
			notification.contentIntent = pendingIntent;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pendingIntent;
		notification.ledOnMS = 5000;
		notification.ledARGB = 0x1;
		if (Global.getOaSetInfo()==null) {
			init(context);
		}
		// Same mapping as showNotification(Bundle): unlisted values fall back to sound.
		switch (Global.getOaSetInfo().pushManner) {
		case Vibrate:
			notification.defaults = Notification.DEFAULT_VIBRATE;
			break;
		case Ring:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;
		case Mute:
			notification.defaults = Notification.DEFAULT_LIGHTS;
			break;
		case RingAndVibrate:
			notification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;
			break;
		default:
			notification.defaults = Notification.DEFAULT_SOUND;
		}

		notificationManager.notify(notificationid, notification);
	}

	/**
	 * Registers the event handlers and initialises Global, after which getOaSetInfo is available
	 * to the notification code.
	 */
	public void init(Context context) {
		Services.initEventHandle();
		Global.getGlobal().init(context, 0, true);
	}

	/**
	 * Posts a summary notification for each stored document. As every call uses the same
	 * notification id, only the last document stays visible, each with its own docid request code,
	 * and each call also runs onPushCallback with no pushid.
	 */
	public void initNotification(Context context) {
		List<DocInfo> MsgMaxIdList = Services.docMng.getDocInfoList(" ", -1);
		if (MsgMaxIdList != null && MsgMaxIdList.size() > 0) {
			Iterator<DocInfo> iter1 = MsgMaxIdList.iterator();
			while (iter1.hasNext()) {
				DocInfo docinfo = iter1.next();
				Bundle data = new Bundle();
				data.putLong("docid", docinfo.docId);
				data.putCharSequence("title", docinfo.title);
				data.putCharSequence("channel", docinfo.channelId);
				showNotification(data, context);
			}
		}
	}


	/**
	 * Polls on a Handler: first after 10 ms, then every 500 ms while no activity is on top,
	 * WelcomActivity is on top, or there is no active window or page. It then brings the top
	 * activity's task forward. If a PushListActivity is already in the stack, it shows a toast
	 * unless that list is on top. Otherwise it tries the specified app's push list page and
	 * finally starts PushListActivity.
	 */
	public void openPage(final Context context) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (GaeaMain.getTopActivity() == null
						|| GaeaMain.getTopActivity() instanceof WelcomActivity) {
					sendEmptyMessageDelayed(0, 500);
				} else {
					if (GaeaMain.getTopActivity() instanceof WelcomActivity) {
						sendEmptyMessageDelayed(0, 500);
					} else {
						WinManagerModule wml = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						if (wml != null) {
							if ((wml.getActiveWindow() == null)) {
								sendEmptyMessageDelayed(0, 500);
								return;
							} else {
								if (wml.getActiveWindow().getActivePage() == null) {
									sendEmptyMessageDelayed(0, 500);
									return;
								}
							}
						}
						// Relaunching the top activity's own class with these flags brings its
						// task to the front instead of starting a new screen.
						Intent i = new Intent(Intent.ACTION_VIEW, null,
								GaeaMain.getTopActivity(), GaeaMain
										.getTopActivity().getClass());
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(i);
						List activityList = GaeaMain.getActivitys();
						Activity child = null;
						for (int i1 = 0; i1 < activityList.size(); i1++) {
							child = (Activity) activityList.get(i1);
							if (child instanceof PushListActivity) {
								if (!(GaeaMain.getTopActivity() instanceof PushListActivity)) {
									Toast t = Toast.makeText(context,R.string.exmobi_eventbroadcast_gotomessage, Toast.LENGTH_LONG);
									t.setGravity(Gravity.CENTER, 0, 0);
									t.show();
								}
								return;
							}
						}
						if (istoConsumerList(true, GaeaMain.getTopActivity())) {
							return;
						}
						Intent intent = new Intent(GaeaMain.getTopActivity(),
								PushListActivity.class);
						GaeaMain.getTopActivity().startActivity(intent);
					}

				}
			}
		};
		handler.sendEmptyMessageDelayed(0, 10);
	}

	/**
	 * Same polling as openPage(Context) but without the window check; once a real activity is on
	 * top it brings the task forward and hands the data to the IM engine.
	 */
	public void openIMPush(final Bundle data, final Context context){
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (GaeaMain.getTopActivity() == null
						|| GaeaMain.getTopActivity() instanceof WelcomActivity) {
					sendEmptyMessageDelayed(0, 500);
				} else {
					if (GaeaMain.getTopActivity() instanceof WelcomActivity) {
						sendEmptyMessageDelayed(0, 500);
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW, null,GaeaMain.getTopActivity(), GaeaMain.getTopActivity().getClass());
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(i);
						ExMobIMEngine.openNotifyPage(data, context);
					}
				}
			}
		};
		handler.sendEmptyMessageDelayed(0, 10);
	}

	/**
	 * Waits like openPage(Context), then opens the page named by app and page. Missing names or an
	 * unreadable page file show a toast and stop.
	 */
	public void openDrectPush(final Bundle data, final Context context) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (GaeaMain.getTopActivity() == null
						|| GaeaMain.getTopActivity() instanceof WelcomActivity) {
					sendEmptyMessageDelayed(0, 500);
				} else {
					if (GaeaMain.getTopActivity() instanceof WelcomActivity) {
						sendEmptyMessageDelayed(0, 500);
					} else {
						WinManagerModule wml = (WinManagerModule) EventManager
								.getInstance().getModule(Module.MODULE_WINMANAGER);
						if (wml != null) {
							if ((wml.getActiveWindow() == null)) {
								sendEmptyMessageDelayed(0, 500);
								return;
							} else {
								if (wml.getActiveWindow().getActivePage() == null) {
									sendEmptyMessageDelayed(0, 500);
									return;
								}
							}
						}
						Intent i = new Intent(Intent.ACTION_VIEW, null,
								GaeaMain.getTopActivity(), GaeaMain
										.getTopActivity().getClass());
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(i);
						String page = "";
						String param = "";
						String app = "";

						app = data.getString("app");
						page = data.getString("page");
						param = data.getString("param");

						if(app == null || app.length() <=0 || page== null || page.length() <= 0 ){
							Toast.makeText(GaeaMain.getTopActivity(), R.string.exmobi_eventbroadcast_msgfail, Toast.LENGTH_LONG).show();
							return;
						}

						// The page file is resolved inside the target app's folder; a null read
						// means the file cannot be opened.
						String filePatch = Utils.getAppIdFilePath(app, page, context);

						String xhtml = FileUtils.readFile(filePatch, context);


						Log.e("moss@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==" + filePatch);

						Log.e("moss@@####startActivity openPage===com.fh.xpush.derecttcppush==openPage==" + xhtml);

						if (xhtml == null) {
							Toast.makeText(GaeaMain.getTopActivity(), R.string.exmobi_eventbroadcast_linkfail, Toast.LENGTH_LONG).show();
							return;
						}
						OpenPageEvent ope = new OpenPageEvent();
						ope.appId_ = app;
						ope.xhtml_ = xhtml;
						// The push param reaches the page as the drectpushparam page parameter;
						// winPush_ marks the window as opened by push.
						if (param!=null&&param.length()>0) {
							ope.pageParameters_.put("drectpushparam",param);
						}
						ope.isNewWindow_ = true;
						ope.target_ = 1;
						ope.winPush_  = "pushidentifier";
						// Inside the Gaea activity: if no app is pinned and another app is
						// current, that app is closed with two events and the target entered in a
						// new window. Otherwise the page is opened in the current window.
						if(Utils.isGaeaProcessorActivity(GaeaMain.getGaeaAndroidActivity())){
							ope.isNewWindow_ = false;
							if (!(Global.getGlobal().specifiedAppid_.length()>0)
									&& Global.getGlobal().currentApp_.length() > 0 && !app.equalsIgnoreCase(Global.getGlobal().currentApp_)) {
								WinManagerModule currentWml = (WinManagerModule) EventManager
										.getInstance().getModule(Module.MODULE_WINMANAGER);
								SendCloseAppMsgEvent evt = new SendCloseAppMsgEvent(
										Global.getGlobal().currentApp_);
								evt.isNeedSendCloseMsg_ = false;
								EventManager.getInstance().postEvent(
										3,
										evt, GaeaMain.getContext());
								CloseApplicationEvent cae = new CloseApplicationEvent();
								cae.closeAppIndex_ = currentWml.activeWindowIndex_;
								cae.isNeedSendCloseMsg_ = true;
								EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,cae,GaeaMain.getContext());
								ope.isNewWindow_ = true;
								Utils.enterApp(ope,GaeaMain.getTopActivity());
							} else {
								EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,ope,GaeaMain.getTopActivity());
							}
						}else{
							Utils.enterApp(ope,GaeaMain.getTopActivity());
						}
					}

				}
			}
		};
		handler.sendEmptyMessageDelayed(0, 10);
	}

	/**
	 * seleteMessage returns appId at index 0 and page xhtml at index 1. The page opens only if the
	 * app is installed, otherwise a toast is shown; either way GaeaAndroid is brought to the
	 * front.
	 */
	public void openPage(int maxid, String cookie) {
		String[] messageList = Services.docMng.seleteMessage(maxid);
		if (messageList != null) {
			OpenPageEvent ope = new OpenPageEvent();
			ope.appId_ = messageList[0];
			ope.xhtml_ = messageList[1];
			Log.e("moss@@####===com.fh.xpush.openmessage==xhtml_==" + ope.xhtml_);
			ope.isNewWindow_ = false;
			ope.target_ = 1;
			boolean isHasApp = isHasApp(ope.appId_, GaeaMain.getTopActivity());
			if (isHasApp) {
				EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, ope,
						GaeaMain.getTopActivity());
			} else {
				Toast.makeText(GaeaMain.getTopActivity(),
						R.string.exmobi_eventbroadcast_noapp,Toast.LENGTH_LONG).show();
			}

			Intent i = new Intent(Intent.ACTION_VIEW, null, GaeaMain
					.getTopActivity(), GaeaAndroid.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			GaeaMain.getTopActivity().startActivity(i);
		}
	}

	/**
	 * Looks for appId among local services; a null or blank id returns false without
	 * unsubscribing. When the app is not found it is also unsubscribed through
	 * WizardSubscribePage.
	 */
	public boolean isHasApp(String appId, Context context) {
		ArrayList<AppDataInfo> appInfos = new ArrayList<AppDataInfo>();
		appInfos = SrvManager.getLocalServiceList();

		if (appId == null || appId.trim().length() == 0) {
			return false;
		}

		boolean ishas = false;

		for (int i = 0; i < appInfos.size(); i++) {
			if (appId.equals(appInfos.get(i).appid_)) {
				ishas = true;
				break;
			}
		}

		if (!ishas) {
			new WizardSubscribePage(GaeaMain.getTopActivity())
					.aotoUnSubscribes(GaeaMain.getTopActivity(), appId);
		}

		return ishas;
	}

	/**
	 * Only services with a non-empty pushfile are considered. With allowOpen true, the one
	 * matching specifiedAppid_ has its pushfile read and opened as a pushlist window, returning
	 * true; every other path returns false, as does a null list.
	 */
	boolean istoConsumerList(boolean allowOpen, Context context) {
		ArrayList<AppDataInfo> appInfos = new ArrayList<AppDataInfo>();
		appInfos = SrvManager.getLocalServiceList();
		if (appInfos == null) {
			return false;
		}
		int len = appInfos.size();
		for (int i = 0; i < len; i++) {
			if (appInfos.get(i).pushfile==null||appInfos.get(i).pushfile.length() <= 0) {
				continue;
			}
			if (allowOpen) {
				if (appInfos.get(i).appid_
						.equals(Global.getGlobal().specifiedAppid_)) {
					OpenPageEvent ope = new OpenPageEvent();
					ope.appId_ = appInfos.get(i).appid_;
					HashMap<String, String> p = new HashMap<String, String>();
					ope.xhtml_ = FileUtils.readTxtFile(appInfos.get(i).pushfile, p, context);
					ope.isNewWindow_ = false;
					ope.target_ = 1;
					ope.winType = "pushlist";
					EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,ope, GaeaMain.getTopActivity());
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks up to 20 running tasks; for each whose top activity belongs to the project package it
	 * relaunches GaeaMain's top activity to bring it forward and makes it visible. From API 21
	 * getRunningTasks lists only the caller's own tasks.
	 */
	private void putAppToFront(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager
				.getRunningTasks(20);
		for (int i = 0; i < rti.size(); i++) {
			if (AppConstant.getProjectPackage(context).equals(
					rti.get(i).topActivity.getPackageName())) {
				rti.get(i).topActivity.getClassName();
				Activity activity = GaeaMain.getTopActivity();
				if (activity!=null) {
					Intent i1 = new Intent(Intent.ACTION_VIEW, null,activity, activity.getClass());
					i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					activity.startActivity(i1);
					activity.setVisible(true);
				}
			}
		}
	}

    /**
     * Static variant for engine data: a Notify gets title and head from the object or default
     * texts, the fixed event id, and a tap that sends the MAM message action. Request code 0 with
     * FLAG_UPDATE_CURRENT means all such taps share one PendingIntent.
     */
    public static void showNotification(Object data,Context context){
    	if(null == data){    		
    		return;
    	}
        NotificationManager notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
        String text = context.getString(R.string.exmobi_mam_push_noticification_title);
        long when = System.currentTimeMillis();
        Notification notification = null;
        int notificationid = (int) when;
        PendingIntent pIntent = null;
        if(data instanceof Notify){
        	pIntent = PendingIntent.getBroadcast(context, 0, new Intent(context.getApplicationInfo().packageName + EventBroadcastReceiver.NOTIFY_EVENT_MAM_MESSAGE), PendingIntent.FLAG_UPDATE_CURRENT);
        	Notify notify = (Notify)data;
        	if(StringUtils.isNotEmpty(notify.getTitle())){
        		text = notify.getTitle();
        	}
        	String titleHead;
        	if(StringUtils.isNotEmpty(notify.getTitleHead())){
        		titleHead = notify.getTitleHead();
        	}else{
        		titleHead = "您有新消息";
        	}
        	NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "newInfo");
        	builder.setContentTitle(titleHead);
        	builder.setContentText(text);
        	builder.setSmallIcon(R.drawable.exmobi_xpush_logo);
        	builder.setTicker(titleHead);
        	builder.setWhen(when);
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        		notification = builder.build();
        	}
        	notificationid = EventBroadcastReceiver.NOTIFY_EVENT_ID;
        }
        notification.contentView = new RemoteViews(context.getPackageName(),
        		R.layout.exmobi_pushnotification);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pIntent;
        notification.ledOnMS = 5000;
        notification.ledARGB = 0x1;
        notification.defaults = pushNotifyType(context);
		notificationManager.notify(notificationid, notification);
    }
    
    /**
     * Same mapping as the instance methods, except unlisted values, RingAndVibrate included, give
     * sound plus vibrate; Vibrate gives DEFAULT_VIBRATE. Initialises Global like init() when
     * settings are missing.
     */
    public static int pushNotifyType(Context context){
    	int notifyType = Notification.DEFAULT_LIGHTS;
		if (Global.getOaSetInfo() == null) {
			Services.initEventHandle();
			Global.getGlobal().init(context, 0, true);
		}
		//判断设置中声音
		switch (Global.getOaSetInfo().pushManner) {
		case Vibrate:
			notifyType = Notification.DEFAULT_VIBRATE;
			break;
		case Ring:
			notifyType = Notification.DEFAULT_SOUND;
			break;
		case Mute:
			notifyType = Notification.DEFAULT_LIGHTS;
			break;
		default:
			notifyType = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		}	
		return notifyType;
    }
    
}
