/*
 * Stand-in for the Sina Weibo SDK share response (com.sina.weibo.sdk.api.share.BaseResponse),
 * which Maven Central does not serve. No Weibo client answers here, so none is made.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	public int errCode;
	public String errMsg;
}
