/*
 * Draws a pen-size slider: a translucent rounded background, a white bar with a round knob, and a
 * white dot previewing the current stroke size. Everything is painted by a Graphic into an
 * off-screen bitmap, and that bitmap is then copied onto the view's canvas, shifted down by
 * offset. Layout happens lazily on the first onDraw, because it needs the view's drawing rect. By
 * then, infoConstants_, screemWidth and the mode must already be set. The pen sizes and the size
 * limit come from InfoConstants and depend on the mode.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;

/**
 * Sizes are in pixels. Most of them come from dip values through Utils.changeDipToPx, so they
 * scale with screen density.
 */
public class PaintSliderView extends android.view.View {
	private Rect_ selectPenSizeBtnRect_;
	/**
	 * Caller-supplied screen width in pixels. It caps the slider width in onDraw, so it must be
	 * set before the first draw.
	 */
	public int screemWidth;
	/**
	 * A value of -1 places the knob in proportion to penSize_ / maxPenSize_. Any other value uses
	 * getbrushPosRectX.
	 */
	public int brushPos_;
	public int penSize_;
	public Rect_ brushPosRect_;
	public Rect_ brushProgressBarRect_;
	private Rect_ bgRect;
	private Graphic graphic;
	private Bitmap slider = null;
	private Bitmap sliderBlock = null;
	private Rect_ menuBarRect_;
	private Bitmap cacheBitmap;
	private Canvas cacheGcanvas;
	private Point topPoint = new Point();
	private Point leftPoint = new Point();
	private Point rightPoint = new Point();
	public Point lastPoint_;
	/**
	 * Guards the one-time layout in onDraw. init(Context) clears it, and only onDraw sets it.
	 */
	private boolean isInitial_;
	private InfoConstants infoConstants_;
	private Paint paint = new Paint();
	public int maxPenSize_;
	private boolean isShowSelectPenSizeMenu_;
	private Rect_ testPenSizePoint_;
	private int mode_;
	/**
	 * Vertical shift applied when the cached bitmap is copied onto the canvas.
	 */
	private int offset = Utils.changeDipToPx(18);

	public PaintSliderView(Context context) {
		super(context);
	}

	/**
	 * This constructor loads the two bitmaps and sets the default handwriting mode. The
	 * one-argument constructor does neither.
	 */
	public PaintSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Recycles the owned bitmaps and drops every reference. Call it only once the view will no
	 * longer draw or change mode, because those paths dereference the nulled fields.
	 */
	public void onDestroy() {
		if (slider != null && !slider.isRecycled()) {
			slider.recycle();
			slider = null;
		}
		if (sliderBlock != null && !sliderBlock.isRecycled()) {
			sliderBlock.recycle();
			sliderBlock = null;
		}
		if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		cacheGcanvas = null;
		graphic = null;
		menuBarRect_ = null;
		bgRect = null;
		topPoint = null;
		leftPoint = null;
		rightPoint = null;
		paint = null;
		testPenSizePoint_ = null;
		brushProgressBarRect_ = null;
		brushPosRect_ = null;
		selectPenSizeBtnRect_ = null;
		lastPoint_ = null;
		infoConstants_ = null;

	}

	private void init(Context context) {
		if (null == slider) {
			Drawable d = GaeaMain.getContext().getResources()
					.getDrawable(R.drawable.exmobi_dialog_bg);
			slider = DrawableUtil.drawabletoBitmap(d);
		}
		if (null == sliderBlock) {
			Drawable d = GaeaMain.getContext().getResources()
					.getDrawable(R.drawable.exmobi_appinfobgfooter_applistview);
			sliderBlock = DrawableUtil.drawabletoBitmap(d);
		}
		lastPoint_ = new Point();
		selectPenSizeBtnRect_ = new Rect_();
		isInitial_ = false;
		// This resets the mode to handwriting, so setMode must be called after construction and
		// before the first draw.
		mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
	}

	public void setMode(int mode) {
		mode_ = mode;
	}

	public void setPenSize(int penSize) {
		penSize_ = penSize;
	}

	public void setSliderShow(boolean b) {
		isShowSelectPenSizeMenu_ = b;
	}

	/**
	 * Returns 0 in handwriting and graffiti modes. In other modes it maps penSize_ linearly onto
	 * the bar width plus a 20dp lead. For example, with a 222 px bar and penSize_ halfway between
	 * the sign limits, the result is 111 + 20dp.
	 */
	private int getbrushPosRectX() {
		int x = 0;
		if (mode_ != InfoConstants.HANDWRITINGMODE_HANDWRITING
				&& mode_ != InfoConstants.HANDWRITINGMODE_GRAFFITI) {
			if (penSize_ > InfoConstants.minSignBrushSize)
				x = brushProgressBarRect_.width_
						* (penSize_ - InfoConstants.minSignBrushSize)
						/ (InfoConstants.maxSignBrushSize - InfoConstants.minSignBrushSize)
						+ Utils.changeDipToPx(20);
		}
		return x;
	}

