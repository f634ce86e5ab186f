/*
 * Bridges script code to an access-authorization agent that is loaded by reflection. init hands
 * the agent an access code parsed from a JSON string, and getToken asks it for a token for a URL.
 * setTokenResponse packages a token result as JSON and passes it to a script callback. getToken
 * keeps that callback in a static field that setTokenResponse reads, so each response goes to the
 * callback from the latest getToken. Both outgoing calls pass the app id only when it is in the
 * workspace list, and an empty string otherwise.
 */
package com.welmerex.gaea.export.accessauth;

import android.content.Context;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.export.ExmobiApp.ExmobiUtil;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiSdkAccessAuthEngine {
    private static final String TAG = ExmobiSdkAccessAuthEngine.class.getSimpleName();
    private static final String FIELD_ACCESS_CODE = "accessCode";
    private static final String FIELD_URL = "url";
    private static final String FIELD_CODE = "code";
    private static final String FIELD_TOKEN = "token";
    private static final String FIELD_MESSAGE = "message";
    private static final String FIELD_EXPIRES_IN = "expiresIn";

    /**
     * Set by getToken, or set to null when its JSON fails to parse, and read by every
     * setTokenResponse. It is not cleared after use, so the same callback can fire for several
     * responses.
     */
    private static Function mCallbackFunction;

    /**
     * True only for a non-empty id that is present in ExmobiUtil.workSpackOpenAppList; a null list
     * gives false.
     */
    public static boolean isWorkSpaceOpen(String appId) {
        boolean open = false;
        if(appId != null && appId.length() > 0) {
            if (ExmobiUtil.workSpackOpenAppList != null
                    && ExmobiUtil.workSpackOpenAppList.contains(appId)) {
                open = true;
            }
        }
        return open;
    }
    public static void init(String info, Context context, String appId) {
        String accessCode = null;
        try {
            JSONObject jsonObject = new JSONObject(info);
            // If info is not valid JSON or lacks accessCode, accessCode stays null and init still
            // calls the agent with null.
            accessCode = jsonObject.getString(FIELD_ACCESS_CODE);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        // An id that is not in the workspace list is replaced before the call, e.g. "a1" becomes
        // "" when the list lacks it.
        if(!isWorkSpaceOpen(appId)) {
            appId = "";
        }
        try {
            Class<?> cl = Class.forName("com.welmerex.exmobi.AccessAgent");
            Method method = cl.getMethod("init", Context.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(cl, context, accessCode, appId);
        } catch (Exception e) {
            // ClassNotFoundException is handled separately so the log shows whether the agent
            // class is absent or the call itself failed.
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.exmobi.AccessAgent'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'AccessAgent.init(Context, String, String)' *****");
            }
        }
    }

    public static void getToken(String info, Context context, Function callbackFunction, String appId) {
        String url = null;
        try {
            JSONObject jsonObject = new JSONObject(info);
            url = jsonObject.getString(FIELD_URL);
            // The callback is stored only after url parses. On a JSON error it is set to null, so
            // a later response reaches no script, while the agent is still called with a null url.
            mCallbackFunction = callbackFunction;
        } catch (JSONException e) {
            Log.e(e.getMessage());
            mCallbackFunction = null;
        }
        try {
            if(!isWorkSpaceOpen(appId)) {
                appId = "";
            }
            String finalUrl = url;
            Class<?> cl = Class.forName("com.welmerex.exmobi.AccessAgent");
            Method method = cl.getMethod("getToken", Context.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(cl, context, finalUrl, appId);
        } catch (Exception e) {
            if (e instanceof ClassNotFoundException) {
                Log.e(TAG, "***** Fail to find the class: 'com.welmerex.exmobi.AccessAgent'  *****");
            } else {
                Log.e(TAG, "***** Fail to call the method: 'AccessAgent.getToken(Context, String)' *****");
            }
        }
    }

    /**
     * Builds an object with code, token, message and expiresIn and passes it to the stored
     * callback as a single NativeJson argument. The expiresIn field is filled from the
     * refreshToken parameter.
     */
    public static void setTokenResponse(Integer status, String accessToken, String errMsg, String refreshToken) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null status throws NullPointerException out of this method, since only
            // JSONException is caught here.
            jsonObject.put(FIELD_CODE, status.intValue());
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            // Each put has its own try so that one failing field does not drop the others.
            jsonObject.put(FIELD_TOKEN, accessToken);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            jsonObject.put(FIELD_MESSAGE, errMsg);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        try {
            jsonObject.put(FIELD_EXPIRES_IN, refreshToken);
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        Object[] par = new Object[1];
        par[0] = new NativeJson(jsonObject.toString());
        // When no callback is stored, the JSON is built and then discarded.
        if (mCallbackFunction != null) {
            mCallbackFunction.call(par);
        }
    }
}
