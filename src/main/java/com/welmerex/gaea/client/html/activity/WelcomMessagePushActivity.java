/*
 * A subclass of the launcher that marks its launch intent with "showpushlist" and keeps its own
 * static instance, which is cleared on destroy only while it still points to itself.
 */
package com.welmerex.gaea.client.html.activity;

import android.os.Bundle;

/**
 * The launcher for a push message: it boots the client like WelcomActivity and asks the boot to
 * open the push list ("showpushlist").
 */
public class WelcomMessagePushActivity extends WelcomActivity {
	public static WelcomMessagePushActivity welcomePushActivityInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		welcomePushActivityInstance = this;
		// The extra has to be on the intent before super.onCreate, because the boot reads the
		// start parameters inside that call.
		getIntent().putExtra("showpushlist", true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (welcomePushActivityInstance == this) {
			welcomePushActivityInstance = null;
		}
	}
}
