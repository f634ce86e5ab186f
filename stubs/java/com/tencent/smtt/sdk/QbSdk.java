/*
 * Stand-in for the Tencent X5 set-up (com.tencent.smtt.sdk.QbSdk), which Maven Central does not
 * serve. There is no X5 core to fetch or load: the stand-in WebView runs on Android's own, so the
 * X5 view never starts.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean isX5Core);
	}

	public static void setDownloadWithoutWifi(boolean download) {
	}

	public static void preInit(Context context, PreInitCallback callback) {
		callback.onCoreInitFinished();
		callback.onViewInitFinished(false);
	}
}
