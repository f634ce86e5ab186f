/*
 * Keeps one drawing bitmap, a list of copies of it, and an index of the copy the bitmap currently
 * matches. Drawing calls go straight to the bitmap. commit() before each stroke either stores a
 * copy or trims the redo tail. step() moves the index and repaints the bitmap from the chosen
 * copy. firstIsBlank records whether the oldest copy is still the empty starting picture, which
 * decides what an undo reports.
 */
package com.welmerex.gaea.handwriting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * The bitmap strokes are drawn on, with undo and redo: commit() marks the start of a new stroke
 * by keeping the picture as it is, step(-1) goes back one stroke and step(1) forward again. At
 * most MAX_STATES pictures are kept; the oldest go first.
 */
public class HandBitmapCanvas implements HandSignCanvas {
	private static final int MAX_STATES = 10;

	private final Bitmap bitmap;
	private final Canvas canvas;
	private final ArrayList<Bitmap> states = new ArrayList<Bitmap>();
	// index of the kept picture equal to the bitmap, or -1 when the bitmap holds unkept drawing
	private int current = -1;
	// whether states.get(0) is the blank picture
	private boolean firstIsBlank = true;

	public HandBitmapCanvas(int width, int height, Bitmap.Config config) {
		// A zero or negative size is raised to 1 pixel, because createBitmap rejects sizes below
		// 1.
		bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), config);
		canvas = new Canvas(bitmap);
	}

	/** Keeps the picture before the next stroke; a redo that was possible is dropped. */
	public void commit() {
		// After an undo the bitmap equals states[current] with nothing drawn since, so only the
		// copies after it are recycled. For example, with 5 kept and current 2, three copies
		// remain and the next stroke starts from picture 2.
		if (current >= 0) {
			while (states.size() > current + 1) {
				states.remove(states.size() - 1).recycle();
			}
		} else {
			keep();
		}
		current = -1;
	}

	private void keep() {
		// The copy is immutable and is recycled when dropped, so these bitmaps belong to the list
		// alone.
		states.add(bitmap.copy(bitmap.getConfig(), false));
		if (states.size() > MAX_STATES) {
			// Once the oldest copy is dropped, the blank start can no longer be reached, so undo
			// reports drawing left even at picture 0.
			states.remove(0).recycle();
			firstIsBlank = false;
		}
	}

	/**
	 * Moves back (-1) or forward (1) one stroke. Answers whether anything is still drawn after an
	 * undo, and whether a redo took place.
	 */
	public boolean step(int delta) {
		if (delta < 0) {
			if (current < 0) {
				if (states.isEmpty()) {
					return false;
				}
				// The last, unkept stroke is stored first so a redo can bring it back. For
				// example, with blank kept and one stroke drawn, keep gives [blank, stroke] with
				// current 1, and the undo then moves to 0.
				keep();
				current = states.size() - 1;
			}
			if (current > 0) {
				current--;
				restore(states.get(current));
			}
			// With current 0 and a blank first picture this is false, meaning nothing is drawn.
			// After old copies have been dropped, picture 0 still holds strokes, so the result is
			// true.
			return current > 0 || !firstIsBlank;
		}
		// Redo works only after an undo and only while a later copy exists. A commit sets current
		// to -1, which ends it.
		if (current < 0 || current >= states.size() - 1) {
			return false;
		}
		current++;
		restore(states.get(current));
		return true;
	}

	private void restore(Bitmap state) {
		// The bitmap is cleared to transparent first, so pixels of the newer picture don't show
		// through transparent areas of the copy.
		bitmap.eraseColor(0);
		canvas.drawBitmap(state, 0, 0, null);
	}

	public void drawCircle(float cx, float cy, float radius, Paint paint) {
		canvas.drawCircle(cx, cy, radius, paint);
	}

	public void drawBitmap(Bitmap src, Rect srcRect, RectF dst, Paint paint) {
		canvas.drawBitmap(src, srcRect, dst, paint);
	}

	public void drawRect(float left, float top, float right, float bottom, Paint paint) {
		canvas.drawRect(left, top, right, bottom, paint);
	}

	/** Draws the picture at (x, y); flag is not used. */
	public void drawTo(Canvas target, float x, float y, Paint paint, boolean flag) {
		target.drawBitmap(bitmap, x, y, paint);
	}
}
