/*
 * Test stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask), which JSAlipayUtil finds by
 * reflection. It answers what the test sets, and nothing (not paid) unless the test sets an answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static volatile String answer = "";
	public static volatile String order;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		order = orderInfo;
		return answer;
	}
}
