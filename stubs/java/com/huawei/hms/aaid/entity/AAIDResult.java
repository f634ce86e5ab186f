/*
 * Stand-in for the Huawei app ID result (com.huawei.hms.aaid.entity.AAIDResult), which Maven
 * Central does not serve. The stand-in HmsInstanceId never issues one.
 */
package com.huawei.hms.aaid.entity;

public class AAIDResult {

	private String id;

	public String getId() {
		return id;
	}
}
