/*
 * Exposes analytics calls to page scripts and forwards each one to ExmobiSdkMobileArkUaaSdk. The
 * init function gathers the app id, app version and an SDK level. These come from the active
 * window's page when GaeaMain.isSDKInit is set, and from the host package otherwise. It then reads
 * connection settings from a JSON config argument and hands everything to the SDK's init. The
 * onPageStart, onPageEnd and onEvent functions turn their script arguments into strings with
 * Context.jsonToString and pass them straight through. No state is kept between calls apart from
 * the window global.
 */
package com.welmerex.gaea.client.html.js;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.AppManager;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.export.MobileArkuaasdk.ExmobiSdkMobileArkUaaSdk;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * FHMtj工具类，提供公用工具、通用方法
 * 
 */
public class JSFhMtjUtil extends ScriptableObject {
	
	/**
	 * Keeps the window global that the scriptable object belongs to; nothing else is set up here.
	 */
	public JSFhMtjUtil(JSWindowValue glob) {
		this.glob_ = glob;
	}
	
	public JSFhMtjUtil(JSWindowValue glob, Object[] args) {
		this.glob_ = glob;
		
		if(args != null && args.length != 2) {
		}
	}
	
	// JS函数：初始化Mtj嵌入式SDK的运行环境
	public void jsFunction_init(Object[] args) {
		
		// Exactly one argument, the config object, is required; any other count returns silently
		// without touching the SDK.
		if(args == null || args.length != 1) {
			return;
		}
		
		
		String appId = null;
		String appVerson = null;
		String sdkLevel = null;
		
		// When the whole SDK is initialised, the id is that of the page shown in the active
		// window, its version comes from AppManager's record for that id, and the level is "1".
		// Otherwise the host package supplies the id and version and the level is "2".
		boolean isWholeSDK = GaeaMain.isSDKInit;
		if(isWholeSDK) {
	    	
			WinManagerModule winManagerModule = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
			
			appId = winManagerModule.getActiveWindow().getActivePage().appid_;
			appVerson = AppManager.getInstance().getAppinfoByAppId(appId).version_;
			sdkLevel = "1";
			
		}else {
			
			// The id comes from AppConstant.packageName, while the version lookup below uses the
			// context's own package name.
			appId = AppConstant.packageName;
			
			String packageName = GaeaMain.context_.getPackageName();
			
			PackageInfo packageInfo = null;
			PackageManager pm = GaeaMain.context_.getPackageManager();
			try {
				
				packageInfo = pm.getPackageInfo(packageName, 16384);
				
			} catch (PackageManager.NameNotFoundException e) {
				// A failed lookup is only logged; packageInfo stays null and the version falls
				// back to Utils.getVersion.
				Log.e(e.getMessage());
			}
			
			if(null != packageInfo) {
				
				appVerson = packageInfo.versionName;
				
			}else {
				appVerson = Utils.getVersion(GaeaMain.context_);
			}
			
			sdkLevel = "2";
		}
		
		// A null or empty JSON text, or text that fails to parse, leaves configObj null, so every
		// setting below keeps its default.
		String configJson = Context.jsonToString(args[0]);
		JSONObject configObj = null;
		try {
			if(configJson != null && configJson.length() > 0) {
				configObj = new JSONObject(configJson);
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		// Defaults are empty strings for ip, port and ec, 0 for isSsl and 30 for the session
		// timeout. Each key is read in its own try, so one missing key is logged and skipped
		// without losing the others.
		String ec = "", port = "", ip = "";
		int isSsl = 0;
		int sessionTimeOut = 30;
		if(configObj != null) {
			try {
				ip = configObj.getString("ip");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		if(configObj != null) {
			try {
				port = configObj.getString("port");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		if(configObj != null) {
			try {
				ec = configObj.getString("ec");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		// isSsl and sessionTimeOut are read as strings and then parsed to int. For example, "1"
		// and "60" give 1 and 60. A missing key is ignored silently and the default stays.
		try {
			String isSslStr = "0";
			if(configObj != null) {
				isSslStr = configObj.getString("isSsl");
			}
			isSsl = Integer.parseInt(isSslStr);
		} catch (JSONException e) {}
		try {
			String sessionTimeOutStr = "30";
			if(configObj != null) {
				sessionTimeOutStr = configObj.getString("sessionTimeOut");
			}
			sessionTimeOut = Integer.parseInt(sessionTimeOutStr);
		} catch (JSONException e) {}
		
		
		// mtj 初始化
		ExmobiSdkMobileArkUaaSdk.init(ip, port, ec, isSsl, sessionTimeOut,
				GaeaMain.getContext(), appId, appVerson, sdkLevel);
	}
	
	// JS函数：在gaea页面事件开始处进行打点
	public void jsFunction_onPageStart(Object[] args) {
		
		if(args == null || args.length != 1) {
			return;
		}
		
		// The page name is whatever Context.jsonToString makes of the single argument.
		String pageName = Context.jsonToString(args[0]);
		// mtj 页面事件开始处进行打点
		ExmobiSdkMobileArkUaaSdk.onPageStart(pageName);
	}
	
	// JS函数：在gaea页面事件结束处进行打点
	public void jsFunction_onPageEnd(Object[] args) {
		
		// One argument gives a page name with an empty menu id, and two give both. Any other count
		// sends two empty strings.
		String pageName = "", menuId = "";
		if(args.length == 1) {
			pageName = Context.jsonToString(args[0]);
		}else if(args.length == 2) {
			pageName = Context.jsonToString(args[0]);
			menuId = Context.jsonToString(args[1]);
		}
		
		// mtj 页面事件结束处进行打点
		ExmobiSdkMobileArkUaaSdk.onPageEnd(pageName, menuId);
		
	}
	
	// JS函數：進行事件統計
	public void jsFunction_onEvent(Object[] args) {
		
		// Takes a single config object; the keys id, label and pageId become the event key, label
		// and page id.
		if(args == null || args.length != 1) {
			return;
		}
		String configJson = Context.jsonToString(args[0]);
		JSONObject configObj = null;
		try {
			if(configJson != null && configJson.length() > 0) {
				configObj = new JSONObject(configJson);
			}
		} catch (JSONException e) {
			Log.e(e.getMessage());
		}
		
		String key = "", label = "", pageId = "";
		if(configObj != null) {
			try {
				key = configObj.getString("id");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		if(configObj != null) {
			try {
				label = configObj.getString("label");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		// A missing pageId is not logged, unlike id and label, and stays an empty string.
		if(configObj != null) {
			try {
				pageId = configObj.getString("pageId");
			} catch (JSONException e) {}
		}
		
		// mtj 事件统计
		ExmobiSdkMobileArkUaaSdk.onEvent(key, label, pageId);
	}
	
}
