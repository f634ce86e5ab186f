/*
 * Sets up the window, records itself as the static instance, as GaeaMain's context and as the
 * splash, then runs GaeaMain's boot steps in order. Those steps are: copy old installed apps, read
 * start parameters, load the specified app with the splash views, and process the load. Screens
 * that take over reach it through the static field; onDestroy unregisters it.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.os.AppConstant;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.mobiark.uaa.MobArkAgent;

/**
 * The launcher. It shows the splash while GaeaMain boots the client (start parameters, settings,
 * preloaded apps, modules) and hands over to the specified or home app, or to the desktop. The
 * screen that takes over releases it: DeskTopActivity, GaeaMain.showSysView through setBackgroud,
 * or GaeaAndroid ten seconds after the page host starts.
 */
public class WelcomActivity extends Activity {
	/**
	 * Cleared in onDestroy only while it still points to this screen, so a later instance is never
	 * overwritten.
	 */
	public static WelcomActivity welcomeActivityInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobArkAgent.setHardwareAccelerated(this);
		ActivityUtil.setNoTitle(this);
		ActivityUtil.prohibitScreenShot(this);
		// Set before any boot step runs, so the steps can already reach the splash through this
		// field.
		welcomeActivityInstance = this;
		// Global finds the file root through this context until the boot sets its own.
		GaeaMain.setContext(this);
		// The build's own properties (phone or pad) and the push and location switches.
		AppConstant.init(this);
		setContentView(R.layout.exmobi_welcome);

		// The startup image the server sent last time, else the layout's own splash.
		Drawable loading = Utils.getLoadingDrawable(this);
		// Null means no stored startup image, and the background from the layout stays.
		if (loading != null) {
			findViewById(R.id.exmobi_welcome_layout).setBackgroundDrawable(loading);
		}
		ProgressBar progress = (ProgressBar) findViewById(R.id.exmobi_welcome_progress);
		RelativeLayout plain = (RelativeLayout) findViewById(R.id.exmobi_welcome_default);

		// Apps an older client kept in its internal files move to the file root first.
		GaeaMain.copyInstalledApp(this);
		GaeaMain main = GaeaMain.getInstance();
		main.getStartParams(this);
		// The splash's progress bar and default layout are passed into the boot, which receives
		// them only after the start parameters are read.
		main.loadSettingSpecifiedApp(this, progress, plain);
		main.processExmobiLoad(this);
	}

	/**
	 * The first page shows its own views: the splash is dropped and the screen closes.
	 */
	public void setBackgroud() {
		// The background is dropped before finishing, so the splash image is released along with
		// the screen.
		findViewById(R.id.exmobi_welcome_layout).setBackgroundDrawable(null);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the field; clearing it regardless would lose
		// that instance.
		if (welcomeActivityInstance == this) {
			welcomeActivityInstance = null;
		}
		// The boot registered this screen in GaeaMain's activity list.
		if (GaeaMain.getActivitys() != null) {
			// The list may not exist if the boot never got that far, hence the null check.
			GaeaMain.getActivitys().remove(this);
		}
	}
}
