/*
 * Keeps three matrices. baseMatrix places the drawable according to the scale type and the view
 * size, suppMatrix holds the user's zoom and pan, and drawMatrix is their product, which is given
 * to the view. Gestures change only suppMatrix and then call apply(). apply() maps the drawable's
 * bounds, centres them or pins them to the view's edges by moving suppMatrix, and sets drawMatrix
 * on the view. update() rebuilds baseMatrix and clears suppMatrix, so a new picture, size or
 * setting starts unzoomed. getScale() reads suppMatrix's x scale, so a scale of 1 means the base
 * placement.
 */
package com.welmerex.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView.ScaleType;

/**
 * The zoom behind PhotoView: the picture is placed by the scale type, then the user scales it
 * (pinch, or a double tap stepping min, mid, max) and pans it, never past its edges. When it is
 * dragged against a side edge the parent (a ViewPager) gets the drag. A single tap is reported as
 * a tap on the photo, in fractions of its size, or beside it, and as the view's click.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	public interface OnPhotoTapListener {
		/** x and y are fractions (0..1) of the shown picture's width and height. */
		void onPhotoTap(View view, float x, float y);

		/** A tap beside the picture, in view pixels. */
		void onOtherTap(float x, float y);
	}

	private static final int ZOOM_DURATION = 200;

	private final PhotoView view;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	/**
	 * A scratch array for Matrix.getValues, reused on every getScale call.
	 */
	private final float[] values = new float[9];
	/**
	 * The scale limits and double-tap steps, relative to the base placement. The setters don't
	 * check the order, and onDoubleTap and the clamps behave as described only when min ≤ mid ≤
	 * max.
	 */
	private float minScale = 1.0f;
	private float midScale = 1.75f;
	private float maxScale = 3.0f;
	private boolean zoomable = true;
	/**
	 * The type update uses to place the picture; it is never MATRIX, because setScaleType refuses
	 * that type.
	 */
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private OnPhotoTapListener photoTapListener;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;

	PhotoViewAttacher(PhotoView photoView) {
		view = photoView;
		view.setOnTouchListener(this);
		view.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// A pinch at a limit is ignored only when it would go further past it. For
				// example, at max 3 a factor of 1.1 does nothing, but 0.9 shrinks the picture.
				if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
					// The factor is clamped so the scale lands exactly on the limit; for example,
					// at scale 2.8 a factor of 1.2 becomes 3 / 2.8 ≈ 1.07.
					factor = Math.max(minScale / scale, Math.min(maxScale / scale, factor));
					suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					apply();
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Drags during a pinch are dropped, so only the scale detector moves the picture.
				if (scaleDetector.isInProgress()) {
					return true;
				}
				// dx and dy are the finger's travel since the last scroll event, measured in the
				// opposite direction, hence the minus signs.
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				// at a side edge the parent may take the drag
				boolean atLeft = displayRect.left >= 0 && dx < 0;
				boolean atRight = displayRect.right <= view.getWidth() && dx > 0;
				ViewParent parent = view.getParent();
				// Only mostly horizontal drags go to the parent, so a vertical pan at a side edge
				// stays here.
				if (parent != null && (atLeft || atRight) && Math.abs(dx) > Math.abs(dy)) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// With the default scales, repeated double taps go 1.0 → 1.75 → 3.0 → 1.0.
				float target = scale < midScale ? midScale : (scale < maxScale ? maxScale : minScale);
				animateZoom(target, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (photoTapListener != null) {
					// The fractions are relative to the shown size, so they mark the same point of
					// the picture at any zoom. For example, a tap at x 150 on a picture shown from
					// 100 to 300 gives 0.25.
					if (view.getDrawable() != null && displayRect.contains(e.getX(), e.getY())) {
						photoTapListener.onPhotoTap(view, (e.getX() - displayRect.left) / displayRect.width(),
								(e.getY() - displayRect.top) / displayRect.height());
					} else {
						photoTapListener.onOtherTap(e.getX(), e.getY());
					}
				}
				// Runs for every confirmed single tap, on the picture or beside it, after the
				// listener.
				view.performClick();
				return true;
			}
		});
	}

	void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	void setMinScale(float scale) {
		minScale = scale;
	}

	void setMidScale(float scale) {
		midScale = scale;
	}

	void setMaxScale(float scale) {
		maxScale = scale;
	}

	void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		// update re-places the picture, so toggling zoom drops the current zoom.
		update();
	}

	void setScaleType(ScaleType scaleType) {
		// MATRIX is ignored, since update sets that type on the view itself while zooming is on.
		if (scaleType != ScaleType.MATRIX) {
			this.scaleType = scaleType;
			update();
		}
	}

	/** Sets the zoom, within the scale limits, about the focal point (view pixels). */
	void zoomTo(float scale, float focalX, float focalY) {
		scale = Math.max(minScale, Math.min(maxScale, scale));
		// setScale replaces any pan with a scale about the focal point; apply then re-centres the
		// picture or pins its edges.
		suppMatrix.setScale(scale, scale, focalX, focalY);
		apply();
	}

	private void animateZoom(final float target, final float focalX, final float focalY) {
		final float start = getScale();
		final long startTime = System.currentTimeMillis();
		Compat.postOnAnimation(view, new Runnable() {
			public void run() {
				// t runs from 0 to 1 over ZOOM_DURATION ms of wall-clock time, however often
				// frames arrive, so the last frame lands exactly on the target.
				float t = Math.min(1f, (float) (System.currentTimeMillis() - startTime) / ZOOM_DURATION);
				float wanted = start + (target - start) * t;
				// postScale multiplies, so each frame scales by the ratio of the wanted scale to
				// the current one. For example, going from 1.0 to 1.75 at t 0.5 wants 1.375, and a
				// current scale of 1.2 gives a factor of about 1.146.
				float factor = wanted / getScale();
				suppMatrix.postScale(factor, factor, focalX, focalY);
				apply();
				if (t < 1f) {
					Compat.postOnAnimation(view, this);
				}
			}
		});
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// Reading only MSCALE_X is enough because all scaling here is uniform, with no rotation.
		return values[Matrix.MSCALE_X];
	}

	/** Places the picture anew, unzoomed, after the picture, the size or the settings change. */
	void update() {
		if (!zoomable) {
			// When zooming is off, the ImageView's own scale type shows the picture and the
			// matrices are left untouched.
			view.setViewScaleType(scaleType);
			return;
		}
		view.setViewScaleType(ScaleType.MATRIX);
		Drawable d = view.getDrawable();
		int vw = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
		int vh = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
		// There is nothing to place before layout or without a drawable of known size; a later
		// change of size calls update again through onLayoutChange.
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		baseMatrix.reset();
		float scale;
		switch (scaleType) {
		case CENTER:
			// CENTER keeps the picture's pixel size; for example, 200x100 in 400x400 is shifted by
			// (100, 150).
			baseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
			break;
		case CENTER_CROP:
			// For example, 200x100 in 400x400 gives scale max(2, 4) = 4, so the picture is 800x400
			// and is shifted by (-200, 0) to cut the overflow evenly.
			scale = Math.max(vw / dw, vh / dh);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
			break;
		case CENTER_INSIDE:
			// Like FIT_CENTER, but the picture is never enlarged: 200x100 in 400x400 stays at
			// scale 1.
			scale = Math.min(1f, Math.min(vw / dw, vh / dh));
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
			break;
		default:
			RectF src = new RectF(0, 0, dw, dh);
			RectF dst = new RectF(0, 0, vw, vh);
			// Every other type, FIT_CENTER included, is mapped with setRectToRect.
			Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL
					: scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
					: scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END : Matrix.ScaleToFit.CENTER;
			baseMatrix.setRectToRect(src, dst, fit);
			break;
		}
		suppMatrix.reset();
		apply();
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		Drawable d = view.getDrawable();
		if (d != null) {
			displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(displayRect);
			float vw = view.getWidth();
			float vh = view.getHeight();
			float deltaX = 0;
			float deltaY = 0;
			// A picture narrower than the view is centred, and a wider one is pushed back so no
			// gap shows at an edge. For example, in a view 400 wide, a picture spanning 50 to 650
			// moves by -50.
			if (displayRect.width() <= vw) {
				deltaX = (vw - displayRect.width()) / 2f - displayRect.left;
			} else if (displayRect.left > 0) {
				deltaX = -displayRect.left;
			} else if (displayRect.right < vw) {
				deltaX = vw - displayRect.right;
			}
			if (displayRect.height() <= vh) {
				deltaY = (vh - displayRect.height()) / 2f - displayRect.top;
			} else if (displayRect.top > 0) {
				deltaY = -displayRect.top;
			} else if (displayRect.bottom < vh) {
				deltaY = vh - displayRect.bottom;
			}
			// The correction goes into suppMatrix, so the next gesture starts from the pinned
			// position; displayRect is shifted to match without being mapped again.
			if (deltaX != 0 || deltaY != 0) {
				suppMatrix.postTranslate(deltaX, deltaY);
				drawMatrix.set(baseMatrix);
				drawMatrix.postConcat(suppMatrix);
				displayRect.offset(deltaX, deltaY);
			}
		}
		// This runs even without a drawable, so the view always holds the current matrix.
		view.setImageMatrix(drawMatrix);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves these touches to the ImageView's own handling.
		if (!zoomable || view.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// Each gesture starts with the parent blocked from intercepting; onScroll releases it
			// at a side edge.
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The scale detector is fed before the gesture detector, so isInProgress in onScroll
		// already reflects this event.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a change of size re-places the picture; moving the view without resizing it keeps
		// the zoom.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}
}
