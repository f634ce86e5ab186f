/*
 * The constructor adds two hidden plain views to the activity's decor view: one at the top, as
 * tall as the status bar, and one at the bottom, as tall as the navigation bar. The tint methods
 * then show, hide or colour them. Both heights are measured once, so a later change of orientation
 * or bars leaves them as they were. The status bar colour also sets the light-status-bar flag,
 * which is read from and written back to the decor view so other flags keep their values.
 */
package com.welmerex.mobiark.uaa.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welmerex.gaea.client.util.UnitUtils;

/**
 * Colours the status bar and the navigation bar of an activity whose window draws behind them
 * (translucent bars, Android 4.4 and later): a view of the bar's colour is laid over the top and
 * the bottom of the window. With autoChangeColor the status bar icons turn dark on a light colour
 * (Android 6 and later).
 */
public class SystemBarTintManager {

	private final Activity activity_;
	private final boolean autoChangeColor_;
	private final View statusBarView_;
	private final View navigationBarView_;

	public SystemBarTintManager(Activity activity, boolean autoChangeColor) {
		activity_ = activity;
		autoChangeColor_ = autoChangeColor;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Both views start hidden, so a caller must enable each tint before its colour shows.
		statusBarView_ = addBarView(decor, getStatusBarHeight(), Gravity.TOP);
		navigationBarView_ = addBarView(decor, getNavigationBarHeight(), Gravity.BOTTOM);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView_.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarView_.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarView_.setBackgroundColor(color);
		if (autoChangeColor_ && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity_.getWindow().getDecorView();
			int flags = decor.getSystemUiVisibility();
			// Light by perceived brightness (ITU-R BT.601 weights).
			boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
			if (light) {
				flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decor.setSystemUiVisibility(flags);
		}
	}

	public void setNavigationBarTintColor(int color) {
		navigationBarView_.setBackgroundColor(color);
	}

	private View addBarView(ViewGroup decor, int height, int gravity) {
		View view = new View(activity_);
		// The FrameLayout parameters carry the gravity that pins each view to the top or the
		// bottom of the decor view.
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, gravity));
		view.setVisibility(View.GONE);
		decor.addView(view);
		return view;
	}

	private int getStatusBarHeight() {
		int id = activity_.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Gives 0 when the platform has no such dimension, which leaves the status view zero
		// pixels tall.
		return id > 0 ? activity_.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * The navigation bar's height when the screen shows one (the display is taller than the part
	 * left to apps), else 0.
	 */
	private int getNavigationBarHeight() {
		Display display = activity_.getWindowManager().getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		DisplayMetrics usable = new DisplayMetrics();
		display.getRealMetrics(real);
		display.getMetrics(usable);
		// getRealMetrics counts the whole screen and getMetrics only the part apps get; for
		// example, 1920 against 1794 means a bar is present. A bar at the side in landscape leaves
		// the heights equal, so this gives 0.
		return real.heightPixels > usable.heightPixels ? UnitUtils.getNavigationBarHeight(activity_) : 0;
	}
}
