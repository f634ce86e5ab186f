/*
 * Handles Meizu push SDK callbacks and translates them into the SDK's own transport choice and
 * broadcasts. A successful registration stores the push id and starts the push service in "MEIZU"
 * mode; any other result starts it in "TCP" mode. Notification arrival and notification click each
 * build a PushMessage and broadcast it within the host package; the two differ only in event code
 * (3 or 2) and source tag. Unregistration only logs its outcome, and the remaining callbacks have
 * empty bodies.
 */
package com.welmerex.pushsdk.meizupush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MeizuPushMessageReceiver extends MzPushMessageReceiver{
    
    /**
     * The deprecated registration callbacks are left empty; registration is handled through
     * onRegisterStatus instead.
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String pushid) {
       
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean success) {
        
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus status) {
      
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        
        // Success is the string code "200"; any other code, including null, falls through to the
        // TCP fallback.
        if ("200".equals(registerStatus.getCode())) {
            Log.i("注册成功 pushId:" + registerStatus.getPushId());

            // The push id is stored before startPushService runs, so it is already in preferences
            // when the MEIZU-mode service starts.
            Utils.savePreference(context, Const.MeizuPush.PREF_MEIZU_REGID, registerStatus.getPushId());
            
            PushManager.getPushInstance().startPushService("MEIZU", context, null);
        } else {
            // The whole status object is appended to the log, not just its message text.
            Log.i("注册失败 code=" +registerStatus.getCode() + ",msg=" + registerStatus);

            PushManager.getPushInstance().startPushService("TCP", context, null);
            
        }
        
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // Unregistration changes no state and starts no service; both outcomes are only logged.
        if ("200".equals(unRegisterStatus.getCode())) {
            Log.i("注销成功 code=" + unRegisterStatus.getCode());

        } else {
            Log.i("注销失败 code=" + unRegisterStatus.getCode());

        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
       
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
       
    }

    @Override
    public void onMessage(Context context, String message) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        Log.d("onNotificationArrived is called. " + mzPushMessage.toString());

        PushMessage pushMessage = new PushMessage();
        // Event 3 marks an arrived notification, and the Meizu notify id is carried along so the
        // receiver can match this message against a later click.
        pushMessage.setMessageeven(3);
        pushMessage.setFrom("MEIZUARRIVED");
        pushMessage.setSupportNotificationArrived(true);
        pushMessage.setNotifyid(mzPushMessage.getNotifyId());
        pushMessage.setMessageinfo(mzPushMessage.getContent());


        Intent  intentarrived = new Intent();
        // The action is built from the host package name, and setPackage limits delivery to that
        // package; unlike the pass-through path in the other receivers, no explicit component is
        // set, so any receiver in the app that listens for this action receives it.
        intentarrived.setAction(context.getApplicationInfo().packageName + ".com.welmerex.sdk.push.message");
        intentarrived.setPackage(context.getPackageName());
        intentarrived.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("pushmessageinfo", pushMessage);
        intentarrived.putExtras(bundle);
        // "pushtype" lets the host receiver tell which vendor channel produced the message.
        intentarrived.putExtra("pushtype", "MEIZU");
        context.sendBroadcast(intentarrived);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        Log.d("onNotificationArrived is called. " + mzPushMessage.toString());

        PushMessage pushMessage = new PushMessage();
        // Event 2 marks a click; setSupportNotificationArrived is true here as well, exactly as in
        // the arrival path.
        pushMessage.setMessageeven(2);
        pushMessage.setFrom("MEIZUCLICK");
        pushMessage.setSupportNotificationArrived(true);
        pushMessage.setNotifyid(mzPushMessage.getNotifyId());
        pushMessage.setMessageinfo(mzPushMessage.getContent());


        Intent  intentarrived = new Intent();
        intentarrived.setAction(context.getApplicationInfo().packageName + ".com.welmerex.sdk.push.message");
        intentarrived.setPackage(context.getPackageName());
        intentarrived.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("pushmessageinfo", pushMessage);
        intentarrived.putExtras(bundle);
        intentarrived.putExtra("pushtype", "MEIZU");
        // The click broadcast uses the same action, package restriction and flag as the arrival
        // broadcast, so one host receiver handles both and tells them apart by event code and
        // source tag.
        context.sendBroadcast(intentarrived);
    }

 
    
}
