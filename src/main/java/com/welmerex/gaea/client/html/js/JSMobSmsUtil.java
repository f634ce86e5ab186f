/*
 * Gives scripts three phone-verification calls: send a code by SMS, send one by voice, and check a
 * code. Each call reads its first argument as JSON for "phone" (and "code" when checking) and
 * takes its second argument as the callback. It then picks an Android context and registers with
 * ExmobiSdkMobEngine using the static key fields. Registration happens again on every call, right
 * before the request.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.mob.ExmobiSdkMobEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSMobSmsUtil extends ScriptableObject  {


	public static String mAppid = null;
	/**
	 * Static, so the keys passed to register are shared by every instance.
	 */
	public static String apiKey = "YOUR_API_KEY";
	public static String secretKey = "YOUR_SECRET_KEY";

	public JSMobSmsUtil() {
		super();
	}

	public JSMobSmsUtil(JSWindowValue jswin) {		
		
		glob_ = jswin;		
	}
	
	public JSMobSmsUtil(JSWindowValue jswin, Object[] args) {		
		
		glob_ = jswin;
	}
	
	public void jsFunction_sendSms(Object[] args){
		// If the JSON cannot be parsed or has no "phone", the error is logged, phone stays "", and
		// the request is still sent.
		String param = Context.jsonToString(args[0]);
		String phone = "";
		JSONObject json = null;
		if(param != null && param.length() > 0){
			
			try {
				json = new JSONObject(param);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		if(json != null){
			try {
				phone = json.getString("phone");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		Function callback = JSUtil.getParamFunction(args, 1);
    	// Uses the application context unless the window's page has its own context.
    	android.content.Context cxt = GaeaMain.getContext();
		if(glob_ != null && glob_.page_ != null && glob_.page_.getContext() != null){
			cxt = glob_.page_.getContext();
		}
		//注册【应用】账号
		ExmobiSdkMobEngine.register(cxt, apiKey, secretKey);
		ExmobiSdkMobEngine.sendSms(phone, callback);
	}
	
	public void jsFunction_sendVoice(Object[] args){
		String param = Context.jsonToString(args[0]);
		String phone = "";
		JSONObject json = null;
		if(param != null && param.length() > 0){			
			try {
				json = new JSONObject(param);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		if(json != null){
			try {
				phone = json.getString("phone");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		Function callback = JSUtil.getParamFunction(args, 1);
    	android.content.Context cxt = GaeaMain.getContext();
		if(glob_ != null && glob_.page_ != null && glob_.page_.getContext() != null){
			cxt = glob_.page_.getContext();
		}
		//注册【应用】账号
		ExmobiSdkMobEngine.register(cxt, apiKey, secretKey);
		ExmobiSdkMobEngine.sendVoice(phone, callback);
	}
	
	public void jsFunction_verifyCode(Object[] args){
		String param = Context.jsonToString(args[0]);
		String phone = "";
		String code = "";
		JSONObject json = null;
		if(param != null && param.length() > 0){			
			try {
				json = new JSONObject(param);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		if(json != null){
			try {
				phone = json.getString("phone");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		// phone and code are read in separate try blocks, so a missing "code" keeps a phone
		// already found, and the reverse.
		if(json != null){
			try {
				code = json.getString("code");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		
		Function callback = JSUtil.getParamFunction(args, 1);
    	android.content.Context cxt = GaeaMain.getContext();
		if(glob_ != null && glob_.page_ != null && glob_.page_.getContext() != null){
			cxt = glob_.page_.getContext();
		}
		//注册【应用】账号
		ExmobiSdkMobEngine.register(cxt, apiKey, secretKey);
		ExmobiSdkMobEngine.verifyCode(phone, code, callback);
	}
	
	
}
