/*
 * Stand-in for the vivo push client (com.vivo.push.PushClient), which Maven Central does not
 * serve. There is no vivo push service here: it is not supported and turning push on fails.
 */
package com.vivo.push;

import android.content.Context;

public class PushClient {

	/** The state turnOnPush reports: push could not be turned on. */
	private static final int STATE_UNSUPPORTED = 101;

	public static PushClient getInstance(Context context) {
		return new PushClient();
	}

	public boolean isSupport() {
		return false;
	}

	public void initialize() {
	}

	public void turnOnPush(IPushActionListener listener) {
		listener.onStateChanged(STATE_UNSUPPORTED);
	}
}
