/*
 * A view that decodes a raw resource with GifDecode and plays its frames, timed by their delays
 * and driven by redraws. The redraws are posted from onDraw. Measuring uses the first frame's
 * size. A resource that yields no frames falls back to a drawable that is drawn still. Both paths
 * scale the image into the padded area with fit.
 */
package com.welmerex.gaea.client.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.welmerex.gaea.client.html.view.gif.GifDecode;

/**
 * Plays a GIF resource, scaled to fit and centred; setPaused stops and resumes it on the shown
 * frame. A resource that is not a GIF is drawn as a still drawable.
 */
public class MyGifView extends View {
	private GifDecode gif;
	private Drawable still;
	private boolean paused;
	/**
	 * The index of the frame being shown, always below the frame count once a GIF is loaded.
	 */
	private int frame;
	/**
	 * The uptime at which the current frame started showing; onDraw adds each frame's delay to it
	 * as it moves on.
	 */
	private long frameStart;
	private final Rect dst = new Rect();

	public MyGifView(Context context) {
		super(context);
	}

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMovieResource(int resId) {
		if (gif != null) {
			gif.destroy();
		}
		// The previous decoder is destroyed first, so switching resources leaves only one decoder
		// held.
		gif = new GifDecode(String.valueOf(resId));
		gif.read(getResources().openRawResource(resId));
		// A frame count of zero means the stream decoded to nothing, so the resource is loaded as
		// an ordinary drawable instead.
		still = gif.getFrameCount() == 0 ? getResources().getDrawable(resId) : null;
		frame = 0;
		frameStart = SystemClock.uptimeMillis();
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		if (this.paused != paused) {
			this.paused = paused;
			// The clock restarts on both pause and resume, so after a resume the shown frame gets
			// its full delay again and no time is skipped.
			frameStart = SystemClock.uptimeMillis();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = 0;
		int h = 0;
		if (gif != null && gif.getFrameCount() > 0) {
			w = gif.getFrame(0).getWidth();
			h = gif.getFrame(0).getHeight();
		} else if (still != null) {
			w = still.getIntrinsicWidth();
			h = still.getIntrinsicHeight();
		}
		// The content size, raised to at least the suggested minimum, is passed through
		// resolveSize so that the parent's exact or at-most limits win.
		setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (still != null) {
			fit(still.getIntrinsicWidth(), still.getIntrinsicHeight());
			still.setBounds(dst);
			still.draw(canvas);
			return;
		}
		if (gif == null || gif.getFrameCount() == 0) {
			return;
		}
		if (!paused && gif.getFrameCount() > 1) {
			long now = SystemClock.uptimeMillis();
			// This catches up on every frame whose delay has run out. Example: delays of 100, 100
			// and 100, frame 0, frameStart 0 and now 250 step to frame 1 at 100 and frame 2 at
			// 200, then stop, because 50 is less than 100.
			while (now - frameStart >= gif.getDelay(frame)) {
				frameStart += gif.getDelay(frame);
				frame = (frame + 1) % gif.getFrameCount();
			}
			// The next redraw is timed for when the current frame runs out; in the example above
			// that is 100 - 50 = 50 ms.
			postInvalidateDelayed(gif.getDelay(frame) - (now - frameStart));
		}
		Bitmap bmp = gif.getFrame(frame);
		fit(bmp.getWidth(), bmp.getHeight());
		canvas.drawBitmap(bmp, null, dst, null);
	}

	private void fit(int w, int h) {
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		// A size that is zero or negative, as some drawables report, fills the whole padded area
		// unscaled.
		if (w <= 0 || h <= 0) {
			dst.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + vw, getPaddingTop() + vh);
			return;
		}
		// Example: a 300x200 area and a 100x100 image give scale min(3, 2) = 2, so the image is
		// drawn at 200x200, with left at padding + 50 and top at padding + 0.
		float scale = Math.min((float) vw / w, (float) vh / h);
		int dw = (int) (w * scale);
		int dh = (int) (h * scale);
		int left = getPaddingLeft() + (vw - dw) / 2;
		int top = getPaddingTop() + (vh - dh) / 2;
		dst.set(left, top, left + dw, top + dh);
	}
}
