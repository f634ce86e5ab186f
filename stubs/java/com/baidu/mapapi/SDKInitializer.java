/*
 * Stand-in for the Baidu map SDK start-up (com.baidu.mapapi.SDKInitializer), which Maven Central
 * does not serve. The stand-in map draws nothing, so there is nothing to start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
