/*
 * Stand-in for the Sina Weibo SDK app credentials (com.sina.weibo.sdk.auth.AuthInfo), which Maven
 * Central does not serve. Without a Weibo sign-in nothing reads them.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	/**
	 * The arguments are dropped; the SDK keeps them.
	 */
	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
