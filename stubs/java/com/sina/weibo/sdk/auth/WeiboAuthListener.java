/*
 * Stand-in for the Sina Weibo SDK sign-in listener (com.sina.weibo.sdk.auth.WeiboAuthListener),
 * which Maven Central does not serve.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
