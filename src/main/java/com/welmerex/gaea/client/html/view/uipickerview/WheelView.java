/*
 * The wheel's state is currentItem plus scrollingOffset, the pixel shift of the column from rest.
 * Drags feed doScroll, which moves currentItem by one each time the offset passes an item height
 * and keeps the remainder. A fling runs the Scroller, and computeScroll turns its positions into
 * doScroll deltas. When the finger lifts or the Scroller stops, justify animates the offset to
 * rest or one item away. Item height is measured once and cached until a new adapter is set.
 */
package com.welmerex.gaea.client.html.view.uipickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.welmerex.gaea.client.html.view.uipickerview.adapter.WheelViewAdapter;
import com.welmerex.gaea.client.html.view.uipickerview.listener.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the adapter's items in a vertical column with the current one in the middle
 * between two lines. Dragging or flinging turns it, and it settles on the nearest item; cyclic
 * wheels wrap around. Each change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
	/**
	 * Length, in ms, of the settling animation.
	 */
	private static final int SNAP_DURATION = 300;

	/** Whether the items wrap around. */
	public boolean isCyclic = false;

	private WheelViewAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	/**
	 * Height of item 0, cached; 0 means not yet measured.
	 */
	private int itemHeight = 0;
	/**
	 * Positive values move items down, showing earlier ones. After doScroll it is less than one
	 * item from zero, and at most half an item past either end of a non-cyclic wheel.
	 */
	private int scrollingOffset = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<View> itemViews = new ArrayList<View>();
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	/**
	 * Last Scroller y seen, so computeScroll can turn positions into deltas; it is reset to 0 as
	 * each scroll starts at 0.
	 */
	private int lastScrollY;
	/**
	 * True while the Scroller drives the wheel; computeScroll does nothing otherwise.
	 */
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
		scroller = new Scroller(context);
		linePaint.setColor(0xFFB0B0B0);
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or settle, so the finger takes over at the current
				// offset.
				scroller.forceFinished(true);
				scrolling = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y, so its negation is the downward
				// drag, matching the sign of scrollingOffset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The bounds are the widest int values, so a fling never hits a limit. Velocity is
				// negated here and negated again by computeScroll's delta, so a downward fling
				// moves items down just as a drag does.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				scrolling = true;
				invalidate();
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		isCyclic = cyclic;
		invalidate();
	}

	public void setWheelBackground(int color) {
		setBackgroundColor(color);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		itemViews.clear();
		itemHeight = 0;
		// Pulls currentItem back inside the new list: 10 with 4 items gives 3, and an empty list
		// gives 0. Listeners are not told.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Java's % keeps the sign of a negative index, so the value is wrapped twice: -1 with
			// 12 items gives ((-1 % 12) + 12) % 12 = 11.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// The new item starts at rest. doScroll saves the offset before this call and restores
			// it afterwards.
			scrollingOffset = 0;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Every item is taken to be as tall as item 0. With no items the result is 1, which keeps
		// doScroll, justify and onDraw from dividing by zero.
		if (itemHeight == 0 && adapter != null && adapter.getItemsCount() > 0) {
			View v = adapter.getItem(0, null, null);
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = v.getMeasuredHeight();
		}
		return itemHeight > 0 ? itemHeight : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getSuggestedMinimumWidth();
		}
		// Asks for visibleItems rows, for example 5 × 40 = 200 px; resolveSize caps that under an
		// AT_MOST spec and replaces it under EXACTLY.
		int height = resolveSize(getItemHeight() * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int h = getItemHeight();
		int count = adapter.getItemsCount();
		int centerTop = getHeight() / 2 - h / 2;
		// Rows needed on each side of the centre to fill half the height, plus one. The loop adds
		// one more, so a row sliding in under the offset is already drawn. A 200 px wheel with 40
		// px items gives half = 3, so i runs from -4 to 4.
		int half = getHeight() / (2 * h) + 1;
		int slot = 0;
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			}
			View cached = slot < itemViews.size() ? itemViews.get(slot) : null;
			// Positions past a non-cyclic end get the adapter's blank item. A null item is skipped
			// and takes no cache slot.
			View item = index >= 0 && index < count ? adapter.getItem(index, cached, null) : adapter.getEmptyItem(cached, null);
			if (item == null) {
				continue;
			}
			if (slot < itemViews.size()) {
				itemViews.set(slot, item);
			} else {
				itemViews.add(item);
			}
			slot++;
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), h);
			canvas.save();
			canvas.translate(0, centerTop + i * h + scrollingOffset);
			item.draw(canvas);
			canvas.restore();
		}
		// The two lines mark the current item's slot and don't move with the scroll.
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (getParent() != null) {
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// A lift without a fling settles at once. A fling started in this same event leaves the
		// Scroller running, and computeScroll settles the wheel when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Turns the wheel by delta pixels, moving the current item by whole items. */
	private void doScroll(int delta) {
		int h = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Counts whole items passed, truncated toward zero: offset 95 with h 40 gives 2 steps, so
		// item 5 becomes 3 and 95 - 80 = 15 px remain.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// A non-cyclic wheel takes only the steps it can; the surplus offset stays and is
			// capped at half an item below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - steps * h;
		if (!isCyclic) {
			// at an end the wheel gives at most half an item
			if (currentItem == 0 && scrollingOffset > h / 2) {
				scrollingOffset = h / 2;
			} else if (currentItem == count - 1 && scrollingOffset < -h / 2) {
				scrollingOffset = -h / 2;
			}
		}
		invalidate();
	}

	/** Settles on the nearest item. */
	private void justify() {
		int h = getItemHeight();
		int count = adapter.getItemsCount();
		int target = 0;
		// Past half an item the wheel goes on: offset 25 with h 40 settles at 40, which doScroll
		// turns into the previous item, while offset 15 returns to 0.
		if (Math.abs(scrollingOffset) > h / 2) {
			target = scrollingOffset > 0 ? h : -h;
		}
		// A non-cyclic end never settles past its edge, so an overdrag springs back to 0.
		if (!isCyclic && ((currentItem == 0 && target > 0) || (currentItem == count - 1 && target < 0))) {
			target = 0;
		}
		int distance = target - scrollingOffset;
		if (distance == 0) {
			scrolling = false;
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -distance, SNAP_DURATION);
		scrolling = true;
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scrolling || adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = lastScrollY - y;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// justify then snaps any remainder. After a settle the offset is already at a target,
			// so justify finds a distance of 0 and stops.
			if (scroller.isFinished()) {
				justify();
			} else {
				postInvalidateOnAnimation();
			}
		} else {
			justify();
		}
	}
}
