/*
 * Stand-in for the Huawei push registration (com.huawei.hms.aaid.HmsInstanceId), which Maven
 * Central does not serve. There are no Huawei Mobile Services here: the app ID request fails and
 * no push token is issued.
 */
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;

public class HmsInstanceId {

	public static HmsInstanceId getInstance(Context context) {
		return new HmsInstanceId();
	}

	public Task<AAIDResult> getAAID() {
		return new Task<AAIDResult>(new Exception("Huawei Mobile Services are not available"));
	}

	/**
	 * Never blocks or throws, while the HMS call declares ApiException.
	 */
	public String getToken(String appId, String scope) {
		return "";
	}
}
