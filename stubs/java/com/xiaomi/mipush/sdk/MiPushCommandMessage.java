/*
 * Stand-in for the Xiaomi push command result (com.xiaomi.mipush.sdk.MiPushCommandMessage), which
 * Maven Central does not serve. No Xiaomi push service delivers one here.
 */
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {

	private String command;
	private List<String> commandArguments;
	private long resultCode;
	private String reason;

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return resultCode;
	}

	public String getReason() {
		return reason;
	}
}
