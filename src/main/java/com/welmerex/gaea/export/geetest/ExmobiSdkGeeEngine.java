/*
 * Passes a verification request from script code to an external class, which is loaded by
 * reflection, and sends that class's result back to the script. show parses the response JSON into
 * five fields. It then stores the script callback in a static field and calls the external static
 * show method. The external side later reports back through setShowResponse, which packs the four
 * result values into JSON and posts the stored callback onto the page handler. Only one callback
 * is held at a time, so a second show replaces the first caller.
 */
package com.welmerex.gaea.export.geetest;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkGeeEngine {
    
    private static final String TAG = ExmobiSdkGeeEngine.class.getSimpleName();
    /**
     * Set by every show call and never cleared by setShowResponse, so a later response reaches the
     * same function again.
     */
    private static Function mShowCallback;

    public static void show(Context activity, String resp, Function callback){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resp);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        // Only unparsable text stops the call here; a missing key below just leaves its field
        // null, and the external show still runs with that null.
        if (jsonObject == null) {
            Log.e(TAG, "Json data is not valid.");
            return;
        }
        String gt = null;
        try {
            gt = jsonObject.getString("gt");
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        String challenge = null;
        try {
            challenge = jsonObject.getString("challenge");
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        // Boxed Boolean is used so that an absent key can be passed as null, matching the
        // Boolean.class parameter types in the lookup below.
        Boolean success = null;
        try {
            success = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        Boolean https = null;
        try {
            https = jsonObject.getBoolean("https");
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        String language = null;
        try {
            language = jsonObject.getString("language");
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        
        // Stored before the reflective call, so a response that arrives while the external show is
        // running still finds the callback.
        mShowCallback = callback;
        try {
            String className = "com.welmerex.exmobi.geetest.ExmobiSdkGee";
            Class clazz = Class.forName(className);
            Method method = clazz.getMethod("show", Context.class, String.class, String.class, Boolean.class, Boolean.class, String.class);
            method.setAccessible(true);
            // Passing clazz as the receiver works only because show is static; reflection ignores
            // the receiver for static methods.
            method.invoke(clazz, activity, gt, challenge, success, https, language);
        }catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.exmobi.geetest.ExmobiSdkGee'  *****");
            }
            else {
                Log.e(TAG, "***** Fail to call the method: 'com.welmerex.exmobi.geetest.ExmobiSdkGee.show(Context, String, String, Boolean, Boolean, String)' *****");
            }
        }
    }

    public static void setShowResponse(Integer code, String challenge, String validate, String seccode){
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("code", code);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            jsobj.put("challenge", challenge);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            jsobj.put("validate", validate);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            jsobj.put("seccode", seccode);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        
        // The JSON is built on the calling thread, and only the callback call is deferred to the
        // page handler.
        final NativeJson jsobjnativeJson = new NativeJson(jsobj.toString());
        final Object[] args = new Object[] { jsobjnativeJson };
        Utils.getOpenPageHander().post(new Runnable() {
            @Override
            public void run(){
                // If no show has stored a callback yet, the result is dropped without any log
                // entry.
                if (mShowCallback != null) {
                    mShowCallback.call(args);
                }
            }
        });
    }
}
