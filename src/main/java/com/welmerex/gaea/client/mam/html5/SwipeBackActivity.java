/*
 * Base activity whose content can be swiped away. onCreate makes the window background transparent
 * and builds the SwipeBackLayout. onPostCreate runs after a subclass's onCreate has set its
 * content view, and only then moves that content into the layout. The other methods pass straight
 * to the layout, so they need onCreate to have run first.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * An activity the user can close by dragging it away from the left edge (SwipeBackLayout). Its
 * window is see-through so the screen below shows while it is dragged.
 */
public class SwipeBackActivity extends Activity implements SwipeBackActivityBase {
	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().getDecorView().setBackgroundDrawable(null);
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	public void setSwipeBackEnable(boolean enable) {
		swipeBackLayout.setEnableGesture(enable);
	}

	public void scrollToFinishActivity() {
		swipeBackLayout.scrollToFinishActivity();
	}
}
