/*
 * Stand-in for the Meizu system check (com.meizu.cloud.pushsdk.util.MzSystemUtils), which Maven
 * Central does not serve.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {

	public static boolean isBrandMeizu(Context context) {
		return "meizu".equalsIgnoreCase(Build.BRAND);
	}
}