	/**
	 * Loads penSize_ and maxPenSize_ for the current mode. It then allocates the cache bitmap,
	 * canvas and Graphic at the menu bar size, and lays out the bar, knob, size button and marker
	 * points. Rect objects are created only when null, so their earlier instances are kept.
	 */
	private void init() {
		if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING) {
			penSize_ = infoConstants_.getPenSize();
			maxPenSize_ = infoConstants_.getMaxPenSize();
		} else if (mode_ == InfoConstants.HANDWRITINGMODE_SIGNATURE) {
			penSize_ = infoConstants_.getSignPenSize();
			maxPenSize_ = infoConstants_.getMaxSignBrushSize();
		} else if (mode_ == InfoConstants.HANDWRITINGIMAGE) {
			penSize_ = Utils.changeDipToPx(5);
			maxPenSize_ = infoConstants_.getMaxSignBrushSize();
		} else {
			penSize_ = infoConstants_.getMinGraffitiSize();
			maxPenSize_ = infoConstants_.getMaxGraffitiSize();
		}
		cacheBitmap = Bitmap.createBitmap(menuBarRect_.width_,
				menuBarRect_.height_, Bitmap.Config.ARGB_8888);
		cacheGcanvas = new Canvas(cacheBitmap);
		graphic = new Graphic(GaeaMain.getContext(), menuBarRect_.width_,
				menuBarRect_.height_, cacheGcanvas);
		if (brushProgressBarRect_ == null)
			brushProgressBarRect_ = new Rect_();
		if (testPenSizePoint_ == null)
			testPenSizePoint_ = new Rect_();
		if (brushPosRect_ == null)
			brushPosRect_ = new Rect_();
		// The background is created once: 4 px below the top and 20dp shorter than the menu bar.
		if (bgRect == null)
			bgRect = new Rect_(0, 4, menuBarRect_.width_, menuBarRect_.height_
					- Utils.changeDipToPx(20));

		brushProgressBarRect_.x_ = menuBarRect_.x_ + Utils.changeDipToPx(24);
		brushProgressBarRect_.height_ = Utils.changeDipToPx(10);
		// Centres the 10dp bar vertically within the background height.
		brushProgressBarRect_.y_ = menuBarRect_.y_
				+ (bgRect.height_ - brushProgressBarRect_.height_) / 2;
		brushProgressBarRect_.width_ = Utils.changeDipToPx(222);

		brushPosRect_.width_ = Utils.changeDipToPx(20);
		brushPosRect_.height_ = brushPosRect_.width_;

		brushPosRect_.y_ = brushProgressBarRect_.y_
				+ brushProgressBarRect_.height_ / 2 - brushPosRect_.height_
				/ 2;
		// Worked example with menuBarRect_.x_ = 0, penSize_ 5, maxPenSize_ 20 and a 222 px bar.
		// The cast gives 55, and subtracting half of the 20 px knob gives x = 45.
		if (brushPos_ == -1)
			brushPosRect_.x_ = (int) ((double) penSize_ / maxPenSize_
					* brushProgressBarRect_.width_ + menuBarRect_.x_)
					- brushPosRect_.width_ / 2;
		else
			brushPosRect_.x_ = brushProgressBarRect_.x_
					+ getbrushPosRectX();

