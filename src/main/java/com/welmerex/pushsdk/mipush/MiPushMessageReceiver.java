/*
 * Receives MiPush callbacks and turns them into the SDK's broadcasts and transport choice.
 * Pass-through messages, notification clicks and notification arrivals each become a PushMessage
 * with event code 1, 2 or 3, carrying the MiPush extras as custom parameters; clicks and arrivals
 * also attach the raw MiPushMessage. The register result starts the push service in "XIAOMI" mode
 * on success or in "TCP" mode on failure. Command results update instance fields (registration id,
 * alias, account, topic, accept time) and log the outcome.
 */
package com.welmerex.pushsdk.mipush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    
    /**
     * These fields hold the latest values seen by this receiver instance; they are written in
     * onCommandResult, onReceiveRegisterResult and onReceivePassThroughMessage, and no shown code
     * reads them apart from building log text.
     */
    private String mRegId;
    
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;
    
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // A non-empty topic takes priority, so the alias is recorded only when the message has no
        // topic.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        Message msg = Message.obtain();
        String mess = message.getContent();
        msg.obj = mess;
        String type = Utils.pasermessagetype(mess);
        // content##messageId##type
        String p = mess + "##" + message.getMessageId() + "##" + type;

        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageeven(1);
        pushMessage.setFrom("XIAOMIPASSTHROUGH");
        pushMessage.setMessageinfo(p);
        // MiPush extras are merged into the PushMessage custom parameters so the host receiver can
        // read them without MiPush types.
        pushMessage.getCustomParams().putAll(message.getExtra());
        
        Intent intent = new Intent();
        intent.setAction(context.getApplicationContext().getPackageName() + ".com.welmerex.sdk.push.message");
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The combined string is sent both as the plain "messagecontent" extra and inside the
        // serialized PushMessage.
        intent.putExtra("messagecontent", p);
        
        Bundle bundle = new Bundle();
        bundle.putSerializable("pushmessageinfo", pushMessage);
        intent.putExtras(bundle);
        intent.putExtra("pushtype", "XIAOMI");
        
        // The explicit component restricts this pass-through broadcast to that one receiver class
        // in the host package.
        intent.setComponent(new ComponentName(context.getPackageName(),"com.welmerex.push.ExmobiPushSDKMessageEventReceiver"));

        context.sendBroadcast(intent);
       
        
        // Only the exact preference string "true" counts as enabled; a missing value falls back to
        // "false".
        String isneedez = (String)Utils.getPreference(context, "userdefaultnotify", "false");
        boolean needdefaultnotify = "true".equals(isneedez);
        Log.d("needdefaultnotify = " + needdefaultnotify);
       
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d("onNotificationMessageClicked is called. " + message.toString());
        Log.e("onNotificationMessageClicked is called. " + message.getMessageId() + "/" + message.getNotifyId());


        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageeven(2);
        // Unlike the pass-through path, the click keeps the raw content without the `##` suffix
        // and carries the notify id.
        pushMessage.setFrom("XIOAMICLICK");
        pushMessage.setNotifyid(message.getNotifyId());
        pushMessage.setMessageinfo(message.getContent());
        pushMessage.getCustomParams().putAll(message.getExtra());
        
        Intent intent = new Intent();
        intent.setAction(context.getApplicationInfo().packageName + ".com.welmerex.sdk.push.message");
        // setPackage, not an explicit component, is used here, so any receiver in the host app
        // registered for this action gets the click.
        intent.setPackage(context.getPackageName());
        
        Bundle bundle = new Bundle();
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        bundle.putSerializable("pushmessageinfo", pushMessage);
        // The raw MiPushMessage is attached under "mipushmessage" so that fields not copied into
        // PushMessage stay available to the receiver.
        bundle.putSerializable("mipushmessage", message);
        intent.putExtras(bundle);
        
        intent.putExtra("pushtype", "XIAOMI");

        context.sendBroadcast(intent);
        
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.d("onNotificationMessageArrived is called. " + message.toString());
        Log.e("onNotificationMessageArrived is called. " + message.getMessageId() + "/" + message.getNotifyId());

        
        PushMessage pushMessage = new PushMessage();
        pushMessage.setMessageeven(3);
        pushMessage.setFrom("XIOAMIARRIVED");
        // The arrival path sets setSupportNotificationArrived to true, which the click path does
        // not.
        pushMessage.setSupportNotificationArrived(true);
        pushMessage.setNotifyid(message.getNotifyId());
        pushMessage.setMessageinfo(message.getContent());
        pushMessage.getCustomParams().putAll(message.getExtra());
        
        Intent  intentarrived = new Intent();
        intentarrived.setAction(context.getApplicationInfo().packageName + ".com.welmerex.sdk.push.message");
        intentarrived.setPackage(context.getPackageName());
        
        intentarrived.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pushmessageinfo", pushMessage);
        bundle.putSerializable("mipushmessage", message);
        intentarrived.putExtras(bundle);
        
        intentarrived.putExtra("pushtype", "XIAOMI");

        context.sendBroadcast(intentarrived);
        

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.d("onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A null or short argument list gives null for the missing arguments rather than throwing;
        // for example, accept-time with ["08:00", "22:00"] sets the start time to "08:00" and the
        // end time to "22:00".
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0 means success for every command handled here; any other code is
            // logged together with its reason.
            if (message.getResultCode() == 0) {
                mRegId = cmdArg1;
                log = "Register push success.";
            } else {
                log = "Register push fail," + message.getResultCode() + ":" + message.getReason();
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                mAlias = cmdArg1;
                log = "Set alias " + mAlias + " success";
            } else {
                log ="Set alias fail for ," + message.getResultCode() + ":" + message.getReason();
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                // On a successful unset, the field is set to the alias that was removed, not
                // cleared.
                mAlias = cmdArg1;
                log = "Unset alias " + mAlias + " success";
            } else {
                log ="Unset alias" + " fail for ," + message.getResultCode() + ":" + message.getReason();;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
                log = "Set account " + mAccount + " success";
            } else {
                log =  "Set account fail for ," + message.getResultCode() + ":" +message.getReason();
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0) {
                mAccount = cmdArg1;
                log = "Unset account " + mAccount + " success";
            } else {
                log =  "Unset account fail for ," + message.getResultCode() + ":" + message.getReason();
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = " Subscribe topic " + mTopic + " success.";
            } else {
                log =  " Subscribe topic fail for ," + message.getResultCode() + ":" + message.getReason();
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                mTopic = cmdArg1;
                log = " Unsubscribe topic " + mTopic + " success.";
            } else {
                log =  " Unsubscribe topic fail for ," + message.getResultCode() + ":" + message.getReason();
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = " Set accept time " + mStartTime + "-" + mEndTime + " success.";
            } else {
                log =  " Set accept time fail for ," + message.getResultCode() + ":" + message.getReason();
            }
        } else {
            // Commands not matched above are logged only as result code and reason, and change no
            // field.
            log = message.getResultCode() + ":" + message.getReason();
        }
        Message msg = Message.obtain();
        msg.obj = log;
        // The outcome is logged at error level whether the command succeeded or failed.
        Log.e(log);

    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d("onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String log;
        // Only the "register" command starts the push service: success selects XIAOMI and failure
        // selects TCP; any other command is only logged.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                // The registration id is taken from the first command argument and is null if the
                // argument list is empty.
                mRegId = cmdArg1;
                log = "Register push success.";
                Log.e(log);
                PushManager.getPushInstance().startPushService("XIAOMI", context, null);
            } else {
                log = "Register push fail:" + message.getReason();
                Log.e(log);
                PushManager.getPushInstance().startPushService("TCP", context, null);
            }
        } else {
            log = message.getReason();
            Log.e(log);
        }
        Message msg = Message.obtain();
        msg.obj = log;
    }
    
}
