/*
 * Builds a tiled, rotated text bitmap and lays it over an activity's content as the background of
 * a full-size FrameLayout. One shared instance holds the colour, size and rotation, set through
 * chainable setters before show is called. createWatermark draws one row of repeated text on a
 * rotated strip, then stamps that strip down a tall transparent bitmap. showWaterMark is only
 * stored and returned here, leaving callers to decide whether to call show.
 */
package com.welmerex.gaea.client.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welmerex.gaea.client.os.Global;

public class Watermark {

	private static Watermark sInstance;
	
	private boolean showWaterMark = false;
	
	private String mText;
	private int mTextColor;
	/**
	 * In dp for createWatermark, which converts it with dp2px; WatermarkDrawable instead converts
	 * its own size as sp.
	 */
	private int mTextSize;
	/**
	 * In degrees, applied with Canvas.rotate, where negative values turn counter-clockwise.
	 */
	private float mRotation;
	
	private Watermark() {
		mText = "";
		// Defaults: opaque light grey text, size 12 and rotated -10 degrees, so that a line across
		// the screen stays inside the strip that createWatermark draws it in.
		mTextColor = 0xffeaeaea;
		mTextSize = 12;
		mRotation = -10;
	}

	/**
	 * Creates the instance on first call. Setters return sInstance, so they chain correctly only
	 * on the object from getInstance.
	 */
	public static Watermark getInstance() {
		if (sInstance == null) {
			synchronized (Watermark.class) {
				sInstance = new Watermark();
			}
		}
		return sInstance;
	}

	public Watermark setText(String text) {
		mText = text;
		return sInstance;
	}

	public Watermark setTextColor(int color) {
		mTextColor = color;
		return sInstance;
	}

	public Watermark setTextSize(int size) {
		mTextSize = size;
		return sInstance;
	}

	public Watermark setRotation(float rotation) {
		mRotation = rotation;
		return sInstance;
	}

	public boolean getShowWaterMark() {
		return showWaterMark;
	}

	public void setShowWaterMark(boolean showWaterMark) {
		this.showWaterMark = showWaterMark;
	}

	public void show(Activity activity) {
		show(activity, mText);
	}

	/**
	 * Each call adds another overlay on top of the content view and nothing here removes earlier
	 * ones, so calling show twice stacks two watermarks.
	 */
	public void show(Activity activity, String watermarkText) {
		Bitmap watermarkBitmap = createWatermark(activity,watermarkText);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(watermarkBitmap);
		ViewGroup root = activity.findViewById(android.R.id.content);
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.setBackground(bitmapDrawable);
        // Added last, so it draws above the existing content.
        root.addView(frameLayout);
	}

	/**
	 * Tiles mText across its bounds on a rotated canvas, using its own fields rather than the
	 * outer instance's settings.
	 */
	private class WatermarkDrawable extends Drawable {
		private String mText;
		private int mTextColor;
		private float mTextSize;
		private float mRotation;
		private Paint mPaint = new Paint();

		private Activity mActivity;

		private WatermarkDrawable(Activity activity) {
			mActivity = activity;
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}

		@Override
		public void draw(Canvas canvas) {

			int measuredWidth = getBounds().right;
			int measuredHeight = getBounds().bottom;
			int diagonal = (int) Math.sqrt(measuredWidth * measuredWidth + measuredHeight * measuredHeight);

			mPaint.setColor(mTextColor);
			mPaint.setTextSize(Utils.sp2px(mTextSize));
			mPaint.setAntiAlias(true);
			float vallength = mPaint.measureText(mText);

			canvas.drawColor(Color.TRANSPARENT);

			canvas.rotate(mRotation);

			// Rows are a tenth of the diagonal apart. For example, 1080x1920 bounds give a
			// diagonal of 2202, so rows fall every 220 px from 220 to 2200, with copies every two
			// text widths starting at -1080.
			int row = diagonal / 10;

			// odd rows are shifted by one text width
			int num = 0;
			for (int i = row; i <= diagonal; i += row) {
				for (float initWidth = -measuredWidth + num % 2 * vallength; initWidth < measuredWidth; initWidth += 2 * vallength) {
					canvas.drawText(mText, initWidth, i, mPaint);
				}
				num++;
			}

			canvas.save();
			canvas.restore();
		}
	}

