/*
 * Forwards analytics calls to a separately packaged SDK class, which it reaches only through
 * reflection, so this code builds and runs whether or not that class is on the classpath. Each
 * method looks the class up by name, finds a public method by its exact parameter types and
 * invokes it; any exception is caught and reduced to a fixed log line, so a missing SDK turns
 * every call into a no-op. init is the only method that reads settings and decides whether to
 * call; the rest pass their arguments through unchanged.
 */
package com.welmerex.gaea.export.xhsuaamanager;

import android.content.Context;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;
import com.welmerex.gaea.client.util.Log;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;

/**
 * @ClassName: ExmobiSdkXhsUaaManagerEngine
 */
public class ExmobiSdkXhsUaaManagerEngine {

    /**
     * Log tag for every catch block below; it is public and not final, so reassigning it changes
     * the tag of all later failure logs.
     */
    public static String TAG = "ExmobiSdkXhsUaaManagerEngine";

    /**
     * @param context
     * @Title: init
     * @Description: 初始化Sdk
     */
    public static void init(Context context) {
        try {
            // This snapshot is used only in the first null check; the later checks call
            // Global.getOaSetInfo() again each time.
            OaSetInfo oaSetInfo = Global.getOaSetInfo();
            String appid = "";
            String appSecret = "";
            String channelName = "";
            //先判断是否设置了
            if (oaSetInfo != null && Global.getOaSetInfo().xhsuaaAppid != null && Global.getOaSetInfo().xhsuaaAppid.length() > 0) {
                appid = Global.getOaSetInfo().xhsuaaAppid;
            } else {
                appid = "";
            }
            if (Global.getOaSetInfo() != null && Global.getOaSetInfo().xhsuaaAppkey != null && Global.getOaSetInfo().xhsuaaAppkey.length() > 0) {
                appSecret = Global.getOaSetInfo().xhsuaaAppkey;
            } else {
                appSecret = "";
            }
            if (Global.getOaSetInfo() != null && Global.getOaSetInfo().xhsuaaChannel != null && Global.getOaSetInfo().xhsuaaChannel.length() > 0) {
                channelName = Global.getOaSetInfo().xhsuaaChannel;
            } else {
                channelName = "";
            }
            // The SDK is called only when both appid and appSecret are non-empty; channelName may
            // stay "" and is passed as is. For example, appid "abc" with an empty key skips the
            // call entirely.
            if (appid != null && appid.length() > 0)
                if (appSecret != null && appSecret.length() > 0) {
                    // Class.forName throws ClassNotFoundException when the SDK is not bundled; the
                    // catch below logs it and init does nothing.
                    Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
                    // getMethod matches parameter types exactly, so the SDK must declare
                    // init(Context, String, String, String) as a public method.
                    Method method = clazz.getMethod("init", new Class[]{Context.class, String.class, String.class, String.class});
                    method.setAccessible(true);
                    // For a static target, Method.invoke ignores the receiver, so passing the
                    // Class object is harmless; for a non-static target invoke throws and the
                    // catch logs it.
                    method.invoke(clazz, context, appid, appSecret, channelName);
                }
        } catch (Exception e) {
            // Only a fixed message is logged; the exception's type and message are not written.
            Log.e(TAG, "===== init fail====");
        }

    }

    /**
     * @param config
     * @param context
     * @Title: setConfig
     * @Description: 更新sdk配置信息
     */
    public static void setConfig(String config, Context context) {
        // Same reflective pattern as init, but with no precondition: config and context go to the
        // SDK as given, null included.
        try {
            Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
            Method method = clazz.getMethod("setConfig", new Class[]{String.class, Context.class});
            method.setAccessible(true);
            method.invoke(clazz, config, context);
        } catch (Exception e) {
            Log.e(TAG, "===== setConfig fail====");
        }

    }

