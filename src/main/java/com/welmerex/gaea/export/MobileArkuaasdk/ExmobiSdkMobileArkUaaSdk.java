/*
 * Forwards analytics calls for initialization, page start and page end, and events to a class that
 * is looked up by name at run time, so a missing library only produces a log line. Each static
 * method repeats the same steps: find the class, fetch a public method by its exact parameter
 * types, invoke it with the Class object as receiver, and log on any Exception. No state is kept
 * between calls.
 */
package com.welmerex.gaea.export.MobileArkuaasdk;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExmobiSdkMobileArkUaaSdk {

	private static final String TAG = "ExmobiSdkMobileArkUaaSdk";

    /**
     * Passes all nine arguments through unchanged. getMethod needs the parameter types in exactly
     * this order, with int.class for the two timeouts, or it throws NoSuchMethodException and only
     * the log line results.
     */
    public static void init(String serverUrl, String clientId, String clientSecret, int connectTimeOut, int readTimeout,
                            Context context, String apiKey, String mcapUrl, String apiKeySecret) {
        try {
            Class<?> cl = Class.forName("com.welmerex.sdk.mobileArkUaaSdk");
            Method method = cl.getMethod("init", String.class, String.class, String.class, int.class, int.class, Context.class, String.class, String.class, String.class);
            method.setAccessible(true);
            // invoke ignores its first argument for a static target, so passing the Class object
            // succeeds only if the target method is static.
            method.invoke(cl, serverUrl, clientId, clientSecret, connectTimeOut, readTimeout, context,
                    apiKey, mcapUrl, apiKeySecret);
        } catch (Exception e) {
            Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkMobileArkUaaSdk.init(String, String, Context)'  *****");
        }
    }

    /**
     * Lookup failures and exceptions thrown inside the target, which arrive wrapped in
     * InvocationTargetException, are swallowed after logging.
     */
    public static void onPageStart(String pageName) {
        try {
            Class<?> cl = Class.forName("com.welmerex.sdk.mobileArkUaaSdk");
            Method method = cl.getMethod("onPageStart", String.class);
            method.setAccessible(true);
            method.invoke(cl, pageName);
        } catch (Exception e) {
            Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkMobileArkUaaSdk.init(String, String, Context)'  *****");
        }
    }

    /**
     * Forwards both strings unchanged; nothing here checks that onPageStart ran earlier for the
     * same page name.
     */
    public static void onPageEnd(String pageName, String flag) {
        try {
            Class<?> cl = Class.forName("com.welmerex.sdk.mobileArkUaaSdk");
            Method method = cl.getMethod("onPageEnd", String.class, String.class);
            method.setAccessible(true);
            method.invoke(cl, pageName, flag);
        } catch (Exception e) {
            Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkMobileArkUaaSdk.init(String, String, Context)'  *****");
        }
    }

    /**
     * Forwards the three event strings in order, passing null values through as they are.
     */
    public static void onEvent(String category, String action, String name) {
        try {
            Class<?> cl = Class.forName("com.welmerex.sdk.mobileArkUaaSdk");
            Method method = cl.getMethod("onEvent", String.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(cl, category, action, name);
        } catch (Exception e) {
            Log.e(TAG, "***** Fail to call the method: 'ExmobiSdkMobileArkUaaSdk.init(String, String, Context)'  *****");
        }
    }

}
