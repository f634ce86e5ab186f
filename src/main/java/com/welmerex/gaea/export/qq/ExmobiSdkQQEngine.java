/*
 * Exposes a QQ login and sharing SDK to script code without a compile-time dependency. Every
 * operation looks up one SDK class by name and invokes a same-named method reflectively, logging
 * and swallowing any failure. Requests that answer later (login, getUserInfo, shareQQMessage)
 * first save their script callback in a static field. The matching Resp method then parses the
 * SDK's JSON reply and hands it to that callback. init configures the SDK with the app id, the
 * context and the app name.
 */
package com.welmerex.gaea.export.qq;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.mam.html5.SharePopupWindow;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkQQEngine {
	public static String TAG = "ExmobiSdkQQEngine";
	/**
	 * Each asynchronous request has its own callback field, so a login reply never reaches a share
	 * callback; a repeated request of one kind replaces the earlier callback.
	 */
	static Function loginFunction;
	static Function shareFunction;
	public static Context mContext;
	static Function mGetUserInfoFunction;
	/**
	 * Set for each share and cleared after its first reply, so each share posts to its handler at
	 * most once.
	 */
	static Handler mHandler;

	public static String mAppid = "YOUR_QQ_APP_ID";

	public static void init(Context context) {

		// A non-empty app id from the settings info replaces the static value before it is sent to
		// the SDK.
		if(Global.getOaSetInfo() != null && Global.getOaSetInfo().qq_appid != null && Global.getOaSetInfo().qq_appid.length()> 0){
			mAppid = Global.getOaSetInfo().qq_appid;
		}

		// The app id and the context are pushed to the SDK before the SDK's own init is invoked.
		setAppId(mAppid);
		setContext(context);
		Class<?> classType = null;
		try {
			classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			Method method = classType.getMethod("init");
			method.setAccessible(true);
			method.invoke(classType);
		} catch (Exception e) {
			Log.e(TAG, "===== init fail====");
		}
		// If the class loaded but init failed, classType is still set and the app name is still
		// attempted; only a missing class skips this step.
		if(classType != null){
			try {
				String appName = context.getString(R.string.exmobi_app_name);
				Method method = classType.getMethod("setAppName",new Class[] { String.class });
				method.setAccessible(true);
				method.invoke(classType, new Object[] { appName });
			} catch (Exception e) {
				Log.e(TAG, "===== setAppName fail====");
			}
		}
		
	}
	
	public static void setContext(Context context) {
		mContext = context;
		try {
			Class<?> classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			Method method = classType.getMethod("setContext",new Class[] { Context.class });
			method.setAccessible(true);
			method.invoke(classType, new Object[] { context });
		} catch (Exception e) {
			Log.e(TAG, "===== setContext fail====");
		}
	}
	
	public static void setAppId(String appId){
		mAppid = appId;
		try {
			Class<?> classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			Method method = classType.getMethod("setAppId",new Class[] { String.class });
			method.setAccessible(true);
			method.invoke(classType, new Object[] { appId });
		} catch (Exception e) {
			Log.e(TAG, "===== setAppId fail====");
		}
	}
	
	/**
	 * The int arguments are boxed to match the Integer parameter types used in the lookup.
	 */
	public static void onActivityResult(int requestCode,int resultCode,Intent data){
		try {
			Class<?> classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			Method method = classType.getMethod("onActivityResult",new Class[] { Integer.class,Integer.class,Intent.class});
			method.setAccessible(true);
			method.invoke(classType, new Object[] {requestCode,resultCode,data });
		} catch (Exception e) {
			Log.e(TAG, "===== onActivityResult fail====");
		}
	}

	public static void login(String scope,Function function){
		loginFunction = function;
		try {
			Class<?> classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			Method method = classType.getMethod("login",new Class[] { String.class });
			method.setAccessible(true);
			method.invoke(classType, new Object[] { scope });
		} catch (Exception e) {
			Log.e(TAG, "===== login fail====");
		}
	}
	
	/**
	 * Null or empty replies are ignored. A failing callback is caught by the inner handler and a
	 * JSON parse error by the outer one.
	 */
	public static void onLoginResp(String data){
		try {
			if (data != null && data.length() > 0) {
				NativeJson nativeJson = new NativeJson(data);
				if (loginFunction != null) {
					try {
						loginFunction.call(new Object[] { nativeJson });
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "onLoginFunction " + e.getMessage());
		}
	}
	
	public static void logout(){
		try {
			Class<?> classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			Method method = classType.getMethod("logout");
			method.setAccessible(true);
			method.invoke(classType);
		} catch (Exception e) {
			Log.e(TAG, "===== logout fail====");
		}
	}
	
	/**
	 * Returns false when the class or method is missing, the call throws, or the result is not a
	 * Boolean.
	 */
	public static boolean isLogin(){
		try {
			Class<?> classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			Method method = classType.getMethod("isLogin");
			method.setAccessible(true);
			Object object = method.invoke(classType);
			if(object != null && object instanceof Boolean){
				return (Boolean)object;
			}
		} catch (Exception e) {
			Log.e(TAG, "===== isLogin fail====");
		}
		return false;
	}
	
	/**
	 * The callback is kept until getUserInfoResp delivers the SDK's reply.
	 */
	public static void getUserInfo(String accessToken,Function getUserInfoFunction){
		mGetUserInfoFunction = getUserInfoFunction;
		try {
			Class<?> classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			Method method = classType.getMethod("getUserInfo",new Class[] { String.class });
			method.setAccessible(true);
			method.invoke(classType, new Object[] { accessToken });
		} catch (Exception e) {
			Log.e(TAG, "===== getUserInfo fail====");
		}
	}
    /**
     * Follows the same pattern as onLoginResp but delivers to the getUserInfo callback.
     */
    public static void getUserInfoResp(String data){
    	try{
    		if(data !=null && data.length()>0){
    			NativeJson ret = new NativeJson(data);
    			if(mGetUserInfoFunction != null){
    				try{
    					mGetUserInfoFunction.call(new Object[] {ret});
    				}catch(Exception e){
    					Log.e(TAG, "===== getUserInfoResp fail====");
    				}
    			}
    		}
    	}catch(Exception e){
    		Log.e(TAG, "getUserInfoResp " + e.getMessage());
    	}
    }

	public static void shareQQMessage(String title,String summary,int type,String targetUrl,String imgUrl,String shareAppName,Function function,Handler handler){
		mHandler = handler;
		shareFunction = function;
		try {
			Class<?> classType = Class.forName("com.welmerex.client.gaea.exmobiqqsdk.SdkQQEngine");
			// type is boxed to Integer to match this signature.
			Method method = classType.getMethod("shareQQMessage",new Class[] { String.class,String.class,Integer.class,String.class,String.class,String.class });
			method.setAccessible(true);
			method.invoke(classType, new Object[] { title,summary,type,targetUrl,imgUrl,shareAppName });
		} catch (Exception e) {
			Log.e(TAG, "===== shareQQMessage fail====");
		}
	}
	
    public static void shareQQMessageResp(String data){
    	try{
    		if(data !=null && data.length()>0){
    			NativeJson ret = new NativeJson(data);
    			try{
    				if(shareFunction != null){
    					shareFunction.call(new Object[] {ret});
    				}
    				// Posts the raw reply text under SENDQQFRIENDFAIL, whatever the reply
    				// contains, then drops the handler. If the script callback above throws, this
    				// message is skipped because both steps share one try block.
    				if(mHandler != null){
    					Message msg = new Message();
    					msg.what = SharePopupWindow.SENDQQFRIENDFAIL;
    					msg.obj = data;
    					mHandler.sendMessage(msg);
    					mHandler = null;
    				}
    			}catch(Exception e){
    				Log.e(e.getMessage());
    			}
    		}
    	}catch(Exception e){
    		Log.e(TAG, "getUserInfoResp " + e.getMessage());
    	}
    }
}
