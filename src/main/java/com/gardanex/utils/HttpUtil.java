/*
 * Thin forwarders to GardanexHttpUtil. post and sendPost both call its post, and postSecure and
 * sendPostSecure both call its postSecure. The url and json pass through unchanged, and its answer
 * comes back as is.
 */
package com.gardanex.utils;

/**
 * The same JSON exchange as GardanexHttpUtil, under the names the face and document recognizers
 * use.
 */
public class HttpUtil {

	public static String post(String url, String json) {
		return GardanexHttpUtil.post(url, json);
	}

	public static String postSecure(String url, String json) {
		return GardanexHttpUtil.postSecure(url, json);
	}

	public static String sendPost(String url, String json) {
		return GardanexHttpUtil.post(url, json);
	}

	public static String sendPostSecure(String url, String json) {
		return GardanexHttpUtil.postSecure(url, json);
	}
}
