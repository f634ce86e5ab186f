/*
 * onDraw paints the background colour first, then the fitted picture, and last the handwriting
 * view's strokes, so the strokes always lie on top. Touches reach the handwriting view only
 * outside zoom mode and while drawing is allowed. Otherwise onTouchEvent returns false and the
 * touch falls to the view underneath.
 */
package com.welmerex.gaea.client.picture.markers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welmerex.gaea.handwriting.NativeHandSignView;

/**
 * A signature pad over a picture: the handwriting view's strokes drawn over a background colour
 * and an optional picture (paintBitmap), fitted and centred. In zoom mode it takes no strokes and
 * lets its touches through to the ZoomTouchView beneath, which moves and scales it. getBitmap
 * gives everything it shows.
 */
public class Slate extends NativeHandSignView {
	private boolean zoomMode;
	private boolean drawEnabled = true;
	private int drawingBackground;
	private Bitmap picture;
	private final RectF pictureRect = new RectF();

	public Slate(Context context) {
		super(context);
	}

	public Slate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomMode(boolean zoomMode) {
		this.zoomMode = zoomMode;
	}

	public boolean getZoomMode() {
		return zoomMode;
	}

	@Override
	public void setCanDraw(boolean canDraw) {
		// Kept here as well so onTouchEvent can refuse touches without asking the base class.
		drawEnabled = canDraw;
		super.setCanDraw(canDraw);
	}

	/** The colour under the picture and the strokes. */
	public void setDrawingBackground(int color) {
		drawingBackground = color;
		invalidate();
	}

	/** The picture to sign on. */
	public void paintBitmap(Bitmap bitmap) {
		picture = bitmap;
		invalidate();
	}

	/** What the slate shows, at its size. */
	public Bitmap getBitmap() {
		// Before layout the size is 0, and no bitmap can be made.
		if (getWidth() <= 0 || getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// draw() runs onDraw, so the result holds the background, the picture and the strokes.
		draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomMode || !drawEnabled) {
			return false;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 0 is fully transparent, so nothing needs drawing.
		if (drawingBackground != 0) {
			canvas.drawColor(drawingBackground);
		}
		if (picture != null && !picture.isRecycled()) {
			// Example: a 1000x500 view and a 400x400 picture give scale min(2.5, 1.25) = 1.25, a
			// 500x500 picture and the rect (250, 0, 750, 500).
			float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
			float w = picture.getWidth() * scale;
			float h = picture.getHeight() * scale;
			pictureRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
			canvas.drawBitmap(picture, null, pictureRect, null);
		}
		super.onDraw(canvas);
	}
}
