/*
 * Collects app analytics and hands each record to WriteFile: client info once per app key, a run
 * record on every pause and one custom record for each event. Each record is a JSONObject under
 * "clientinfo", "normallog" or "customlog". Static fields hold the current activity name, the
 * session id and the timestamps, and runnables on the one HandlerThread made by the eagerly built
 * singleton read and write them. Because the looper runs tasks in post order, a pause record uses
 * the start time set by the resume posted before it. onStart is guarded by done and the key, and
 * onError is the only shown caller that passes a new key. Also holds unrelated window helpers.
 */
package com.welmerex.mobiark.uaa;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.WindowManager;

import com.welmerex.mobiark.uaa.util.CrashProcess;
import com.welmerex.mobiark.uaa.util.ReadAllFile;
import com.welmerex.mobiark.uaa.util.ReadFile;
import com.welmerex.mobiark.uaa.util.SystemBarTintManager;
import com.welmerex.mobiark.uaa.util.UaaConstants;
import com.welmerex.mobiark.uaa.util.Utils;
import com.welmerex.mobiark.uaa.util.WriteFile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 移动应用分析（User Analysis Agent，简称“UAA”）。
 * 
 * 通过MobArkAgent,发送崩溃报告、用户日志和客户端信息。
 * 
 */
public class MobArkAgent {
	
	/**
	 * Sent as "ecid" in client info; setEcid changes it only for client info built afterwards.
	 */
	private static String ecid = "welmerex"; 
	

	/**
	 * 发送客户端SDK的版本
	 */
	private static String sdkVersion;
	/**
	 * 存储 deviceID
	 */
	private static String deviceID;
	/**
	 * 获取Activity名字
	 */
	private static String activities;
	/**
	 * 开始时间
	 */
	private static long start_millis;
	/**
	 * 结束时间
	 */
	private static long end_millis;
	/**
	 * 会话开始的唯一ID
	 */
	private static String session_id;
	private static String duration;
	/**
	 * 获取当前客户端版本号
	 */
	private static String curVersion;
	
	/**
	 * Starts as "", so an onResume before onError runs onStart with an empty key, because done is
	 * still false.
	 */
	public static String appkey = "";
	public static String appVersion = "";
	
	/**
	 * 重新开始应用的时间戳上送
	 */
	private static Long lastTimeAppstartmillis;
	
	/**
	 * UaaAgent初始化
	 */
	private static boolean done;
	/**
	 * Built when the class loads, so the constructor has started the background thread and set
	 * handler before any static method runs.
	 */
	private static MobArkAgent instance = new MobArkAgent();;
	private static Handler handler;
	
	private static String reportPolicy;

	/**
	 * Every resume, pause and event task, and the WriteFile runs they post, execute on this one
	 * thread's looper in post order.
	 */
	private MobArkAgent(){
		HandlerThread handlerThread = new HandlerThread("MobArkAgent");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}
	
	/**
	 * 统计检测时长
	 * @param context
	 */
	public static void uaaStart(Context context) {
		//获取保存的最近一次打开的时间
		lastTimeAppstartmillis=(Long) Utils.getPreference(context, "uaa_appstartmillis",0L);
		//保存系统当前时间
		Utils.savePreference(context, "uaa_appstartmillis", System.currentTimeMillis());
		//保存当前所有上网进程的网络总流量
		Utils.saveNetworkRTBytes(context);
	}
	
	/**
	 * UAA 初始化，runtime阶段客户端初始化信息
	 * @param context
	 *            资源句柄
	 * @param key
	 *            APP_KEY
	 * @param releaseVersion
	 *            APP_VERSION
	 */
	private static void onStart(Context context, String key, String releaseVersion) {
		// Skips only when already initialized with the same key; a new key reruns the method and
		// sends client info again. Example: after onError(ctx, "A", v), onResume calls onStart
		// with "A" and returns here.
		if (done && appkey.equals(key)) {
			return;
		}
		appkey = key;
		appVersion = releaseVersion;
		
		/**
		 * 客户端信息上送
		 */
		JSONObject jo = new JSONObject();
		// getClientInfoJO reads lastTimeAppstartmillis as set by uaaStart; if uaaStart was never
		// called it is null, and JSONObject.put with a null value stores no "appstartmillis" key.
		JSONObject clientInfoJO = getClientInfoJO(context, releaseVersion);
		try {
			jo.put("clientinfo", clientInfoJO);
		} catch (Exception e) {
			Utils.printLog("e", "MobArkAgent", "client information exception");
		}
		// 初始化上报模块:保存及读取
		new WriteFile(context,jo).start();
		new ReadFile(context).start();
		// Set even if adding client info failed, so later calls with the same key skip straight
		// out.
		done = true;
	}
	
