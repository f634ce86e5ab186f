/*
 * Draws a vertical column of page dots near the right edge, where the dot at mCurrentPage uses the
 * highlighted drawable. Callers set the page count with setTotalPage, which always redraws. Either
 * setCurrentPage overload moves the highlight and redraws only when the index is in range and
 * differs from the current one.
 */
package com.welmerex.gaea.client.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.Utils;

public class PageIndicatorView extends View {

	private int mCurrentPage = -1;
	private int mTotalPage = 0;
	private LinearLayout deskTopVscrollLayout;
	private int homeAppViewHeight;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	Bitmap bmp;
	/**
	 * The dots are laid out against the full screen size from Global, not against this view's
	 * measured size.
	 */
	Rect bounds = new Rect(0, 0, Global.getGlobal().screenAllWidth_, Global
			.getGlobal().getScreenHeight());
	Rect cell = new Rect();

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTotalPage(int totalPage) {
		mTotalPage = totalPage;
		// Clamps the highlight into the new range: current 4 with 3 pages becomes 2, and any
		// current page with 0 pages becomes -1, so no dot is highlighted.
		if (mCurrentPage >= totalPage) {
			mCurrentPage = mTotalPage - 1;
		}
		invalidate();
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(LinearLayout currentView, int height,
			int newCurrentPageIndex) {
		deskTopVscrollLayout = currentView;
		homeAppViewHeight = height;
		if ((newCurrentPageIndex >= 0) && (newCurrentPageIndex < mTotalPage)) {
			if (mCurrentPage != newCurrentPageIndex) {
				mCurrentPage = newCurrentPageIndex;
				invalidate();
			}
		}
	}

	public void setCurrentPage(int newCurrentPageIndex) {
		if ((newCurrentPageIndex >= 0) && (newCurrentPageIndex < mTotalPage)) {
			if (mCurrentPage != newCurrentPageIndex) {
				mCurrentPage = newCurrentPageIndex;
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		int totalPage = mTotalPage;
		int currentPage = mCurrentPage;

		int radius = Utils.changeDipToPx(6);
		int diameter = Utils.changeDipToPx(6);

		int space = Utils.changeDipToPx(8);

		int x = bounds.width() - Utils.changeDipToPx(17);

		int h = (bounds.height() - radius) / 2;
		// The column is placed so its last dot ends at h. With n dots r tall and s apart, y starts
		// n*r + (n-1)*s above h, and after n-1 steps of r + s the last dot spans from h - r to h.
		int y = h - (radius * totalPage + space * (totalPage - 1));

		for (int i = 0; i < totalPage; i++) {
			int resource = R.drawable.exmobi_round;
			if (i == currentPage) {
				resource = R.drawable.exmobi_round_current;
			}

			cell.left = x;
			cell.top = y;
			cell.right = x + radius;
			cell.bottom = y + diameter;
			// The dot bitmap is decoded from resources for every dot on every draw, then scaled
			// into cell.
			bmp = BitmapFactory.decodeResource(getResources(), resource);
			canvas.drawBitmap(bmp, null, cell, paint);

			y += radius + space;
		}
	}
}
