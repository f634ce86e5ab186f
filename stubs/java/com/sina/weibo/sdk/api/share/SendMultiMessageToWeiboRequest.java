/*
 * Stand-in for the Sina Weibo SDK share request (com.sina.weibo.sdk.api.share.
 * SendMultiMessageToWeiboRequest), which Maven Central does not serve.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
