/*
 * Stand-in for the Sina Weibo SDK request listener (com.sina.weibo.sdk.net.RequestListener), which
 * Maven Central does not serve.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
