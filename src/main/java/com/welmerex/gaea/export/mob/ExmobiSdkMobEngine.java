/*
 * Bridges script code to an SMS verification SDK that is reached only through reflection by class
 * name, so a missing SDK class or method only produces a log entry. sendSms, sendVoice and
 * verifyCode each store the script callback in one shared field before invoking the SDK. The SDK
 * answers through onResp, which hands the parsed JSON to whichever callback was stored last.
 * register works out the app key and secret before passing them to the SDK.
 */
package com.welmerex.gaea.export.mob;

import android.content.Context;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkMobEngine{
	
	public static Context mContext;
	static String TAG ="ExmobiSdkBaiduTtsEngine";
	/**
	 * Shared by all three requests, so a later request replaces the callback of an earlier one
	 * that is still pending.
	 */
	static Function recordFunction;
	
	public static String mob_api_key ="YOUR_MOB_APP_KEY";
	public static String mob_scret_key ="YOUR_MOB_APP_SECRET";
		
	/**
	 * Null or empty data is ignored; otherwise the JSON text becomes the single argument of the
	 * stored callback. Parse or call errors are logged and not rethrown.
	 */
	public static void onResp(String data){
		if(data !=null && data.length()>0){
			try{
				NativeJson nativeJson = new NativeJson(data);
				if(recordFunction !=null){
					Object[] objects = new Object[1];
					objects[0] = nativeJson;
					recordFunction.call(objects);
				}
			}catch(Exception e){
				Log.e(TAG,"=== call record function fail===");
			}
		}
	}
	
	public static void verifyCode(String verifyCode,String phoneNum,Function function){
		// The callback is saved before the SDK call, because the reply may arrive through onResp
		// at any later time.
		recordFunction = function;
		try {
			Class<?> classType = Class.forName("com.welmerex.smssdk.mobSdkEngine");
			Method method = classType.getMethod("verifyCode",
					new Class[] { String.class ,String.class});
			method.setAccessible(true);
			method.invoke(classType, new Object[] { verifyCode,phoneNum});
		} catch (Exception e) {
			Log.e(TAG,"=====verifyCode fail");
		}
	}
	
	public static void sendVoice(String phoneNum,Function function){
		recordFunction = function;
		try {
			Class<?> classType = Class.forName("com.welmerex.smssdk.mobSdkEngine");
			Method method = classType.getMethod("sendVoice",
					new Class[] { String.class });
			method.setAccessible(true);
			method.invoke(classType, new Object[] { phoneNum });
		} catch (Exception e) {
			Log.e(TAG,"=====sendVoice fail");
		}
	}
	
	public static void sendSms(String phoneNum, Function function) {
		recordFunction = function;
		try {
			Class<?> classType = Class.forName("com.welmerex.smssdk.mobSdkEngine");
			Method method = classType.getMethod("sendSms",
					new Class[] { String.class });
			method.setAccessible(true);
			method.invoke(classType, new Object[] { phoneNum });
		} catch (Exception e) {
			Log.e(TAG,"=====sendSms fail");
		}
	}
	
	/**
	 * Keys from the settings info override the caller's keys when non-empty; a key the caller
	 * leaves empty falls back to the static default.
	 */
	public static void register(Context context,String mob_api_key,String mob_scret_key) {

		// The parameters shadow the static fields, so these assignments change only the local
		// values. The static defaults stay intact and are read back below by qualified name. For
		// example, if the settings hold no appkey and the caller passes null, the static
		// mob_api_key is sent.
		if(Global.getOaSetInfo() != null && Global.getOaSetInfo().mobsms_appkey != null && Global.getOaSetInfo().mobsms_appkey.length()> 0){
			mob_api_key = Global.getOaSetInfo().mobsms_appkey;
		}
		if(Global.getOaSetInfo() != null && Global.getOaSetInfo().mobsms_appsecret != null && Global.getOaSetInfo().mobsms_appsecret.length()> 0){
			mob_scret_key = Global.getOaSetInfo().mobsms_appsecret;
		}

		if(mob_api_key==null||mob_api_key.length()<=0){
			mob_api_key = ExmobiSdkMobEngine.mob_api_key;
		}
		if(mob_scret_key==null||mob_scret_key.length()<=0){
			mob_scret_key = ExmobiSdkMobEngine.mob_scret_key;
		}
		
		try {
			Class<?> classType = Class.forName("com.welmerex.smssdk.mobSdkEngine");
			Method method = classType.getMethod("register",
					new Class[] { Context.class,String.class ,String.class});
			method.setAccessible(true);
			method.invoke(classType, new Object[] { context, mob_api_key,mob_scret_key});
		} catch (Exception e) {
			Log.e(TAG, "=====register fail");
		}
	}

	
}
