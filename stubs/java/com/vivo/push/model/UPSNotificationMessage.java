/*
 * Stand-in for the vivo notification message (com.vivo.push.model.UPSNotificationMessage), which
 * Maven Central does not serve. No vivo push service delivers one here.
 */
package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

public class UPSNotificationMessage {

	private long msgId;
	private String content;
	private HashMap<String, String> params = new HashMap<String, String>();

	public long getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