	/**
	 * 一次性上传日志
	 * @param context
	 */
	public static void uploadAllData(Context context,ArrayList<String> arrayList){
		// Runs on its own ReadAllFile task, not through handler, so it is not ordered with queued
		// events.
		new ReadAllFile(context, arrayList).start();
	}
	
	/**
	 * onPause
	 * @param context
	 */
	public static void onPause(final Context context) {
		// end_millis is taken when the task runs on the handler thread, not when onPause is
		// called.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				end_millis = Utils.getTime_Long();
				JSONObject runJO = getRunInfoJObj(context);
				JSONArray runJA = new JSONArray();
				runJA.put(runJO);
				JSONObject jo = new JSONObject();
				try {
					jo.put("normallog", runJA);
				} catch (Exception e) {
				}
				// Posted back onto the same looper, so the write runs after every task already
				// queued.
				handler.post(new WriteFile(context, jo));
			}
		};
		//合并上送信息
		handler.post(run);		
	}

	/**
	 * onPause
	 * @param context
	 * @param htmlpageId
	 */
	public static void onPause(final Context context, final String htmlpageId) {
		// Builds the same record as onPause(Context); the activity in it is whatever the last
		// resume or event left in the shared field.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				end_millis = Utils.getTime_Long();
				JSONObject runJO = getRunInfoJObj(context);
				JSONArray runJA = new JSONArray();
				runJA.put(runJO);
				JSONObject jo = new JSONObject();
				try {
					jo.put("normallog", runJA);
				} catch (Exception e) {
				}
				handler.post(new WriteFile(context, jo));
			}
		};
		//合并上送信息
		handler.post(run);
	}

	/**
	 * onResume
	 * @param context
	 */
	public static void onResume(final Context context) {
		// Runs synchronously on the caller's thread before the session task is queued.
		onStart(context, appkey, appVersion);
		Runnable run = new Runnable() {
			@Override
			public void run() {
				activities = Utils.getActivityName(context);
				//生成sessionId
				try {
					// Created only while null, so every later resume in the process reuses it; an
					// exception leaves it null and the next resume tries again.
					if(session_id == null){
						session_id = Utils.generateSeesion(context);
					}
				} catch (Exception e) {
				}
				// Overwritten on each resume, so a pause is paired with the most recent resume.
				start_millis = Utils.getTime_Long();
			}
		};
		//合并上送信息
		handler.post(run);
	}

	/**
	 * onResume
	 * @param context
	 * @param htmlpageId
	 */
	public static void onResume(final Context context, final String htmlpageId) {
		onStart(context, appkey, appVersion);
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// The given page id replaces the activity name for the session and for later pause
				// records.
				activities = htmlpageId;
				//生成sessionId
				try {
					if(session_id == null){
						session_id = Utils.generateSeesion(context);
					}
				} catch (Exception e) {
				}
				start_millis = Utils.getTime_Long();
			}
		};
		//合并上送信息
		handler.post(run);
	}
	
	/**
	 * 统计点击
	 * @param context
	 * @param eventid
	 */
	public static void onEvent(final Context context, final String eventid) {
		Runnable run = new Runnable() {
			public void run() {
				long cur_millis = Utils.getTime_Long();
				// Reread at event time, which also changes the activity used by the next pause
				// record.
				activities = Utils.getActivityName(context);
				// This variant always sends an empty label.
				JSONObject selfJO = getSelfDefineJObj(eventid,"", cur_millis);
				JSONArray customLogJA = new JSONArray();
				JSONObject jo = new JSONObject();
				customLogJA.put(selfJO);
				//将点击时间上送
				try {
					jo.put("customlog", customLogJA);
				} catch (Exception e) {
					Utils.printLog("e", "MobArkAgent", "onEvent exception");
				}
				handler.post(new WriteFile(context, jo));
			}
		};
		//将所有上送信息合并
		handler.post(run);
	}
	
	/**
	 * onEvent
	 * @param context
	 * @param htmlpageId
	 * @param eventid
	 */
	public static void onEventEx(final Context context,final String htmlpageId,
			final String eventid) {
		Runnable run = new Runnable() {
			public void run() {
				long cur_millis = Utils.getTime_Long();
				// Same as the four-argument onEvent with an empty label.
				MobArkAgent.activities = htmlpageId;
				JSONObject selfJO = getSelfDefineJObj(eventid,"", cur_millis);
				JSONArray customLogJA = new JSONArray();
				JSONObject jo = new JSONObject();
				customLogJA.put(selfJO);
				try {
					jo.put("customlog", customLogJA);
				} catch (Exception e) {
					Utils.printLog("e", "MobArkAgent", "onEvent exception");
				}
				handler.post(new WriteFile(context, jo));
			}
		};
		handler.post(run);
	}

	/**
	 * onEvent
	 * @param context
	 * @param eventid
	 * @param label
	 */
	public static void onEvent(final Context context, final String eventid, final String label) {
		// Like onEvent(Context, String) but carries the caller's label.
		Runnable run = new Runnable() {
			public void run() {
				long cur_millis = Utils.getTime_Long();
				activities = Utils.getActivityName(context);
				JSONObject selfJO = getSelfDefineJObj(eventid,label, cur_millis);
				JSONArray customLogJA = new JSONArray();
				JSONObject jo = new JSONObject();
				customLogJA.put(selfJO);
				try {
					jo.put("customlog", customLogJA);
				} catch (Exception e) {
					Utils.printLog("e", "MobArkAgent", "onEvent exception");
				}
				handler.post(new WriteFile(context, jo));
			}
		};
		handler.post(run);
	}
	
	/**
	 * onEvent
	 * @param context
	 * @param htmlpageId
	 * @param eventid
	 * @param lable
	 */
	public static void onEvent(final Context context,final String htmlpageId, 
			final String eventid, final String lable) {
		// Takes the activity from htmlpageId instead of looking it up, and sends the given label.
		Runnable run = new Runnable() {
			public void run() {
				long cur_millis = Utils.getTime_Long();
				MobArkAgent.activities = htmlpageId;
				JSONObject selfJO = getSelfDefineJObj(eventid,lable, cur_millis);
				JSONArray customLogJA = new JSONArray();
				JSONObject jo = new JSONObject();
				customLogJA.put(selfJO);
				try {
					jo.put("customlog", customLogJA);
				} catch (Exception e) {
					Utils.printLog("e", "MobArkAgent", "onEvent exception");
				}
				handler.post(new WriteFile(context, jo));
			}
		};
		handler.post(run);
	}

	/**
	 * 异常捕获上报
	 * @param context 资源句柄
	 */
	public static void onError(final Context context,String key, String version) {
		// The CrashProcess singleton is initialized and then installed as the default handler for
		// every thread, replacing any earlier one; onStart then runs with the given key, which
		// makes this the shown call that sets appkey.
		CrashProcess crashHandler = CrashProcess.getInstance();
		crashHandler.init(context);
		// 设置Thread 的默认异常处理器
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		onStart(context, key, version);
	}
	
	/**
	 *  set debug mode
	 */
	public static void setDebugMode(Boolean flag){
		UaaConstants.debugMode= flag;
	}

	/**
	 * 设置上报地址
	 * 
	 */
	public static void setReportUrl(String url) {
		// A null or empty url leaves the previous value; otherwise "/uaaup" is appended, e.g.
		// "base" becomes "base/uaaup".
		if (url != null && !url.equals("")) {
			UaaConstants.Url = url + "/uaaup";
		}
	}

	/**
	 * 获取上报地址
	 * 
	 */
	public static String getReportUrl() {
		// Returns null rather than an empty string when no url is set.
		if (UaaConstants.Url != null && !UaaConstants.Url.equals("")) {
			return UaaConstants.Url;
		} else {
			return null;
		}
	}

	
	/**
	 * Reads the shared static fields; onPause calls it on the handler thread after the resume task
	 * that set them.
	 */
	private static JSONObject getRunInfoJObj(Context c) {

		JSONObject jo = new JSONObject();
		try {
			jo.put("startmillis", start_millis);
			jo.put("endmillis", end_millis);
			jo.put("activity", activities);
			jo.put("sessionid", session_id);
		} catch (Exception e) {
		}
		return jo;
	}
	
	private static JSONObject getClientInfoJO(Context context,
			String releaseVersion) {

		// Also caches deviceID, sdkVersion and curVersion in static fields, which getLogInfoJObj
		// reads later.
		deviceID = Utils.getDeviceID(context);
		sdkVersion = Utils.getOsVersion(context);
		String mcc = Utils.getMCC(context);
		String mnc = Utils.getMNC(context);
		String network = Utils.getNetworkType(context);
		// The same helper gives mobile data usage with "" and Wi-Fi usage with "WIFI".
		String gprsString = Utils.getGPRSconut(context, "");
		String wifiString = Utils.getGPRSconut(context, "WIFI");
		Long appstartmillis = lastTimeAppstartmillis;
		curVersion = Utils.getCurVersion(context);
		JSONObject jo = new JSONObject();
		
		try {
			jo.put("requestsource", "exmobi");
			jo.put("ecid", ecid);
			jo.put("sdkversion", sdkVersion);
			jo.put("mcc", mcc);
			jo.put("mnc", mnc);
			jo.put("appkey", appkey);
			jo.put("network", network);
			jo.put("appversion", releaseVersion);
			jo.put("clientversion", curVersion);
			jo.put("deviceid", deviceID);
			jo.put("clientgprsflow", gprsString);
			jo.put("clientwififlow", wifiString);
			jo.put("appstartmillis", appstartmillis);
			
		} catch (Exception e) {
		}
		return jo;
	}
	
	

	private static JSONObject getSelfDefineJObj(String eventid,String label,
			long cur_millis) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("eventtime",cur_millis);
			jo.put("eventid",eventid);
			jo.put("activity",activities);
			jo.put("eventlable",label);
		} catch (Exception e) {
		}
		return jo;
	}

	/**
	 * "appversion" here is curVersion from getClientInfoJO, not the releaseVersion passed to
	 * onStart.
	 */
	private static JSONObject getLogInfoJObj(String logTime, String logmsg) {
		JSONObject jo = new JSONObject();

		try {
			jo.put("appkey", appkey);
			jo.put("logTime", logTime);
			jo.put("activity", activities);
			jo.put("logmsg", logmsg);
			jo.put("appversion", curVersion);
			jo.put("deviceid", deviceID);
		} catch (Exception e) {
		}
		return jo;
	}

	/**
	 * Has no effect on client info already sent, since onStart builds it only once per key.
	 */
	public static void setEcid(String ecid) {
		MobArkAgent.ecid = ecid;
	}

	/**
	 * 打开activity的硬件加速开关
	 * 不支持硬件加速的版本为Android 3.0以下版本
	 * 用户在setContentView之前调用此函数
	 */
	public static void setHardwareAccelerated(Activity activity){
		// Greater than GINGERBREAD_MR1 means API level 11 or higher.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {//android 3.0以上版本支持硬件加速
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}
	
	/**
	 * 设置状态栏的颜色（非全透明）
	 * @param color
	 * @param activity
	 */
	public static void setSystemBarColor(int color, Activity activity, boolean autoChangeColor) {
		// Both translucent flags are added so the tint views from SystemBarTintManager show behind
		// the status and navigation bars, which both get the same color.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(activity, autoChangeColor);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setStatusBarTintColor(color);
			tintManager.setNavigationBarTintColor(color);
		}
	}

	/**
	 * 设置上报模式
	 */
	public static void setReportPolicy(String policy) {
	}
}
