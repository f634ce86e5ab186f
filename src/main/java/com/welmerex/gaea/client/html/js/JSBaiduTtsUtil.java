/*
 * Gives scripts text-to-speech through play, which needs exactly two arguments: a settings value
 * and a callback. The settings are turned into JSON text, and apiKey and secretKey are read from
 * it; a parse error or a missing key is logged and leaves that key as "". The engine is
 * initialised with these keys on every call and then plays the same full settings text, using the
 * page's context when there is one.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.baiduvoice.ExmobiSdkBaiduTtsEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSBaiduTtsUtil extends ScriptableObject {
	
	public static String mAppid;
	public JSBaiduTtsUtil() {

	}

	public JSBaiduTtsUtil(JSWindowValue aglob, Object[] param) {
		this.glob_ = aglob;
	}

	public JSBaiduTtsUtil(JSWindowValue aglob) {
		this.glob_ = aglob;
	}
	
	public void jsFunction_play(Object[] value) {
		// Defaults that remain when the settings are empty, cannot be parsed or lack a key.
		String apiKey = "";
		String secretKey = "";
		android.content.Context context = GaeaMain.getContext();
		if(value == null || value.length != 2){
			return;
		}
		String params = Context.jsonToString(value[0]);
		JSONObject json = null;
		if(params != null && params.length() > 0){
			try {
				json = new JSONObject(params);
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		if(json != null){
			try {
				// The two keys are read in separate try blocks, so a missing apiKey does not stop
				// secretKey from being read.
				apiKey = json.getString("apiKey");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		if(json != null){
			try {
				secretKey = json.getString("secretKey");
			} catch (JSONException e) {
				Log.e(e.getMessage());
			}
		}
		Function callback = JSUtil.getParamFunction(value, 1);
		// prefer the page's context when available
		if (glob_ != null && glob_.page_ != null
				&& glob_.page_.getContext() != null) {
			context = glob_.page_.getContext();
		}
		// init runs before play on every call, so each call uses that call's keys.
		ExmobiSdkBaiduTtsEngine.init(context,apiKey,secretKey);
		ExmobiSdkBaiduTtsEngine.play(params,callback);
	}

}
