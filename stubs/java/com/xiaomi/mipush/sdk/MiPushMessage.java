/*
 * Stand-in for the Xiaomi push message (com.xiaomi.mipush.sdk.MiPushMessage), which Maven Central
 * does not serve. No Xiaomi push service delivers one here.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

	private String messageId;
	private int notifyId;
	private String content;
	private String topic;
	private String alias;
	private HashMap<String, String> extra = new HashMap<String, String>();

	public String getMessageId() {
		return messageId;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public String getContent() {
		return content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}

	public Map<String, String> getExtra() {
		return extra;
	}
}
