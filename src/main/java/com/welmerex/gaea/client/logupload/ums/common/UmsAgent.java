/*
 * Collects device, client and app details and crash stack traces into Gson JSON objects, and
 * either hands them to SaveInfo tasks or reads a stored error log file and posts it as an upload
 * event to the connect module. The singleton is built when the class is first used, and its
 * constructor starts one HandlerThread. The public entry points onError(context, trace), uploadLog
 * and postClientData queue their work on that thread, so it runs off the caller's thread, one task
 * at a time, in posting order. postErrorInfo fills the static error fields just before
 * getErrorInfoJSONObj reads them, and both run on that thread.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.ErrorLogUpLoadEvent;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.NormalLogUpLoadEvent;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.AppDataInfo;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.RunningAppInfo;
import com.welmerex.gaea.client.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonStreamParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UmsAgent {
	/**
	 * Holds the latest error report only; postErrorInfo overwrites it and getErrorInfoJSONObj
	 * reads it, so both must run on the handler thread to stay paired.
	 */
	private static String stacktrace;
	private static String activities;
	private static String time;
	private static String appkey;
	private static String os_version;
	private static String deviceID; 
	/**
	 * Built during class initialization, which runs the constructor and so assigns the static
	 * handler; callers that post before the class is loaded therefore cannot exist.
	 */
	private static UmsAgent umsAgentEntity = new UmsAgent();
	private static boolean mUpdateOnlyWifi = true;
	/**
	 * Bound to the "UmsAgent" thread's looper; every task in this class goes through it, so saves
	 * queued earlier finish before a later upload runs.
	 */
	private static Handler handler;
	/**
	 * Lets postClientDatas save client data once per process; it is only touched on the handler
	 * thread.
	 */
	private static boolean isFirst = true;
	static {
		appkey = "";
	}
	
	/**
	 * The thread must be started before getLooper is called, because getLooper returns null for a
	 * thread that has not started.
	 */
	private UmsAgent() {
		HandlerThread handlerThread =  new HandlerThread("UmsAgent");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}
	
	public static UmsAgent getUmsAgent(){
		return umsAgentEntity;
	}
	
	/**
	 * Replaces the process-wide default uncaught exception handler; the handler is given the
	 * application context rather than the passed one.
	 */
	public static void onError(Context context){
		MyCrashHandler crashHandler = MyCrashHandler.getInstance();
		crashHandler.init(context.getApplicationContext());
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}
	
	/**
	 * Returns at once; the trace is processed later on the worker thread.
	 */
	public static void onError(final Context context, final String stacktrace){
		Runnable runnable = new Runnable(){
			public void run() {
				postErrorInfo(context, stacktrace);
			}
		};
		handler.post(runnable);
	}
	
	/**
	 * The static fields must be set before getErrorInfoJSONObj runs, because it reads them instead
	 * of taking parameters.
	 */
	private static void postErrorInfo(Context context, String error){
		stacktrace = error;
		activities = CommonUtil.getActivityName(context);
		time = CommonUtil.getTime();
		appkey = CommonUtil.getAppKey(context);
		os_version = CommonUtil.getOsVersion(context);
		deviceID = CommonUtil.getDeviceID(context);
		saveInfoToFile("errorInfo", getErrorInfoJSONObj(), context);
	}
	/**
	 * deviceid joins manufacturer and product with no separator, so MANUFACTURER "M" and PRODUCT
	 * "P" give "MP". Any exception is logged and the object filled so far is still returned.
	 */
	private static JsonObject getErrorInfoJSONObj(){
		JsonObject result = new JsonObject();
		try{
			Build objBuild = new Build();
			result.addProperty("stacktrace", stacktrace);
			result.addProperty("time", time);
			result.addProperty("activity", activities);
			result.addProperty("appkey", appkey);
			result.addProperty("os_version", os_version);
			result.addProperty("deviceid", objBuild.MANUFACTURER + objBuild.PRODUCT);
		}catch(Exception e){
			Log.e(e.getMessage());
		}
		return result;
	}
	
	public static void saveInfoToFile(String infokey, JsonObject info, Context context){
		saveInfoToFile(infokey, info, context, false);
	}
	/**
	 * Wraps info as {infokey: info} and posts a SaveInfo task carrying the crash flag; if handler
	 * is null nothing is queued. The "errorInfo" key used by postErrorInfo is the one uploadAllLog
	 * looks up after merging the log objects.
	 */
	public static void saveInfoToFile(String infokey, JsonObject info, Context context,
			boolean crash){
		JsonArray postDataArrary = new JsonArray();
		try{
			postDataArrary.add(info);			
			if(handler!=null){
				JsonObject jsonobj = new JsonObject();
				jsonobj.add(infokey, info);
				handler.post(new SaveInfo(context,jsonobj,crash));
			}
		}
		catch(Exception e){
			Log.e(e.getMessage());
		}
	}
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi){
		mUpdateOnlyWifi = updateOnlyWifi;
	}
	
	/**
	 * Queued behind any save tasks already posted, since all share the one handler.
	 */
	public static void uploadLog(final Context context, final boolean isError){
		Runnable runnable = new Runnable(){
			public void run() {
				uploadAllLog(context, isError);
			}
		};
		handler.post(runnable);
	
	}
	/**
	 * An error upload needs an existing log file and sends its errorInfo. A normal upload builds a
	 * fresh device snapshot and sends it as a string property.
	 */
	private static void uploadAllLog(Context ctx,boolean isError){
		String eventType;
		String path ;
		if(isError){
			eventType =  "emperrorlog_";
				path = Utils.getSysFilePath("data", eventType);
			// When the file is absent, nothing is posted.
			if(new File(path).exists()){
				try{
						FileInputStream fis = new FileInputStream(path);
						StringBuffer logText = new StringBuffer();
						int len = 0;
						byte buff[] = new byte[4096];
						// Reads the whole file into memory before parsing.
						while((len = fis.read(buff))!=-1){
							logText.append(new String(buff,0,len));
						}
						fis.close();
						
						
					ErrorLogUpLoadEvent event = new ErrorLogUpLoadEvent(529, 80);
					// Falls back to the fixed home app id when no current app is set or it is
					// empty.
					if(Global.getGlobal().currentApp_ != null&&Global.getGlobal().currentApp_.length() > 0){
						event.appid_ = Global.getGlobal().currentApp_;
					}
					else{
						event.appid_ = "home_exmobi@welmerex";
					}
					try {
						// merge the members of every JSON object stored in the log file
						JsonObject jsobj = new JsonObject();
						// The file may hold several concatenated JSON objects. The stream parser
						// reads them in turn, and later keys overwrite earlier ones, so
						// {"errorInfo":A}{"errorInfo":B} keeps B.
						JsonStreamParser parser = new JsonStreamParser(logText.toString());
						while(parser.hasNext()){
							 JsonElement e = parser.next();
							 Set<Map.Entry<String, JsonElement>> entrySet =  e.getAsJsonObject().entrySet();
							 for(Map.Entry<String, JsonElement> entry : entrySet){
								 jsobj.add(entry.getKey(), entry.getValue());
							 }
						}
						// If no object had an errorInfo key, apperrorlog is set to JSON null. A
						// parse error is swallowed, and the event is still posted without this
						// property.
						event.requestData.add("apperrorlog", jsobj.get("errorInfo"));
					} catch (Exception e) {
					}
					
					EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event,ctx);
				
				}catch(Exception e){
					Log.e(e.getMessage());
				}
			}
		}else{
			NormalLogUpLoadEvent event = new NormalLogUpLoadEvent();
			if(Global.getGlobal().currentApp_ != null&&Global.getGlobal().currentApp_.length() > 0){
				event.appid_ = Global.getGlobal().currentApp_;
			}
			else{
				event.appid_ = "home_exmobi@welmerex";
			}
			try {
				// The snapshot goes as a JSON string value, not a nested object; on failure the
				// property is left out and the event is still posted.
				event.requestData.addProperty("appnormallog", getNormalInfoLogJSONString(ctx).toString());
			} catch (Exception e) {
			}
			EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event,ctx);
		}
        
		
	}
	/**
	 * Everything is filled inside one try, so an exception midway logs and returns only the
	 * properties added before it.
	 */
	private static JsonObject getNormalInfoLogJSONString(Context ctx){
		TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		JsonObject json = new JsonObject();
		try{
			Build objBuild = new Build();
			json.addProperty("esn",Global.getGlobal().imei_);
			json.addProperty("imsi",manager.getSubscriberId());
			json.addProperty("hsetname",objBuild.MANUFACTURER);
			json.addProperty("hsetmodel",objBuild.PRODUCT);
			json.addProperty("wifimac",wifiManager.getConnectionInfo().getMacAddress());
			json.addProperty("ostype","android");
			// "pad" from getDeviceType maps to 1, and any other type maps to 0.
			boolean isPad = Global.getGlobal().getDeviceType().equals("pad");
			if (isPad) {
				json.addProperty("ispad",1);
			} else {
				json.addProperty("ispad",0);
			}
			
			json.addProperty("osversion",CommonUtil.getOsVersion(ctx));
			json.addProperty("networktype", CommonUtil.getNetworkType(ctx));
			String appID =  Global.getGlobal().currentApp_;
            // With no current app, or the home app (compared ignoring case), all three application
            // fields are empty. Otherwise the id is always sent, and name and version are empty
            // when AppManager has no record.
            if(Global.getGlobal().currentApp_ == null || Global.getGlobal().currentApp_.equalsIgnoreCase("home_exmobi@welmerex")){
            	json.addProperty("applicationid","");
				json.addProperty("applicationname","");
				json.addProperty("applicationversion","");
            }
            else{
            	AppDataInfo appInfo = AppManager.getInstance().getAppinfoByAppId(appID);
            	
				json.addProperty("applicationid",Global.getGlobal().currentApp_);
				if(appInfo != null){
					json.addProperty("applicationname",appInfo.name_);
					json.addProperty("applicationversion",appInfo.version_);
				}
				else{
					json.addProperty("applicationname","");
					json.addProperty("applicationversion","");
				}
            }
			
			
			json.addProperty("clientpackage",AppConstant.getProjectPackage(ctx));
			json.addProperty("clientid",Utils.getClientID());
			json.addProperty("clientversion",CommonUtil.getVersion(ctx));
			
			String settingpath = Utils.getSysFilePath("sys", "setting.xml");
			
			String setting = FileUtils.readFile(settingpath, ctx);
			// Loads the settings when getOaSetInfo returns null, before the reads of clientip and
			// the server URLs below.
			if(Global.getOaSetInfo()==null){
				Global.getGlobal().loadSetting(ctx);
			}				
			if (null != setting) {
				// The setting and config texts are added Base64 encoded, and only when readFile
				// returned non-null.
				json.addProperty("clientsetting", Utils.base64Encode(setting));
			}
			
			// appID can still be null or the home app here, since the branch above does not
			// return.
			String configpath =Utils.getAppIdFilePath(appID, "config.xml", ctx);
			String config = FileUtils.readFile(configpath,ctx);
			if (null != config) {
				json.addProperty("applicationconfig", Utils.base64Encode(config));
			}
			
			json.addProperty("clientip", Global.getOaSetInfo().mngIp_);
			json.addProperty("feature", Global.getGlobal().acceptFeature);
			json.addProperty("bcsurl",Global.getOaSetInfo().bcsUrl_);
			json.addProperty("bcssslurl",Global.getOaSetInfo().bcsSslUrl_);
			json.addProperty("pnsurl",Global.getOaSetInfo().pnsUrl_);
			json.addProperty("pnssslurl",Global.getOaSetInfo().pnsSslUrl_);
			
			
			json.addProperty("createtime", CommonUtil.getTime());
			// clientid was added earlier; addProperty with the same key replaces it, so the object
			// keeps one clientid.
			json.addProperty("clientid", Utils.getClientID());
			String availableInternalSize = Utils.readSystemAvailableinternalSize();		//系统内部可用存储空间大小
			String totalinternalSize = Utils.readSystemTotalinternalSize();				//系统内部存储空间总大小
			String availableSDCardSize = Utils.readSDCardAvailableExternalSize();		//外部SDCard可用存储空间大小
			String totalAvailableSDCardSize = Utils.readSDCardTotalavailableSize();		//外部SDCard存储空间总大小
			List<RunningAppInfo> list = Utils.queryAllRunningAppInfo(ctx);				//当前运行的其它APP
			StringBuffer sb = new StringBuffer();
			// Separators go only between names, so packages a, b, c give "a;b;c", and an empty
			// list gives "".
			for(int i = 0;i < list.size(); i++){
				RunningAppInfo appInfo = list.get(i);
				sb.append(appInfo.getPkgName());
				if(i != list.size()-1){
					sb.append(";");
				}
			}
			json.addProperty("otherapplication", sb.toString());						//当前运行的其它APP列表
			json.addProperty("availableinternalsize", availableInternalSize);
			json.addProperty("totalinternalsize", totalinternalSize);
			json.addProperty("availableexternalsize", availableSDCardSize);
			json.addProperty("totalavailablesize", totalAvailableSDCardSize);
			// Sent as 1 when Utils.isRootSystem reports root, else 0.
			json.addProperty("isroot", Utils.isRootSystem() ? 1 : 0);					//判断用户手机是否root
		}catch(Exception e){
			Log.e(e.getMessage());
		}
		return json;
	}
	
	/**
	 * Queued on the worker thread like the other entry points.
	 */
	public static void postClientData(final Context context) {
		Runnable runnable = new Runnable(){
			public void run() {
				postClientDatas(context);
			}
		};
		handler.post(runnable);
	}
	
	private static void postClientDatas(final Context context){
		// Only the first call in the process builds and saves the data; later calls do nothing.
		if(isFirst){
			saveInfoToFile("clientData", getClientDataJSONObject(context), context);
			isFirst = false;
		}
	}
	/**
	 * Adds ecid on top of the shared identity and app fields, but leaves out settings, server
	 * URLs, storage and running apps. An exception returns the properties filled so far.
	 */
	private static JsonObject getClientDataJSONObject(Context context){
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		JsonObject json = new JsonObject();
		try{
			Build objBuild = new Build();
			// ecid is the first property after the system service lookups, so an exception here
			// leaves only those lookups done and returns an empty object.
			json.addProperty("ecid", Global.getOaSetInfo().ec_);
			json.addProperty("esn",Global.getGlobal().imei_);
			json.addProperty("hsetname",objBuild.MANUFACTURER);
			json.addProperty("hsetmodel",objBuild.PRODUCT);
			json.addProperty("wifimac",wifiManager.getConnectionInfo().getMacAddress());
			json.addProperty("ostype","android");
			boolean isPad = Global.getGlobal().getDeviceType().equals("pad");
			if (isPad) {
				json.addProperty("ispad",1);
			} else {
				json.addProperty("ispad",0);
			}
			
			json.addProperty("osversion",CommonUtil.getOsVersion(context));
			json.addProperty("networktype", CommonUtil.getNetworkType(context));
			String appID =  Global.getGlobal().currentApp_;
			
            if(Global.getGlobal().currentApp_ == null || Global.getGlobal().currentApp_.equalsIgnoreCase("home_exmobi@welmerex")){
            	json.addProperty("applicationid","");
				json.addProperty("applicationname","");
				json.addProperty("applicationversion","");
            }
            else{
            	AppDataInfo appInfo = AppManager.getInstance().getAppinfoByAppId(appID);
            	
				json.addProperty("applicationid",Global.getGlobal().currentApp_);
				if(appInfo != null){
					json.addProperty("applicationname",appInfo.name_);
					json.addProperty("applicationversion",appInfo.version_);
				}
				else{
					json.addProperty("applicationname","");
					json.addProperty("applicationversion","");
				}
            }			
			json.addProperty("clientid",Utils.getClientID());
			json.addProperty("clientversion",CommonUtil.getVersion(context));
			json.addProperty("clientip", Global.getOaSetInfo().mngIp_);
			json.addProperty("imsi", manager.getSubscriberId());
			json.addProperty("createtime", CommonUtil.getTime());
		}catch(Exception e){
			Log.e(e.getMessage());
		}
		return json;
	}
}
