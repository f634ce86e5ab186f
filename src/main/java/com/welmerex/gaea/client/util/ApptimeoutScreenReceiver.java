/*
 * Detects long screen-off periods while the app is open. Screen-off stores a timestamp in a static
 * field; on screen-on, if the app is on top and a timestamp exists, the whole minutes elapsed are
 * compared with the timeout setting, and a command 606 request event is posted to the data manager
 * module when the setting is exceeded.
 */
package com.welmerex.gaea.client.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.HttpRequestEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.os.Global;

public class ApptimeoutScreenReceiver extends BroadcastReceiver {
	/**
	 * -1 means no screen-off has been recorded yet, so the check is skipped.
	 */
	static long backgroundTime = -1;
	static boolean applicationBackground = false;
	/**
	 * Timeout in minutes, as text; it is read through Utils.parseToInt with 25 as the fallback.
	 */
	public static String timeout;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without an action are ignored, so the comparisons below never see null.
		if (intent == null || intent.getAction() == null) {
			return;
		}
		Log.e("1111111111111111" + intent.getAction());
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_OFF)) {// 屏幕灭掉，记录灭掉时间
			backgroundTime = System.currentTimeMillis();
		} else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_SCREEN_ON)) {// 屏幕亮起
			// 应用在前台且记录过灭屏时间时，灭屏分钟数超过超时设置则发送超时请求
			if (Utils.isAppTop(context, context.getPackageName()) && (-1 != backgroundTime)) {
				// Integer division truncates, so 25 min 59 s gives 25; with the default 25 the
				// request is sent only from 26 full minutes.
				int offMinute = (int) ((System.currentTimeMillis() - backgroundTime) / 1000 / 60);
				if (offMinute > Utils.parseToInt(timeout, 25)) {
					HttpRequestEvent event = new HttpRequestEvent();
					Utils.setHttpCommonHeader(event.httpHeader_, true, true);
					event.httpHeader_.put("cmd", "");
					event.httpHeader_.put("appid", Global.getGlobal().currentApp_);
					event.isShowAppProgress = false;
					event.cmd_ = 606;
					EventManager.getInstance().postEvent(Module.MODULE_DATAMANAGER, event, GaeaMain.getContext());
				}
			}

		}

	}

}
