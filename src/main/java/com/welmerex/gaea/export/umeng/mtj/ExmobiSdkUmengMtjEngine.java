/*
 * Forwards analytics calls to an SDK class that is loaded by name at runtime, so the analytics
 * module is optional. init reads an app key from the setting.xml asset, under umengmtj/appkey. It
 * skips SDK setup when the file can't be parsed or the key is missing or empty. channelID is never
 * assigned, so null is always passed for it. The other methods pass lifecycle, page, event and
 * crash-capture calls through unchanged, and they run whether or not init succeeded. Each call
 * repeats the class and method lookup. Failures are logged, with a missing class told apart from
 * other errors, and never rethrown.
 */
package com.welmerex.gaea.export.umeng.mtj;

import android.content.Context;

import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExmobiSdkUmengMtjEngine {
    private static final String TAG = "ExmobiSdkUmengMtjEngine";

    /**
     * 初始化mtj
     */
    public static void init(Context context) {
        String appKey = null;
        String channelID = null;

        // A null result means the settings file could not be read or parsed, and init stops here.
        DomElement elem = DomParser.parseXmlFile("assets:/data/sys/setting.xml", context);
        if(elem == null){
            Log.e(TAG, "Unable to read app key and channel id of Umeng from setting.xml");
            return;
        }
        // A missing umengmtj or appkey element leaves appKey null, and the check below treats that
        // as no key.
        DomElement umengElement = elem.selectChildNode("umengmtj");
        if(umengElement != null) {
            DomElement appKeyElement = umengElement.selectChildNode("appkey");
            if (appKeyElement != null) {
                appKey = appKeyElement.getText();
            }
        }
        // Empty text counts the same as a missing key, and no SDK init is tried. No message is
        // logged here, unlike when the file itself can't be read.
        if(appKey == null || appKey.isEmpty()){
            return;
        }

        try{
            Class<?> clazz = Class.forName("com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj");
            // getMethod needs exact parameter types in this order (String, String, Context), or it
            // throws NoSuchMethodException.
            Method method = clazz.getMethod("init", new Class[]{String.class, String.class, Context.class});
            method.setAccessible(true);
            // clazz is passed as the receiver. Method.invoke ignores the receiver when the target
            // method is static.
            method.invoke(clazz, appKey, channelID, context);
        }catch(Exception e){
            // ClassNotFoundException means the analytics module is not in the build. The else
            // branch covers a missing method and InvocationTargetException, which wraps an error
            // thrown inside the SDK.
            if(e instanceof  ClassNotFoundException){
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj'  *****");
            }else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.init(Context)'  *****");
            }
        }
    }

    public static void onResume(Context context)
    {
        try{
            Class<?> clazz = Class.forName("com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj");
            // The class and method are looked up again on every call, with no caching between
            // calls.
            Method method = clazz.getMethod("onResume", new Class[]{Context.class});
            method.setAccessible(true);
            method.invoke(clazz, context);
        }catch(Exception e){
            if(e instanceof  ClassNotFoundException){
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj'  *****");
            }else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onResume(Context)'  *****");
            }
        }
    }

    /**
     * This is the counterpart of onResume, forwarded the same way with the caller's Context.
     */
    public static void onPause(Context context)
    {
        try{
            Class<?> clazz = Class.forName("com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj");
            Method method = clazz.getMethod("onPause", new Class[]{Context.class});
            method.setAccessible(true);
            method.invoke(clazz, context);
        }catch(Exception e){
            if(e instanceof  ClassNotFoundException){
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj'  *****");
            }else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onPause(Context)'  *****");
            }
        }
    }

    public static void onPageStart(String pageName)
    {
        try{
            Class<?> clazz = Class.forName("com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj");
            // pageName is passed through as given, including null; onPageEnd below takes the same
            // name to close the page.
            Method method = clazz.getMethod("onPageStart", new Class[]{String.class});
            method.setAccessible(true);
            method.invoke(clazz, pageName);
        }catch(Exception e){
            if(e instanceof  ClassNotFoundException){
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj'  *****");
            }else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onPageStart(String)' *****");
            }
        }
    }

    public static void onPageEnd(String pageName)
    {
        try{
            Class<?> clazz = Class.forName("com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj");
            Method method = clazz.getMethod("onPageEnd", new Class[]{String.class});
            method.setAccessible(true);
            method.invoke(clazz, pageName);
        }catch(Exception e){
            if(e instanceof  ClassNotFoundException){
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj'  *****");
            }else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onPageEnd(String)' *****");
            }
        }
    }

    /**
     * event 事件,友盟后台会统计这些被触发的事件
     */
    public static void onEvent(String eventId, Context context)
    {
        try{
            Class<?> clazz = Class.forName("com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj");
            // Arguments go in as (eventId, context), matching the parameter order of this lookup.
            Method method = clazz.getMethod("onEvent", new Class[]{String.class, Context.class});
            method.setAccessible(true);
            method.invoke(clazz, eventId, context);
        }catch(Exception e){
            if(e instanceof  ClassNotFoundException){
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj'  *****");
            }else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.onEvent(String, Context)' *****");
            }
        }
    }

    public static void setCatchUncaughtExceptions(Boolean flag)
    {
        try{
            Class<?> clazz = Class.forName("com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj");
            // Boolean.class only matches an SDK method that declares the boxed type; a primitive
            // boolean parameter would fail the lookup.
            Method method = clazz.getMethod("setCatchUncaughtExceptions", new Class[]{Boolean.class});
            method.setAccessible(true);
            method.invoke(clazz, flag);
        }catch(Exception e){
            if(e instanceof  ClassNotFoundException){
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.sdk.umeng.mtj.ExmobiSdkUmengMtj'  *****");
            }else {
                Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkUmengMtj.setCatchUncaughtExceptions(Boolean)' *****");
            }
        }
    }
}
