/*
 * Lets script call record(config, callback), which takes apiKey and secretKey from the JSON
 * config, initialises the voice engine with the page's context (or the app context), and passes
 * the raw config string and callback to the engine's record.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.baiduvoice.ExmobiSdkBaiduVoiceEngine;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSBaiduVoiceUtil extends ScriptableObject
{
	public static String mAppid; // appid
	public JSBaiduVoiceUtil()
	{
	}
	
	public JSBaiduVoiceUtil(JSWindowValue glob, Object[] args)
	{
		this.glob_ = glob;
	}

	public JSBaiduVoiceUtil(JSWindowValue windowValue) {
		glob_ = windowValue;
	}
	
	public void jsFunction_record(Object[] args)
	{
		// record(config, JSFunction)
		if(!(args != null && args.length == 2)){
			return;
		}
		String config = Context.jsonToString(args[0]);
		
		JSONObject config_obj = null;
		try
		{
			if(config != null && config.length() > 0){
				config_obj = new JSONObject(config);
			}
		}
		catch (JSONException e)
		{
			Log.e(e.getMessage());
		}
		// Invalid JSON or a missing key leaves the key as an empty string and is only logged; the
		// engine is still initialised and record is still called.
		String apiKey = "";
		try
		{
			if(config_obj != null){
				apiKey = config_obj.getString("apiKey");
			}
		}
		catch (JSONException e)
		{
			Log.e(e.getMessage());
		}
		
		String secretKey = "";
		try
		{
			if(config_obj != null){
				secretKey = config_obj.getString("secretKey");
			}
		}
		catch (JSONException e)
		{
			Log.e(e.getMessage());
		}

		Function function = JSUtil.getParamFunction(args, 1);
		
		android.content.Context ctx = GaeaMain.getContext();
		
		 // Falls back to the app context when there is no window, page or page context.
		 ExmobiSdkBaiduVoiceEngine.init(glob_==null || glob_.page_ == null || glob_.page_.getContext() == null ? 
				 ctx: glob_.page_.getContext(), apiKey, secretKey);
		 
		 ExmobiSdkBaiduVoiceEngine.record(config, function);
	}
	

	
}
