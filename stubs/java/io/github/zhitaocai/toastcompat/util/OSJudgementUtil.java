/*
 * Stand-in for the ToastCompat library's system check (io.github.zhitaocai.toastcompat.util.
 * OSJudgementUtil), which Maven Central does not serve. MIUI is the system of Xiaomi devices.
 */
package io.github.zhitaocai.toastcompat.util;

import android.os.Build;

public class OSJudgementUtil {

	public static boolean isMIUI() {
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
