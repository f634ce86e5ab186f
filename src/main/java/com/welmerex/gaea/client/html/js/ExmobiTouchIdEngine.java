/*
 * Bridges script code to ExmobiTouchId for fingerprint and device-credential checks, delivering
 * results to Rhino functions as a JSON object with code and result. Query and cancel calls pass
 * straight through. verifyAndroid registers an observer per call. openConfirmDeviceCredential
 * keeps its callback in one static field that openConfirmDeviceCredentialCallback reads later, so
 * a second open replaces the first callback.
 */
package com.welmerex.gaea.client.html.js;

import android.content.Context;

import com.welmerex.gaea.client.lib.touchid.ExmobiTouchId;
import com.welmerex.gaea.client.util.Log;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJson;

public class ExmobiTouchIdEngine{

    private static Function sOpenConfirmDeviceCredentialCallback;
    public static void init(Context context) {
        ExmobiTouchId.init(context);
    }

    public static boolean hasSupportedTouchId(Context context) {
        return ExmobiTouchId.hasSupportedTouchId(context);
    }

    public static boolean isKeyguardSecure() {
        return ExmobiTouchId.isKeyguardSecure();
    }

    public static boolean hasEnrolledFingerprints(Context context) {
        return ExmobiTouchId.hasEnrolledFingerprints(context);
    }

    public static void verifyAndroid(Context context, final Function function) {
        ExmobiTouchId.verifyAndroid(context, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // The observer's data is read as text of the form code:result and converted by
                // toJson(String); with a null function the result is dropped.
                JSONObject object = toJson(data.toString());
                Object[] params = new Object[]{new NativeJson(object.toString())};
                if (function != null) {
                    function.call(params);
                }
            }
        });
    }
    public static void cancelVerifyAndroid() {
        ExmobiTouchId.cancelVerifyAndroid();
    }

    public static void openConfirmDeviceCredential(Context context, Function function) {
        sOpenConfirmDeviceCredentialCallback = function;
        ExmobiTouchId.openConfirmDeviceCredential(context);
    }
    public static void openConfirmDeviceCredentialCallback(int code) {
        JSONObject object = toJson(code);
        Object[] params = new Object[]{new NativeJson(object.toString())};
        if (null != sOpenConfirmDeviceCredentialCallback) {
            sOpenConfirmDeviceCredentialCallback.call(params);
        }
        // cancelVerifyAndroid runs afterwards whether or not a callback was stored.
        cancelVerifyAndroid();
    }

    /**
     * Splits at ':'. The part before the first colon becomes code, kept as 1 when it is not a
     * number, and the part up to the next colon becomes result, so 0:ok:x gives code 0 and result
     * ok. The text must hold a colon.
     */
    private static JSONObject toJson(String result) {
        String[] string = result.split(":");

        int resultCode = 1;
        try {
            resultCode = Integer.parseInt(string[0]);
        } catch (NumberFormatException e) {}

        String resultString = string[1];

        JSONObject json = new JSONObject();
        try {
            json.put("code",resultCode);
            Log.e("TAG",""+resultCode);
        } catch (JSONException e) {
            Log.e("TouchIdEngine","Json error: 'code' field");
        }
        try {
            json.put("result",resultString);
        } catch (JSONException e) {
            Log.e("TouchIdEngine","Json error: 'result' field");
        }
        return json;
    }

    /**
     * Any nonzero value maps to -1, and no result field is added.
     */
    private static JSONObject toJson(int result) {
        //-1:出现失败
        //0:成功
        int resultCode = -1;
        if (0 == result){
            resultCode = 0;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("code",resultCode);
        } catch (JSONException e) {
            Log.e("TouchIdEngine","Json error: 'code' field");
        }
        return json;
    }
}
