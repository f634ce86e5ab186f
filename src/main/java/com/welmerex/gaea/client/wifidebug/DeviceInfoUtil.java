package com.welmerex.gaea.client.wifidebug;

import android.content.Context;
import android.os.Build;

import com.welmerex.gaea.client.os.Global;

/**
 * The device facts the Wi-Fi debug client reports to the debug server, taken from Global where
 * the client already keeps them.
 */
public class DeviceInfoUtil {

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/** "pad" or "phone". */
	public static String getDeviceType(Context context) {
		return Global.getGlobal().getDeviceType();
	}

	public static String getESN(Context context) {
		return Global.getGlobal().loadESN(context);
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOSName() {
		return "android";
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/** The client's version. */
	public static String getAppVersion(Context context) {
		return Global.getGlobal().getSoftwareVersion(context);
	}
}
