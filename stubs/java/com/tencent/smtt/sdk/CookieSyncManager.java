/*
 * Stand-in for the Tencent X5 cookie sync (com.tencent.smtt.sdk.CookieSyncManager), which Maven
 * Central does not serve: a sync writes Android's cookie store to disk.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {

	private static final CookieSyncManager INSTANCE = new CookieSyncManager();

	public static CookieSyncManager createInstance(Context context) {
		return INSTANCE;
	}

	public static CookieSyncManager getInstance() {
		return INSTANCE;
	}

	public void sync() {
		android.webkit.CookieManager.getInstance().flush();
	}
}
