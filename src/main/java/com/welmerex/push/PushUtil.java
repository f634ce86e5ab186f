/*
 * Thin static facade over the push SDK singleton. init configures the SDK and its per-vendor
 * channels from string resources. start launches the push service with a handler and the calling
 * activity, and stop halts it. The instance methods read the SDK version or read and write the
 * work-day setting through the same singleton. Events from the running service arrive on
 * MyHandler, which holds its context weakly.
 */
package com.welmerex.push;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.welmerex.gaea.client.R;
import com.welmerex.pushsdk.PushManager;
import com.welmerex.pushsdk.utils.Log;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

	/**
	 * app begin
	 */
	public static void init(Context context, String autoRegist, String enablePNS) {
		PushManager.getPushInstance().initPush(context, autoRegist, enablePNS, true,
				false, "", false, false);
		// This channel is first set to false and then set to true only when its resource reads
		// exactly "true" (case-sensitive, so "TRUE" leaves it off); the other channels below are
		// only ever enabled here, never disabled.
		PushManager.getPushInstance().setSupportHWPushAblity(context, false);
		if ("true".equals(context.getString(R.string.hw_push_enable))) {
			PushManager.getPushInstance().setSupportHWPushAblity(context, true);
		}
		if ("true".equals(context.getString(R.string.xiaomi_push_enable))) {
			PushManager.getPushInstance()
					.setSupportMIPushAblity(context, true);
		}
		if ("true".equals(context.getString(R.string.oppo_push_enable))) {
			PushManager.getPushInstance().setSupportOppoPushAblity(context,
					true);
		}

		if ("true".equals(context.getString(R.string.meizu_push_enable))) {
			PushManager.getPushInstance().setSupportMeizuPushAblity(context,
					true);
		}
		if ("true".equals(context.getString(R.string.vivo_push_enable))) {
			PushManager.getPushInstance()
					.setSupportVivoPushAblity(context, true);
		}
		PushManager.getPushInstance().setUserDefaultNotify(context, false);
	}

	/**
	 * get version
	 */
	public String getVersion(String[] args) {
		String version = PushManager.getVersion();

		return version;
	}

	/**
	 * Methodname：start describe:xpush
	 */
	public static void start(Context context) {
		Handler nativeHandle = new MyHandler(context);
		// The cast requires start to be called with an Activity context; an application or service
		// context throws ClassCastException here.
		Activity activity = (Activity) context;
		Log.setIslogcatshow(true);
		PushManager.getPushInstance().startPushService(context, nativeHandle,
				activity);

	}

	/**
	 * Methodname：stop describe:xpush
	 */
	public static void stop(Context context) {

		PushManager.getPushInstance().stopPushService(context);
		JSONObject result = new JSONObject();
		try {
			result.put("code", 0);
			result.put("message", "");
		} catch (JSONException e) {
		}
	}

	/**
	 * setWorkday
	 */
	public boolean setWorkday(Context context) {
		String action = "0";
		return PushManager.getPushInstance().setWorkDay(context, action);
	}

	/**
	 * get Work Day
	 */
	public String getWorkDay(Context context) {
		return PushManager.getPushInstance().getWorkDay(context);
	}

	public static class MyHandler extends Handler {
		private WeakReference<Context> reference;

		public MyHandler(Context context) {
			// Holding the context weakly lets the activity be garbage-collected while messages are
			// still queued; handleMessage ignores any message once the reference is cleared.
			this.reference = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			if (reference.get() != null) {
				int event = msg.what;
				// msg.obj must be non-null, or toString throws NullPointerException on the main
				// thread.
				String pushMsg = msg.obj.toString();
				JSONObject result = new JSONObject();
				try {
					result.put("code", event);
					result.put("message", pushMsg);

				} catch (JSONException e) {
				}

			}
		}
	}
}
