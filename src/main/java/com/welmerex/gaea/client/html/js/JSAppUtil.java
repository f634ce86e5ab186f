/*
 * Passes page-script calls on to AppMAMEngine, together with the Android context of the page
 * window. Each function checks the argument count, converts the arguments and forwards them. With
 * a wrong count it does nothing, or returns false in the case of setSettingInfo. Asynchronous
 * results come back to script through the Function callbacks handed to the engine. glob_ must be
 * set by one of the window constructors before any function is called.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.ExmobiApp.AppMAMEngine;
import com.selrelio.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeJson;
import org.mozilla.javascript.ScriptableObject;

public class JSAppUtil extends ScriptableObject {
	
	public JSAppUtil() {
	}
	
	public JSAppUtil(JSWindowValue thisWin, Object[] args) {
		glob_ = thisWin;
	}
	
	public JSAppUtil(JSWindowValue thisWin) {
		this.glob_ = thisWin;
	}
	
	public void jsFunction_startMamSearchUi(Object[] args) {
		AppMAMEngine.startMamSearchUi(glob_.getPageWindow().getContext());
	}
	
	public void jsFunction_startMamListUi(Object[] args) {
		AppMAMEngine.startMamListUi(glob_.getPageWindow().getContext());
	}
	
	/**
	 * 返回应用列表
	 */
	public Object jsFunction_getAppInfos(Object[] args) {
		// Each non-null JSONObject from the engine is converted to NativeJson through its string
		// form, and null entries are skipped. A null list gives an empty array. If an exception
		// occurs, the items converted so far are returned.
		ArrayList<Object> appinfos = new ArrayList<Object>();
		try {
			ArrayList<Object> appInfos = AppMAMEngine.getAppInfos(glob_.getPageWindow().getContext());
			if (appInfos == null) {
				return new NativeArray();
			}
			JSONObject appinfo = null;
			for (Object object : appInfos) {
				if (object != null) {
					appinfo = (JSONObject) object;
					NativeJson jsonapp = new NativeJson(appinfo.toString());
					appinfos.add(jsonapp);
				}
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
		return new NativeArray(appinfos);
	}  
	
	public void jsFunction_getAppUpdateInfos(Object[] args) {
		// Exactly one argument is required, and it is taken as the callback.
		if (args != null && args.length == 1) {
			Function callBack = JSUtil.getParamFunction(args, 0);
			AppMAMEngine.getAppUpdateInfos(callBack, glob_.getPageWindow().getContext());
		}
	}
	
	public void jsFunction_openApp(Object[] args) {
		if (args != null && args.length == 1) {
			String appId = Context.jsonToString(args[0]);
			AppMAMEngine.openApp(appId, glob_.getPageWindow().getContext());
		}
	}
	
	public void jsFunction_startMamAppUi(Object[] args) {
		if (args != null && args.length == 1) {
			String appId = Context.jsonToString(args[0]);
			AppMAMEngine.startMamAppUi(appId, glob_.getPageWindow().getContext());
		}
	}
	
	public void jsFunction_checkAppInfo(Object[] args) {
		// Two arguments are required: the parameters as a string, then the callback.
		if (args != null && args.length == 2) {
			String params = Context.jsonToString(args[0]);
			Function callBack = JSUtil.getParamFunction(args, 1);
			AppMAMEngine.checkAppInfo(params, callBack, glob_.getPageWindow().getContext());
		}
	}
	
	public boolean jsFunction_setSettingInfo(Object[] args) {
		if (args != null && args.length == 1) {
			String params = Context.jsonToString(args[0]);
			// Empty parameters return false without calling the engine.
			if (StringUtil.isNotEmpty(params)) {
				return AppMAMEngine.setSettingInfo(params, glob_.getPageWindow().getContext());
			}
		}
		return false;
	}
	
	public Object jsFunction_getSettingInfo(Object[] args) {
		// The arguments are ignored, and the engine's value is returned as is.
		return AppMAMEngine.getSettingInfo();
	}
	
	public String getClassName() {
		return "JSAppUtil";
	}

}
