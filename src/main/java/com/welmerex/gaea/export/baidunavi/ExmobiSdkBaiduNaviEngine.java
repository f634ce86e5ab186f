/*
 * Starts navigation by calling start(Context, String) on a class found by name at run time,
 * passing startInfo unchanged. If the class or method is missing, or the call throws, the failure
 * is only logged.
 */
package com.welmerex.gaea.export.baidunavi;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;

import java.lang.reflect.Method;

public class ExmobiSdkBaiduNaviEngine {
    public static String TAG = "ExmobiSdkBaiduNaviEngine";


    public static void start(Context context, String startInfo) {
        try {
            Class<?> cl = Class.forName("com.welmerex.exmobi.sdk.baidunavi.SdkBaiduNaviEngine");
            Method method = cl.getMethod("start", Context.class,String.class);
            method.setAccessible(true);
            method.invoke(cl,context,startInfo);
        } catch (Exception e) {
            Log.e(TAG, "===== start fail====");
        }

    }


}
