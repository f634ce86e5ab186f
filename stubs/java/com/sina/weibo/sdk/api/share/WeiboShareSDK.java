/*
 * Stand-in for the Sina Weibo SDK entry (com.sina.weibo.sdk.api.share.WeiboShareSDK), which Maven
 * Central does not serve. There is no Weibo client or sign-in here: the client is not installed,
 * no response arrives, and a share fails as not signed in.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public void registerApp() {
			}

			@Override
			public boolean isWeiboAppInstalled() {
				// Always false, unlike the SDK, which checks for the Weibo client.
				return false;
			}

			@Override
			public void handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			}

			@Override
			public void sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
					String token, WeiboAuthListener listener) {
				// Fails at once, while the SDK opens Weibo to share.
				listener.onWeiboException(new WeiboException("Weibo is not signed in"));
			}
		};
	}
}
