/*
 * Renders an HTML dialog element as a scrollable box with an optional title strip, a clipped
 * scrolling child area and an optional footer with OK and Cancel buttons. setParent reads the
 * element's attributes to set the title and footer flags, button texts, button type and fonts.
 * setSize then uses those to work out the strip heights and the child area height. paint draws the
 * box, the title, the visible children, a scrollbar and the buttons, and stores the button
 * rectangles. The pen handlers hit-test taps against those rectangles, so they rely on an earlier
 * paint. Pen events off the buttons go to children or drive inertia scrolling, and show and hide
 * switch the CSS display value and call refresh.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

public class DialogView extends ScrollView {

	/**
	 * Button layout for the footer. setParent, setOkText and setCancenText choose it from which of
	 * the OK and Cancel texts are non-empty.
	 */
	enum DIALOGBUTTONTYPE {
		DIALOGBUTTONTYPE_ASK, // 即有确定又有取消按钮
		DIALOGBUTTONTYPE_ONLYOK, // 只有确定
		DIALOGBUTTONTYPE_ONLYCANCEL, // 只有取消
		DIALOGBUTTONTYPE_NULL
		// 取消和确定都没有
	}

	/**
	 * Button hit areas in absolute coordinates. paintButton rebuilds them on each footer paint,
	 * and handlePenDownEvent and handlePenUpEvent test against them. Until the first footer paint
	 * they keep their initial values.
	 */
	Rect_ okRect_ = new Rect_();
	Rect_ cancelRect_ = new Rect_();
	Rect_ buttonBgrect_ = new Rect_();
	private int defborderRadius;
	private int defaultborderSize;
	private Rect_ titleTextRect;// 标题的文字的RECT
	private Rect_ titleRect_;// 标题的背景RECT
	/**
	 * setSize recomputes these and sets them to zero when the title or footer is hidden. paint and
	 * the pen handlers use titleHeight_ + topDis_ as the top offset of the child area.
	 */
	public int titleHeight_ = 0;
	public int footerHeight_ = 0;
	public DIALOGBUTTONTYPE btnType_;
	public boolean isShowTile_;
	public boolean isShowFooter_;
	/**
	 * Extra 16dp gaps above and below the child area. They apply only when the title or footer
	 * strip takes up height.
	 */
	public int topDis_;
	public int bottomDis_;

	/**
	 * Height of the clipped child area. setSize caps it so that the whole dialog fits on the
	 * screen.
	 */
	public int childHeight_;

	private int titleBackGroundCol;
	private int titleFontSize;
	private int titleFontColor;
	private int fontSize;
	private int messageFontColor;
	private int backGroundColor;
	public int dialBorderColor;
	public Font titleFont_;
	public Font btnFont_;

	private int buttonBackGroundColor;
	private int buttonClickBackGroundColor;
	private int buttonFontColor;
	private int buttonFontSize;
	private int buttonFontClickColor;

	public String title_;
	public String oktext_;
	public String cancelText_;
	public String icon_;

	/**
	 * Pressed state of the buttons. Pen down sets it, pen up clears it, and paintButton uses it to
	 * pick the highlight colours.
	 */
	public boolean isClickBtnOk_ = false;
	public boolean isClickBtnCancel_ = false;

	/**
	 * The dialog starts hidden. loadSkinStyle runs at the end and dereferences getPage(), so the
	 * element must already belong to a page.
	 */
	public DialogView(Element el) {
		super(el);
		borderColor = Color.rgb(170, 170, 170);
		borderRadius = 4;
		isClickBtnOk_ = false;
		isClickBtnCancel_ = false;

		borderSize = 1;
		cssTable_.put("display", "none");

		titleTextRect = new Rect_();
		titleRect_ = new Rect_();
		// These defaults are converted from dp. loadSkinStyle may replace them right away:
		// defborderRadius takes the skin radius, or 0 when a skin exists without one.
		defborderRadius = Utils.changeDipToPx(4);
		defaultborderSize = Utils.changeDipToPx(1);
		loadSkinStyle();
	}

	@Override
	public void setSize(int sw, int sh, int padding, int border, Context context) {

		// The title strip is at least 42dp and grows to the title font height. This relies on
		// setParent having already set isShowTile_ and titleFont_.
		if (isShowTile_) {
			titleHeight_ = Math.max(Utils.changeDipToPx(42),
					Utils.getFontHeight(titleFont_));
			topDis_ = Utils.changeDipToPx(16);
		} else {
			titleHeight_ = 0;
			topDis_ = 0;
		}
		if (isShowFooter_) {
			// A shown footer still takes up no height when neither button has text.
			if (btnType_ != DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL) {
				footerHeight_ = Math.max(Utils.changeDipToPx(48),
						Utils.getFontHeight(btnFont_));
				bottomDis_ = Utils.changeDipToPx(16);
			} else {
				footerHeight_ = 0;
				bottomDis_ = 0;
			}
		} else {
			footerHeight_ = 0;
			bottomDis_ = 0;
		}

		// The superclass lays out the children at the dialog width. -1 is passed for padding and
		// border.
		int w = getDialogWidth();
		super.setSize(w, sh, -1, -1, context);

		// The override below returns viewHeight_, so this reads viewHeight_ as it stands after
		// super.setSize, before the next lines replace it with the full dialog height.
		childHeight_ = getPreferredSpan(Base.Y_AXIS, context);
		viewWidth_ = w;
		viewHeight_ = titleHeight_ + footerHeight_ + childHeight_ + bottomDis_
				+ topDis_;

		// Example at density 3 on a 1920px screen: title 126, footer 144, gaps 48 + 48, children
		// 2000. The total is 2366, so the dialog is capped at 1920 and the child area becomes 1920
		// − 126 − 144 − 96 = 1554, which is passed on as the visible scroll size.
		if (viewHeight_ > Utils.getScreenHeight()) {
			viewHeight_ = Utils.getScreenHeight();
			Size size = new Size();
			size.width_ = viewWidth_;
			size.height_ = viewHeight_ - titleHeight_ - footerHeight_
					- bottomDis_ - topDis_;
			childHeight_ = size.height_;
			VisiableSize(size);
		}
	}

	/**
	 * Lays out and draws the footer strip along the bottom edge of rect. The strip's y comes from
	 * rect.GetBottom(), so only x needs shifting afterwards.
	 */
	private void paintButton(Graphic gr, Rect_ rect, Context context,
			EventObj.DrawViewEvent de) {
		// 底部按钮区域
		int y1 = 0;
		int x1 = 0;
		int x2 = 0;
		final int radius = borderRadius;

		buttonBgrect_.SetRect(0, rect.GetBottom() - footerHeight_, rect.width_,
				footerHeight_);

		y1 = buttonBgrect_.y_;
		// For ASK the strip is split in half. Example: with width 600, OK covers x 0–299 and
		// Cancel starts at 300 with width 300.
		if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK) {
			// 确定与取消按钮区域
			okRect_.copy(buttonBgrect_);
			okRect_.width_ = buttonBgrect_.width_ / 2;
			cancelRect_.copy(buttonBgrect_);
			cancelRect_.x_ = okRect_.GetRight();
			cancelRect_.width_ = buttonBgrect_.width_ / 2;
		} else if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK) {
			okRect_.copy(buttonBgrect_);
			cancelRect_.SetRect(0, 0, 0, 0);
		} else if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL) {
			cancelRect_.copy(buttonBgrect_);
			okRect_.SetRect(0, 0, 0, 0);
		} else {// 都没有
			okRect_.copy(buttonBgrect_);
			cancelRect_.SetRect(0, 0, 0, 0);
		}
		// Moves the strip and the button rectangles into the absolute coordinates of rect.
		// handlePenDownEvent and handlePenUpEvent compare them with event coordinates offset by
		// viewRc.
		okRect_.x_ += rect.x_;
		cancelRect_.x_ += rect.x_;
		buttonBgrect_.x_ += rect.x_;
		// 分割线
		x1 = buttonBgrect_.x_;
		x2 = buttonBgrect_.x_ + buttonBgrect_.width_;
		// Fills the strip with rounded bottom corners, then draws a separator along its top edge.
		gr.drawHalfRoundRect(buttonBgrect_, radius, 0, buttonBackGroundColor,
				Graphic.DIRECTION_DOWN, Paint.Style.FILL);
		gr.drawLine(x1, y1, x2, y1, dialBorderColor, borderSize);

		if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK) {
			x2 = buttonBgrect_.x_ + buttonBgrect_.width_ / 2;
			y1 = buttonBgrect_.y_;
			int y2 = y1 + buttonBgrect_.height_;

			// 确定
			if (isClickBtnOk_) {
				buttonFontColor = buttonFontClickColor;
				// The pressed OK half rounds only its bottom-left corner, and Cancel below rounds
				// only its bottom-right. Each then matches the dialog's outer corner on its side.
				gr.drawDirectionHalfRoundRect(okRect_, radius, 0,
						buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,
						Graphic.DIRECTION_LEFT, Paint.Style.FILL);
				gr.drawString(oktext_, buttonFontClickColor, okRect_, 50, 50,
						btnFont_, -1);

			} else {
				gr.drawString(oktext_, buttonFontColor, okRect_, 50, 50,
						btnFont_, -1);
			}

			// 取消
			if (isClickBtnCancel_) {
				gr.drawDirectionHalfRoundRect(cancelRect_, radius, 0,
						buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,
						Graphic.DIRECTION_RIGHT, Paint.Style.FILL);
				gr.drawString(cancelText_, buttonFontClickColor, cancelRect_,
						50, 50, btnFont_, -1);
			} else {
				gr.drawString(cancelText_, buttonFontColor, cancelRect_, 50,
						50, btnFont_, -1);
			}

			// 分割线
			gr.drawLine(x2, y1, x2, y2, dialBorderColor, borderSize);

		} else if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK) {
			if (isClickBtnOk_) {
				gr.drawHalfRoundRect(okRect_, radius, 0,
						buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,
						Paint.Style.FILL);
				gr.drawString(oktext_, buttonFontClickColor, okRect_, 50, 50,
						btnFont_, -1);
			} else {
				gr.drawString(oktext_, buttonFontColor, okRect_, 50, 50,
						btnFont_, -1);
			}

		} else if (btnType_ == DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL) {
			// 取消
			if (isClickBtnCancel_) {
				gr.drawHalfRoundRect(cancelRect_, radius, 0,
						buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,
						Paint.Style.FILL);
				gr.drawString(cancelText_, buttonFontClickColor, cancelRect_,
						50, 50, btnFont_, -1);
			} else {
				gr.drawString(cancelText_, buttonFontColor, cancelRect_, 50,
						50, btnFont_, -1);
			}
		} else {// 确定与取消按钮都没有，整个区域都已确定的形式显示
			if (isClickBtnOk_) {
				gr.drawHalfRoundRect(okRect_, radius, 0,
						buttonClickBackGroundColor, Graphic.DIRECTION_DOWN,
						Paint.Style.FILL);
				gr.drawString(oktext_, buttonFontClickColor, okRect_, 50, 50,
						btnFont_, -1);
			} else {
				gr.drawString(oktext_, buttonFontColor, okRect_, 50, 50,
						btnFont_, -1);
			}
		}

	}

	/**
	 * Draws the title background starting 24dp from the left edge. It is as wide as the text plus
	 * 28dp on each side and capped at the rect width minus 24dp on each side. The text starts at
	 * 52dp, which is 28dp inside the background.
	 */
	private void paintTitle(Graphic gr, Rect_ rect, Context context,
			EventObj.DrawViewEvent de) {

		int titleTextHeight = Utils.getFontHeight(titleFont_);

		titleTextRect.x_ = Utils.changeDipToPx(52);
		titleTextRect.y_ = 0;
		titleTextRect.width_ = gr
				.measureTextWidth(titleFont_, title_);
		titleTextRect.height_ = Math.max(Utils.changeDipToPx(42),
				titleTextHeight);

		int tWidth = titleTextRect.width_ + Utils.changeDipToPx(28) * 2;
		// Example at density 3 with rect width 900: text 300 gives tWidth 468, which fits. Text
		// 800 gives 968, which is capped to 900 − 144 = 756, and the text width is then cut to 756
		// − 168 = 588.
		if (tWidth > rect.width_) {
			tWidth = rect.width_ - Utils.changeDipToPx(24) * 2;
		}

		if (titleTextRect.width_ + Utils.changeDipToPx(28) * 2 > tWidth) {
			titleTextRect.width_ = tWidth - Utils.changeDipToPx(28) * 2;
		}
		int tHeight = Math.max(Utils.changeDipToPx(42), titleTextHeight);
		titleRect_ = new Rect_(Utils.changeDipToPx(24), 0, tWidth, tHeight);

		// The title is laid out relative to the dialog, then moved into rect's absolute position.
		titleTextRect.y_ += rect.y_;
		titleTextRect.x_ += rect.x_;
		titleRect_.y_ += rect.y_;
		titleRect_.x_ += rect.x_;
		gr.drawHalfRoundRect(titleRect_, borderRadius, 0, titleBackGroundCol,
				Graphic.DIRECTION_DOWN, Paint.Style.FILL);
		gr.drawString(title_, titleFontColor, titleTextRect, 50, 50, titleFont_,
				-1);
	}

	@Override
	public void paint(Graphic gr, Rect_ rect, Context context,
			EventObj.DrawViewEvent de) {
		// The pen handlers add viewRc's origin to event coordinates to compare them with the
		// absolute button rectangles.
		viewRc.copy(rect);

		// Style is resolved from the element's CSS only on the first paint. The skin values from
		// loadSkinStyle serve as defaults, and later paints reuse the cached fields.
		if (!this.isInitial_) {
			borderRadius = cssTable_.getBorderRadius(defborderRadius);
			cornerSize = cssTable_.getBorderRadius(borderRadius);
			borderSize = cssTable_.getBorderSize(defaultborderSize);

			titleBackGroundCol = cssTable_.getTitleBackgroundColor(
					titleBackGroundCol, true);
			titleFontSize = cssTable_.getTitleFontSize(titleFontSize,
					isNewApp());
			titleFontColor = cssTable_.getTitleFontColor(titleFontColor, false);

			fontSize = cssTable_.getFontSize(fontSize, isNewApp());

			borderSize = cssTable_.getBorderSize(borderSize);

			messageFontColor = cssTable_.getColor(messageFontColor, false);

			backGroundColor = cssTable_.getBackgroundColor(backGroundColor,
					true);

			borderRadius = cssTable_.getBorderRadius(borderRadius);

			dialBorderColor = cssTable_
					.getBorderColor(dialBorderColor, false);

			buttonBackGroundColor = cssTable_.getButtonBackGroundColor(
					buttonBackGroundColor, true);
			buttonClickBackGroundColor = cssTable_
					.getButtonBackGroundClickColor(buttonClickBackGroundColor,
							true);

			buttonFontColor = cssTable_
					.getButtonFontColor(buttonFontColor, false);
			buttonFontClickColor = cssTable_.getButtonFontClickColor(
					buttonFontClickColor, false);

			initialshowscroll = cssTable_
					.getInitialShowsSroll(initialshowscroll);
			this.isInitial_ = true;
		}
		// The outer box uses borderColor set in the constructor. dialBorderColor is used only for
		// the footer separators.
		gr.drawFillRoundRect(rect, backGroundColor, borderColor, cornerSize, 0,
				false, -1.0);

		if (isShowTile_) {
			paintTitle(gr, rect, context, de);
		}

		// 绘制子View
		int size = childViews_.size();
		// Children are clipped to the band below the title and gap, childHeight_ tall. The canvas
		// state is saved so that the clip can be undone after the scrollbar is drawn.
		if (size > 0) {
			Rect_ clipRectPorev = gr.getClipBounds();
			// 设置显示区域
			Rect_ clipRect = new Rect_(rect);
			clipRect.y_ += titleHeight_ + topDis_;
			clipRect.height_ = childHeight_;

			int n = gr.getCanvas().save();

			gr.setClip(clipRect, getPage());
			scrollRect_.copy(clipRect);

			// Child origins are offset by the left padding and shifted by scrollPos_. After pen
			// up, scrollPos_ is clamped to the range from visible − content height up to 0, so
			// scrolling down moves children up.
			int x = rect.x_ + viewPadding.leftPadding;
			int y = titleHeight_ + rect.y_ + topDis_;

			// 目前显示范围内的rect坐标
			Rect_ cRect = new Rect_();
			// 记录子元素的宽高及位置
			ArrayList<Location> locations = childLocations_;
			ArrayList<Size> sizes = childSizes_;
			for (int i = 0; i < size; ++i) {
				Size aSize = sizes.get(i);
				Location location = locations.get(i);
				cRect.x_ = x + location.x_;
				cRect.y_ = y + location.y_ + scrollPos_;
				cRect.width_ = aSize.width_;
				cRect.height_ = aSize.height_;

				// Only children that overlap the clip are painted. A visible child that was marked
				// not visible is switched back on first.
				Rect_ rtmp = Rect_.Intersect(cRect, clipRect);

				if (rtmp.width_ > 0 && rtmp.height_ > 0) {
					View childView = childViews_.get(i);

					if (childView.isCSSVisibility() && childView.isCSSDisplay()) {
						if( !childView.isVisible_ ) {
							childView.setVisible(true);
						}
						childView.paint(gr, cRect, context, de);
					}

				}
			}// end for

			// The scrollbar appears while a scroll is in progress, or when the page or the dialog
			// asks for it to be shown initially.
			if ((scrollShow_ || getPage().initialshowscroll || initialshowscroll)
					&& isShowScrollBar && drawScrollbar_) {
				// 画滚动条
				if (visiableSize_.width_ != 0
						&& visiableSize_.height_ < contentSize_.height_) {
					// The bar height is visible²/content, with a 10dp minimum. Example: visible
					// 1554, content 2000 gives 1207. scrollPos_ −446 gives barOffset −346, so the
					// bar starts 346px below rect.y_, then is clamped inside the top and bottom
					// padding.
					int barHeight = visiableSize_.height_
							* visiableSize_.height_ / contentSize_.height_;
					if (barHeight < Utils.changeDipToPx(10)) {
						barHeight = Utils.changeDipToPx(10);
					}
					int barWidth = Utils.changeDipToPx(3);
					int barOffset = scrollPos_ * visiableSize_.height_
							/ contentSize_.height_;
					cRect.x_ = rect.GetRight() - Utils.getScreenHeightNum(1)
							- barWidth;
					cRect.y_ = rect.y_ - barOffset;
					cRect.width_ = barWidth;
					cRect.height_ = barHeight;

					// 滚动条
					cRect.x_ -= viewPadding.rightPadding;

					if (cRect.y_ < rect.y_ + viewPadding.topPadding) {
						cRect.y_ = rect.y_ + viewPadding.topPadding;
					}
					if (cRect.y_ + cRect.height_ > rect.y_ + rect.height_
							- viewPadding.bottomPadding) {
						cRect.y_ = rect.y_ + rect.height_
								- viewPadding.bottomPadding - cRect.height_;
					}

					gr.drawRoundRect(cRect, UIbase.COLOR_Gray,
							Utils.changeDipToPx(4), 0, Paint.Style.FILL);

				}
			}

			// 恢复裁减
			gr.restoreClip(clipRectPorev, getPage());

			gr.getCanvas().restoreToCount(n);
		}

		if (isShowFooter_) {
			// 底部按钮
			paintButton(gr, rect, context, de);
		}
		// 通知容器滚动
		if (super.isContainerScroll) {
			// While the container scroll flag is set and the content is scrolled, a BODY_SCROLL
			// message is posted to the handler with this view as payload.
			if (scrollPos_ != 0 && handler != null) {
				Message msg = new Message();
				msg.what = EventObj.InvalidateEventType.BODY_SCROLL;
				msg.obj = this;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Returns the size cached by setSize instead of measuring. setSize itself calls this to read
	 * the height after the superclass layout.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {

		switch (axis) {
		case Base.X_AXIS:
			return viewWidth_;
		case Base.Y_AXIS:
			return viewHeight_;

		default:
			break;
		}
		return 0;

	}

	/**
	 * A press on a button rectangle only marks it pressed and repaints. The action runs on
	 * release.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent de) {
		int x = de.x_ + viewRc.x_;
		int y = de.y_ + viewRc.y_;
		if (okRect_.contains(x, y)) {
			isClickBtnOk_ = true;
			invalidate();
		} else if (cancelRect_.contains(x, y)) {
			isClickBtnCancel_ = true;
			invalidate();

		} else {
			// Returns false only when the press misses both buttons and there are no children.
			// Every other path reports the event as handled.
			int size = childViews_.size();

			if (size == 0) {
				return false;
			}

			// Resets all gesture tracking, so that the release and the scroll logic start from
			// this press.
			lastPenDown_.x_ = de.x_;
			lastPenDown_.y_ = de.y_;
			lastPenMove_.x_ = de.x_;
			lastPenMove_.y_ = de.y_;
			childmove_ = false;
			penDown_ = true;
			penMove_ = false;
			penMoveInit_ = false;
			lastPenDown_.x_ = de.x_;
			lastPenDown_.y_ = de.y_;
			penDownTime_ = System.currentTimeMillis();
			penMoveStartTime_ = 0;
			penUpTime_ = 0;
			scrollMoveDur_ = 10;
			tmpValue_ = 0;
			isThreadRun = false;
			penFling_ = false;

			int offsetX = viewPadding.leftPadding;
			// Children are hit-tested in view-relative coordinates, with the same padding, title
			// and scroll offsets that paint uses.
			int offsetY = scrollPos_ + titleHeight_ + topDis_;

			Rect_ cRect = new Rect_();
			ArrayList<Location> locations = childLocations_;
			ArrayList<Size> sizes = childSizes_; // 子元素的宽高
			View child;
			for (int i = 0; i < size; ++i) {
				Size aSize = sizes.get(i);
				Location location = locations.get(i);

				cRect.x_ = offsetX + location.x_;
				cRect.y_ = offsetY + location.y_;
				cRect.width_ = aSize.width_;
				cRect.height_ = aSize.height_;

				if (cRect.contains(de.x_, de.y_)) {

					child = childViews_.get(i);
					// An invisible child under the pointer takes the press without receiving it.
					if( !child.isCSSVisibility() ) {
						return true;
					}

					PenDownEvent pe = new PenDownEvent();
					// The child receives coordinates relative to its own origin. The first child
					// that handles the press ends the search.
					pe.x_ = de.x_ - cRect.x_;
					pe.y_ = de.y_ - cRect.y_;
					pe.viewClick = de.viewClick;
					if (child.handlePenDownEvent(pe))
						return true;
				}
			}
		}
		return true;

	}

	@Override
	public boolean handlePenUpEvent(PenUpEvent ue) {
		// Press flags are cleared first so that the next paint shows both buttons unpressed. The
		// action below depends only on where the release lands, not where the press began.
		isClickBtnOk_ = false;
		isClickBtnCancel_ = false;
		int x = ue.x_ + viewRc.x_;
		int y = ue.y_ + viewRc.y_;
		if (okRect_.contains(x, y)) {
			// 确定事件
			executeOkHref();
		} else if (cancelRect_.contains(x, y)) {
			// 取消事件
			executeCancelHref();
		} else {
			int size = childViews_.size();

			if (size == 0) {
				// Without children, a release off the buttons is not handled.
				return false;
			}
			scrollShow_ = false;

			if (penDown_) {
				penUpTime_ = System.currentTimeMillis();
				// A quick flick with no recorded move counts as a fling. Example: down at y 400,
				// up at y 460 after 200ms: 60 > 10 and 200 < 500.
				if (!penMove_ && !childmove_) {
					long tmpDur = penUpTime_ - penDownTime_;
					int fDistanceY = Math.abs(ue.y_ - lastPenDown_.y_);
					if (fDistanceY > 10 && tmpDur < 500) {
						penFling_ = true;
					}
				}

				int offsetX = viewPadding.leftPadding;
				int offsetY = scrollPos_ + titleHeight_ + topDis_;
				Rect_ cRect = new Rect_();
				ArrayList<Location> locations = childLocations_;
				ArrayList<Size> sizes = childSizes_; // 子元素的宽高
				View child;
				for (int i = 0; i < size; ++i) {

					Size aSize = sizes.get(i);
					Location location = locations.get(i);
					cRect.x_ = offsetX + location.x_;
					cRect.y_ = offsetY + location.y_;
					cRect.width_ = aSize.width_;
					cRect.height_ = aSize.height_;
					child = childViews_.get(i);

                    // Children with display none are skipped here, while pen down checks
                    // visibility instead.
                    if( !child.isCSSDisplay() ) {
                       continue;
                    }

					if (cRect.contains(ue.x_, ue.y_)) {
						PenUpEvent pe = new PenUpEvent();
						pe.x_ = ue.x_ - cRect.x_;
						pe.y_ = ue.y_ - cRect.y_;
						pe.viewClick = ue.viewClick;
						if (child.handlePenUpEvent(pe)) {
							// When a child reports that it handled the press itself, childmove_
							// suppresses the inertia scroll below.
							if (child.childScrollPenMove(false)) { // 子元素外部处理了点击事件
								childmove_ = true;
							}
							break;
						}// end if
					}// end if
				}

				if (!childmove_) { // 子元素未处理
					// After a drag, inertia starts only if the release comes within 100ms of the
					// last move, the drag covered more than 3px and the move lasted over 10ms.
					// Speed is measured over the whole press: 300px in 600ms gives 500px/s, so
					// scrollMoveDur_ is 33.
					if (penMove_) {
						long tmpDur = penUpTime_ - penMoveStartTime_;
						int fDistanceY = lastPenMoveEnd_.y_
								- lastPenMoveStart_.y_;
						long penUpInterval = penUpTime_ - penMoveEndTime_;
						if (penUpInterval <= 100 && Math.abs(fDistanceY) > 3
								&& tmpDur > 10) {
							long speedSys = (int) (fDistanceY * 1000.0)
									/ (penUpTime_ - penDownTime_);
							if (Math.abs(speedSys) >= 100) {
								scrollShow_ = true;
								scrollMoveDur_ = (int) (speedSys) / 15;
								isThreadRun = true;
								// The inertia scroll runs on a new thread, separate from the
								// thread that delivered the event.
								Thread inertiaThread = new Thread() {
									@Override
									public void run() {
										DialogView.super.isContainerScroll = true;
										DialogView.super.startScroll();
									}
								};
								inertiaThread.start();
							}
						}
					} else if (penFling_) {
						// Fling speed is computed the same way. Example: 60px in 200ms gives
						// 300px/s, which is at least 100, so scrollMoveDur_ becomes 20.
						int leng = ue.y_ - lastPenDown_.y_;

						float speedSys = (int) (leng * 1000.0)
								/ (penUpTime_ - penDownTime_);
						// 0.1px/ms,则表示这种情况下会有滚动事件
						if (Math.abs(speedSys) >= 100) {
							scrollShow_ = true;
							scrollMoveDur_ = (int) (speedSys) / 15;
							isThreadRun = true;
							Thread inertiaThread = new Thread() {
								@Override
								public void run() {
									DialogView.super.isContainerScroll = true;
									DialogView.super.startScroll();
								}
							};
							inertiaThread.start();
						}
					}
				}// if(!childmove_)

				// With the gesture over, scrollPos_ snaps back into range. When content is taller
				// it is clamped to between visible − content height and 0 (for example −446 for
				// 1554 over 2000). When content fits it returns to 0.
				penDown_ = false;
				childmove_ = false;
				penMove_ = false;
				penMoveInit_ = false;
				penFling_ = false;
				if (visiableSize_ != null && contentSize_ != null
						&& visiableSize_.width_ > 0
						&& visiableSize_.height_ < contentSize_.height_) {
					if (scrollPos_ < visiableSize_.height_
							- contentSize_.height_) {
						ScrollPos(visiableSize_.height_ - contentSize_.height_);
					} else if (scrollPos_ > 0) {
						ScrollPos(0);
					}
				} else if (visiableSize_ != null && contentSize_ != null
						&& scrollPos_ != 0
						&& visiableSize_.height_ >= contentSize_.height_) {
					ScrollPos(0);
				}
			} else {
				// A release without a matching press in this view is not handled.
				return false;
			}// if(penDown_)
		}

		invalidate();
		return true;
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		// Texts and flags must be read after the superclass has attached the element, because all
		// of them come from its attributes.
		AttributeSet attr = this.getAttributes();

		title_ = this.getTitle();
		oktext_ = this.getOkText();
		cancelText_ = this.getCancelText();

		// The same selection appears in setOkText and setCancenText. Both texts non-empty gives
		// ASK, only one gives ONLYOK or ONLYCANCEL, and none gives NULL.
		if (oktext_.length() > 0 && cancelText_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
		} else if (oktext_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
		} else if (cancelText_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
		} else {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
		}

		// The title is shown unless the attribute, which setShowTitle also writes, equals "false"
		// in any case. The footer check below works the same way.
		if (attr.getAttribute_Str(760, "").equalsIgnoreCase("false")) {
			isShowTile_ = false;
		} else {
			isShowTile_ = true;
		}

		if (attr.getAttribute_Str(761, "").equalsIgnoreCase("false")) {
			isShowFooter_ = false;
		} else {
			isShowFooter_ = true;
		}

		// dialog的字体信息
		int titleFontSize = cssTable_.getTitleFontSize(this.titleFontSize,
				isNewApp());
		titleFont_ = ResMng.gInstance_.getFont(8, titleFontSize);
		int btnFontSize = cssTable_.getButtonFontSize(this.buttonFontSize,
				isNewApp());
		btnFont_ = ResMng.gInstance_.getFont(8, btnFontSize);
	}

	/**
	 * The link getters read attributes with an empty string as the default. The targets default to
	 * "_blank".
	 */
	public String getOkHref() {
		AttributeSet attr = getAttributes();
		String href = attr.getAttribute_Str(755, "");
		return href;
	}

	public String getOkTarget() {
		AttributeSet attr = getAttributes();
		String target = attr.getAttribute_Str(756, "_blank");
		return target;
	}

	public String getOkText() {
		AttributeSet attr = getAttributes();
		String text = attr.getAttribute_Str(754, "");
		return text;
	}

	public String getCancelText() {
		AttributeSet attr = getAttributes();
		String text = attr.getAttribute_Str(757, "");
		return text;
	}

	public String getCancelHref() {
		AttributeSet attr = getAttributes();
		String href = attr.getAttribute_Str(758, "");
		return href;
	}

	public String getCancelTarget() {
		AttributeSet attr = getAttributes();
		String target = attr.getAttribute_Str(759, "_blank");
		return target;
	}

	public String getTitle() {
		AttributeSet attr = getAttributes();
		String title = attr.getAttribute_Str(382, "");
		return title;
	}

	// 执行确定链接
	public void executeOkHref() {

		// The dialog hides before anything else, so it closes even when no href is set.
		hide();
		String href = getOkHref();
		String target = getOkTarget();
		getPage();
		AttributeLink linkinfo;
		if (href == null || href.length() <= 0) {
			// skip
		} else {

			HtmlPage page = this.getPage();

			// The href is resolved to a URL path. If popContextmenu consumes it, no link is
			// opened.
			href = getUrlPath(href, new String());
			// contextmenu处理
			boolean handlecontextmenu = popContextmenu(href);
			if (handlecontextmenu) {
				return;
			}
			// The link carries the dialog's charset and is opened through the page.
			linkinfo = this.getOnClickLink(href, "", "",
					Utils.getTargetTypebyString(target));
			if (linkinfo != null) {
				linkinfo.directcharset_ = charset_;
				page.handleLinkOpen(linkinfo, this, false, GaeaMain.getContext());
			}
		}
	}

	// 执行取消链接
	public void executeCancelHref() {
		// Mirrors executeOkHref with the Cancel attributes.
		hide();
		String href = getCancelHref();
		String target = getCancelTarget();
		getPage();
		AttributeLink linkinfo;
		if (href == null || href.length() <= 0) {
			// skip;
		} else {

			HtmlPage page = this.getPage();

			href = getUrlPath(href, new String());
			// contextmenu处理
			boolean handlecontextmenu = popContextmenu(href);
			if (handlecontextmenu) {
				return;
			}
			linkinfo = this.getOnClickLink(href, "", "",
					Utils.getTargetTypebyString(target));
			if (linkinfo != null) {
				linkinfo.directcharset_ = charset_;
				page.handleLinkOpen(linkinfo, this, false, GaeaMain.getContext());
			}
		}
	}

	public String getIcon() {
		AttributeSet attr = getAttributes();
		String icon = attr.getAttribute_Str(258, "");
		return icon;
	}

	/**
	 * Recomputes the button type from both texts, which requires cancelText_ to be non-null, as
	 * setParent ensures. refresh then reports the size change.
	 */
	public void setOkText(String okText) {
		oktext_ = okText;
		this.getAttributes().setAttribute(754, oktext_);
		if (oktext_.length() > 0 && cancelText_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
		} else if (oktext_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
		} else if (cancelText_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
		} else {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
		}
		this.refresh();
	}

	public void setCancenText(String str) {
		cancelText_ = str;
		this.getAttributes().setAttribute(757, cancelText_);
		if (oktext_.length() > 0 && cancelText_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ASK;
		} else if (oktext_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYOK;
		} else if (cancelText_.length() > 0) {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_ONLYCANCEL;
		} else {
			btnType_ = DIALOGBUTTONTYPE.DIALOGBUTTONTYPE_NULL;
		}
		this.refresh();
	}

	/**
	 * Reports both width and height as changed, so that a new button type or title setting can
	 * alter the dialog's size.
	 */
	public void refresh() {
		EventObj.PreferenceChangedEvent pe = new EventObj.PreferenceChangedEvent();
		pe.changWidth = true;
		pe.changHeight = true;
		this.preferenceChanged(pe);
	}

	public void setOkHref(String okHref) {
		this.getAttributes().setAttribute(755, okHref);
	}

	public void setOkTarget(String okTarget) {
		this.getAttributes().setAttribute(756, okTarget);
	}

	public void setCancelHref(String cancelHref) {
		this.getAttributes().setAttribute(758, cancelHref);
	}

	public void setCancelTarget(String cancelTarget) {
		this.getAttributes().setAttribute(759, cancelTarget);
	}

	public void setIcon(String icon) {
		this.getAttributes().setAttribute(258, icon);
		icon_ = getUrlPath(icon);
	}

	/**
	 * The attribute is written so that a later setParent reads the same setting.
	 */
	public void setShowTitle(boolean show) {
		isShowTile_ = show;

		if (isShowTile_)
			this.getAttributes().setAttribute(760, "true");
		else
			this.getAttributes().setAttribute(760, "false");
		this.refresh();
	}

	public void setShowFooter(boolean show) {
		isShowFooter_ = show;
		if (isShowFooter_)
			this.getAttributes().setAttribute(761, "true");
		else
			this.getAttributes().setAttribute(761, "false");

		this.refresh();
	}

	public void setTitle(String str) {
		title_ = str;
		this.getAttributes().setAttribute(382, str);
	}

	/**
	 * When the page has a web view, the first map view registered with the window-manager module
	 * has getCurrentMap called before the dialog appears.
	 */
	public void show() {
		HtmlPage hp = this.getPage();
		if (hp != null && hp.hasWebview) {
			EventManager evtMng = EventManager.getInstance();
			WinManagerModule winGraphics = (WinManagerModule) evtMng
					.getModule(Module.MODULE_WINMANAGER);
			for (int i = 0; i < winGraphics.gMapViewList_.size(); i++) {
				View v = (View) winGraphics.gMapViewList_.get(i).pCallback_;
				if (v instanceof BaiduMapView) {
					((BaiduMapView) v).getCurrentMap();
					break;
				}
			}
		}
		// Show acts only when getDisplay(1) returns 1, and hide only when it returns 0. Each one
		// also keeps the page's isDialogShow flag in step.
		int inum = this.cssTable_.getDisplay(1);
		if (inum == 1) {
			this.getPage().isDialogShow = true;
			this.cssTable_.put("display", "block");
			refresh();
		}
	}

	public void hide() {
		int inum = this.cssTable_.getDisplay(1);
		if (inum == 0) {
			this.getPage().isDialogShow = false;
			this.cssTable_.put("display", "none");
			refresh();
		}
	}

	@Override
	public void loadSkinStyle() {
		// Fallback colours and radius come from the ResMng defaults. A skin for control type 31,
		// matched by the page's app id and the element's class attribute, can override them. Each
		// skin lookup uses the current value as its default, so properties missing from the skin
		// keep these.
		messageFontColor = ResMng.DEFAULT_ALERT_FONT_COLOR;
		titleFontColor = ResMng.DEFAULT_FONT_COLOR;
		buttonFontColor = ResMng.DEFAULT_FONT_COLOR;
		titleBackGroundCol = Color.parseColor("#509DFA");
		dialBorderColor = ResMng.DEFAULT_BORDER_COLOR;
		buttonBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_BGCOLOR;
		buttonClickBackGroundColor = ResMng.DEFAULT_ALERT_BUTTON_CLICK_BGCOLOR;
		backGroundColor = ResMng.DEFAULT_ALERT_BGCOLOR;

		borderRadius = Utils.changeDipToPx(4);

		// This replaces the dp-converted default from the constructor with 1.
		defaultborderSize = 1;
		HtmlPage page = this.getPage();
		String aptid = page.appid_;
		AttributeSet attr = this.getAttributes();
		String className = attr.getAttribute_Str(203, "");
		SkinManager.SkinInfo skininfo = SkinManager.getInstance().getControlSkinInfo(
				31, aptid, className);

		if (skininfo != null) {
			int width = 0;
			width = Global.getGlobal().screenAllWidth_;
			// The skin also sets the padding that paint and the pen handlers use to offset
			// children and the scrollbar.
			viewPadding.topPadding = skininfo.cssTable.getPaddingTop(width);
			viewPadding.rightPadding = skininfo.cssTable.getPaddingRight(width);
			viewPadding.bottomPadding = skininfo.cssTable
					.getPaddingBottom(width);
			viewPadding.leftPadding = skininfo.cssTable.getPaddingLeft(width);

			defaultborderSize = skininfo.cssTable
					.getBorderSize(defaultborderSize);
			defborderRadius = skininfo.cssTable.getBorderRadius(0);

			fontCol = skininfo.cssTable.getColor(Color.rgb(170, 170, 170),
					true);

			titleBackGroundCol = skininfo.cssTable.getTitleBackgroundColor(
					titleBackGroundCol, true);
			titleFontSize = skininfo.cssTable.getTitleFontSize(titleFontSize,
					isNewApp());
			titleFontColor = skininfo.cssTable.getTitleFontColor(titleFontColor,
					false);

			fontSize = skininfo.cssTable.getFontSize(fontSize, isNewApp());

			messageFontColor = skininfo.cssTable.getColor(messageFontColor,
					false);

			backGroundColor = skininfo.cssTable.getBackgroundColor(
					backGroundColor, true);

			borderRadius = skininfo.cssTable
					.getBorderRadius(borderRadius);

			dialBorderColor = skininfo.cssTable.getBorderColor(dialBorderColor,
					false);

			buttonBackGroundColor = skininfo.cssTable
					.getButtonBackGroundColor(buttonBackGroundColor, true);
			buttonClickBackGroundColor = skininfo.cssTable
					.getButtonBackGroundClickColor(buttonClickBackGroundColor,
							true);

			buttonFontColor = skininfo.cssTable.getButtonFontColor(
					buttonFontColor, false);
			buttonFontClickColor = skininfo.cssTable.getButtonFontClickColor(
					buttonFontClickColor, false);

			buttonFontSize = skininfo.cssTable.getButtonFontSize(
					buttonFontSize, isNewApp());

			initialshowscroll = skininfo.cssTable
					.getInitialShowsSroll(initialshowscroll);
		}
	}

	@Override
	public boolean handlePenMoveEvent(PenMoveEvent de) {
		return super.handlePenMoveEvent(de);
	}

	@Override
	public void clearStatus() {

		super.clearStatus();

	}

	@Override
	public void dispose() {

		super.dispose();
	}

}
