/*
 * Panel of pen colours that consumes every touch it receives.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The pen colour panel over a handwriting canvas. Touches on the panel stay on it: they neither
 * draw on the canvas below nor close the panel.
 */
public class HandLinearLayout extends LinearLayout {

	public HandLinearLayout(Context context) {
		super(context);
	}

	public HandLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the event from going to the views behind the panel.
		super.onTouchEvent(event);
		return true;
	}
}
