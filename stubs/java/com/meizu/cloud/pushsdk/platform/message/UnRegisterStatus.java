/*
 * Stand-in for the Meizu unregistration status (com.meizu.cloud.pushsdk.platform.message.
 * UnRegisterStatus), which Maven Central does not serve. No Meizu push service delivers one here.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {

	private String code;

	public String getCode() {
		return code;
	}
}
