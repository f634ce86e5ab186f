package com.welmerex.xloc.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welmerex.gaea.client.base.TranslucentActivity;
import com.welmerex.xloc.location.Log;

/**
 * Starts the location task on boot, on its own alarm and on network changes, and stops it on
 * shutdown.
 */
public class LocTaskReceiver extends BroadcastReceiver {

	/** The alarm action, after the package name. */
	static final String ACTION_LOCATION = "com.welmerex.xloc.location";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
			killBackService(context);
		} else {
			startupBackService(context);
		}
	}

	/**
	 * On API 26+ a background start may be refused; the helper activity starts it then.
	 */
	public static void startupBackService(Context context) {
		Log.debugMessageLoc("启动定位服务");
		Intent intent = new Intent("android.intent.action.RUN");
		intent.setClass(context, LocalService.class);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				context.startService(intent);
			} catch (Exception e) {
				TranslucentActivity.startLocalService(context, false);
			}
		} else {
			context.startService(intent);
		}
	}

	public static void killBackService(Context context) {
		Log.debugMessageLoc("关闭定位服务");
		context.stopService(new Intent(context, LocalService.class));
	}
}
