/*
 * Stand-in for the vivo push receiver base (com.vivo.push.sdk.OpenClientPushMessageReceiver),
 * which Maven Central does not serve. No vivo push service broadcasts to it here, so it hands
 * nothing on.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

	public abstract void onReceiveRegId(Context context, String regId);
}
