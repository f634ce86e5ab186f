/*
 * Checks two steps of push delivery. First, a channel message handed to HWPushMessageService must
 * be broadcast with an action built from the package name, and the package manager must resolve
 * that intent to exactly one receiver, ExmobiPushSDKMessageEventReceiver. Second, a pass-through
 * message given straight to that receiver must post a notification whose click intent still
 * carries the well-formed entries of its param list.
 */
package com.welmerex.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.huawei.hms.push.RemoteMessage;
import com.welmerex.pushsdk.PushMessage;
import com.welmerex.pushsdk.hwpush.HWPushMessageService;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message from a channel is sent to the app's message receiver by class; the system
 * delivers such an explicit broadcast only to a receiver the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
public class ExmobiPushSDKMessageEventReceiverTest {

	@Test
	public void channelMessageResolvesToTheDeclaredReceiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		RemoteMessage message = new RemoteMessage();
		// The payload is placed in RemoteMessage's private data field by reflection, as a JSON
		// body with a title head and a type.
		Field data = RemoteMessage.class.getDeclaredField("data");
		data.setAccessible(true);
		data.set(message, "{\"titlehead\":\"Hi\",\"type\":\"Notify\"}");
		Robolectric.setupService(HWPushMessageService.class).onMessageReceived(message);

		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast sent is the one the service has just issued.
		Intent push = sent.get(sent.size() - 1);
		assertEquals(app.getPackageName() + ".com.welmerex.sdk.push.message", push.getAction());
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
		// Exactly one match shows that the manifest declares a receiver for this action and that
		// no other receiver competes for it.
		assertEquals(1, receivers.size());
		assertEquals(ExmobiPushSDKMessageEventReceiver.class.getName(),
				receivers.get(0).activityInfo.name);
	}

	@Test
	public void notifyPushWithAParamEntryWithoutEqualsIsPostedWithItsOtherParams() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushMessage message = new PushMessage();
		// The message info is built as JSON, then ##, then the notification id 42, then ##, then
		// the type. Its param array holds one entry without '=' beside id=7.
		message.setMessageinfo("{\"titlehead\":\"Hi\",\"title\":\"Room 4\",\"param\":[\"urgent\",\"id=7\"]}##42##Notify");
		new ExmobiPushSDKMessageEventReceiver().onReceivePassThroughMessage(app, message);

		Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(42);
		Intent click = shadowOf(posted.contentIntent).getSavedIntent();
		// The entry without '=' must not stop the others: id=7 must arrive in the param JSON as
		// the key id with the value 7.
		assertEquals("7", new JSONObject(click.getStringExtra("param")).getString("id"));
	}
}
