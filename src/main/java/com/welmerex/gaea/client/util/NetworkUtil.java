/*
 * Answers whether the device is online from the ConnectivityManager's active network, optionally
 * requiring a given connection type. It also reports whether an HTTP proxy is configured, from the
 * JVM proxy system properties.
 */
package com.welmerex.gaea.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Answers about the device's network from the active connection.
 */
public class NetworkUtil {

	/**
	 * True when a network is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return isNetworkAvailable(context, false, -1);
	}

	/**
	 * True when a network is connected and, with checkType set, the connection in use is of
	 * netType: ConnectivityManager.TYPE_MOBILE (0) or TYPE_WIFI (1).
	 */
	public static boolean isNetworkAvailable(Context context, boolean checkType, int netType) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the connectivity service no answer can be had, so this counts as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		// Without checkType the connection type is ignored. For example, checkType true with
		// netType TYPE_WIFI on a mobile connection gives false.
		return !checkType || info.getType() == netType;
	}

	/**
	 * True when an HTTP proxy is set for the connection in use (as one is on a Wi-Fi network set
	 * to go through a proxy).
	 */
	public static boolean isWifiProxy(Context context) {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		// Host and port must both be non-empty; a host on its own does not count as a proxy.
		return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port);
	}
}
