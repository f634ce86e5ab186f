/*
 * The swipe is driven by a ViewDragHelper that receives all touches. DragCallback captures the
 * content only when a drag starts at a tracked edge, records its offset in contentLeft and
 * scrollPercent, and finishes the activity once the content has fully left. onLayout places the
 * content at contentLeft, so a relayout does not snap it back, and computeScroll steps the
 * helper's settle animation frame by frame. Until attachToActivity runs, content is null and every
 * touch is ignored.
 */
package com.welmerex.gaea.client.mam.html5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that dragging it from the tracked screen edge slides it away:
 * released past a third of the width (or flung that way) it leaves and the activity finishes,
 * otherwise it slides back. The uncovered strip is dimmed with the scrim colour, fading as the
 * content leaves.
 */
public class SwipeBackLayout extends FrameLayout {
	public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

	private static final float FINISH_THRESHOLD = 0.3f;

	private Activity activity;
	private View content;
	private final ViewDragHelper dragHelper;
	private boolean enabled = true;
	private int edgeFlags = EDGE_LEFT;
	/**
	 * Default scrim is alpha 0x99 over black; only the alpha byte fades while dragging, and the
	 * RGB part is kept.
	 */
	private int scrimColor = 0x99000000;
	private float scrollPercent;
	private int contentLeft;

	public SwipeBackLayout(Context context) {
		super(context);
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		dragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void setScrimColor(int color) {
		scrimColor = color;
		invalidate();
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		this.edgeFlags = edgeFlags;
		dragHelper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void setEnableGesture(boolean enable) {
		enabled = enable;
	}

	/** Slides the content out; the activity finishes when it has left. */
	public void scrollToFinishActivity() {
		// Settling to left = width drives onViewPositionChanged up to scrollPercent 1, which
		// finishes the activity; content must already be attached here.
		dragHelper.smoothSlideViewTo(content, content.getWidth(), 0);
		invalidate();
	}

	/** Moves the activity's content into this layout. */
	public void attachToActivity(Activity activity) {
		this.activity = activity;
		// Child 0 of the decor view holds the window's whole content, so this must run after
		// setContentView. It is detached first because a view can have only one parent.
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		content = decorChild;
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enabled || content == null) {
			return false;
		}
		return dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled || content == null) {
			return false;
		}
		dragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (content != null) {
			content.layout(contentLeft, 0, contentLeft + content.getMeasuredWidth(), content.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean ret = super.drawChild(canvas, child, drawingTime);
		if (child == content && scrollPercent > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
			// Example: scrim 0x99000000 gives base alpha 153; at scrollPercent 0.5 the drawn alpha
			// is 76, and the clip limits it to the strip from 0 to the content's left edge.
			int baseAlpha = (scrimColor & 0xFF000000) >>> 24;
			int alpha = (int) (baseAlpha * (1 - scrollPercent));
			canvas.save();
			canvas.clipRect(0, 0, child.getLeft(), getHeight());
			canvas.drawColor((alpha << 24) | (scrimColor & 0xFFFFFF));
			canvas.restore();
		}
		return ret;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == content && dragHelper.isEdgeTouched(edgeFlags, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A range above zero lets the helper's touch-slop check pass, so a horizontal drag can
			// be intercepted even over clickable children.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps the content between 0 and its own width, so it only ever moves right.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			contentLeft = left;
			scrollPercent = Math.abs((float) left / content.getWidth());
			invalidate();
			if (scrollPercent >= 1 && activity != null && !activity.isFinishing()) {
				activity.finish();
				// No exit animation, since the content has already slid off screen.
				activity.overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			// Example: width 1000 released at left 400 with no velocity gives 0.4 > 0.3, so it
			// settles at 1000. Any rightward fling leaves, and any leftward fling returns it to 0.
			int finalLeft = xvel > 0 || (xvel == 0 && scrollPercent > FINISH_THRESHOLD) ? releasedChild.getWidth() : 0;
			dragHelper.settleCapturedViewAt(finalLeft, 0);
			invalidate();
		}
	}
}
