/*
 * Forwards initialisation, page-start, page-end and event calls to an engine class that is looked
 * up by name at run time, so this code compiles without that class on the classpath. Each method
 * resolves the class and a static method taking (String, Context) afresh on every call and invokes
 * it with the caller's arguments. Any failure, including the class being absent, is logged and
 * swallowed. Nothing is cached or shared between calls, and this class enforces no call order.
 */
package com.welmerex.gaea.export.BaiduMTJ;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExMobBaiduMTJSdkEngine {
	
	/**
	 * The Class object is passed as the invoke receiver, which works only for a static target,
	 * since Method.invoke ignores the receiver for static methods; the three methods below rely on
	 * the same pattern.
	 */
	public  static void initBaiduMTJ(String key , Context context){
		try{
			Class<?> cls=Class.forName("com.welmerex.client.gaea.exmobibaidumtjsdk.SdkBaiduMtjEngine");
			Method m=cls.getMethod("initBaiduMTJ",String.class ,Context.class);
			m.setAccessible(true);
			m.invoke(cls, key , context);
		}catch(Exception e){
			Log.e("ExMobBaiduMTJSdkEngine","===== initBaiduMTJ fail====");
		}
	 }
	
	public static void onPageStart(String pageName, Context context) {
		try{
 			Class<?> cls=Class.forName("com.welmerex.client.gaea.exmobibaidumtjsdk.SdkBaiduMtjEngine");
 			Method m=cls.getMethod("onPageStart",String.class , Context.class);
 			m.setAccessible(true);
 			m.invoke(cls, pageName , context);
		}catch(Exception e){
			Log.e("ExMobBaiduMTJSdkEngine","===== onPageStart fail====");
		}
	}

	public static void onPageEnd(String pageName, Context context) {
		try{
 			Class<?> cls=Class.forName("com.welmerex.client.gaea.exmobibaidumtjsdk.SdkBaiduMtjEngine");
 			Method m=cls.getMethod("onPageEnd",String.class , Context.class);
 			m.setAccessible(true);
 			m.invoke(cls, pageName , context);
		}catch(Exception e){
			Log.e("ExMobBaiduMTJSdkEngine","===== onPageEnd fail====");
		}
	}


	public static void onEvent(String eventID, Context context) {
		try{
 			Class<?> cls=Class.forName("com.welmerex.client.gaea.exmobibaidumtjsdk.SdkBaiduMtjEngine");
 			Method m=cls.getMethod("onEvent",String.class , Context.class);
 			m.setAccessible(true);
 			m.invoke(cls, eventID , context);
		}catch(Exception e){
			Log.e("ExMobBaiduMTJSdkEngine","===== onEvent fail====");
		}
	}
}