		testPenSizePoint_.y_ = brushProgressBarRect_.y_;
		int height = Utils.changeDipToPx(10);
		int margin = Utils.changeDipToPx(6);
		selectPenSizeBtnRect_.width_ = Utils.changeDipToPx(32);
		selectPenSizeBtnRect_.height_ = selectPenSizeBtnRect_.width_;
		selectPenSizeBtnRect_.y_ = menuBarRect_.GetBottom()
				- Utils.changeDipToPx(20);
		selectPenSizeBtnRect_.x_ = margin;
		topPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_
				/ 2 - height / 2 - Utils.changeDipToPx(3);
		topPoint.y_ = selectPenSizeBtnRect_.y_;
		leftPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_
				/ 2 + height / 2 + Utils.changeDipToPx(3);
		leftPoint.y_ = selectPenSizeBtnRect_.y_;
		rightPoint.x_ = selectPenSizeBtnRect_.x_ + selectPenSizeBtnRect_.width_
				/ 2;
		rightPoint.y_ = selectPenSizeBtnRect_.y_ + height;
		// In image mode, the three marker points move right by a raw 250 px that is not
		// density-scaled.
		if(mode_ == InfoConstants.HANDWRITINGIMAGE){
			topPoint.x_ = topPoint.x_ + 250;
			leftPoint.x_ = leftPoint.x_ + 250;
			rightPoint.x_ = rightPoint.x_ + 250;
		}
	}

	/**
	 * Paints only while setSliderShow(true) is in effect. The bar and knob come first, then a
	 * filled circle whose diameter equals the stroke size.
	 */
	public void onPaintPenSizeMenu(Graphic graphic) {
		if (isShowSelectPenSizeMenu_) {
			graphic.drawRoundRect(brushProgressBarRect_, Color.WHITE,
					Utils.changeDipToPx(4), 0, Paint.Style.FILL);
			graphic.fillEllipes(Color.WHITE, brushPosRect_.x_,
					brushPosRect_.y_, brushPosRect_.GetRight(),
					brushPosRect_.GetBottom());
			int size = penSize_;
			// Graffiti previews at twice the stored size.
			if (mode_ == InfoConstants.HANDWRITINGMODE_GRAFFITI)
				size = penSize_ * 2;
			testPenSizePoint_.width_ = size;
			testPenSizePoint_.height_ = testPenSizePoint_.width_;
			// Centres the preview dot in the gap between the bar's right end and the background's
			// right edge. For example, with the bar ending at 246, the background at 316 and size
			// 10, x = 246 + (70 - 10) / 2 = 276.
			testPenSizePoint_.x_ = brushProgressBarRect_.GetRight()
					+ (bgRect.GetRight() - brushProgressBarRect_.GetRight() - size)
					/ 2;
			testPenSizePoint_.y_ = brushPosRect_.y_
					- (testPenSizePoint_.height_ - brushPosRect_.height_) / 2;
			graphic.drawRoundFillCircle(testPenSizePoint_, Color.WHITE, 0,
					Color.WHITE);
		}
	}

	/**
	 * Switches between handwriting and graffiti; any other mode becomes handwriting. It moves the
	 * knob back to the bar start and stores the minimum sizes in infoConstants_, but it does not
	 * rerun init.
	 */
	public void changeMode() {
		if (brushPosRect_ != null && brushProgressBarRect_ != null)
			brushPosRect_.x_ = brushProgressBarRect_.x_;
		if (mode_ == InfoConstants.HANDWRITINGMODE_HANDWRITING)
			mode_ = InfoConstants.HANDWRITINGMODE_GRAFFITI;
		else
			mode_ = InfoConstants.HANDWRITINGMODE_HANDWRITING;
		infoConstants_.setGraffitiPenSize(InfoConstants.minGraffiti);
		infoConstants_.setPenSize(InfoConstants.minBrushSize);
	}

	public void setInfoConstants(InfoConstants infoConstants) {
		infoConstants_ = infoConstants;
	}

	public void setWritingView(HandWritingView handWritingView) {
	}

	/**
	 * On the first call, it sizes the menu bar from the drawing rect, width min(screemWidth -
	 * 20dp, 316dp), and runs init.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isInitial_) {
			if (null == menuBarRect_)
				menuBarRect_ = new Rect_();
			Rect rect = new Rect();
			this.getDrawingRect(rect);
			menuBarRect_.x_ = rect.left;
			menuBarRect_.y_ = rect.top;
			// Example at density 3 with screemWidth 1080: min(1080 - 60, 948) gives 948.
			int width = Math.min(screemWidth - Utils.changeDipToPx(10) * 2,
					Utils.changeDipToPx(316));
			menuBarRect_.width_ = width;
			menuBarRect_.height_ = rect.bottom - rect.top;

			init();
			isInitial_ = true;
		}

		// Clears the previous frame, because the cache persists between draws.
		if (cacheBitmap != null)
			cacheGcanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		int mainPageMenubarBottomBarBgColor = Color.argb(178, 64, 64, 64);
		graphic.drawRoundRect(bgRect, mainPageMenubarBottomBarBgColor,
				Utils.changeDipToPx(4), 0, Paint.Style.FILL);
		onPaintPenSizeMenu(graphic);

		// The bitmap is scaled into a rect the size of the menu bar, moved down by offset.
		canvas.drawBitmap(cacheBitmap, null, new Rect(menuBarRect_.x_,
				menuBarRect_.y_ + offset, menuBarRect_.x_ + menuBarRect_.width_,
				menuBarRect_.y_ + menuBarRect_.height_ + offset), paint);

	}

}
