/*
 * Stand-in for the OPPO push manager (com.coloros.mcssdk.PushManager), which Maven Central does
 * not serve. There is no OPPO push service here: push is not supported and registering fails
 * without a registration ID.
 */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {

	/** The code onRegister reports: the service could not be reached. */
	private static final int CODE_SERVICE_UNAVAILABLE = -1;

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public static boolean isSupportPush(Context context) {
		return false;
	}

	/**
	 * Answers before returning, on the calling thread, while the OPPO SDK answers later from its
	 * service.
	 */
	public void register(Context context, String appKey, String appSecret, PushCallback callback) {
		callback.onRegister(CODE_SERVICE_UNAVAILABLE, "OPPO push is not available");
	}
}
