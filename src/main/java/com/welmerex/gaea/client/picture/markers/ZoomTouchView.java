/*
 * Every touch goes to the scale detector first; its listener scales the slate, and the switch pans
 * the slate by the tracked pointer's movement. Positions are read in this view's own coordinates,
 * which the slate's moves do not change, so the deltas stay steady. setSlate must come first:
 * without a slate every touch is refused.
 */
package com.welmerex.gaea.client.picture.markers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Lies under a Slate and, while enabled, moves it with one finger and scales it with two (between
 * half and four times its size). The Slate lets touches through only in zoom mode.
 */
public class ZoomTouchView extends View {
	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 4f;

	private Slate slate;
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;
	private int activePointer = -1;

	public ZoomTouchView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The X scale stands for both axes, which are always set equal. E.g. 3.5 times a
				// factor of 1.5 is 5.25, which is clamped to 4.
				float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, slate.getScaleX() * detector.getScaleFactor()));
				slate.setScaleX(scale);
				slate.setScaleY(scale);
				return true;
			}
		});
	}

	public void setSlate(Slate slate) {
		this.slate = slate;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || slate == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			activePointer = event.getPointerId(0);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE: {
			int index = event.findPointerIndex(activePointer);
			if (index < 0) {
				break;
			}
			float x = event.getX(index);
			float y = event.getY(index);
			// No pan happens during a pinch, but the last position is still updated, so panning
			// resumes without a jump.
			if (!scaleDetector.isInProgress()) {
				slate.setTranslationX(slate.getTranslationX() + x - lastX);
				slate.setTranslationY(slate.getTranslationY() + y - lastY);
			}
			lastX = x;
			lastY = y;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			int up = event.getActionIndex();
			if (event.getPointerId(up) == activePointer) {
				// The remaining pointer takes over, and its position becomes the new base so the
				// slate does not jump.
				int other = up == 0 ? 1 : 0;
				activePointer = event.getPointerId(other);
				lastX = event.getX(other);
				lastY = event.getY(other);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointer = -1;
			break;
		}
		return true;
	}
}
