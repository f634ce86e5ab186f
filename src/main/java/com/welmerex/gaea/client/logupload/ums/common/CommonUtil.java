/*
 * Static helpers that each stand alone and read a report field from the Android framework or the
 * ESN helper. The ones that use a try block log any exception and return "", so a report can still
 * be built.
 */
package com.welmerex.gaea.client.logupload.ums.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.dramebex.esn.EsnUtils;
import com.welmerex.gaea.client.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Device and app facts for the log and crash reports.
 */
public class CommonUtil {

	/**
	 * The class name of the activity on top, "" when it cannot be told.
	 */
	public static String getActivityName(Context context) {
		// An Activity context is itself the activity being asked about, so the system is not
		// queried.
		if (context instanceof Activity) {
			return context.getClass().getName();
		}
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for the single most recent task, whose top activity is the one in front. Any
			// exception is logged and gives "".
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (tasks != null && tasks.size() > 0 && tasks.get(0).topActivity != null) {
				return tasks.get(0).topActivity.getClassName();
			}
		} catch (Exception e) {
			Log.e("CommonUtil", "getActivityName() " + e.getMessage());
		}
		return "";
	}

	/**
	 * The current time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getTime() {
		// A new formatter is made for each call because SimpleDateFormat is not thread-safe. The
		// time is local to the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}

	/**
	 * The app key given in the manifest's meta-data "UMS_APPKEY", "" without one.
	 */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMS_APPKEY") != null) {
				// A meta-data value may be parsed as a number or a string, so String.valueOf is
				// used rather than a string getter.
				return String.valueOf(info.metaData.get("UMS_APPKEY"));
			}
		} catch (Exception e) {
			Log.e("CommonUtil", "getAppKey() " + e.getMessage());
		}
		return "";
	}

	public static String getOsVersion(Context context) {
		// The context is not used; the value is Android's release string.
		return Build.VERSION.RELEASE;
	}

	/**
	 * The client's device id (the ESN).
	 */
	public static String getDeviceID(Context context) {
		return EsnUtils.loadESN(context);
	}

	/**
	 * "WIFI" on Wi-Fi, the radio type ("LTE", "HSPA", "EDGE"...) on a mobile network, "" when not
	 * connected.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both give "".
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		// Every non-Wi-Fi network type ends here, not only mobile ones.
		return info.getSubtypeName();
	}

	/**
	 * The app's version name, "" when it cannot be read.
	 */
	public static String getVersion(Context context) {
		try {
			// versionName can itself be null when the manifest sets none.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			Log.e("CommonUtil", "getVersion() " + e.getMessage());
			return "";
		}
	}
}
