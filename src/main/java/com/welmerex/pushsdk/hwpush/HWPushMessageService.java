/*
 * Receives HMS push callbacks and hands their results to the rest of the SDK. When a new token
 * arrives, the code either stores it and starts the push service in "HUAWEI" mode, or, if the
 * token is empty, starts the service in "TCP" mode. When a message arrives, its payload is
 * rewritten into the shared `content##id##type` form, wrapped in a PushMessage, and broadcast to a
 * fixed receiver class in the host app. The two callbacks share no fields: they are linked only
 * through the stored token preference and the PushManager singleton.
 */
package com.welmerex.pushsdk.hwpush;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HWPushMessageService extends HmsMessageService {
    
    
    
    /**
     * 定义接收推送消息的消息标记
     */
    public final static int RECEIVE_PUSH_MSG = 0x100;
    
    /**
     * 定义接收推送token的消息标记
     */
    public final static int RECEIVE_TOKEN_MSG = 0x101;
    
    /**
     * 定义接收通知栏打开消息的消息标记
     */
    public final static int RECEIVE_NOTIFY_CLICK_MSG = 0x102;
    
    /*定义接收标签和地理位置变化的消息标记*/
    public final static int RECEIVE_TAG_LBS_MSG = 0x103;
    
    /**
     * When HMS creates a token for an application, the callback method returns the token through the token parameter.
     */
    @Override
    public void onNewToken(String token) {
        
        // The superclass runs first, so its handling of the token happens before the SDK chooses a
        // transport.
        super.onNewToken(token);
        
        Log.d("HW  onNewToken : token = " + token);
        // A null or empty token selects the TCP fallback and skips the save, so any token stored
        // earlier is left in place.
        if(TextUtils.isEmpty(token)) {
            PushManager.getPushInstance().startPushService("TCP", this, null);
        }else {
            // The token is written before startPushService is called, so it is already in
            // preferences when that call runs.
            Utils.savePreference(this, Const.HuaweiPush.PREF_HUAWEI_TOKEN, token);
            PushManager.getPushInstance().startPushService("HUAWEI", this, null);
        }
       
    }
    
    /**
     * When a message is received, the callback method returns the message content through the RemoteMessage parameter.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        
        try {
            super.onMessageReceived(message);
            
            if (message.getData().length() > 0) {
                Log.d("Message data payload: " + message.getData());
            } 
            
            String p = message.getData();
            // HMS gives no message id here, so the fixed "1" fills the id slot of the
            // `content##id##type` form that the Xiaomi receiver also builds; for example, payload
            // "abc" whose parsed type is T becomes "abc##1##T".
            String newp = p + "##" + "1" + "##" + Utils.pasermessagetype(p);
            Log.d("new p = " + newp);
            
            
            PushMessage pushMessage = new PushMessage();
            // Event code 1 marks a pass-through message, the same code the Xiaomi receiver uses
            // for pass-through; clicks use 2 and arrivals use 3 in the other receivers.
            pushMessage.setMessageeven(1);
            pushMessage.setFrom("HUWWEIPASSTHROUGH");
            pushMessage.setMessageinfo(newp);
            
            Intent pushmessageIntent = new Intent();
            // The action is prefixed with the host package name, so each app using the SDK gets
            // its own action string.
            pushmessageIntent.setAction(getApplicationContext().getPackageName()+".com.welmerex.sdk.push.message");
            pushmessageIntent.putExtra("messagecontent", newp);
            // The explicit component limits delivery to that one receiver class in the host
            // package; the intent carries the combined string under "messagecontent" and the
            // serialized PushMessage under "pushmessageinfo".
            pushmessageIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(),"com.welmerex.push.ExmobiPushSDKMessageEventReceiver"));
            
            Bundle bundle = new Bundle();
            bundle.putSerializable("pushmessageinfo", pushMessage);
            pushmessageIntent.putExtras(bundle);
            pushmessageIntent.putExtra("pushtype", "HUAWEI");
            // Without this flag the broadcast would not reach the app while it is in the stopped
            // state.
            pushmessageIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(pushmessageIntent);
            
            // Only the exact string "true" enables the flag; a missing preference, through the
            // "false" default, or any other stored value gives false.
            String isneedez = (String)Utils.getPreference(this, "userdefaultnotify", "false");
            boolean needdefaultnotify = "true".equals(isneedez);
            Log.d("needdefaultnotify = " + needdefaultnotify);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    
}
