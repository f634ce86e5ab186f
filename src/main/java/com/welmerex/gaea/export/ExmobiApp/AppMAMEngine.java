/*
 * Bridges script-side calls to an app-management engine that is loaded by class name at run time,
 * plus helpers that read device and global state directly. Most methods resolve the engine class
 * and invoke a static method with the caller's arguments, logging and swallowing any failure.
 * getAppUpdateInfos and checkAppInfo store a script Function in a static field;
 * getAppUpDateInfosResponse and checkAppInfoRsp later take reply text, wrap it in a NativeJson and
 * pass it to that stored function. openApp also records the app's parameters in the shared
 * openParams map before forwarding. cleanExmobiData wipes caches and one database file, then exits
 * the client.
 */
package com.welmerex.gaea.export.ExmobiApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.manager.HandWritingCacheManager;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.mam.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.util.StringUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class AppMAMEngine {

	/**
	 * Name of the cache database file; cleanExmobiData looks for it in up to three directories.
	 */
	private static String CACHE_DB_NAME = "cacheData.db";
	public static final String TAG = "AppMAMEngine";
	/*
	 * 通过反射调用的 SDK 引擎类名
	 */
	static String packageName = "com.welmerex.exmobi.app.exmobi.AppExmobiSdkEngine";
	
	/**
	 * Pending callback for getAppUpdateInfos; only one is held, so a second request before its
	 * response replaces the first.
	 */
	static Function getAppUpdateInfosFunction;
	
	/**
	 * Callback for checkAppInfo; checkAppInfoRsp calls it but never clears it, so it stays until
	 * the next checkAppInfo replaces it.
	 */
	static Function checkAppInfoFunction;
	
	/**
	 * Maps an app id to that app's launch parameters; openApp replaces the whole map on each call,
	 * so it holds at most one app's entry.
	 */
	public static HashMap<String, HashMap<String, String>> openParams;

	public static void initMam(Context context) {
		try {
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("initMam",
					new Class[] { Context.class });
			m.setAccessible(true);
			// Method.invoke ignores the receiver for static methods, so passing the Class works
			// only if the engine's method is static; the other reflective calls here follow the
			// same pattern.
			m.invoke(cls, new Object[] { context });
		} catch (Exception e) {
			Log.e(TAG, "initMam fail=== " + e.getMessage());
		}
	}

	public static boolean setSettingInfo(String setFromScript,Context context) {
		try{
			Class<?> cls = Class.forName(packageName);
			// The engine's method takes (Context, String), the reverse of this wrapper's parameter
			// order.
			Method m = cls.getMethod("setSettingInfo",new Class[] { Context.class ,String.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] { context ,setFromScript});
			return true;
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
		return true;
	}
	
	/**
	 * Returns null when the engine call fails, returns something other than a String, or returns
	 * an empty string; otherwise it wraps the text in a NativeJson.
	 */
	public static Object getSettingInfo(){
		Object rtnObj = null;
		NativeJson obj = null;
		try{
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("getSettingInfo");
			m.setAccessible(true);
			rtnObj = m.invoke(cls);
		}catch (Exception e) {
			Log.e(e.getMessage());
		}
		String settingText = "";
		if(rtnObj != null && (rtnObj instanceof String)){
			settingText = String.valueOf(rtnObj);
		}
		
		if (settingText == null || settingText.length() <= 0) {
				return obj;
		}
		obj = new NativeJson(settingText);
		return obj;
	}
	

	/**
	 * 获取设备号 client id
	 * @return client id
	 */
	public static String getClientId() {
		return Utils.getClientID();
	}
	

	
	/**
	 * 获取当前界面activity
	 * @return 当前界面activity
	 */
	public static Activity getExmobiActivity() {
		// Returns null if the current context is null or not an Activity; a failed cast is caught
		// and logged.
		Activity act = null;
		try {
			act = (Activity) GaeaMain.getContext();
		} catch (Exception e) {
			Log.e(TAG, "getExmobiActivity fail=== " + e.getMessage());
		}
		return act;
	}
	

	/**
	 * 打开应用search ui
	 */
	public static void startMamSearchUi(Context context) {
		try {
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("startMamSearchUi", new Class[] { Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] {context});
		} catch (Exception e) {
			Log.e(TAG, "startMamSearchUi fail=== " + e.getMessage());
		}
	}
	

	/**
	 * 
	 * 请求应用列表
	 */
	public static void startMamListUi(Context context) {
		try {
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("startMamListUi", new Class[] { Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] {context});
		} catch (Exception e) {
			Log.e(TAG, "startMamListUi fail=== " + e.getMessage());
		}
	}
	
	
	
	/**
	 * 关闭MAM 原生页面
	 */
	public static void closeMamNativeActivity(Context context) {
		try {
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("closeMamNativeActivity", new Class[] { Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] {context});
		} catch (Exception e) {
			Log.e(TAG, "closeMamNativeActivity fail=== " + e.getMessage());
		}
	}
	
	
	/**
	 * 请求应用更新信息，结果通过 function 回调
	 */
	public static void getAppUpdateInfos(Function function,Context context) {
		// The callback is stored before the engine is invoked, so it is already in place for a
		// response arriving during the call; if the invoke fails it stays set until replaced or
		// consumed.
		getAppUpdateInfosFunction = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("getAppUpdateInfos", new Class[] { Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] {context});
		} catch (Exception e) {
			Log.e(TAG, "getAppUpdateInfos fail=== " + e.getMessage());
		}
	}
	
	
	
	/**
	 * 应用更新信息的响应，回调后清除回调函数
	 */
	public static void getAppUpDateInfosResponse(String rev){
		try {
			NativeJson nativeJson = null;
			// An empty or null reply gives the callback a single null argument instead of a
			// NativeJson.
			if (!StringUtil.isEmpty(rev)) {
				nativeJson = new NativeJson(rev);
			}
			Object[] args = { nativeJson };
			
			if (getAppUpdateInfosFunction != null) {
				getAppUpdateInfosFunction.call(args);
			}
			// Cleared after a successful call so a later response cannot fire it again; if the
			// call throws, this line is skipped and the callback remains set.
			getAppUpdateInfosFunction = null;
		} catch (Exception e) {
			Log.e(TAG, "getAppUpDateInfosResponse fail=== " + e.getMessage());
		}
	}
	
	/**
	 * 
	 * 打开应用
	 */
	public static void openApp(String appParams, Context context) {
		// The map is rebuilt before any parsing, so empty or unparsable appParams leave openParams
		// empty.
		openParams = new HashMap<String, HashMap<String, String>>();
		if (StringUtils.isNotEmpty(appParams)) {
			JSONObject appJsonObject = null;
			try {
				appJsonObject = new JSONObject(appParams);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
			if (appJsonObject != null) {
				String appId = "";
				try {
					appId = appJsonObject.getString("id");
				} catch (JSONException e) {
					Log.e(e.getMessage());
				}
				HashMap<String, String> params = new HashMap<String, String>();
				try {
					// Every object in the parameters array is flattened into one map, later keys
					// overwriting earlier ones:
					// {"id":"a1","parameters":[{"k":"1"},{"k":"2","m":"3"}]} stores a1 -> {k=2,
					// m=3}. A missing array throws, is caught, and leaves the map empty but still
					// stored under the id.
					JSONArray array = appJsonObject.getJSONArray("parameters");
					if (array != null && array.length() > 0) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObj = array.getJSONObject(i);
							Iterator iter = jsonObj.keys();
							while (iter.hasNext()) {
								String key = (String) iter.next();
								params.put(key, jsonObj.getString(key));
							}
						}
					}
				} catch (JSONException e) {
					Log.e(e.getMessage());
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				// A missing id leaves appId at its empty default, so nothing is stored.
				if (appId != null && appId.length() > 0) {
					openParams.put(appId, params);
				}
			}
		}
		
		
		// The engine receives the raw appParams whether or not the parsing above succeeded.
		try {
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("openApp", new Class[] { String.class , Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] { appParams , context });
		} catch (Exception e) {
			Log.e(TAG, "openApp fail=== " + e.getMessage());
		}
	}
	
	
	
	public static ArrayList<Object> getAppInfos(Context context){
		ArrayList<Object> arrayList = null;
		try {
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("getAppInfos", new Class[] { Context.class });
			m.setAccessible(true);
			Object object = m.invoke(cls, new Object[] {context});
			
			if (object != null) {
				// The cast checks ArrayList at run time; a result of another type throws, is
				// caught, and null is returned, as it is when the call fails or the engine returns
				// null.
				arrayList = (ArrayList<Object>) object;
			}
			
		} catch (Exception e) {
			Log.e(TAG, "getAppInfos fail=== " + e.getMessage());
		}
		return arrayList;
	}

	/**
	 * 获取文件系统的根目录
	 */
	public static String getFileRoot(Context context) {
		// String.replace removes every occurrence of the project name in the path, not only a
		// trailing segment.
		return Global.getFileRootPath().replace(
				AppConstant.getProjectName(context), "");
	}
	
	
	
	public static void cleanExmobiData() {
		try {
			// All steps share one try block, so an exception at any step skips every later step,
			// including the database delete and the exit, and is silently ignored.
			FileUtils.clearFolder(Global.getFileRootPath()+"data/downloadcache/app/");  //应用下载保存的目录 
			FileUtils.clearFolder(Global.getFileRootPath()+"data/downloadcache/normal/");  //普通下载保存目录

			FileUtils.clearFolder(Global.getFileRootPath()+"data/downloadcache/client/"); //客户端下载保存的目录
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/excel/");  //excel浏览类型的预览保存文件目录
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/filebox/");  //文件柜预览保存目录
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/img/");  //图片预览保存的目录
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/text/");  //文本浏览类型的预览保存文件目录
			FileUtils.clearFolder(Global.getFileRootPath()+"data/previewcache/zip/");  //zip浏览类型的预览保存文件目录
			FileUtils.clearFolder(Global.getFileRootPath()+"data/openedcache/"); //文件打开保存目录
			FileUtils.clearFolder(Global.getFileRootPath()+"data/imagecache/"); //图片缓存目录
			FileUtils.clearFolder(Global.getFileRootPath()+"data/photoupload/");   //拍照保存目录

			FileUtils.clearFolder(Global.getFileRootPath()+"apps/");   // 应用安装目录
			HandWritingCacheManager.getInstance(null).clearAllData();
			
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();

			File out = null;
			String ROOT_PATH = null;
			// The database file is looked for in the package data directory, then the context's
			// files directory, then data/db under the file root; only the first location where it
			// exists is deleted.
			ROOT_PATH = "/data/data/" + AppConstant.packageName;
			ROOT_PATH += "/";
			String sqlPath = ROOT_PATH+CACHE_DB_NAME;
			out = new File(sqlPath);
			if (!out.exists()) {
				// A null context here throws, which ends the method before the exit below.
				ROOT_PATH = GaeaMain.getContext().getFilesDir().getAbsolutePath()+"/";
				sqlPath = ROOT_PATH+CACHE_DB_NAME;
				out = new File(sqlPath);
			}	
			if (!out.exists()) {
				ROOT_PATH = Global.getFileRootPath()+"data/";
				ROOT_PATH += "db/";
				sqlPath = ROOT_PATH + CACHE_DB_NAME;
				out = new File(sqlPath);
				if(out.exists()){
					out.delete();
				}
			} else {
				out.delete();
			}
			
			// Exiting comes after all deletions; with a null context the client keeps running.
			if(GaeaMain.getContext() != null ){
				GaeaMain.getInstance().exitExMobi(GaeaMain.getContext(), false);
			}
		} catch (Exception e) {
			// 清理过程中的异常忽略
		}
	}

	
	/**
	 * exmobi 执行命令
	 * @param commandString 要执行的命令
	 */
	public static void exeCommand(String commandString, Context context){
		try{
			Class<?> cls = Class.forName("com.welmerex.exmobi.mam.exmobi.AppExmobiSdkEngine");
			Method m = cls.getMethod("exeCommand", new Class[] { String.class, Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] { commandString, context });
		}catch (Exception e) {
			Log.e(TAG, "exeCommand fail=== " + e.getMessage());
		}
		
	}
	
	
	/**
	 * 页面返回时回调onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(Integer requestCode, Integer resultCode, Intent data){
		try{
			Class<?> cls = Class.forName("com.welmerex.exmobi.mam.exmobi.AppExmobiSdkEngine");
			// The engine's method takes a fourth Context argument, which this wrapper supplies
			// from GaeaMain rather than from its caller.
			Method m = cls.getMethod("onActivityResult", new Class[] { Integer.class, Integer.class, Intent.class, Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] { requestCode, resultCode, data, GaeaMain.getContext() });
		}catch (Exception e) {
			Log.e(TAG, "onActivityResult fail=== " + e.getMessage());
		}
	}
	
	
	/**
	 * 开启应用界面
	 * @param appID
	 */
	public static void startMamAppUi(String appID, Context context) {
		try{
			Class<?> cls = Class.forName("com.welmerex.exmobi.app.exmobi.AppExmobiSdkEngine");
			Method m = cls.getMethod("startMamAppUi", new Class[] { String.class, Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] { appID, context });
		}catch (Exception e) {
			Log.e(TAG, "startMamAppUi fail=== " + e.getMessage());
		}
	}
	
	/**
	 * 检查应用信息
	 */
	public static void checkAppInfo(String appParams ,Function function,Context context) {
		// Stored before invoking, like getAppUpdateInfos, and kept even if the invoke fails.
		checkAppInfoFunction = function;
		try {
			Class<?> cls = Class.forName(packageName);
			Method m = cls.getMethod("checkAppInfo", new Class[] { String.class  ,Context.class });
			m.setAccessible(true);
			m.invoke(cls, new Object[] { appParams ,context});
		} catch (Exception e) {
			Log.e(TAG, "checkAppInfo fail=== " + e.getMessage());
		}
	}
	
	public static void checkAppInfoRsp(String rev){
		try {
			NativeJson nativeJson = null;
			if (!StringUtil.isEmpty(rev)) {
				nativeJson = new NativeJson(rev);
			}
			Object[] args = { nativeJson };
			// The callback is not cleared here, so every later response goes to the same function.
			if (checkAppInfoFunction != null) {
				checkAppInfoFunction.call(args);
			}
		} catch (Exception e) {
			Log.e(TAG, "checkAppInfoRsp fail=== " + e.getMessage());
		}
	}
	
	
	/**
	 * 填充http请求的header头
	 * @param headers
	 */
	public static void getHttpReqHead(ArrayList headers){
		// headers must be a non-null mutable list; entries are appended in a fixed order and
		// existing entries are left in place.
		headers.add(new BasicHeader("Connection", "keep-alive"));
		headers.add(new BasicHeader("Accept-Encoding", "gzip"));
		headers.add(new BasicHeader("Accept-Language", Global.getGlobal().getLanguage(GaeaMain.getContext())));
		headers.add(new BasicHeader("User-Agent", "GAEA-Client"));
		String imsi = Global.getGlobal().imsi_;
		String imei = Global.getGlobal().imei_;
		OaSetInfo oainfo = Global.getOaSetInfo();
		headers.add(new BasicHeader("imsi", imsi));
		headers.add(new BasicHeader("esn", imei));
		headers.add(new BasicHeader("msisdn", oainfo.userPhoneNum_));
		if (oainfo.pin_ != null && oainfo.pin_.length() > 0) {
			headers.add(new BasicHeader("pin", oainfo.pin_));
		}
		// In demo mode $ec carries the base64 of a fixed string; otherwise a non-empty ec_ is sent
		// base64-encoded under both $ec and encec, and an empty one as a plain empty ec header.
		if(Global.getGlobal().isDemo){
			headers.add(new BasicHeader("$ec", Utils.base64Encode("sampledemo")));
		}else{
			if (oainfo.ec_ != null && oainfo.ec_.length() > 0) {
				headers.add(new BasicHeader("$ec", Utils.base64Encode(oainfo.ec_)));
				headers.add(new BasicHeader("encec", Utils.base64Encode(oainfo.ec_)));
			} else {
				headers.add(new BasicHeader("ec", ""));
			}
		}
		// Same pattern for the user name, except demo mode sends an empty plain name header.
		if(Global.getGlobal().isDemo){
			headers.add(new BasicHeader("name", ""));
		}else{
			if (oainfo.userName_ != null && oainfo.userName_.length() > 0) {
				headers.add(new BasicHeader("$name", Utils.base64Encode(oainfo.userName_)));
				headers.add(new BasicHeader("encname", Utils.base64Encode(oainfo.userName_)));
			} else {
				headers.add(new BasicHeader("name", ""));
			}
		}
		
		headers.add(new BasicHeader("os", Global.getGlobal().os_));
		headers.add(new BasicHeader("osversion", Global.getGlobal().getSdkVersion()));
		// phoneModel_ must be non-null; it is lower-cased before being sent as platformid.
		String pid = Global.getGlobal().phoneModel_.toLowerCase();
		headers.add(new BasicHeader("platformid", pid));
		
		// Requires the current context to be an Activity; the cast is unguarded, so any other
		// context throws out of this method. This local packageName hides the static engine class
		// name.
		String packageName = ( (Activity) GaeaMain.getContext()).getApplicationInfo().packageName;
		headers.add(new BasicHeader("appidentifier", packageName));
		headers.add(new BasicHeader("clientversion", Utils.getVersion(GaeaMain.context_)));
		headers.add(new BasicHeader("customversion", Global.customSoftVersion_));
		
		int scrW = 0;
		int scrH = 0;
		// Screen size comes from phoneModleInfo_ when present, otherwise from the live screen
		// width and real screen height.
		if(Global.getGlobal().phoneModleInfo_ != null){
			scrW = Global.getGlobal().phoneModleInfo_.screenWidth_;
			scrH = Global.getGlobal().phoneModleInfo_.screenHeight_;
		}else{
			scrW = Global.getGlobal().getScreenWidth();
			scrH = Global.getGlobal().getRealScreenHeight();
		}
		headers.add(new BasicHeader("screenwidth",	String.valueOf(scrW)));
		headers.add(new BasicHeader("screenheight",	String.valueOf(scrH)));
		headers.add(new BasicHeader("dpi",	Global.getGlobal().getDeviceDPI()));
		headers.add(new BasicHeader("devicetype",	Global.getGlobal().getDeviceType()));
		
		// 网络类型
		String net = "mobile";
		// network is reported as wifi only when this check with these arguments returns true;
		// every other result is reported as mobile.
		if(NetworkUtil.isNetworkAvailable(GaeaMain.context_, true, 1)){
			net = "wifi";
		}
		headers.add(new BasicHeader("network", net));

		String clientIP = Utils.getNetIp();
		headers.add(new BasicHeader("clientip", clientIP));
	}
	
	public static String getDeviceType(){
		return Global.getGlobal().getDeviceType();
	}
	
}
