/*
 * Stand-in for the Sina Weibo SDK sign-in (com.sina.weibo.sdk.auth.sso.SsoHandler), which Maven
 * Central does not serve. There is no Weibo sign-in here: authorizing fails as not signed in.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		// Fails at once, while the SDK starts a Weibo client or web sign-in.
		listener.onWeiboException(new WeiboException("Weibo is not signed in"));
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
