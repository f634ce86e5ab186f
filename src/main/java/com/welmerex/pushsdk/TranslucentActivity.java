/*
 * Serves as a short-lived launcher: the static helpers start this activity with a "type" extra,
 * and onCreate turns it into a service start and then finishes at once. Type 1 starts
 * ActionService. Type 0 starts TCPPushServiceBG and copies isChange, isTimer and changefrequency
 * into the extra keys that the service's onStart reads.
 */
package com.welmerex.pushsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmerex.pushsdk.utils.Utils;

public class TranslucentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent result = null;
		Intent inte = getIntent();
		int type = inte.getIntExtra("type", -1);
		switch (type) {
		case 1:
			result = new Intent(this, ActionService.class);
			break;
		case 0:
			result = new Intent(this, TCPPushServiceBG.class);
			boolean isChange = inte.getBooleanExtra(
					"isChange", false);
			boolean isTimer = inte.getBooleanExtra("isTimer",
					false);
			String frequency = inte
					.getStringExtra("changefrequency");

			// Extras are added only when they are set, because onStart treats a missing timer or
			// net-change extra as false.
			if (isChange) {
				result.putExtra("com.welmerex.tcppush.net.change", true);
			}
			if (isTimer) {
				result.putExtra("com.welmerex.timer", true);
			}
			// A null or empty frequency is left out, so the service reads it as missing.
			if (Utils.isNotEmpty(frequency)) {
				result.putExtra("changefrequency", frequency);
			}
			break;
		}
		this.startService(result);
		finish();
	}
	/**
	 * startTCPPushServiceBG
	 * 
	 */
	public static void startTCPPushServiceBG(Context context, boolean isChange,
			boolean isTimer, String frequency) {

		Intent intent = new Intent();
		intent.setClass(context, TranslucentActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("isChange", isChange);
		intent.putExtra("isTimer", isTimer);
		intent.putExtra("changefrequency", frequency);
		// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}
	/**
	 * startActionService
	 * 
	 */
	public static void startActionService(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TranslucentActivity.class);
		intent.putExtra("type", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}
}
