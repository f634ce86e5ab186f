/*
 * A broadcast receiver that looks at the active network on every broadcast it gets and, when one
 * is connected, has Global reload the APN from the context and logs the result.
 */
package com.welmerex.gaea.client.core.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Log;

/**
 * Follows network changes: once a network is up again, the APN in use is read anew, so
 * requests pick the proxy of the network they now go through.
 */
public class NetCheckReceiver extends BroadcastReceiver {
	private static final String TAG = "NetCheckReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the platform returns null, which the check below treats the same
		// as a network that is down.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// The APN reload happens while the log message is built, so moving this call behind a
			// log-level check would also skip the reload.
			Log.d(TAG, "network up: " + info.getTypeName() + ", apn "
					+ Global.getGlobal().loadApn(context));
		} else {
			Log.d(TAG, "network down");
		}
	}
}
