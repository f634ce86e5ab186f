/*
 * A broadcast receiver that tells the two SMS-send actions apart from every other action: a failed
 * send is logged and shown as a long toast, and anything else is only logged.
 */
package com.welmerex.gaea.client.core.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.util.Log;

/**
 * Reports the outcome of the SMS that pages send: a message the radio could not send is shown
 * as a failure. Incoming SMS are only logged; nothing in the client consumes them.
 */
public class SmsReceiver extends BroadcastReceiver {
	private static final String TAG = "SmsReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("SMS_SEND".equals(action) || "EXMOBI_SMS_SEND".equals(action)) {
			// Only a result other than RESULT_OK is reported, and the raw code is logged so the
			// error can be told apart.
			if (getResultCode() != Activity.RESULT_OK) {
				Log.e(TAG, "sms send failed, result " + getResultCode());
				Toast.makeText(context, R.string.exmobi_smsreceiver_sendsmsfail, Toast.LENGTH_LONG)
						.show();
			}
		} else {
			// Every other action lands here, whatever it is.
			Log.d(TAG, "sms received");
		}
	}
}
