/*
 * Extends the desktop. The settings, register and about screens, however they are started, are
 * sent to one shared request code with an "activityType" of "pad", and app details get their own
 * code, so the desktop can later close either kind with finishActivity. The static instance is set
 * before super.onCreate and cleared on destroy only while it still points to this desktop.
 */
package com.welmerex.gaea.client.html.activity.pad;

import android.content.Intent;
import android.os.Bundle;

import com.welmerex.gaea.client.html.activity.AboutActivity;
import com.welmerex.gaea.client.html.activity.DeskTopActivity;
import com.welmerex.gaea.client.html.activity.RegisterActivity;
import com.welmerex.gaea.client.html.activity.SettingActivity;

/**
 * The desktop on a pad. The screens it opens (settings, register, about, app details) run in pad
 * mode ("activityType" = "pad") and, instead of finishing themselves, ask this desktop to close
 * them: removeActivityView for the screens of the more list, closeAppDetial for an app's details.
 */
public class DeskTopPadActivity extends DeskTopActivity {
	public static DeskTopPadActivity desktopInstance;

	/**
	 * These codes exist so that finishActivity can find and close the screens started with them.
	 */
	private static final int REQUEST_PAD_VIEW = 3101;
	private static final int REQUEST_APP_DETAIL = 3102;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		desktopInstance = this;
		super.onCreate(savedInstanceState);
	}

	/**
	 * The settings, register and about screens that the desktop opens are hosted in pad mode.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		// An intent without a component matches none of the three classes and passes through
		// unchanged.
		String target = intent.getComponent() != null ? intent.getComponent().getClassName() : "";
		if (target.equals(SettingActivity.class.getName())
				|| target.equals(RegisterActivity.class.getName())
				|| target.equals(AboutActivity.class.getName())) {
			intent.putExtra("activityType", "pad");
			// The caller's request code is replaced, so all three screens share one code and
			// removeActivityView closes whichever of them is open.
			requestCode = REQUEST_PAD_VIEW;
		}
		super.startActivityForResult(intent, requestCode, options);
	}

	public void showSetting() {
		// The two-argument overload reaches the override above, which turns this -1 into
		// REQUEST_PAD_VIEW because the target is SettingActivity.
		startActivityForResult(new Intent(this, SettingActivity.class), -1);
	}

	public void removeActivityView() {
		finishActivity(REQUEST_PAD_VIEW);
	}

	public void showAppDetial(Intent intent) {
		intent.putExtra("activityType", "pad");
		// The override keeps this code unless the intent targets one of the three more-list
		// screens.
		startActivityForResult(intent, REQUEST_APP_DETAIL);
	}

	public void closeAppDetial() {
		finishActivity(REQUEST_APP_DETAIL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer desktop may already hold the field; only a matching instance clears it.
		if (desktopInstance == this) {
			desktopInstance = null;
		}
	}
}
