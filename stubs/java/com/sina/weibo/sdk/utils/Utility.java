/*
 * Stand-in for the Sina Weibo SDK helpers (com.sina.weibo.sdk.utils.Utility), which Maven Central
 * does not serve.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString();
	}
}
