/*
 * Stand-in for the Huawei push message (com.huawei.hms.push.RemoteMessage), which Maven Central
 * does not serve.
 */
package com.huawei.hms.push;

public class RemoteMessage {

	private String data;

	public String getData() {
		return data;
	}
}
