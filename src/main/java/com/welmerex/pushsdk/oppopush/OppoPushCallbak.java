/*
 * Receives result callbacks from the vendor push SDK and, for registration, decides which channel
 * PushManager starts. On a zero result code onRegister saves the returned registration id under
 * Const.OppoPush.PREF_OPPO_REGID before starting the vendor channel, so the id is stored by the
 * time that service starts. Any other code starts the TCP channel instead. Unregistration results
 * are only logged, and the remaining callbacks do nothing.
 */
package com.welmerex.pushsdk.oppopush;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;

import java.util.List;

public class OppoPushCallbak implements PushCallback {
    /**
     * Supplied once at construction and used by onRegister both to save the preference and to
     * start the push service.
     */
    private Context context;

    public OppoPushCallbak(Context context) {
        this.context = context;
    }

    @Override
    public void onRegister(int code, String registerId) {
        // A code of 0 means success; on failure the registerId argument is logged as the message
        // text and nothing is saved.
        if (code == 0) {
            Log.i("注册成功 registerId:" + registerId);
            Utils.savePreference(context, Const.OppoPush.PREF_OPPO_REGID, registerId);
            PushManager.getPushInstance().startPushService("OPPO", context, null);
        } else {
            // registration failed: fall back to the TCP push channel
            Log.i("注册失败 code=" + code + ",msg=" + registerId);
            PushManager.getPushInstance().startPushService("TCP", context, null);
        }
    }

    @Override
    public void onSetPushTime(int code, String time) {

    }

    @Override
    public void onUnRegister(int code) {
        // Only logs the outcome; no saved id or running channel is changed here.
        if (code == 0) {
            Log.i("注销成功 code=" + code);
        } else {
            Log.i("注销失败 code=" + code);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {

    }

    @Override
    public void onGetNotificationStatus(int code, int status) {

    }

    @Override
    public void onGetAliases(int code, List<SubscribeResult> results) {

    }

    @Override
    public void onSetAliases(int code, List<SubscribeResult> results) {

    }

    @Override
    public void onUnsetAliases(int code, List<SubscribeResult> results) {

    }

    @Override
    public void onGetUserAccounts(int code, List<SubscribeResult> results) {

    }

    @Override
    public void onSetUserAccounts(int code, List<SubscribeResult> results) {

    }

    @Override
    public void onUnsetUserAccounts(int code, List<SubscribeResult> results) {

    }

    @Override
    public void onGetTags(int code, List<SubscribeResult> results) {

    }

    @Override
    public void onSetTags(int code, List<SubscribeResult> results) {

    }

    @Override
    public void onUnsetTags(int code, List<SubscribeResult> results) {

    }
}
