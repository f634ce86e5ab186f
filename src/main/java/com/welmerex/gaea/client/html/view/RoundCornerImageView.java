/*
 * An ImageView that draws a filled rounded square inside its padding before its own image.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A colour swatch: a rounded square filled with the colour given by setColor, under whatever
 * image the view also shows.
 */
public class RoundCornerImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/**
	 * Until setColor is called, the view draws only as a plain ImageView.
	 */
	private boolean hasColor;

	public RoundCornerImageView(Context context) {
		super(context);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		paint.setColor(color);
		hasColor = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (hasColor) {
			rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			// The corner radius is a fifth of the shorter side, so a 40 by 30 area gets radius 6.
			float radius = Math.min(rect.width(), rect.height()) / 5f;
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
		// Called after the fill, so any image is drawn on top of the swatch.
		super.onDraw(canvas);
	}
}
