/*
 * Stand-in for the Meizu registration status (com.meizu.cloud.pushsdk.platform.message.
 * RegisterStatus), which Maven Central does not serve. No Meizu push service delivers one here.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

	private String code;
	private String pushId;

	public String getCode() {
		return code;
	}

	public String getPushId() {
		return pushId;
	}
}
