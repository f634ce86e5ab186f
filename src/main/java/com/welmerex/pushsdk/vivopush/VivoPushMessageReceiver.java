/*
 * Receives vivo push callbacks: a clicked notification is repackaged as a PushMessage and
 * rebroadcast inside the app, and a registration id is stored in preferences.
 */
package com.welmerex.pushsdk.vivopush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.utils.Const;
import com.welmerex.pushsdk.utils.Log;
import com.welmerex.pushsdk.utils.Utils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
	
	@Override
	public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
		Log.d("onNotificationArrived is called. " + msg.toString());
		
		PushMessage pushmessage = new PushMessage();
        pushmessage.setMessageeven(2);
        pushmessage.setFrom("FROM_VIVOCLICK");
        pushmessage.setSupportNotificationArrived(true);
        // The cast to int keeps only the low 32 bits of the message id.
        pushmessage.setNotifyid((int)msg.getMsgId());
        pushmessage.setMessageinfo(msg.getContent());
        pushmessage.getCustomParams().putAll(msg.getParams());
        Intent intent = new Intent();
        // The action is the package name plus a fixed suffix, so only receivers registered for
        // that exact action get it.
        intent.setAction(context.getApplicationInfo().packageName
                + ".com.welmerex.sdk.push.message");
        // Lets the broadcast reach the app even while it is in the stopped state.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // Limits delivery to this app's own package.
        intent.setPackage(context.getPackageName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("pushmessageinfo", pushmessage);
        intent.putExtras(bundle);
        intent.putExtra("pushtype", "VIVO");
        context.sendBroadcast(intent);
	}
	
	@Override
	public void onReceiveRegId(Context context, String regid)
	{
		Log.i("注册成功 registerId:"+regid);
		Utils.savePreference(context,Const.VivoPush.PREF_VIVO_REGID,regid);
	}

}
