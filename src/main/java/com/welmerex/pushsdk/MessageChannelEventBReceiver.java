/*
 * Unpacks the PushMessage in the "pushmessageinfo" extra and dispatches on its event code: 1 goes
 * to the pass-through callback, 2 to the clicked callback and 3 to the arrived callback, and any
 * other code is ignored.
 */
package com.welmerex.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base receiver for delivered push messages; subclasses override the three empty callbacks. It
 * reacts only to the package-prefixed ".com.welmerex.sdk.push.message" action.
 */
public class MessageChannelEventBReceiver extends BroadcastReceiver {

	public MessageChannelEventBReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();// 获取接受的广播动作类型
		// The expected action is rebuilt on each call from the application's package name.
		String MESSAGEEVENT_ACTION = context.getApplicationContext().getPackageName() + ".com.welmerex.sdk.push.message";
		if (MESSAGEEVENT_ACTION.equals(action)) {
			// The broadcast must carry a PushMessage under this key; a missing extra gives null,
			// and getMessageeven then throws NullPointerException.
			PushMessage info = (PushMessage) intent.getSerializableExtra("pushmessageinfo");
			switch (info.getMessageeven()) {
			case PushMessage.MESSAGEEVEN_PASSTHROUGHMESSAGERECEIVE:
				// 透传消息
				onReceivePassThroughMessage(context, info);
				break;
			case PushMessage.MESSAGEEVEN_NOTIFICATIONMESSAGECLICKED:
				// 通知栏消息点击
				onNotificationMessageClicked(context, info);
				break;
			case PushMessage.MESSAGEEVEN_NOTIFICATIONMESSAGEARRIVED:
				// 通知栏消息送达
				onNotificationMessageArrived(context, info);
				break;
			}

		}
	}

	public void onReceivePassThroughMessage(Context context, PushMessage message) {

	}

	public void onNotificationMessageClicked(Context context, PushMessage message) {

	}

	public void onNotificationMessageArrived(Context context, PushMessage message) {

	}

}
