/*
 * Stand-in for the Sina Weibo SDK error (com.sina.weibo.sdk.exception.WeiboException), which Maven
 * Central does not serve.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
