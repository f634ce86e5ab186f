/*
 * Reads the navigation bar height from the platform's own dimension resource, looked up by name.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes of the system's screen parts.
 */
public class UnitUtils {

	/**
	 * The height in pixels of the navigation bar, 0 when the system names none.
	 */
	public static int getNavigationBarHeight(Context context) {
		Resources res = context.getResources();
		int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
		// getIdentifier returns 0 for a name the platform does not have, so the lookup is skipped
		// and 0 is reported.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
