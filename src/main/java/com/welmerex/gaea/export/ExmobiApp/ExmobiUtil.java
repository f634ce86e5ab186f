/*
 * Wraps the ExMobiEngine SDK for the host app and bridges its results to a class that is loaded at
 * runtime. init must succeed before isAppExist reports anything but false; it builds the engine
 * settings from server addresses that formatUrl parses. openApp and openHtml5App record each
 * opened app ID and pass along parameters from two sources: the global mamIntentValue map and the
 * per-app AppMAMEngine.openParams entry. Remove, setup and update results, and install/uninstall
 * broadcasts, are forwarded by reflection to same-named static methods of the class named in
 * packageName.
 */
package com.welmerex.gaea.export.ExmobiApp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.ExMobiAppInfo;
import com.welmerex.gaea.export.ExMobiEngine;
import com.welmerex.gaea.export.ExMobiEngineListener;
import com.welmerex.gaea.export.ExMobiRegisterInfo;
import com.welmerex.gaea.export.ExMobiSettingInfo;
import com.welmerex.gaea.export.mam.StringUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExmobiUtil {
	private static final String TAG = ExmobiUtil.class.getSimpleName();
	
	/**
	 * Fully qualified name of the class that every relay method below loads with Class.forName. If
	 * that class or the method is absent, the call is only logged and then dropped.
	 */
	static String packageName = "com.welmerex.exmobi.app.sdk.util.ExmobiUtil";
	
	/**
	 * Every openApp and openHtml5App call appends its appId here. Nothing in this class removes
	 * entries, so reopening the same app adds a duplicate.
	 */
	public static ArrayList<String> workSpackOpenAppList = new ArrayList<String>();
	
	/**
	 * Returns without touching the engine only when both addresses are empty; one non-empty
	 * address is enough to initialise.
	 */
	public static void init(Context applicationContext,String ip_port,String ip_port_s,Boolean isPad,String ec ,String name)
	{
		if (StringUtils.isEmpty(ip_port) && StringUtils.isEmpty(ip_port_s)) 
		{
			return;
		}
		// set engine setting info
		ExMobiSettingInfo settingInfo = new ExMobiSettingInfo();
		settingInfo.cacheTime = 3;
		
		// The SSL address is parsed first and the plain one second. When both parse, the plain one
		// overwrites ip and sets isSsl back to false, but the sslPort set before is kept.
		String[] address = null;
		address = formatUrl(ip_port_s);
		if(address != null){
			settingInfo.isSsl = true;
			settingInfo.ip = address[0];
			settingInfo.sslPort = address[1];
		}
		address = formatUrl(ip_port);
		if(address != null){
			settingInfo.isSsl = false;
			settingInfo.ip = address[0];
			settingInfo.port = address[1];
		}
		
		settingInfo.rootActivityName = "com.welmerex.mobileark.client.activity.WelcomActivity";
		// clientid is the host application's package name, which is also what gets logged once
		// init returns.
		settingInfo.clientid = applicationContext.getApplicationContext().getPackageName();
		// set register info 
		ExMobiRegisterInfo exMobiRegisterInfo = new ExMobiRegisterInfo();
		exMobiRegisterInfo.ec = ec;
		exMobiRegisterInfo.name = name;
		exMobiRegisterInfo.phone = "";
		settingInfo.isPad = isPad;
		
		//engine init
		ExMobiEngine.init(applicationContext, settingInfo, exMobiRegisterInfo);
		Log.d(TAG, settingInfo.clientid);
	}

	public static String[] formatUrl(String serverUrl) {
		String[] parts = null;
		// 判断Ip端口正确合法性
		if (StringUtils.isNotEmpty(serverUrl)) {
			parts = serverUrl.split(":");
			if (parts != null && parts.length == 3) {
				String[] result = new String[2];
				String ipport = "";
				String ip = parts[1].replace("/", "");
				String port = parts[2];
				if (port.contains("/")) {
					port = parts[2].substring(0,port.indexOf("/"));
				}
				// ipport is built only for the debug log; the result array carries host and port
				// separately.
				ipport = ip + "---" +port;
				Log.d(TAG, ipport);
				result[0] = ip;
				result[1] = port;
				return result;
			} else if (parts != null && parts.length == 2) {
				String[] result = new String[2];
				String ipport = "";
				String ip = parts[0].replace("/", "");
				String port = parts[1].replace("/", "");
				ipport = ip + ":" +port;
				Log.d(TAG, ipport);
				result[0] = ip;
				result[1] = port;
				return result;
			}
		}
		return null;
	}
	
	public static Boolean isInit()
	{
		return ExMobiEngine.isInit();
	}
	
	/**
	 * Does not query the engine before init, so an uninitialised engine reports every app as
	 * absent.
	 */
	public static Boolean isAppExist(Context context,String appId)
	{
		if (isInit()) {
			return ExMobiEngine.isAppExist(context, appId);
		}else {
			return false;
		}
	}
	
	public static String getDifferencePath(Context context,String appId)
	{
		return ExMobiEngine.getDifferencePath(context, appId);
	}
	
	/**
	 * Any exception from the engine is logged with its message and not rethrown;
	 * initExMobiFontSize below does the same.
	 */
	public static void exit(Context applicationContext)
	{
		try {
			ExMobiEngine.exit(applicationContext);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	public static void initExMobiFontSize(Context cx)
	{
		try {
			ExMobiEngine.initExMobiFontSize(cx);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static String getSdkVersion(Context context){
		return ExMobiEngine.getSdkVersion(context);
	}
	
	
	
	/**
	 * Passes the app's entry from openParams when there is one, otherwise null. Global
	 * mamIntentValue is not merged here, unlike the HTML5 path.
	 */
	public static void openApp(Context cx, String appId, String tempAppName_)
	{
		workSpackOpenAppList.add(appId);
		HashMap<String, String> dic = null;
		if (AppMAMEngine.openParams != null && AppMAMEngine.openParams.containsKey(appId)) {
			dic = AppMAMEngine.openParams.get(appId);
		}
		ExMobiEngine.openExmoaiWorkSpaceApp(cx, appId, tempAppName_,dic);
	}
	
	/**
	 * Builds a fresh map: per-app params first, then global mamIntentValue, so a global value wins
	 * when both define the same key.
	 */
	public static HashMap<String, String> getActivityAppParams(String appId)
	{
		HashMap<String, String> appParams = new HashMap<String, String>();
		if (AppMAMEngine.openParams != null && AppMAMEngine.openParams.containsKey(appId)) {
			HashMap<String, String> dic = AppMAMEngine.openParams.get(appId);
			appParams.putAll(dic);
		}
		appParams.putAll(Global.getGlobal().mamIntentValue);
		return appParams;
	}
	
	/**
	 * The Integer and Boolean arguments are unboxed, so none may be null.
	 */
	public static void openHtml5App(Context cx, String appId, String url_,
			Integer hiddenBackButton_, Integer hiddenMenuButton_,
			Integer hiddenCloseButton_, Integer homeType_, Integer isBridge_, Boolean encode) {
		workSpackOpenAppList.add(appId);
		
		StringBuffer accessParam = new StringBuffer();
		
		String xhtml_ = "assets:/ExMobiHtml5page.uixml";
		String pageUrl = url_;
		// parameters are only spliced into the url when it is encoded
		if (encode)
		{
			url_ = processUrl(url_, accessParam,appId);
			// The whole spliced URL, including "?" and "&", is encoded before Utils.readHtmlFile
			// gets it with the page template path; that call's result becomes the page content of
			// the event.
			pageUrl = Utils.urlEncode(url_, "UTF-8");
		}
		xhtml_ = Utils.readHtmlFile(xhtml_, pageUrl, GaeaMain.getContext());
		
		OpenPageEvent event = new OpenPageEvent();
		event.xhtml_ = xhtml_;
		event.target_ = 1;
		event.pageType_ = 32;
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("hiddenbackbutton", hiddenBackButton_);
		bundle.putInt("hiddenmenubutton", hiddenMenuButton_);
		bundle.putInt("hiddenclosebutton", hiddenCloseButton_);
		// Progress indicator and error page are always switched on, whatever the caller passes.
		bundle.putInt("isShowProgress", 1);
		bundle.putInt("isShowErrorPage", 1);
		bundle.putInt("homeType", homeType_);
		bundle.putInt("isBridge", isBridge_);
		bundle.putString("mamParam", accessParam.toString());
		intent.putExtras(bundle);
		event.intent_ = intent;
		// The page is opened asynchronously by posting to the window-manager module, not by
		// starting an activity here.
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.getContext());
	}
	
	
	/**
	 * Null or empty input returns "". Only the text between the first and second "?" is read as
	 * the query. For "a.html?k=x＆y", the value "x＆y" becomes "x&y" and then "x%26y", giving
	 * "a.html?k=x%26y".
	 */
	public static String replaceValue(String srtUrl){
		
		if(StringUtils.isEmpty(srtUrl)){
			return "";
		}
		
		//encode url 参数
		String[] urlParts = srtUrl.split("\\?");
		String value; 
		if(urlParts.length>1){
			String[] params = urlParts[1].split("\\&");
			for (int i = 0; i < params.length; i++) {
				String[] pair = params[i].split("\\=");
				if(pair.length>1){
					value = decodePassBeforeValue(pair[1]); //对url中参数进行解码，解决(&,=)传递异常的问题
					try {
						// String.replace swaps every occurrence of the raw value in the whole URL,
						// not just this parameter's, so a value that also appears in the path is
						// encoded there too.
						srtUrl = srtUrl.replace(pair[1], URLEncoder.encode(value, "utf-8"));
					} catch (UnsupportedEncodingException e) {
						return srtUrl;
					}
				}
			}
		}
		return srtUrl;
	}

	/**
	 * 对url中参数进行解码，解决(&,=)传递异常的问题
	 */
	public static String decodePassBeforeValue(String pass) {
		// replaceAll takes regular expressions, but these two full-width characters have no
		// special meaning in a pattern, so each is matched literally.
		return pass.replaceAll("＆", "&").replaceAll("＝", "=");
	}
	
	
	
	/**
	 * 处理url格式:url拼接传递进来的参数
	 * accessParam 中添加 传递给h5的数据
	 *            ?id=1&name=sss  --> ?id=1&name=sss&key1=value1&key2=value2
	 *            #/sfs?id=1 --> #/sfs?id=1&key1=values&key2=value2
	 */
	public static String processUrl(String url,  StringBuffer accessParam,String appId){
		String value = "";
		if (!StringUtils.isEmpty(url) && Global.getGlobal().mamIntentValue != null 
				&& Global.getGlobal().mamIntentValue.size() > 0) {
			StringBuffer splicedVal = new StringBuffer();
			Iterator<Map.Entry<String, String>> keyItr = Global.getGlobal().mamIntentValue.entrySet()
					.iterator();
			while (keyItr.hasNext()) {
				Map.Entry<String, String> entry = keyItr.next();
				if (entry == null)
					continue;
				String keyEntry = entry.getKey();
				String valueEntry = entry.getValue();
				if (keyEntry == null || keyEntry.length() <= 0)
					continue;
				splicedVal.append(keyEntry).append("=").append(valueEntry);
				// A separator is written only when another entry follows, but a trailing skipped
				// entry can still leave a final "&" in the buffer.
				if (keyItr.hasNext()) {
					splicedVal.append("&");
				}
			}
			
			if (AppMAMEngine.openParams!=null&&AppMAMEngine.openParams.containsKey(appId)) {
				HashMap<String, String> appParams = AppMAMEngine.openParams.get(appId);
				if (appParams != null && appParams.size() > 0) {
					Iterator<Map.Entry<String, String>> keyItr1 = appParams.entrySet()
							.iterator();
					while (keyItr1.hasNext()) {
						Map.Entry<String, String> entry1 = keyItr1.next();
						if (entry1 == null)
							continue;
						String keyEntry1 = entry1.getKey();
						String valueEntry1 = entry1.getValue();
						if (keyEntry1 == null || keyEntry1.length() <= 0)
							continue;
						// Adds "&" before the first per-app pair only when the buffer does not
						// already end with one, so the two sources never join as "a=1b=2" or
						// "a=1&&b=2".
						if (splicedVal.length() > 0 && splicedVal.charAt(splicedVal.length() - 1) != '&') {
							splicedVal.append("&");
						}
						splicedVal.append(keyEntry1).append("=").append(valueEntry1);
						if (keyItr1.hasNext()) {
							splicedVal.append("&");
						}
					}
				}
			}
			
			if (splicedVal.length() > 0) {
				// Any "?", including one after a "#" fragment, makes the extra params join with
				// "&" instead of starting a new query.
				if (url.indexOf("?") >= 0) {
					value = "&" + splicedVal.toString();
					url = url + value;
				} else {
					value = "?" + splicedVal.toString();
					url = url + value;
				}
			}
		}
		// The exact suffix added to the URL, with its leading "?" or "&", is what openHtml5App
		// passes to the page as mamParam; it is empty when nothing was added.
		accessParam.append(value);
		return url;
	}
	
	public static void removeApp(Context cx ,final String appId){
		ExMobiEngine.removeApp(cx, appId, new ExMobiEngineListener() {
			
			@Override
			public void onSuccess(int type) {
				// The engine's int is boxed to Integer, which is the parameter type the reflective
				// lookup below asks for.
				onRemoveAppSuccess(type);
			}
			
			@Override
			public void onError(int code, int type) {
				onRemoveAppError(code, type);
			}
		});
	}
	
	/**
	 * getMethod finds only public methods whose parameter types are exactly Integer, not int.
	 * Because the class itself is passed as the receiver, the target must be static. Any failure,
	 * including an exception thrown by the target, is caught and logged.
	 */
	public static  void onRemoveAppSuccess(Integer type){
		try {
			Class<?> clazz = Class.forName(packageName);
			Method m = clazz.getMethod("onRemoveAppSuccess",
					new Class[] { Integer.class });
			m.setAccessible(true);
			m.invoke(clazz, new Object[] { type });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static  void onRemoveAppError(Integer code,Integer type){
		try {
			Class<?> clazz = Class.forName(packageName);
			Method m = clazz.getMethod("onRemoveAppError",
					new Class[] { Integer.class,Integer.class });
			m.setAccessible(true);
			m.invoke(clazz, new Object[] { code, type });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	/**
	 * Returns an empty map when the engine knows no such app, the filled map when it does, and
	 * null if filling it threw.
	 */
	public static HashMap getAppInfo(Context context,String appId)
	{
		HashMap info = new HashMap();
		ExMobiAppInfo appInfo = ExMobiEngine.getAppInfo(context, appId);
		if (appInfo != null)
		{
			try {
				info.put("appId", appInfo.appId);
				info.put("appName", appInfo.appName);
				info.put("description", appInfo.description);
				info.put("version", appInfo.version);
				info.put("date", appInfo.date);
				info.put("homePageSrc", appInfo.homePageSrc);
				info.put("iconMain", appInfo.iconMain);
				info.put("iconLogo", appInfo.iconLogo);
				info.put("iconSelectedLogo", appInfo.iconSelectedLogo);
				info.put("author", appInfo.author);
			} catch (Exception e) {
				Log.e(e.getMessage());
				info = null;
			}
		}
		return info;
	}
	
	
	public static void setupApp(Context cx,final String appId, String version)
	{
		// appId is final so the anonymous listener can capture it and hand it to the relays with
		// the result.
		ExMobiEngine.setupApp(cx, appId, version, new ExMobiEngineListener() {
			
			@Override
			public void onSuccess(int type) {
				onSetupAppSuccess(type, appId);
			}
			
			@Override
			public void onError(int code, int type) {
				onSetupAppError(code, type, appId);
			}
		});
	}
	
	
	public static  void onSetupAppSuccess(Integer type, String appId){
		try {
			Class<?> clazz = Class.forName(packageName);
			Method m = clazz.getMethod("onSetupAppSuccess",
					new Class[] { Integer.class, String.class });
			m.setAccessible(true);
			m.invoke(clazz, new Object[] { type, appId });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	
	public static  void onSetupAppError(Integer code, Integer type, String appId){
		try {
			Class<?> clazz = Class.forName(packageName);
			Method m = clazz.getMethod("onSetupAppError",
					new Class[] { Integer.class, Integer.class, String.class });
			m.setAccessible(true);
			m.invoke(clazz, new Object[] { code, type, appId });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static void upadateApp(Context cx, final String appId, Integer type, String newVer){
		// The listener's own type parameter shadows the caller's type argument, so the relays
		// receive the type the engine reports.
		ExMobiEngine.upadateApp(cx, appId, type, newVer, new ExMobiEngineListener() {

			@Override
			public void onSuccess(int type) {
				onUpadateAppSuccess(type, appId);
			}

			@Override
			public void onError(int code, int type) {
				onUpadateAppError(code, type, appId);
			}
		});
		
	}
	
	
	public static  void onUpadateAppSuccess(Integer type, String appId){
		try {
			Class<?> clazz = Class.forName(packageName);
			Method m = clazz.getMethod("onUpadateAppSuccess",
					new Class[] { Integer.class, String.class });
			m.setAccessible(true);
			m.invoke(clazz, new Object[] { type, appId });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static  void onUpadateAppError(Integer code, Integer type, String appId){
		try {
			Class<?> clazz = Class.forName(packageName);
			Method m = clazz.getMethod("onUpadateAppError",
					new Class[] { Integer.class, Integer.class, String.class });
			m.setAccessible(true);
			m.invoke(clazz, new Object[] { code, type, appId });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * Broadcasts are handled only by the reflected class; when it cannot be loaded, the intent is
	 * logged and otherwise ignored.
	 */
	public static void processAppInstallBroadCastReceiver(Context context, Intent intent)
	{
		try {
			Class<?> clazz = Class.forName(packageName);
			Method m = clazz.getMethod("processAppInstallBroadCastReceiver",
					new Class[] { Context.class, Intent.class });
			m.setAccessible(true);
			m.invoke(clazz, new Object[] { context, intent });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	public static void processAppUninstallBroadCastReceiver(Context context, Intent intent)
	{
		try {
			Class<?> clazz = Class.forName(packageName);
			Method m = clazz.getMethod("processAppUninstallBroadCastReceiver",
					new Class[] { Context.class, Intent.class });
			m.setAccessible(true);
			m.invoke(clazz, new Object[] { context, intent });
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

}