    /**
     * @param userName
     * @param context
     * @Title: setUserName
     * @Description: 设置客户端用户名称
     */
    public static void setUserName(String userName, Context context) {
        // The user name is forwarded without checks; a lookup or invoke failure is only logged.
        try {
            Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
            Method method = clazz.getMethod("setUserName", new Class[]{String.class, Context.class});
            method.setAccessible(true);
            method.invoke(clazz, userName, context);
        } catch (Exception e) {
            Log.e(TAG, "===== setUserName fail====");
        }

    }

    /**
     * @param userId
     * @param context
     * @Title: setUserId
     * @Description: 设置客户端用户ID
     */
    public static void setUserId(String userId, Context context) {
        // The user id is forwarded without checks; a lookup or invoke failure is only logged.
        try {
            Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
            Method method = clazz.getMethod("setUserId", new Class[]{String.class, Context.class});
            method.setAccessible(true);
            method.invoke(clazz, userId, context);
        } catch (Exception e) {
            Log.e(TAG, "===== setUserId fail====");
        }

    }

    /**
     * @param milliseconds
     * @Title: setSessionContinueMillis
     * @Description: 页面访问路径区分阀值
     */
    public static void setSessionContinueMillis(Integer milliseconds) {
        try {
            Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
            // The lookup uses Integer.class, so it finds only a method declared with a boxed
            // Integer parameter; one declared with int would not match and the call would just log
            // a failure.
            Method method = clazz.getMethod("setSessionContinueMillis", new Class[]{Integer.class});
            method.setAccessible(true);
            method.invoke(clazz, milliseconds);
        } catch (Exception e) {
            Log.e(TAG, "===== setSessionContinueMillis fail====");
        }

    }

    /**
     * @param context
     * @param pageName
     * @Title: onResume
     * @Description: 原生页面进入事件
     */
    public static void onResume(Context context, String pageName) {
        // Forwards a page-enter event under pageName; failures are only logged.
        try {
            Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
            Method method = clazz.getMethod("onResume", new Class[]{Context.class, String.class});
            method.setAccessible(true);
            method.invoke(clazz, context, pageName);
        } catch (Exception e) {
            Log.e(TAG, "===== onResume fail====");
        }

    }

    /**
     * @param context
     * @param pageName
     * @Title: onPause
     * @Description: 原生页面退出事件
     */
    public static void onPause(Context context, String pageName) {
        // Forwards the matching page-leave event; failures are only logged.
        try {
            Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
            Method method = clazz.getMethod("onPause", new Class[]{Context.class, String.class});
            method.setAccessible(true);
            method.invoke(clazz, context, pageName);
        } catch (Exception e) {
            Log.e(TAG, "===== onPause fail====");
        }

    }

    /**
     * @param context
     * @param eventId
     * @Title: onEvent
     * @Description: 原生自定义事件
     */
    public static void onEvent(Context context, String eventId) {
        // Forwards a custom event identified by eventId; failures are only logged.
        try {
            Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
            Method method = clazz.getMethod("onEvent", new Class[]{Context.class, String.class});
            method.setAccessible(true);
            method.invoke(clazz, context, eventId);
        } catch (Exception e) {
            Log.e(TAG, "===== onEvent fail====");
        }

    }

    /**
     * @param context
     * @param webview
     * @Title: setWebviewAnalyticsJSInterface
     * @Description: 设置WebView统计JS接口
     */
    public static void setWebviewAnalyticsJSInterface(Context context, WebView webview) {
        try {
            Class clazz = Class.forName("com.welmerex.xhsuaamanagersdk.XhsUaaManagerSdk");
            // The parameter type is the WebView class imported here, so the SDK method must take
            // that exact type and not android.webkit.WebView.
            Method method = clazz.getMethod("setWebviewAnalyticsJSInterface", new Class[]{Context.class, WebView.class});
            method.setAccessible(true);
            method.invoke(clazz, context, webview);
        } catch (Exception e) {
            Log.e(TAG, "===== setWebviewAnalyticsJSInterface fail====");
        }

    }

}
