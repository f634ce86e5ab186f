/*
 * Packages added with addPakage are kept for the life of the process, in one static list shared by
 * all callers. checkActivity compares every package of each foreground process against this app's
 * package and that list.
 */
package com.welmerex.gaea.client.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the screen still shows this app or an app the settings allow (usage
 * packageName), so the client can warn when another app comes over it.
 */
public class ActivityCheckUtil {

	/**
	 * Never cleared; adding a package twice just stores it twice.
	 */
	private static List<String> packages_ = new ArrayList<String>();

	public static void addPakage(String packageName) {
		packages_.add(packageName);
	}

	/**
	 * True when a foreground process belongs to this app or to an added package.
	 */
	public static boolean checkActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			// A missing process list counts as not in front.
			return false;
		}
		for (RunningAppProcessInfo process : processes) {
			if (process.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND || process.pkgList == null) {
				continue;
			}
			for (String pkg : process.pkgList) {
				if (pkg.equals(context.getPackageName()) || packages_.contains(pkg)) {
					return true;
				}
			}
		}
		return false;
	}
}
