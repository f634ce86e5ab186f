package com.welmerex.gaea.export.mam;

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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExmobiUtil {
	
	private static final String TAG = ExmobiUtil.class.getSimpleName();
	
	/**
	 * 方法描述：初始化ExMobiSettingInfo对象，并调用ExmobiEngine的初始化
	 * @param context  : Context 
	 * @param httpAdder : String http服务地址
	 * @param sslAdder : String ssl服务地址
	 * @param isPad :Boolean 是否平板
	 * @param ec :String 单位标识
	 * @param nickName :String 名称
	 */
	public static void init(Context context, String httpAdder, String sslAdder, Boolean isPad, String ec,
			String nickName) {
		// Returns without touching the engine only when both addresses are empty; one usable
		// address is enough to go on.
		if (StringUtils.isEmpty(httpAdder) && StringUtils.isEmpty(sslAdder)) {
			return;
		}
		ExMobiSettingInfo mamSettingInfo = new ExMobiSettingInfo();
		// Cache time is fixed at 3 for every caller; the unit is whatever ExMobiSettingInfo
		// expects.
		mamSettingInfo.cacheTime = 3;
		// ssl
		String[] sslAddrArray = formatUrl(sslAdder);
		if (sslAddrArray != null) {
			mamSettingInfo.isSsl = true;
			mamSettingInfo.ip = sslAddrArray[0];
			mamSettingInfo.sslPort = sslAddrArray[1];
		}
		// http
		String[] httpAddrArray = formatUrl(httpAdder);
		if (httpAddrArray != null) {
			if (sslAddrArray == null) {
				mamSettingInfo.isSsl = false;
				mamSettingInfo.ip = httpAddrArray[0];
			}
			mamSettingInfo.port = httpAddrArray[1];
		}
		mamSettingInfo.rootActivityName = "com.welmerex.mobileark.client.activity.WelcomActivity";
		// The client id is the host application's package name, so it is the same for every call
		// within one app.
		mamSettingInfo.clientid = context.getApplicationContext().getPackageName();
		ExMobiRegisterInfo mamRegisterInfo = new ExMobiRegisterInfo();
		mamRegisterInfo.ec = ec;
		mamRegisterInfo.name = nickName;
		mamRegisterInfo.phone = "";
		mamSettingInfo.isPad = isPad;
		// Register info is built fresh on each call, and phone is always sent as an empty string.
		ExMobiEngine.init(context, mamSettingInfo, mamRegisterInfo);
		Log.d(TAG, mamSettingInfo.clientid);
	}

	public static String[] formatUrl(String url) {
		if (StringUtils.isNotEmpty(url)) {
			String[] split = url.split(":");
			if (split != null && split.length == 3) {
				String[] addr = new String[2];
				String ip = split[1].replace("/", "");
				String port = split[2];
				if (port.contains("/")) {
					// Only the first path segment is dropped; a query with no "/" before it stays
					// in the port.
					port = split[2].substring(0, port.indexOf("/"));
				}
				Log.d(TAG, ip + "---" + port);
				addr[0] = ip;
				addr[1] = port;
				return addr;
			} else if (split != null && split.length == 2) {
				String[] addr = new String[2];
				String ip = split[0].replace("/", "");
				String port = split[1].replace("/", "");
				Log.d(TAG, ip + ":" + port);
				addr[0] = ip;
				addr[1] = port;
				return addr;
			}
		}
		return null;
	}
	/**
	 * 方法描述：是否初始化
	 * @return Boolean: 初始化结果
	 * @see ExmobiUtil
	 */
	public static Boolean isInit(){
		return ExMobiEngine.isInit();
	}
	
	/**
	 * 方法描述：查询指定appid的应用在安装文件夹下是否存在
	 * @param context : Activity
	 * @param appId : String appID
	 * @return Boolean: true：存在；false：不存在
	 * @see ExmobiUtil
	 */
	public static Boolean isAppExist(Context context, String appId){
		if (!isInit()) {
			return false;
		}
		return ExMobiEngine.isAppExist(context, appId);
	}

	/**
	 * 方法描述：获取版本标识文件的相对路径
	 * @param context : Activity
	 * @param appId : String  应用ID  
	 * @return  String 版本文件相对路径
	 * @see ExmobiUtil
	 */
	public static String getDifferencePath(Context context, String appId){
		return ExMobiEngine.getDifferencePath(context, appId);
	}
	
	/**
	 * 方法描述：退出引擎
	 * 
	 * @param context
	 */
	public static void exit(Context context){
		try {
			ExMobiEngine.exit(context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * 方法描述：初始化引擎字体大小
	 * 
	 * @param context
	 */
	public static void initExMobiFontSize(Context context) {
		try {
			ExMobiEngine.initExMobiFontSize(context);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * 方法描述：获取引擎版本号
	 * 
	 * @param context
	 * @return 引擎版本号
	 */
	public static String getSdkVersion(Context context){
		return ExMobiEngine.getSdkVersion(context);
	}
	
	
	/**
	 * 方法描述： 根据应用Id启动相应应用
	 * @param context : Context 操作上下文
	 * @param appId : String appID
	 * @param defaultUrl : String 应用的参数 
	 * @see ExmobiUtil
	 */
	public static void openApp(Context context, String appId, String defaultUrl) {
		ExMobiEngine.openApp(context, appId, defaultUrl);
	}
	
	/**
	 * 方法描述： 获取打开应用的Activity的参数值
	 * @return  : HashMap<>  
	 * @see ExmobiUtil
	 */
	public static HashMap<String, String> getActivityAppParams() {
		// Returns the shared map itself, not a copy, so changes made by callers are seen by
		// processUrl.
		return Global.getGlobal().mamIntentValue;
	}
	
	/**
	 * 方法描述：打开html5应用
	 * @param context : Activity
	 * @param appName : String 应用名称
	 * @param url : String 应用的url地址 
	 * @param hiddenbackbutton : Integer 是否隐藏后退按钮
	 * @param hiddenmenubutton : Integer 是否隐藏菜单按钮
	 * @param hiddenclosebutton : Integer 是否隐藏关闭按钮
	 * @param homeType : Integer 打开类型
	 * @param isBridge : Integer 是否启用本地插件
	 * @param  encodeUrl :Boolean  是否附加参数并对url进行encode编码处理，true为是，false为否 
	 * @see ExmobiUtil
	 */
	public static void openHtml5App(Context context, String appName, String url, 
			Integer hiddenbackbutton, Integer hiddenmenubutton,
			Integer hiddenclosebutton, Integer homeType, Integer isBridge,
			Boolean encodeUrl) {
		StringBuffer buffer = new StringBuffer();
		// When encodeUrl is true, the intent parameters are appended before the URL is
		// encoded, and buffer receives the appended "?k=v" or "&k=v" text. When it is false,
		// the URL is used as given and buffer stays empty. Unboxing encodeUrl fails if it is null.
		String xhtml = Utils.readHtmlFile("assets:/ExMobiHtml5page.uixml", 
				encodeUrl ? Utils.urlEncode(processUrl(url, buffer), "UTF-8") : url, GaeaMain.getContext());
		OpenPageEvent openpageEvent = new OpenPageEvent();
		openpageEvent.xhtml_ = xhtml;
		openpageEvent.target_ = 1;
		openpageEvent.pageType_ = 32;
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// putInt unboxes each Integer argument, so passing null for any of these flags throws.
		b.putInt("hiddenbackbutton", hiddenbackbutton);
		b.putInt("hiddenmenubutton", hiddenmenubutton);
		b.putInt("hiddenclosebutton", hiddenclosebutton);
		b.putInt("isShowProgress", 1);
		b.putInt("isShowErrorPage", 1);
		b.putInt("homeType", homeType);
		b.putInt("isBridge", isBridge);
		// mamParam carries only the parameter suffix added by processUrl, with its leading "?" or
		// "&".
		b.putString("mamParam", buffer.toString());
		intent.putExtras(b);
		openpageEvent.intent_ = intent;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, openpageEvent, GaeaMain.getContext());
	}

	/**
	 * For each name=value pair after the first "?", the value is replaced by the UTF-8 URL
	 * encoding of its decoded form. The replacement is a plain text replace over the whole URL,
	 * so every other occurrence of the same text is encoded too.
	 */
	public static String replaceValue(String url) {
		if (StringUtils.isEmpty(url))
			return "";
		String[] urlParts = url.split("\\?");
		if(urlParts != null && urlParts.length > 1){
			// Values that hold a literal '&' or '=' can't survive this split, so they arrive as
			// full-width "＆" and "＝" and are turned back by decodePassBeforeValue.
			String[] params = urlParts[1].split("\\&");
			for(int i =0;i < params.length; i++){
				String[] pair = params[i].split("\\=");
				if(pair != null && pair.length > 1){
					String value = decodePassBeforeValue(pair[1]);
					try {
						url = url.replace(pair[1],URLEncoder.encode(value,"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is always supported, so this branch only ends the loop early.
						break;
					}
				}
			}
		}
		return url;
	}

	/**
	 * Converts full-width ampersand and equals signs back to their ASCII forms.
	 */
	public static String decodePassBeforeValue(String str){
		return str.replaceAll("＆", "&").replaceAll("＝", "=");
	}

	/**
	 * Appends every non-empty key in the intent map as key=value, using "&" if the URL already has
	 * "?" and "?" otherwise, and copies the appended suffix into sb. With ["a"->"1","b"->"2"],
	 * "x.html" becomes "x.html?a=1&b=2". Values are not encoded, and iteration order follows the
	 * HashMap.
	 */
	public static String processUrl(String targetUrl,StringBuffer sb) {
		String param = "";
		if (!StringUtils.isEmpty(targetUrl) && Global.getGlobal().mamIntentValue != null && Global.getGlobal().mamIntentValue.size() > 0) {
			StringBuffer tempBuffer = new StringBuffer();
			Iterator<Map.Entry<String, String>> iterator = Global.getGlobal().mamIntentValue.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, String> next = iterator.next();
				if (next != null) {
					String key = next.getKey();
					String value = next.getValue();
					if (key != null && key.length() > 0) {
						tempBuffer.append(key + "=" + value);
						// The separator depends on whether another entry follows, not on whether
						// it will be written, so a trailing "&" is left when the last entry has an
						// empty key.
						if (iterator.hasNext()) {
							tempBuffer.append("&");
						}
					}
				}
			}
			if (tempBuffer.length() > 0) {
				if (targetUrl.indexOf("?") >= 0) {
					param= "&" + tempBuffer.toString();
					targetUrl += param;
				} else {
					param = "?" + tempBuffer.toString();
					targetUrl += param;
				}
			}
		}
		sb.append(param);
		return targetUrl;
	}

	/**
	 * 方法描述：根据应用Id删除应用
	 * @param context : Activity 
	 * @param appId : String appId
	 * @see ExmobiUtil
	 */
	public static void removeApp(final Context context, final String appId) {
		// Engine results are forwarded to the same-named static methods looked up by reflection in
		// com.welmerex.exmobi.mam.sdk.util.ExmobiUtil.
		ExMobiEngine.removeApp(context, appId, new ExMobiEngineListener() {
			
			@Override
			public void onSuccess(int state) {
				onRemoveAppSuccess(state);
			}
			
			@Override
			public void onError(int error, int type) {
				onRemoveAppError(error, type);
			}
		});
	}
	/**
	 * 方法描述： 删除应用成功回调
	 * @param state : int  state
	 * @see ExmobiUtil
	 */
	public static void onRemoveAppSuccess(final Integer state){
		try {
			// Reflection keeps this module free of a compile-time dependency on the SDK class. Any
			// lookup or invoke failure is only logged. The method is static, so the receiver
			// passed to invoke is ignored.
			Class exmobiUtil = Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
			Method onRemoveAppSuccess = exmobiUtil.getMethod("onRemoveAppSuccess", new Class[]{Integer.class});
			onRemoveAppSuccess.setAccessible(true);
			onRemoveAppSuccess.invoke(exmobiUtil, new Object[]{state});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * 方法描述： 删除应用失败回调
	 * @param error :Integer 错误码
	 * @param type : Integer type
	 * @see ExmobiUtil
	 */
	public static void onRemoveAppError(final Integer error, final Integer type){
		try {
			Class exmobiUtil = Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
			Method onRemoveAppError = exmobiUtil.getMethod("onRemoveAppError", new Class[]{Integer.class, Integer.class});
			onRemoveAppError.setAccessible(true);
			onRemoveAppError.invoke(exmobiUtil, new Object[]{error, type});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * 方法描述：根据应用Id获取应用信息
	 * @param context : Activity 
	 * @param appId : String appId
	 * @return appinfo : HashMap
	 */
	public static HashMap getAppInfo(Context context, String appId){
		// Returns an empty map when the engine has no info for appId, and null only if filling the
		// map throws.
		HashMap appInfoMap = new HashMap();
		ExMobiAppInfo appInfo = ExMobiEngine.getAppInfo(context, appId);
		if (appInfo != null) {
			try {
				appInfoMap.put("appId", appInfo.appId);
				appInfoMap.put("appName", appInfo.appName);
				appInfoMap.put("description", appInfo.description);
				appInfoMap.put("version", appInfo.version);
				appInfoMap.put("date", appInfo.date);
				appInfoMap.put("homePageSrc", appInfo.homePageSrc);
				appInfoMap.put("iconMain", appInfo.iconMain);
				appInfoMap.put("iconLogo", appInfo.iconLogo);
				appInfoMap.put("iconSelectedLogo", appInfo.iconSelectedLogo);
			} catch (Exception e) {
				Log.e(e.getMessage());
				return null;
			}
		}
		return appInfoMap;
	}
	
	/**
	 * 方法描述：下载安装应用
	 * @param context : Activity 
	 * @param appId : String appId
	 * @param version : String version
	 */
	public static void setupApp(Context context, final String appId, String version) {
		ExMobiEngine.setupApp(context, appId, version, new ExMobiEngineListener() {
			
			@Override
			public void onSuccess(int state) {
				onSetupAppSuccess(state, appId);
			}
			
			@Override
			public void onError(int error, int type) {
				onSetupAppError(error, type, appId);
			}
		});
	}
	
	/**
	 * 方法描述： 安装应用成功回调
	 * @param state : Integer state
	 * @param appId : String appId
	 */
	public static void onSetupAppSuccess(final Integer state, final String appId) {
		try {
			Class exmobiUtil = Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
			Method onSetupAppSuccess = exmobiUtil.getMethod("onSetupAppSuccess", new Class[]{Integer.class, String.class});
			onSetupAppSuccess.setAccessible(true);
			onSetupAppSuccess.invoke(exmobiUtil, new Object[]{state, appId});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * 方法描述：安装应用失败回调
	 * @param error : Integer 错误码
	 * @param type : Integer type
	 * @param appId : String appId
	 */
	public static void onSetupAppError(final Integer error, final Integer type, final String appId){
		try {
			Class exmobiUtil = Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
			Method onSetupAppError = exmobiUtil.getMethod("onSetupAppError", new Class[]{Integer.class, Integer.class, String.class});
			onSetupAppError.setAccessible(true);
			onSetupAppError.invoke(exmobiUtil, new Object[]{error, type, appId});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * 方法描述：根据应用Id下载对应应用补丁更新
	 * @param context : Context 
	 * @param appId : String appId
	 * @param type : Integer mode
	 * @param version : String version
	 * @see ExmobiUtil
	 */
	public static void upadateApp(Context context, final String appId, Integer type, String version) {
		// type passes the update mode through, and the listener's own type parameter shadows it
		// inside onError.
		ExMobiEngine.upadateApp(context, appId, type, version, new ExMobiEngineListener() {
			
			@Override
			public void onSuccess(int state) {
				onUpadateAppSuccess(state, appId);
			}
			
			@Override
			public void onError(int error, int type) {
				onUpadateAppError(error, type, appId);
				
			}
		});
	}
	
	/**
	 * 方法描述：更新应用成功回调
	 * @param state : Integer state
	 * @param appId : String appId
	 */
	public static void onUpadateAppSuccess(final Integer state, final String appId) {
		try {
			Class exmobiUtil = Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
			Method onUpadateAppSuccess = exmobiUtil.getMethod("onUpadateAppSuccess", new Class[]{Integer.class, String.class});
			onUpadateAppSuccess.setAccessible(true);
			onUpadateAppSuccess.invoke(exmobiUtil, new Object[]{state, appId});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * 方法描述：更新应用失败回调
	 * @param error : Integer 错误码
	 * @param type : Integer type
	 * @param appId : String appId
	 * @see ExmobiUtil
	 */
	public static void onUpadateAppError(final Integer error, final Integer type, final String appId) {
		try {
			Class exmobiUtil = Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
			Method onUpadateAppError = exmobiUtil.getMethod("onUpadateAppError", new Class[]{Integer.class, Integer.class, String.class});
			onUpadateAppError.setAccessible(true);
			onUpadateAppError.invoke(exmobiUtil, new Object[]{error, type, appId});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * 方法描述：应用安装后的广播回调
	 * @param context : Context 
	 * @param intent : Intent
	 * @see ExmobiUtil
	 */
	public static void processAppInstallBroadCastReceiver(Context context, Intent intent) {
		try {
			Class exmobiUtil = Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
			Method processAppInstallBroadCastReceiver = exmobiUtil.getMethod("processAppInstallBroadCastReceiver", 
					new Class[]{Context.class, Intent.class});
			processAppInstallBroadCastReceiver.setAccessible(true);
			processAppInstallBroadCastReceiver.invoke(exmobiUtil, new Object[]{context, intent});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	
	/**
	 * 方法描述：应用卸载后的广播回调
	 * @param context : Context 
	 * @param intent : Intent
	 * @see ExmobiUtil
	 */
	public static void processAppUninstallBroadCastReceiver(Context context, Intent intent) {
		try {
			Class exmobiUtil = Class.forName("com.welmerex.exmobi.mam.sdk.util.ExmobiUtil");
			Method processAppUninstallBroadCastReceiver = exmobiUtil.getMethod("processAppUninstallBroadCastReceiver", 
					new Class[]{Context.class, Intent.class});
			processAppUninstallBroadCastReceiver.setAccessible(true);
			processAppUninstallBroadCastReceiver.invoke(exmobiUtil, new Object[]{context, intent});
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
}
