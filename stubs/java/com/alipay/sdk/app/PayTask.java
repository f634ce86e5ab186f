/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask), which Maven Central does not
 * serve and which JSAlipayUtil finds by reflection. No payment is ever made: pay answers nothing
 * (not paid). Only a test's own call may set another answer; the last order is kept for it.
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
		// Returns the answer field; Alipay's SDK runs a real payment.
		return answer;
	}
}
