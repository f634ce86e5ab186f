/*
 * Stand-in for the Sina Weibo SDK text share (com.sina.weibo.sdk.api.TextObject), which Maven
 * Central does not serve.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
