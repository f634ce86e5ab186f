/*
 * Launches the e-mail app from onCreate and finishes at once, so this screen shows nothing of its
 * own.
 */
package com.welmerex.gaea.client.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welmerex.gaea.client.R;

/**
 * Opens the mail list: the device's e-mail app, on its inbox. Without one a toast says so. The
 * screen itself closes at once.
 */
public class MailListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// makeMainSelectorActivity builds a launcher-style intent that any app declaring the
		// e-mail category can answer.
		Intent mail = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
		mail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(mail);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.exmobi_maillist_noapp, Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not the launch worked.
		finish();
	}
}
