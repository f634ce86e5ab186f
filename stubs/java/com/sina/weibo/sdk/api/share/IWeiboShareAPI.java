/*
 * Stand-in for the Sina Weibo SDK share API (com.sina.weibo.sdk.api.share.IWeiboShareAPI), which
 * Maven Central does not serve.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
	void registerApp();

	boolean isWeiboAppInstalled();

	void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo, String token,
			WeiboAuthListener listener);
}
