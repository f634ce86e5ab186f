/*
 * Stand-in for the OPPO push callback (com.coloros.mcssdk.callback.PushCallback), which Maven
 * Central does not serve.
 */
package com.coloros.mcssdk.callback;

import java.util.List;

import com.coloros.mcssdk.mode.SubscribeResult;

public interface PushCallback {
	void onRegister(int code, String registerId);

	void onUnRegister(int code);

	void onSetPushTime(int code, String time);

	void onGetPushStatus(int code, int status);

	void onGetNotificationStatus(int code, int status);

	void onGetAliases(int code, List<SubscribeResult> results);

	void onSetAliases(int code, List<SubscribeResult> results);

	void onUnsetAliases(int code, List<SubscribeResult> results);

	void onGetUserAccounts(int code, List<SubscribeResult> results);

	void onSetUserAccounts(int code, List<SubscribeResult> results);

	void onUnsetUserAccounts(int code, List<SubscribeResult> results);

	void onGetTags(int code, List<SubscribeResult> results);

	void onSetTags(int code, List<SubscribeResult> results);

	void onUnsetTags(int code, List<SubscribeResult> results);
}
