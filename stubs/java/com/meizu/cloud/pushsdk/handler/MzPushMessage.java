/*
 * Stand-in for the Meizu push message (com.meizu.cloud.pushsdk.handler.MzPushMessage), which
 * Maven Central does not serve. No Meizu push service delivers one here.
 */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {

	private int notifyId;
	private String content;

	public int getNotifyId() {
		return notifyId;
	}

	public String getContent() {
		return content;
	}
}