	/**
	 * 生成水印bitmap
	 *
	 * @param context
	 * @param watermarkText
	 * @return
	 */
	public Bitmap createWatermark(Context context,String watermarkText) {
		int width = Utils.getScreenWidth();
		// The output is screen width by ten times 50 dp, for example 1000 px tall at density 2.
		// The text is drawn along a rotated strip, which is then repeated down this bitmap.
		int realHeight = dp2px(50,context) * 10;

		int realWidth = Utils.getScreenWidth();
		int height;

		// Strip height is 160 dp on tablets and 90 dp otherwise.
		if(Global.isPAD){
            height = dp2px(160,context);
        }else {
            height = dp2px(90,context);
        }
		Bitmap watermarkBitmap = Bitmap.createBitmap(width, realHeight, Bitmap.Config.ARGB_8888);
		watermarkBitmap.eraseColor(Color.TRANSPARENT);
		//画出向左旋转的文字
		Bitmap bso = Bitmap.createBitmap(realWidth,height,Bitmap.Config.ARGB_8888);
		Canvas rc = new Canvas(bso);
		Canvas mCanvas = new Canvas(watermarkBitmap);
		Paint mPaint = new Paint();
		Rect rect = new Rect();
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(dp2px(mTextSize,context));
		mPaint.setAntiAlias(true);
		// rect receives the tight bounds of the text at the paint size, which sets the spacing
		// below.
		mPaint.getTextBounds(watermarkText, 0, watermarkText.length(), rect);

		float centerHortionalX = realWidth  / 2;
		float centerHortionalY = height / 2;
		// Rotating around the strip centre tilts the row in place instead of swinging it off the
		// strip.
		rc.rotate(mRotation, centerHortionalX, centerHortionalY);
		// For example, density 2 with 300x24 px text bounds gives a horizontal step of 500 px and
		// a vertical step of 224 px.
		int heightHotizTemp = rect.height() + dp2px(100,context);
		int widthHotizTemp = rect.width() + dp2px(100,context);
		int heightHorit;
        if(Global.isPAD){
            // A negative start places the first strip above the top edge so the tilted text also
            // covers the top.
            heightHorit= dp2px(-80,context);
        }else {
            heightHorit= dp2px(-20,context);
        }
		int widthHoritTemp = dp2px(55,context);
		rc.drawBitmap(bso,centerHortionalX,centerHortionalY,mPaint);
		mCanvas.drawBitmap(watermarkBitmap,0,0,mPaint);
		// Copies start 55 dp in and repeat while before width plus one step. For example, width
		// 1080, step 500 and density 2 give copies at 110, 610 and 1110.
		for(int initWidth= widthHoritTemp; initWidth< width + widthHotizTemp; initWidth+= widthHotizTemp){
			rc.drawText(watermarkText,initWidth,centerHortionalY, mPaint);
		}
		// With the numbers above and the phone offset of -40 px, strips are stamped at -40, 184,
		// 408, 632, 856 and 1080.
		for (int initH = heightHorit; initH < realHeight + heightHotizTemp; initH += heightHotizTemp){
			mCanvas.drawBitmap(bso,0,initH,null);
		}

		rc.save();
		rc.restore();
		return watermarkBitmap;
	}

	/**
	 * 将dp值转换为px值
	 * @param dp
	 * @param context
	 * @return
	 */
	public static int dp2px(int dp,Context context) {
		Resources r = context.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,r.getDisplayMetrics());
		// The cast truncates toward zero, so 55 dp at density 2.75 is 151.25 px and becomes 151.
		return (int)px;
	}
}
