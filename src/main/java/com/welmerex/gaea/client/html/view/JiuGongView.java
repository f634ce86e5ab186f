/*
 * Shows pages of link cells in a three-column grid above a bottom bar of page tabs, and builds
 * them from the child and grandchild elements of this view's element when it is constructed. The
 * first paint creates an off-screen bitmap and works out the layout (initMemDc). Each later paint
 * clears that bitmap, draws into it and copies it to the target Graphic. Pen and key handlers only
 * change state_, the selection and focus, then invalidate. Paint reads state_ and runs switchPage
 * or switchCell to advance one animation step, and posts further invalidates until a step sets
 * NoMove. Tapping a cell, or pressing the confirm key, turns the cell's href and target into a
 * link for the HtmlPage to open.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.KeyUpEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class JiuGongView extends View {

	/**
	 * One tab in the bar together with its grid of cells; initMemDc fills pNext_ and pPrew_, and
	 * setPageRc and movePageRc keep the rectangles current as the pages slide.
	 */
	public static class JiuGongPage {
		/**
		 * Fractional x of the tab, so that sub-pixel steps from movePageRc add up before being
		 * truncated into pageRc_.x_; setPageLocation resets it to the integer x.
		 */
		double logoMoveDis_;
		String pageImg_;
		String pageText_;
		JiuGongPage pNext_ = null;
		JiuGongPage pPrew_ = null;
		/**
		 * Focused cell index, or -1 for none; taps and keys set it, and clearClickStatus puts
		 * every page back to -1.
		 */
		int selectCellIndex_ = -1;
		Drawable image_ = null;
		int textColor_ = UIbase.COLOR_White;
		/**
		 * Cells in element order; the cell at index k sits at row k/3 and column k%3, so more than
		 * nine cells give rows that must be scrolled into view.
		 */
		ArrayList<JiuGongCell> cellDataList_ = new ArrayList<JiuGongCell>();
		/**
		 * Tab slot in the bar (one cell width wide, pagebarHeight_ high); the caption rect sits
		 * under the icon rect, and selectedRc_ is a square of bar height used for the focus
		 * highlight.
		 */
		Rect_ pageRc_ = new Rect_(0, 0, 0, 0);
		Rect_ pageCaptionRc_ = new Rect_(0, 0, 0, 0);
		Rect_ pageImgRc_ = new Rect_(0, 0, 0, 0);
		Rect_ selectedRc_ = new Rect_(0, 0, 0, 0);

		JiuGongPage() {
		}

		/**
		 * Returns null for any index outside 0..size-1, otherwise the cell at that index.
		 */
		public JiuGongCell getCell(int index) {
			if (index >= 0 && index < cellDataList_.size()) {
				if (cellDataList_.size() <= 0) {
					return null;
				}
				return cellDataList_.get(index);
			}
			return null;
		}
	}

	/**
	 * One grid entry; row_ and col_ are fixed when the element is read, while rect_ moves as pages
	 * slide or scroll, and imgRc_, textRc_ and selectedRc_ are placed relative to it.
	 */
	public static class JiuGongCell {
		public int col_;
		public String href_;
		public String text_;
		public String img_;
		public int row_;
		public int textColor_;
		public Drawable image_;
		public Rect_ imgRc_ = new Rect_(0, 0, 0, 0);
		public Rect_ textRc_ = new Rect_(0, 0, 0, 0);
		public Rect_ rect_ = new Rect_(0, 0, 0, 0);
		public Rect_ selectedRc_ = new Rect_(0, 0, 0, 0);
		/**
		 * Link target code taken from the cell's target attribute, compared ignoring case: "_self"
		 * 0, "_blank" 1, "_parent" 2, "_top" 3, and anything else, including empty, 1; it is
		 * widened to short for getOnClickLink.
		 */
		public Byte target_;

		JiuGongCell() {
		}
	}

	/**
	 * A key plus an off-screen bitmap, canvas and Graphic; pageMemDcList_ and cellMemDcList_ hold
	 * these and dispose clears both lists.
	 */
	public static class GraphicsInfo {
		public String key = "";
		public Bitmap infoMemDC = null;
		public Canvas infoMemcanvas;
		public Graphic infoMemgraphic;

		GraphicsInfo() {
		}
	}

	/**
	 * Scales the default sizes to the screen, creates the lists and rectangles, and reads the
	 * attributes last, because setPropertiesFromAttributes appends to pageDataList_ and so needs
	 * it to exist.
	 */
	public JiuGongView(Element node) {
		super(node);
		style_ |= 1;
		imgWidth_ = Utils.getScreenWidthNum(50);
		imgHeight_ = Utils.getScreenHeightNum(50);
		pagebarHeight_ = Utils.getScreenHeightNum(55);
		// The tab icon is a square whose side is the bar height times a fixed factor, truncated;
		// for example a bar of 110 gives an icon side of 70.
		pageImgWidth_ = pageImgHeight_ = (int) ((double) pagebarHeight_ * 0.6363636363636364);

		cellImgWidth_ = Utils.getScreenWidthNum(50);
		cellImgHeight_ = Utils.getScreenHeightNum(50);
		// penMoveMinDis_ is the smallest drag delta that counts as movement; penMoveWidthDis_ and
		// penMoveHeightDis_ are the per-frame cell steps of the horizontal slide and vertical
		// scroll animations.
		penMoveMinDis_ = Utils.getScreenWidthNum(5);
		penMoveWidthDis_ = Utils.getScreenWidthNum(30);
		penMoveHeightDis_ = Utils.getScreenHeightNum(30);

		// Key focus starts on the tab bar; the up key moves it into the grid.
		isMenuBarFoucs_ = true;
		pageDataList_ = new ArrayList<JiuGongPage>();
		pageMemDcList_ = new ArrayList<GraphicsInfo>();
		cellMemDcList_ = new ArrayList<GraphicsInfo>();
		viewRc_ = new Rect_(0, 0, 0, 0);
		pageBarRc_ = new Rect_(0, 0, 0, 0);
		pageRc_ = new Rect_(0, 0, 0, 0);
		// lastPenDown_ is where the gesture began and gives the deltas at release; lastPenMove_
		// moves only when a delta passes the threshold, so each move delta is measured from the
		// last accepted point.
		lastPenDown_ = new Point(-1, -1);
		lastPenMove_ = new Point(-1, -1);

		setPropertiesFromAttributes();
	}

	@Override
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);

		// The background path is resolved here and again on the first paint, which also loads the
		// drawable.
		context_ = context;
		String bgImgColString = cssTable_.getBackgroundImage("");
		bgImg_ = getUrlPath(bgImgColString);
	}

	// ==============initial==============
	// 从标签属性和底层数据结构获取view的属性
	private void setPropertiesFromAttributes() {
		// Builds pageDataList_ from the tree: each child of pElement_ becomes a page, and each
		// child of that page becomes one of its cells. The numeric ids are attribute keys into
		// AttributeSet.
		int i;
		Element page;
		AttributeSet attributes = getAttributes();
		// Bar background path; piantBackgroud draws it across the bottom bar only if the file
		// exists.
		pageBarImg_ = attributes.getAttribute_Str(308, "");
		pageBarImg_ = getUrlPath(pageBarImg_);
		int pageCount = pElement_.getElementCount();

		// Back and next image paths are resolved from the system image folder under a fixed home
		// subfolder.
		backImg_ = Utils.getSysFilePath("img", "home\\"
				+ "backimage_home.png");
		nextImg_ = Utils.getSysFilePath("img", "home\\"
				+ "nextimage_home.png");

		// 格子文字颜色
		int pagebarTextColor = UIbase.COLOR_White;
		// 页签文字颜色
		int jiugongTextColor = UIbase.COLOR_White;
		
		// Attribute 331 colours the cell text and attribute 330 the tab captions; a parse result
		// of 0 counts as a failure and falls back to white, so a colour value of 0 can never be
		// chosen.
		String pagebarTextString_ = attributes.getAttribute_Str(331, "");
		if (pagebarTextString_ != null && pagebarTextString_.length() > 0) {
			pagebarTextColor = CSSUtil.parseColor(pagebarTextString_, 0);
			if (pagebarTextColor == 0) {
				pagebarTextColor = UIbase.COLOR_White;
			}
		}
		
		String jiugongTextString_ = attributes.getAttribute_Str(330, "");
		if (jiugongTextString_ != null && jiugongTextString_.length() > 0) {
			jiugongTextColor = CSSUtil.parseColor(jiugongTextString_, 0);
			if (jiugongTextColor == 0) {
				jiugongTextColor = UIbase.COLOR_White;
			}
		}
				
		// Only the first page whose image file exists sets imgWidth_ and imgHeight_. The flag is
		// set even when that image failed to load, so later pages never override the screen-scaled
		// defaults.
		boolean imageSizeSet = false;
		for (i = 0; i < pageCount; i++) {
			JiuGongPage pageData = new JiuGongPage();
			page = pElement_.getElement(i);
			pageData.pageText_ = page.attributes_.getAttribute_Str(541, "");
			pageData.pageImg_ = page.attributes_.getAttribute_Str(310, "");
			pageData.pageImg_ = getUrlPath(pageData.pageImg_);
			// A tab image loads only when its path resolves to an existing file; otherwise image_
			// stays null and the tab draws only its caption.
			if (pageData.pageImg_ != null && new File(pageData.pageImg_).exists()) {
				pageData.image_ = GaeaMain.imagemanager_.getCustomImage(
						getUrlPath(pageData.pageImg_),
						HtmlPage.getHtmlPageUID());
				if (imageSizeSet == false) {
					if (pageData.image_ != null) {
						imgWidth_ = pageData.image_.getIntrinsicWidth();
						imgHeight_ = pageData.image_.getIntrinsicHeight();
					}
					imageSizeSet = true;
				}
			}
			pageData.textColor_ = jiugongTextColor;
			pageData.selectCellIndex_ = -1;

			int cellCount = page.getElementCount();
			for (int k = 0; k < cellCount; k++) {
				JiuGongCell celldata = new JiuGongCell();
				Element cell = page.getElement(k);
				// An empty href makes a tap only select the cell and open no link.
				String jumpTo = cell.attributes_.getAttribute_Str(216, "");
				celldata.href_ = jumpTo;
				String cellText = cell.attributes_.getAttribute_Str(251, "");
				celldata.text_ = cellText;
				celldata.img_ = cell.attributes_.getAttribute_Str(310, "");
				celldata.img_ = getUrlPath(celldata.img_);
				// Cell images are fetched without a file check; a null result is fine because the
				// painting code skips null images.
				celldata.image_ = GaeaMain.imagemanager_.getCustomImage(
						getUrlPath(celldata.img_), HtmlPage.getHtmlPageUID());

				celldata.textColor_ = pagebarTextColor;

				// 处理cell的target属性
				String target = cell.attributes_.getAttribute_Str(234, "");
				if (target.equalsIgnoreCase("_self")) {
					celldata.target_ = (byte) 0;
				} else if (target.equalsIgnoreCase("_blank")) {
					celldata.target_ = (byte) 1;
				} else if (target.equalsIgnoreCase("_parent")) {
					celldata.target_ = (byte) 2;
				} else if (target.equalsIgnoreCase("_top")) {
					celldata.target_ = (byte) 3;
				} else {
					celldata.target_ = (byte) 1;
				}
				// Places the cell by index; for example k=7 gives row 2, column 1, and k=10 gives
				// row 3, which lies below the visible grid until it is scrolled.
				celldata.row_ = k / 3;
				celldata.col_ = k % 3;
				pageData.cellDataList_.add(celldata);
			}
			pageDataList_.add(pageData);
		}

	}

	// ==============measure==============
	@Override
	public int getPreferredSpan(int axis, Context context) {
		// The width is the full screen width and the height is the visible body size; both are
		// cached in viewWidth_/viewHeight_, and any other axis gives 0.
		switch (axis) {
		case 0:
			viewWidth_ = Utils.getScreenWidth();
			return viewWidth_;
		case 1:
			viewHeight_ = getBodyVisibleSize(false);
			return viewHeight_;
		}
		return 0;
	}

	// ==============layout==============
	@Override
	public int getAlignment(int axis, int direction) {
		// Always 0 on either axis.
		return 0;
	}

	// ==============paint==============
	@Override
	public void paint(final Graphic g, Rect_ rc, Context context, EventObj.DrawViewEvent drawEvent) {

		// Layout waits for the first paint because initMemDc needs the paint rectangle's size for
		// the bitmap and every derived dimension; isInitial_ makes this run once.
		if (!isInitial_) {
			isInitial_ = true;
			// 背景
			String bgImgColString = cssTable_.getBackgroundImage("");
			bgImg_ = getUrlPath(bgImgColString);
			bgImgDrawable = GaeaMain.imagemanager_.getCustomImage(
					getUrlPath(bgImg_), HtmlPage.getHtmlPageUID());
			// 初始化memdc
			initMemDc(rc, context);
		}
		// Clears the bitmap and redraws the background and bar image every frame, so tabs and
		// cells drawn by onPaint or onPaintHScroll never leave traces of earlier positions.
		piantBackgroud();

		// While dragging, pages follow the finger. Each move delta is applied once, and a further
		// frame is posted only after a delta has been applied.
		if (state_ == EventObj.MoveStatus.MouseMoveLeft
				|| state_ == EventObj.MoveStatus.MouseMoveRight) {
			// Applies the current drag delta move_ to every tab and cell, and may change the
			// selected page when a tab crosses the centre.
			switchPage();
			boolean moved = move_ != 0;
			move_ = 0;
			onPaint(g, rc);
			if (moved) {
				Utils.openPageHander.post(new Runnable() {
					public void run() {
						invalidate();
					}
				});
			}

		} else if (state_ == EventObj.MoveStatus.MoveLeft
				|| state_ == EventObj.MoveStatus.MoveRight
				|| state_ == EventObj.MoveStatus.GoBackLeft
				|| state_ == EventObj.MoveStatus.GoBackRight) {
			// Animated slide or snap-back: each frame switchPage moves everything one step and
			// posts the next frame. Once the selected tab reaches the centre, switchPage sets
			// NoMove, so the next frame takes the static branch.
			switchPage();
			onPaint(g, rc);
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					invalidate();
				}
			});
			return;

		} else if (state_ == EventObj.MoveStatus.MoveUP
				|| state_ == EventObj.MoveStatus.MoveDown
				|| state_ == EventObj.MoveStatus.GoBackUp
				|| state_ == EventObj.MoveStatus.GoBackDown) {

			// Animated vertical scroll: switchCell moves the cells one penMoveHeightDis_ step
			// until a row aligns with Top_, and then sets NoMove.
			switchCell();

			onPaintHScroll(g, rc);
			invalidate();
			Utils.openPageHander.post(new Runnable() {
				public void run() {
					invalidate();
				}
			});
		} else if (state_ == EventObj.MoveStatus.MouseMoveUp
				|| state_ == EventObj.MoveStatus.MouseMoveDown) {

			// During a vertical drag, horizontalMove has already moved the cells through
			// switchCell, so this frame only draws.
			onPaintHScroll(g, rc);

		} else {
			// NoMove, and any state not listed above, draws the static layout with the focus
			// highlights.
			onPaint(g, rc);
		}

	}

	/**
	 * Scratch drawable reused by drawImgFile.
	 */
	private Drawable img_;
	private Graphic Memgraphic;
	private Canvas Memcanvas;
	/**
	 * Off-screen ARGB bitmap sized to the first paint rectangle; Memcanvas and Memgraphic draw
	 * into it, and each paint path finishes by copying it to the target Graphic.
	 */
	public Bitmap memDc_;
	/**
	 * Axis lock for the current gesture: NoMove from pen down until the first move, then Vertical
	 * when the x delta dominates (page swiping) and Horizontal otherwise (cell scrolling).
	 */
	public EventObj.MoveStatus moveState_;
	private Drawable bgImgDrawable;

	private void piantBackgroud() {

		// Clearing to transparent needs Memcanvas, so initMemDc must already have run.
		Memcanvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if (bgImgDrawable != null && viewRc_ != null) {
			bgImgDrawable.setBounds(viewRc_.x_, viewRc_.y_, viewRc_.GetRight(),
					viewRc_.GetBottom());
			bgImgDrawable.draw(Memgraphic.getCanvas());
		}

		// The bar image covers the full width at the bottom, pagebarHeight_ tall; it is drawn only
		// while the menu is shown and the file exists.
		if (isShowMenu_) {
			File file1 = new File(pageBarImg_);
			int xtemp = viewRc_.width_;

			if (file1.exists()) {
				Rect_ rc = new Rect_(0, viewRc_.height_ - pagebarHeight_,
						xtemp, pagebarHeight_);
				drawImgFile(Memgraphic, pageBarImg_, rc);
			}

		}

	}

	private void drawImgFile(Graphic g, String file, Rect_ rect_) {
		// Fetches the drawable through the image manager on each call and draws it only when both
		// the drawable and the rect are non-null.
		img_ = null;
		img_ = GaeaMain.imagemanager_.getCustomImage(getUrlPath(file),
				HtmlPage.getHtmlPageUID());
		if (img_ != null && rect_ != null) {
			img_.setBounds(rect_.x_, rect_.y_, rect_.GetRight(),
					rect_.GetBottom());
			img_.draw(g.getCanvas());
		}
	}

	/**
	 * x of the selected tab: one gap plus one tab width plus one gap, which is the middle of three
	 * slots. For example, a 480-wide view gives tabs 160 wide and a gap of 0, so the centre is
	 * 160.
	 */
	public int centerPageXLocation_;

	private void initMemDc(Rect_ rc, Context context) {
		// Positions inside the view are relative to the view's own origin, while the final copy
		// goes to rcView.
		viewRc_.SetRect(0, 0, rc.width_, rc.height_);
		memDc_ = Bitmap.createBitmap(rc.width_, rc.height_,
				Bitmap.Config.ARGB_8888);
		Memcanvas = new Canvas(memDc_);
		Memgraphic = new Graphic(context, rc.width_, rc.height_, Memcanvas);

		// When the menu is shown, the bar takes the bottom pagebarHeight_ pixels; otherwise it has
		// zero size at the bottom edge, so the grid fills the whole view.
		if (isShowMenu_) {
			pageBarRc_.height_ = pagebarHeight_;
			pageBarRc_.width_ = viewRc_.width_;

			pageBarRc_.x_ = 0;
			pageBarRc_.y_ = viewRc_.height_ - pageBarRc_.height_;
		} else {
			pageBarRc_.height_ = 0;
			pageBarRc_.width_ = 0;
			pageBarRc_.x_ = 0;
			pageBarRc_.y_ = viewRc_.height_;

		}

		pageRc_.x_ = 0;
		pageRc_.y_ = 0;
		pageRc_.width_ = viewRc_.width_;
		// The grid area ends where the bar begins.
		pageRc_.height_ = pageBarRc_.y_;

		// Each cell is a third of the view width and of the grid height; for example a 480x800
		// view with a 110 bar gives 160x230 cells.
		cellTotalWidth_ = viewRc_.width_ / 3;
		cellTotalHeight_ = pageRc_.height_ / 3;

		int size = Utils.getScreenWidthNum(50);

		int totalH = cellTotalHeight_;

		// Icon height is the cell height minus the font height and a small scaled margin, dropping
		// the margin if the result is negative; it is then capped at the scaled size and made
		// square. For example 230-24-5=201, capped to the scaled 50.
		cellImgHeight_ = totalH - Font.getFontSize(0);
		cellImgHeight_ -= Utils.getScreenWidthNum(5);

		if (cellImgHeight_ < 0) {
			cellImgHeight_ = totalH - Font.getFontSize(0);
		}

		cellImgWidth_ = cellImgHeight_ = Math.min(size, cellImgHeight_);

		// Spreads what three whole cells leave over across four gaps; integer division leaves at
		// most 2 pixels spare, so the gaps are usually 0 (481 wide: 1/4 gives 0).
		cellWDis_ = (int) ((pageRc_.width_ - cellTotalWidth_ * 3) / 4.0);
		cellHDis_ = (int) ((pageRc_.height_ - cellTotalHeight_ * 3) / 4.0);

		// A negative gap falls back to no gap, and the icon size is recomputed without the margin
		// or the cap.
		if (cellHDis_ < 0) {
			cellHDis_ = 0;
			cellTotalHeight_ = pageRc_.height_ / 3;

			cellImgHeight_ = cellTotalHeight_
					- Font.getFontSize(0);
			cellImgWidth_ = cellImgHeight_;
		}

		// Top_ and Bottom_ bound the visible rows; static painting skips cells outside them, and
		// keyboard scrolling and scroll alignment compare against them. With the example sizes
		// these are 0 and 690.
		Top_ = cellHDis_;

		Bottom_ = Top_ * 4 + cellTotalHeight_ * 3;

		// 初始化Page的前后关系
		int i = 0;
		// Links pages into a chain. With more than two pages it wraps, so the first page's
		// previous is the last page and the last page's next is the first. With two pages, A.next
		// is B and B.prev is A, with no wrap; a single page has neither link.
		for (i = 0; i < pageDataList_.size(); i++) {
			JiuGongPage pageData = getPage(i);
			JiuGongPage pageDataNext = getPage(i + 1);
			if (pageDataNext != null) {
				pageData.pNext_ = pageDataNext;
				JiuGongPage pageDataPrew = getPage(i - 1);
				if (pageDataPrew != null) {
					pageData.pPrew_ = pageDataPrew;
				} else {
					if (pageDataList_.size() <= 2) {
						pageData.pPrew_ = null;
					} else {
						pageDataPrew = getPage(pageDataList_.size() - 1);
						pageData.pPrew_ = pageDataPrew;
					}

				}
			} else {
				if (pageDataList_.size() <= 2) {
					pageData.pNext_ = null;
					JiuGongPage pageDataPrew = getPage(i - 1);
					pageData.pPrew_ = pageDataPrew;
				} else {
					pageDataNext = getPage(0);
					pageData.pNext_ = pageDataNext;
					JiuGongPage pageDataPrew = getPage(i - 1);
					if (pageDataPrew != null) {
						pageData.pPrew_ = pageDataPrew;
					}
				}

			}
		}

		// Tab gap, worked out with the same formula as cellWDis_, so tab pitch equals cell width
		// plus this gap.
		pageDataWidthDis_ = (int) ((pageRc_.width_ - cellTotalWidth_ * 3) / 4.0);
		centerPageXLocation_ = pageDataWidthDis_;
		centerPageXLocation_ += cellTotalWidth_;
		centerPageXLocation_ += pageDataWidthDis_;

		// Font used to measure cell captions when sizing the highlight squares.
		Font logofont = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN,
				Utils.getFontSizeByEm(1.0, isNewApp()));

		// 初始化起始位置和终点位置
		for (i = 0; i < pageDataList_.size(); i++) {
			JiuGongPage page = pageDataList_.get(i);
			// Parks every tab, caption and icon far off-screen; setPageRc then brings in only the
			// selected page and its neighbours.
			page.pageRc_.x_ = -30000;
			page.logoMoveDis_ = page.pageRc_.x_;
			page.pageRc_.y_ = pageBarRc_.y_;
			page.pageRc_.width_ = cellTotalWidth_;
			page.pageRc_.height_ = pagebarHeight_;

			page.pageCaptionRc_.x_ = -30000;
			// The caption fills the bar height below the icon.
			page.pageCaptionRc_.y_ = page.pageRc_.y_ + pageImgHeight_;
			page.pageCaptionRc_.width_ = cellTotalWidth_;
			page.pageCaptionRc_.height_ = page.pageRc_.height_ - pageImgHeight_;

			page.pageImgRc_.x_ = -30000;
			page.pageImgRc_.y_ = pageBarRc_.y_;
			page.pageImgRc_.width_ = pageImgWidth_;
			page.pageImgRc_.height_ = pageImgHeight_;

			page.selectedRc_.height_ = pagebarHeight_;
			page.selectedRc_.width_ = pagebarHeight_;

			page.selectCellIndex_ = -1;
			if (page.cellDataList_.size() > 0) {
				for (int j = 0; j < page.cellDataList_.size(); j++) {
					JiuGongCell curCell = page.cellDataList_.get(j);
					curCell.rect_.width_ = cellTotalWidth_;
					curCell.rect_.height_ = cellTotalHeight_;

					curCell.imgRc_.width_ = cellImgWidth_;
					curCell.imgRc_.height_ = cellImgHeight_;

					curCell.textRc_.width_ = curCell.rect_.width_;
					curCell.textRc_.height_ = Font
							.getFontSize(0);
					// Highlight size: caption width capped at cell width and at least icon width,
					// height icon plus font, squared to the larger side, widened by a scaled 5,
					// capped at cell width and squared again. For example text 90, icon 50, font
					// 24 gives 90x74, then 90x90, then 95x95.
					int selW = GaeaMain.getGraphic().measureTextWidth(logofont,
							curCell.text_);
					selW = (selW > cellTotalWidth_) ? cellTotalWidth_ : selW;
					selW = Math.max(selW, cellImgWidth_);
					int selH = cellImgHeight_ + Font.getFontSize(0);
					curCell.selectedRc_.width_ = selW;
					curCell.selectedRc_.height_ = selH;
					if (curCell.selectedRc_.width_ < curCell.selectedRc_.height_) {
						curCell.selectedRc_.width_ = curCell.selectedRc_.height_;
					} else {
						curCell.selectedRc_.height_ = curCell.selectedRc_.width_;
					}
					curCell.selectedRc_.width_+=Utils.getScreenWidthNum(5);
					if (curCell.selectedRc_.width_>cellTotalWidth_) {
						curCell.selectedRc_.width_ = cellTotalWidth_;
					}
					curCell.selectedRc_.height_ = curCell.selectedRc_.width_;
				}
			}

		}

		// Per-frame tab step scaled from the cell step, so tabs cover one pitch in the same frames
		// that cells cover one view width. For example pitch 160, step 30, width 480 gives 10, and
		// both take 16 frames. A minimum of 1 keeps the animation advancing.
		double jianju = (pageDataWidthDis_ + cellTotalWidth_);
		jianju = jianju * penMoveWidthDis_;
		menuMoveDis_ = (int) (jianju / (viewRc_.width_ * 1.0));

		if (menuMoveDis_ <= 0) {
			menuMoveDis_ = 1;
		}

		// The first page is selected, or -1 when there are no pages, which makes setPageRc place
		// nothing.
		if (pageDataList_.size() > 0) {
			selectPageIndex_ = 0;
		} else {
			selectPageIndex_ = -1;
		}

		// isNewInit true makes setPageLocation also compute every cell's vertical position.
		setPageRc(true);
		state_ = EventObj.MoveStatus.NoMove;
	}

	/**
	 * Returns null for any index outside the list, which the linking code uses to detect the ends
	 * of the chain.
	 */
	private JiuGongPage getPage(int index) {
		if (index < 0 || index >= pageDataList_.size()) {
			return null;
		} else {
			if (pageDataList_.size() <= 0) {
				return null;
			}
			return pageDataList_.get(index);
		}
	}

	/**
	 * Parks every page at -30000, then places the selected page in the centre with its cells at
	 * offset 0. The previous tab goes one pitch left with its cells one view width left, the one
	 * before that two of each, and the next pages mirror this on the right. Cell rows keep their
	 * scroll positions unless isNewInit is set.
	 */
	public void setPageRc(boolean isNewInit) {
		int i;
		for (i = 0; i < pageDataList_.size(); i++) {
			JiuGongPage pageData = getPage(i);
			setPageLocation(pageData, -30000, -30000, 0, isNewInit);
		}

		JiuGongPage selectPageData = getPage(selectPageIndex_);
		if (selectPageData == null) {
			return;
		}

		// 当前的class
		// 这个是绘图的起始位置
		{
			int showY = 0;
			setPageLocation(selectPageData, centerPageXLocation_, showY, 0,
					isNewInit);
		}
		// previous pages
		{
			int previousPageX = centerPageXLocation_
					- (selectPageData.pageRc_.width_ + pageDataWidthDis_);
			int previousPageY = 0;

			previousPageY = viewRc_.x_ - viewRc_.width_;

			// 前一页
			JiuGongPage pq = selectPageData.pPrew_;
			if (pq != null) {
				setPageLocation(pq, previousPageX, previousPageY, 0, isNewInit);

				// 在前一页
				int ppPageX = previousPageX
						- (selectPageData.pageRc_.width_ + pageDataWidthDis_);
				int ppPageY = 0;

				ppPageY = viewRc_.x_ - 2 * viewRc_.width_;
				JiuGongPage pr = pq.pPrew_;
				// Skips the page two steps back when it is the next page or the one after it, so a
				// short ring does not place one page twice. For example, with 3 pages and page 0
				// selected, page 1 is both two back and next, and stays on the right.
				if (pr != null && pr != selectPageData.pNext_.pNext_
						&& pr != selectPageData.pNext_) {

					setPageLocation(pr, ppPageX, ppPageY, 0, isNewInit);

				}
			}
		}

		// next pages
		{
			// 下一页
			int nextPageX = centerPageXLocation_
					+ (selectPageData.pageRc_.width_ + pageDataWidthDis_);
			int nextPageY = 0;
			nextPageY = viewRc_.x_ + viewRc_.width_;
			JiuGongPage ne = selectPageData.pNext_;
			if (ne != null) {
				setPageLocation(ne, nextPageX, nextPageY, 0, isNewInit);

				// 在后一页
				int npPageX = nextPageX
						+ (selectPageData.pageRc_.width_ + pageDataWidthDis_);
				int npPageY = 0;
				npPageY = viewRc_.x_ + 2 * viewRc_.width_;
				JiuGongPage nr = ne.pNext_;
				// In a four-page ring the page two steps ahead is also two steps back; the left
				// side skipped it, so this else branch puts it on the right.
				if (nr != null && nr != selectPageData.pPrew_.pPrew_
						&& nr != selectPageData.pPrew_) {

					setPageLocation(nr, npPageX, npPageY, 0, isNewInit);

				} else if (nr != null && nr == selectPageData.pPrew_.pPrew_
						&& pageDataList_.size() == 4) {
					setPageLocation(nr, npPageX, npPageY, 0, isNewInit);
				}
			}
		}
	}

	/**
	 * Sets a page's tab x and moves its cells to a horizontal origin of showY; the tab icon is
	 * centred in its slot.
	 */
	private void setPageLocation(JiuGongPage pageData, int showX, int showY,
			int yMove, boolean isNewInit) {
		if (pageData == null) {
			return;
		}
		pageData.pageRc_.x_ = showX;
		pageData.logoMoveDis_ = pageData.pageRc_.x_;
		pageData.pageCaptionRc_.x_ = showX;

		pageData.pageImgRc_.x_ = showX
				+ (pageData.pageRc_.width_ - pageData.pageImgRc_.width_) / 2;

		if (pageData.cellDataList_.size() <= 0) {
			return;
		}
		for (int j = 0; j < pageData.cellDataList_.size(); j++) {
			JiuGongCell curCell = pageData.cellDataList_.get(j);

			// 格子的横向位置取自showY
			curCell.rect_.x_ = curCell.col_ * cellTotalWidth_ + showY;
			curCell.textRc_.x_ = curCell.rect_.x_;
			// The icon is centred horizontally in the cell; the text rect spans the whole cell
			// width from its left edge.
			curCell.imgRc_.x_ = curCell.rect_.x_
					+ (curCell.rect_.width_ - curCell.imgRc_.width_) / 2;
			if (isNewInit) {
				// Rows stack with a gap above each one; for example row 1 with height 230 and gap
				// 0 starts at 230. The icon is centred in the height left after the text line, and
				// the text sits below it with a gap of 2 dip in landscape or 10 dip in portrait.
				curCell.rect_.y_ = curCell.row_ * cellTotalHeight_
						+ (curCell.row_ + 1) * cellHDis_;
				curCell.imgRc_.y_ = curCell.rect_.y_
						+ (curCell.rect_.height_ - curCell.imgRc_.height_ - curCell.textRc_.height_)
						/ 2;
				int num = 0;
				if (Global.getGlobal().isLandscape) {// 横屏
					num = Utils.changeDipToPx(2);
				} else {
					num = Utils.changeDipToPx(10);
				}
				curCell.textRc_.y_ = curCell.imgRc_.y_ + curCell.imgRc_.height_
						+ num;
			}
		}
	}

	/**
	 * Paint used during vertical scrolling: draws the selected page's cells clipped to the grid
	 * area, then the selected tab and its two neighbours, with no focus highlight, then copies the
	 * bitmap using the size of rcView.
	 */
	private void onPaintHScroll(Graphic g, Rect_ rcView) {
		// 绘制背景第一栏Page，当前显示的Page

		Font logofont = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN,
				Utils.getFontSizeByEm(1.0, isNewApp()));
		JiuGongPage selectPageData = getPage(selectPageIndex_);

		if (selectPageData != null) {

			// The clip covers only the grid area, so scrolled cells cannot spill into the bar;
			// restoring it afterwards lets the tabs be drawn.
			Rect_ saveRc = Memgraphic.getClipBounds();
			Rect_ ClipRc = new Rect_(0, 0, viewRc_.width_, viewRc_.height_
					- pageBarRc_.height_);
			Memgraphic.setClip(ClipRc, getPage());

			for (int j = 0; j < selectPageData.cellDataList_.size(); j++) {
				JiuGongCell curCell = selectPageData.cellDataList_.get(j);
				// Skips cells that lie wholly above the view or start inside the bar.
				if (curCell.rect_.y_ + curCell.rect_.height_ <= viewRc_.y_
						|| curCell.rect_.y_ >= pageBarRc_.y_) {
					continue;
				}
				if (curCell.image_ != null && curCell.imgRc_ != null) {
					Memgraphic.drawImageInfo(curCell.image_,
							g.getCanvas(), curCell.imgRc_, this);
				}
				Memgraphic.drawString(curCell.text_, curCell.textColor_,
						curCell.textRc_, 50, 50, logofont, -1);
			}
			Memgraphic.restoreClip(saveRc, getPage());
			// 当前class
			if (selectPageData.image_ != null && selectPageData.pageImgRc_ != null) {
				Memgraphic.drawImageInfo(selectPageData.image_, g.getCanvas(),
						selectPageData.pageImgRc_, this);
			}
			Memgraphic.drawString(selectPageData.pageText_, selectPageData.textColor_,
					selectPageData.pageCaptionRc_, 50, 50, logofont, -1);
			// 上一页
			if (selectPageData.pPrew_ != null) {
				if (selectPageData.pPrew_.image_ != null
						&& selectPageData.pPrew_.pageImgRc_ != null) {
					Memgraphic.drawImageInfo(selectPageData.pPrew_.image_,
							g.getCanvas(), selectPageData.pPrew_.pageImgRc_, this);
				}

				Memgraphic.drawString(selectPageData.pPrew_.pageText_,
						selectPageData.pPrew_.textColor_,
						selectPageData.pPrew_.pageCaptionRc_, 50, 50,
						logofont, -1);

			}

			// 下一页
			if (selectPageData.pNext_ != null) {
				if (selectPageData.pNext_.image_ != null
						&& selectPageData.pNext_.pageImgRc_ != null) {
					Memgraphic.drawImageInfo(selectPageData.pNext_.image_,
							g.getCanvas(), selectPageData.pNext_.pageImgRc_, this);
				}

				Memgraphic.drawString(selectPageData.pNext_.pageText_,
						selectPageData.pNext_.textColor_,
						selectPageData.pNext_.pageCaptionRc_, 50, 50,
						logofont, -1);

			}

		}
		// 将内存中的图绘制到apk需要的g
		Rect_ rcTemp = new Rect_(rcView.x_, rcView.y_, rcView.width_,
				rcView.height_);
		// Copies the off-screen image to the target at the paint rectangle.
		g.drawImage(memDc_, rcTemp);

	}

	/**
	 * Static mode draws the neighbour tabs, the focus highlight, the selected tab and the visible
	 * cells of the selected page. Moving mode draws every page's tab and cells at their current
	 * positions, plus wrap-around copies in short rings.
	 */
	public void onPaint(Graphic g, Rect_ rcView) {

		// 绘制背景第一栏Page，当前显示的Page
		Font logofont = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN,
				Utils.getFontSizeByEm(1.0, isNewApp()));

		// Order matters: neighbours first, then the highlight, then the selected tab, so the
		// highlight sits under the selected icon.
		if (state_ == EventObj.MoveStatus.NoMove) {
			JiuGongPage selectPageData = getPage(selectPageIndex_);

			if (selectPageData != null) {
				// 上一页
				if (selectPageData.pPrew_ != null) {
					if (selectPageData.pPrew_.image_ != null
							&& selectPageData.pPrew_.pageImgRc_ != null) {
						Memgraphic.drawImageInfo(
								selectPageData.pPrew_.image_, g.getCanvas(),
								selectPageData.pPrew_.pageImgRc_, this);
					}

					Memgraphic.drawString(selectPageData.pPrew_.pageText_,
							selectPageData.pPrew_.textColor_,
							selectPageData.pPrew_.pageCaptionRc_, 50, 50,
							logofont, -1);

				}

				// 下一页
				if (selectPageData.pNext_ != null) {
					if (selectPageData.pNext_.image_ != null
							&& selectPageData.pNext_.pageImgRc_ != null) {
						Memgraphic.drawImageInfo(
								selectPageData.pNext_.image_, g.getCanvas(),
								selectPageData.pNext_.pageImgRc_, this);
					}

					Memgraphic.drawString(selectPageData.pNext_.pageText_,
							selectPageData.pNext_.textColor_,
							selectPageData.pNext_.pageCaptionRc_, 50, 50,
							logofont, -1);

				}

				// Centres the highlight square on the icon horizontally and on the
				// icon-plus-caption block vertically.
				selectPageData.selectedRc_.x_ = selectPageData.pageImgRc_.x_
						- (selectPageData.selectedRc_.width_ - selectPageData.pageImgRc_.width_)
						/ 2;
				selectPageData.selectedRc_.y_ = selectPageData.pageImgRc_.y_
						- (selectPageData.selectedRc_.height_
								- selectPageData.pageImgRc_.height_ - selectPageData.pageCaptionRc_.height_)
						/ 2;

				// Highlights are drawn only while the view has focus.
				if (isFocus_) {
					Memgraphic.drawRoundRect(selectPageData.selectedRc_,
							UIbase.COLOR_YellowGreen, 6, 0, Paint.Style.FILL);
					Rect_ rcDraw = new Rect_(selectPageData.selectedRc_);
					rcDraw.zoom(-1);
					Memgraphic
							.drawGradientRect(rcDraw,
									UIbase.COLOR_GRIDVIEW_1,
									UIbase.COLOR_GRIDVIEW_2, Paint.Style.FILL);
				}

				// 当前class
				if (selectPageData.image_ != null && selectPageData.pageImgRc_ != null) {
					Memgraphic.drawImageInfo(selectPageData.image_,
							g.getCanvas(), selectPageData.pageImgRc_, this);
				}
				Memgraphic.drawString(selectPageData.pageText_,
						selectPageData.textColor_,
						selectPageData.pageCaptionRc_, 50, 50, logofont, -1);

				for (int j = 0; j < selectPageData.cellDataList_.size(); j++) {
					JiuGongCell curCell = selectPageData.cellDataList_.get(j);
					// Only rows wholly inside Top_..Bottom_ are drawn when static, so a row
					// scrolled partly out of view is hidden.
					if (curCell.rect_.y_ < Top_ || curCell.rect_.y_ + curCell.rect_.height_ > Bottom_) {
						continue;
					}
					// 选中
					if (j == selectPageData.selectCellIndex_ && isFocus_) {

						// Centres the cell highlight on the icon and text block the same way as
						// the tab highlight.
						curCell.selectedRc_.x_ = curCell.imgRc_.x_
								- (curCell.selectedRc_.width_ - curCell.imgRc_.width_)
								/ 2;
						curCell.selectedRc_.y_ = curCell.imgRc_.y_
								- (curCell.selectedRc_.height_
										- curCell.imgRc_.height_ - curCell.textRc_.height_)
								/ 2;

						Memgraphic.drawRoundRect(curCell.selectedRc_,
								UIbase.COLOR_GRIDVIEW_1, 6, 0, Paint.Style.FILL);
						Rect_ rcDraw = new Rect_(curCell.selectedRc_);
						rcDraw.zoom(-1);
						Memgraphic.drawGradientRect(rcDraw,
								UIbase.COLOR_GRIDVIEW_1,
								UIbase.COLOR_GRIDVIEW_1, Paint.Style.FILL);
					}
					if (curCell.image_ != null && curCell.textRc_ != null) {
						Memgraphic.drawImageInfo(curCell.image_,
								g.getCanvas(), curCell.imgRc_, this);
					}
					Memgraphic.drawString(curCell.text_, curCell.textColor_,
							curCell.textRc_, 50, 50, logofont, -1);

				}
			}
		} else {

			// Moving mode: each page is drawn where switchPage left it, and cells outside the view
			// are culled below.
			JiuGongPage selectPageData = getPage(selectPageIndex_);

			if (selectPageData != null) {

				// 绘制所有的Page对应的图标
				for (int i = 0; i < pageDataList_.size(); i++) {
					JiuGongPage pageData = getPage(i);

					// 当page有大于两页时才绘制两侧边界
					if (pageDataList_.size() > 2) {
						// When sliding right with three or four pages, the page two steps back may
						// still sit on the right edge. These branches draw an extra copy shifted
						// by pageDis_, one pitch times the page count (pitch 160 with 4 pages
						// gives 640), so that tab appears to wrap around. pageDis_ keeps its value
						// from the last frame that set it.
						if (state_ == EventObj.MoveStatus.MouseMoveRight
								|| state_ == EventObj.MoveStatus.MoveRight
								|| state_ == EventObj.MoveStatus.GoBackRight) {
							if (state_ == EventObj.MoveStatus.MouseMoveRight) {
								if (pageData != null
										&& pageData == selectPageData.pPrew_.pPrew_
										&& pageData.pageRc_.x_ >= centerPageXLocation_) {
									Rect_ pageImgRc = new Rect_(
											pageData.pageImgRc_);
									Rect_ pageCaptionRc = new Rect_(
											pageData.pageCaptionRc_);
									if (pageDataList_.size() == 4) {
										pageDis_ = (pageData.pageRc_.width_ + pageDataWidthDis_)
												* 4;
									} else if (pageDataList_.size() == 3) {
										pageDis_ = (pageData.pageRc_.width_ + pageDataWidthDis_)
												* 3;
									}

									pageImgRc.x_ -= pageDis_;
									pageCaptionRc.x_ -= pageDis_;

									if (pageData.image_ != null
											&& pageData.pageImgRc_ != null) {
										Memgraphic.drawImageInfo(
												pageData.image_, g.getCanvas(),
												pageImgRc, this);
									}
									Memgraphic.drawString(pageData.pageText_,
											pageData.textColor_,
											pageCaptionRc, 50, 50, logofont, -1);
								} else if (pageData == selectPageData.pPrew_
										&& pageData != null
										&& pageData.pPrew_ == selectPageData.pNext_) {
									Rect_ pageImgRc = new Rect_(
											pageData.pageImgRc_);
									Rect_ pageCaptionRc = new Rect_(
											pageData.pageCaptionRc_);

									// The viewRc_.x_ terms cancel, so this is the tab's own x
									// shifted right by pageDis_.
									pageImgRc.x_ = viewRc_.x_
											+ (pageDis_ - (viewRc_.x_ - pageData.pageImgRc_.x_));
									pageCaptionRc.x_ = viewRc_.x_
											+ (pageDis_ - (viewRc_.x_ - pageData.pageCaptionRc_.x_));

									if (pageData.image_ != null
											&& pageData.pageImgRc_ != null) {
										Memgraphic.drawImageInfo(
												pageData.image_, g.getCanvas(),
												pageImgRc, this);
									}
									Memgraphic.drawString(pageData.pageText_,
											pageData.textColor_,
											pageCaptionRc, 50, 50, logofont, -1);
								}
							} else if (state_ == EventObj.MoveStatus.MoveRight) {
								if (pageData == selectPageData.pPrew_
										&& pageData != null
										&& pageData.pNext_ == selectPageData
										&& pageData.pageRc_.x_ >= centerPageXLocation_) {
									Rect_ pageImgRc = new Rect_(
											pageData.pageImgRc_);
									Rect_ pageCaptionRc = new Rect_(
											pageData.pageCaptionRc_);
									if (pageDataList_.size() == 4) {
										pageDis_ = (pageData.pageRc_.width_ + pageDataWidthDis_)
												* 4;
									} else if (pageDataList_.size() == 3) {
										pageDis_ = (pageData.pageRc_.width_ + pageDataWidthDis_)
												* 3;
									}

									pageImgRc.x_ -= pageDis_;
									pageCaptionRc.x_ -= pageDis_;

									if (pageData.image_ != null
											&& pageData.pageImgRc_ != null) {
										Memgraphic.drawImageInfo(
												pageData.image_, g.getCanvas(),
												pageImgRc, this);
									}
									Memgraphic.drawString(pageData.pageText_,
											pageData.textColor_,
											pageCaptionRc, 50, 50, logofont, -1);
								}
							}
						}

						// Mirror case for sliding left: copies of the page two steps ahead or two
						// steps back are shifted by pageDis_ so they appear on the opposite edge.
						if (state_ == EventObj.MoveStatus.MouseMoveLeft
								|| state_ == EventObj.MoveStatus.MoveLeft
								|| state_ == EventObj.MoveStatus.GoBackLeft) {
							if (state_ == EventObj.MoveStatus.MouseMoveLeft) {

								if (pageData == selectPageData.pNext_.pNext_
										&& pageData != null
										&& pageData.pageRc_.x_ <= centerPageXLocation_) {
									Rect_ pageImgRc = new Rect_(
											pageData.pageImgRc_);
									Rect_ pageCaptionRc = new Rect_(
											pageData.pageCaptionRc_);

									pageImgRc.x_ = viewRc_.x_
											+ (pageDis_ - (viewRc_.x_ - pageData.pageImgRc_.x_));
									pageCaptionRc.x_ = viewRc_.x_
											+ (pageDis_ - (viewRc_.x_ - pageData.pageCaptionRc_.x_));

									if (pageData.image_ != null
											&& pageData.pageImgRc_ != null) {
										Memgraphic.drawImageInfo(
												pageData.image_, g.getCanvas(),
												pageImgRc, this);
									}
									Memgraphic.drawString(pageData.pageText_,
											pageData.textColor_,
											pageCaptionRc, 50, 50, logofont, -1);
								} else if (pageData == selectPageData.pPrew_.pPrew_
										&& pageData != null
										&& pageData.pageRc_.x_ > selectPageData.pPrew_.pageRc_.x_) {
									Rect_ pageImgRc = new Rect_(
											pageData.pageImgRc_);
									Rect_ pageCaptionRc = new Rect_(
											pageData.pageCaptionRc_);

									if (pageDataList_.size() == 4) {
										pageDis_ = (pageData.pageRc_.width_ + pageDataWidthDis_)
												* 4;
									} else if (pageDataList_.size() == 3) {
										pageDis_ = (pageData.pageRc_.width_ + pageDataWidthDis_)
												* 3;
									}

									pageImgRc.x_ -= pageDis_;
									pageCaptionRc.x_ -= pageDis_;

									if (pageData.image_ != null
											&& pageData.pageImgRc_ != null) {
										// The icon copy keeps the tab's unshifted left edge but
										// takes its right and bottom edges from the shifted rect.
										Rect_ rcImgDraw = new Rect_(
												pageData.pageImgRc_.x_,
												pageImgRc.y_,
												pageImgRc.GetRight(),
												pageImgRc.GetBottom());
										Memgraphic.drawImageInfo(
												pageData.image_, g.getCanvas(),
												rcImgDraw, this);
									}
									Memgraphic.drawString(pageData.pageText_,
											pageData.textColor_,
											pageCaptionRc, 50, 50, logofont, -1);
								}

							} else if (state_ == EventObj.MoveStatus.MoveLeft) {
								if (pageData == selectPageData.pPrew_.pPrew_
										&& pageData != null
										&& pageData.pPrew_ == selectPageData) {
									Rect_ pageImgRc = new Rect_(
											pageData.pageImgRc_);
									Rect_ pageCaptionRc = new Rect_(
											pageData.pageCaptionRc_);

									pageImgRc.x_ = viewRc_.x_
											+ (pageDis_ - (viewRc_.x_ - pageData.pageImgRc_.x_));
									pageCaptionRc.x_ = viewRc_.x_
											+ (pageDis_ - (viewRc_.x_ - pageData.pageCaptionRc_.x_));

									if (pageData.image_ != null
											&& pageData.pageImgRc_ != null) {
										Rect_ rcImgDraw = new Rect_(
												pageData.pageImgRc_.x_,
												pageImgRc.y_,
												pageImgRc.GetRight(),
												pageImgRc.GetBottom());
										Memgraphic.drawImageInfo(
												pageData.image_, g.getCanvas(),
												rcImgDraw, this);
									}
									Memgraphic.drawString(pageData.pageText_,
											pageData.textColor_,
											pageCaptionRc, 50, 50, logofont, -1);
								}
							}

						}
					}

					// 所有的page
					{
						// Every page's tab is drawn at its own position, whatever the branches
						// above drew.
						if (pageData.image_ != null
								&& pageData.pageImgRc_ != null) {
							Memgraphic.drawImageInfo(pageData.image_,
									g.getCanvas(), pageData.pageImgRc_, this);
						}

						Memgraphic.drawString(pageData.pageText_,
								pageData.textColor_, pageData.pageCaptionRc_,
								50, 50, logofont, -1);

						for (int j = 0; j < pageData.cellDataList_.size(); j++) {
							JiuGongCell curCell = pageData.cellDataList_.get(j);
							// Cells are culled when they lie wholly above the view, start at or
							// below Bottom_, or fall wholly outside the view horizontally.
							if (curCell.rect_.y_ + curCell.rect_.height_ <= viewRc_.y_
									|| curCell.rect_.y_ >= Bottom_) {
								continue;
							}
							if (curCell.rect_.x_ + curCell.rect_.width_ <= viewRc_.x_
									|| curCell.rect_.x_ >= viewRc_.width_) {
								continue;
							}

							if (curCell.image_ != null && curCell.imgRc_ != null) {
								Memgraphic.drawImageInfo(curCell.image_,
										g.getCanvas(), curCell.imgRc_, this);
							}
							Memgraphic.drawString(curCell.text_,
									curCell.textColor_, curCell.textRc_, 50,
									50, logofont, -1);
						}
					}

				}
			}
		}

		// 将内存中的图绘制到apk需要的g
		Rect_ rcTemp = new Rect_(rcView.x_, rcView.y_, viewRc_.width_,
				viewRc_.height_);
		g.drawImage(memDc_, rcTemp);

	}

	/**
	 * One animation step. For MoveLeft or GoBackLeft, cells shift left by penMoveWidthDis_ and
	 * tabs by menuMoveDis_, until the selected tab reaches or passes the centre; then setPageRc
	 * snaps every page and sets NoMove. Pages earlier in the list may already have moved this
	 * frame, but the snap repositions them all. For example, a tab at 320 with centre 160 and step
	 * 10 takes 16 frames.
	 */
	public void switchPage() {
		if (state_ == EventObj.MoveStatus.MoveLeft
				|| state_ == EventObj.MoveStatus.GoBackLeft) {
			int i = 0;
			for (i = 0; i < pageDataList_.size(); i++) {
				JiuGongPage pageData = pageDataList_.get(i);
				if (i == selectPageIndex_) {
					// Stops when this step would carry the tab onto or past the centre, or when it
					// is already left of it.
					if (pageData.pageRc_.x_ >= centerPageXLocation_
							&& pageData.pageRc_.x_ - menuMoveDis_ <= centerPageXLocation_) {
						setPageRc(false);
						state_ = EventObj.MoveStatus.NoMove;
						return;
					} else if (pageData.pageRc_.x_ < centerPageXLocation_) {
						setPageRc(false);
						state_ = EventObj.MoveStatus.NoMove;
						return;
					}
				}
				movePageRc(pageData, penMoveWidthDis_, menuMoveDis_, false);
			}
		} else if (state_ == EventObj.MoveStatus.MoveRight
				|| state_ == EventObj.MoveStatus.GoBackRight) {
			// Mirror of the left case, moving right until the selected tab reaches the centre from
			// the left.
			int i = 0;
			for (i = 0; i < pageDataList_.size(); i++) {
				JiuGongPage pageData = pageDataList_.get(i);
				if (i == selectPageIndex_) {
					if (pageData.pageRc_.x_ <= centerPageXLocation_
							&& pageData.pageRc_.x_ + menuMoveDis_ >= centerPageXLocation_) {
						setPageRc(false);
						state_ = EventObj.MoveStatus.NoMove;
						return;
					} else if (pageData.pageRc_.x_ > centerPageXLocation_) {
						setPageRc(false);
						state_ = EventObj.MoveStatus.NoMove;
						return;
					}
				}
				movePageRc(pageData, penMoveWidthDis_, menuMoveDis_, true);
			}
		} else if (state_ == EventObj.MoveStatus.MouseMoveLeft) {
			int i = 0;
			// Drag step: cells move by the raw pixel delta and tabs by the delta times pitch over
			// view width; for example a 30 px drag with pitch 160 and width 480 moves tabs 10.
			int pmove = Math.abs(move_);
			double mvDis = (double) (pmove)
					* (double) (centerPageXLocation_ - pageDataWidthDis_)
					/ (double) viewRc_.width_;
			for (i = 0; i < pageDataList_.size(); i++) {
				JiuGongPage pageData = pageDataList_.get(i);
				if (i == selectPageIndex_) {
					// When the selected tab's right edge crosses the centre, selection moves to
					// the next page, wrapping to 0, and the layout snaps around it; a selected tab
					// arriving from the right snaps into the centre.
					if (pageData.pageRc_.x_ + pageData.pageRc_.width_ >= centerPageXLocation_
							&& pageData.pageRc_.x_ + pageData.pageRc_.width_
									- mvDis <= centerPageXLocation_
							&& pageData.pageRc_.x_ < centerPageXLocation_) {
						selectPageIndex_++;
						if (selectPageIndex_ >= pageDataList_.size()) {
							selectPageIndex_ = 0;
						}
						setPageRc(false);
						return;
					}
					if (pageData.pageRc_.x_ > centerPageXLocation_
							&& pageData.pageRc_.x_ - mvDis <= centerPageXLocation_) {
						setPageRc(false);
						return;
					}
				}
				movePageRc(pageData, pmove, mvDis, false);
			}

		} else if (state_ == EventObj.MoveStatus.MouseMoveRight) {
			int i = 0;
			// Right drags move everything without a threshold check; the page change for a right
			// swipe is decided at pen up.
			int pmove = Math.abs(move_);
			double mvDis = (double) (pmove)
					* (double) (centerPageXLocation_ - pageDataWidthDis_)
					/ (double) viewRc_.width_;
			for (i = 0; i < pageDataList_.size(); i++) {
				JiuGongPage pageData = pageDataList_.get(i);
				movePageRc(pageData, pmove, mvDis, true);
			}
		}

	}

	public void setCellLogoRc(JiuGongCell curCell) {
		// Recentres icon and text horizontally after the cell's x changes.
		curCell.imgRc_.x_ = curCell.rect_.x_
				+ (curCell.rect_.width_ - curCell.imgRc_.width_) / 2;
		curCell.textRc_.x_ = curCell.rect_.x_
				+ (curCell.rect_.width_ - curCell.textRc_.width_) / 2;
	}

	public void setPageLogoRc(JiuGongPage page) {
		// Recentres the tab icon and caption after the tab's x changes; the caption is as wide as
		// the tab, so it aligns with the tab's left edge.
		page.pageImgRc_.x_ = page.pageRc_.x_
				+ (page.pageRc_.width_ - page.pageImgRc_.width_) / 2;
		page.pageCaptionRc_.x_ = page.pageRc_.x_
				+ (page.pageRc_.width_ - page.pageCaptionRc_.width_) / 2;
	}

	/**
	 * Drag deltas; move_ is positive when the finger moves left and ymove_ when it moves up. Pen
	 * move measures them from lastPenMove_, pen up from lastPenDown_, and paint zeroes move_ after
	 * applying it.
	 */
	public int move_;
	public int ymove_;

	// true右滑
	// false左滑
	public void movePageRc(JiuGongPage page, int XMove, double YMove,
			boolean isRight) {
		// Cells move by whole pixels XMove and tabs by the double YMove, which builds up in
		// logoMoveDis_, so three steps of 3.4 advance a tab 10 rather than 9.
		if (isRight) {
			page.logoMoveDis_ = page.logoMoveDis_ + YMove;
			page.pageRc_.x_ = (int) page.logoMoveDis_;
			setPageLogoRc(page);
			for (int i = 0; i < page.cellDataList_.size(); i++) {
				JiuGongCell curCell = page.cellDataList_.get(i);
				curCell.rect_.x_ += XMove;
				setCellLogoRc(curCell);
			}
		} else {
			page.logoMoveDis_ = page.logoMoveDis_ - YMove;
			page.pageRc_.x_ = (int) page.logoMoveDis_;
			setPageLogoRc(page);
			for (int i = 0; i < page.cellDataList_.size(); i++) {
				JiuGongCell curCell = page.cellDataList_.get(i);
				curCell.rect_.x_ -= XMove;
				setCellLogoRc(curCell);
			}
		}
	}

	/**
	 * Drag states move the cells by the raw ymove_. Animated states step penMoveHeightDis_ per
	 * frame until some cell's top is within one step of Top_; they then move the exact remainder,
	 * re-place the pages and set NoMove. For example, with step 30, Top_ 0 and a cell at 20, the
	 * cells move up 20.
	 */
	private void switchCell() {

		JiuGongPage page = getPage(selectPageIndex_);
		if (state_ == EventObj.MoveStatus.MouseMoveDown) {
			int pmove = Math.abs(ymove_);
			if (page != null) {
				movePageCellRc(page, pmove, true);
			}
		} else if (state_ == EventObj.MoveStatus.MouseMoveUp) {
			int pmove = Math.abs(ymove_);
			if (page != null) {
				movePageCellRc(page, pmove, false);
			}
		} else if (state_ == EventObj.MoveStatus.MoveUP
				|| state_ == EventObj.MoveStatus.GoBackUp) {
			int i = 0;
			for (i = 0; i < page.cellDataList_.size(); i++) {
				JiuGongCell cell = page.getCell(i);
				if (cell.rect_.y_ >= Top_) {
					if (cell.rect_.y_ - penMoveHeightDis_ <= Top_) {
						int num = cell.rect_.y_ - Top_;
						if (num >= 0) {
							movePageCellRc(page, num, false);
						}
						setPageRc(false);
						state_ = EventObj.MoveStatus.NoMove;
						return;
					}
				}
			}
			movePageCellRc(page, penMoveHeightDis_, false);

		} else if (state_ == EventObj.MoveStatus.MoveDown
				|| state_ == EventObj.MoveStatus.GoBackDown) {
			int i = 0;
			for (i = 0; i < page.cellDataList_.size(); i++) {
				JiuGongCell cell = page.getCell(i);
				// Downward counterpart: looks for a cell above Top_ that one more step would bring
				// to or past it.
				if (cell.rect_.y_ <= Top_) {
					if (cell.rect_.y_ + penMoveHeightDis_ >= Top_) {
						int num = Top_ - cell.rect_.y_;
						if (num >= 0) {
							movePageCellRc(page, num, true);
						}
						setPageRc(false);
						state_ = EventObj.MoveStatus.NoMove;
						return;
					}
				}
			}
			movePageCellRc(page, penMoveHeightDis_, true);
		}

	}

	// true下移，false上移
	private void movePageCellRc(JiuGongPage page, int Msie, boolean isDown) {
		// Shifts cell, icon and text together so they stay aligned; horizontal positions are not
		// touched.
		if (isDown) {
			for (int i = 0; i < page.cellDataList_.size(); i++) {
				JiuGongCell curCell = page.getCell(i);
				curCell.rect_.y_ = curCell.rect_.y_ + Msie;
				curCell.imgRc_.y_ = curCell.imgRc_.y_ + Msie;
				curCell.textRc_.y_ = curCell.textRc_.y_ + Msie;
			}
		} else {
			for (int i = 0; i < page.cellDataList_.size(); i++) {
				JiuGongCell curCell = page.getCell(i);
				curCell.rect_.y_ = curCell.rect_.y_ - Msie;
				curCell.imgRc_.y_ = curCell.imgRc_.y_ - Msie;
				curCell.textRc_.y_ = curCell.textRc_.y_ - Msie;
			}
		}
	}

	/**
	 * At pen up these tell a tap from a drag; isPenMove_ is set only once a delta passes
	 * penMoveMinDis_.
	 */
	public boolean isPenDown_;
	public boolean isPenMove_;
	public String backImg_;
	public String nextImg_;
	public String pageBarImg_;
	public String bgImg_;
	public Drawable backImgG_;
	public Drawable nextImgG_;
	/**
	 * When false, initMemDc gives the bar no height, and at the first or last cell the left and
	 * right keys change page instead of moving focus to the bar.
	 */
	public boolean isShowMenu_ = true;
	public int selectPageIndex_;
	public Rect_ backImgRc_;
	public Rect_ nextImgRc_;
	public int imgWidth_;
	public int imgHeight_;
	public int pagebarHeight_;
	public int pageImgWidth_;
	public int pageImgHeight_;
	public int cellImgWidth_;
	public int cellImgHeight_;
	public int pageDataWidthDis_;
	public Rect_ pageBarRc_;
	public int penMoveMinDis_;
	public int penMoveWidthDis_;
	public int penMoveHeightDis_;
	public Point lastPenDown_;
	public Point lastPenMove_;
	/**
	 * Tab step per animation frame, at least 1, set in initMemDc.
	 */
	public int menuMoveDis_;
	/**
	 * Wrap-around shift for extra tab copies in onPaint, kept between frames.
	 */
	public int pageDis_;

	public int cellTotalHeight_;
	public int cellTotalWidth_;
	public int cellWDis_;
	public int cellHDis_;
	public int cellMaxLoopDis_;
	/**
	 * True while key focus is on the tab bar rather than the grid.
	 */
	public boolean isMenuBarFoucs_;
	public int Top_;
	public int Bottom_;
	public ArrayList<JiuGongPage> pageDataList_;
	public Rect_ viewRc_;
	private ArrayList<GraphicsInfo> pageMemDcList_;
	private ArrayList<GraphicsInfo> cellMemDcList_;
	public Rect_ pageRc_;

	/**
	 * Animation state written by the input handlers and read by paint, switchPage and switchCell.
	 */
	public EventObj.MoveStatus state_;

	public Context context_;

	/**
	 * Ignores presses during a MoveLeft or MoveRight slide, but not during snap-back states;
	 * otherwise records the start point and clears the axis lock.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent pe) {
		if (state_ == EventObj.MoveStatus.MoveLeft
				|| state_ == EventObj.MoveStatus.MoveRight) {
			return false;
		}
		playSoundEffect();

		isPenDown_ = true;
		isPenMove_ = false;
		lastPenDown_.set(pe.x_, pe.y_);
		lastPenMove_.set(pe.x_, pe.y_);

		moveState_ = EventObj.MoveStatus.NoMove;
		return true;
	}

	/**
	 * A release without accepted movement is a tap on a tab or cell; a release after a drag
	 * chooses the animation that finishes the gesture.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent pe) {

		int index;
		if (state_ == EventObj.MoveStatus.MoveLeft
				|| state_ == EventObj.MoveStatus.MoveRight) {
			return false;
		}
		if (!isPenMove_ && isPenDown_) {
			// Tapping the previous tab starts a right slide and tapping the next tab a left slide;
			// tapping the selected tab does nothing. The index changes for any other tab that is
			// hit.
			if (pageBarRc_.contains(pe.x_, pe.y_)) {
				JiuGongPage selectpage = getPage(selectPageIndex_);
				for (index = 0; index < pageDataList_.size(); index++) {
					JiuGongPage page = getPage(index);
					if (page != null && page.pageRc_.contains(pe.x_, pe.y_)) {
						if (page == selectpage) {
							return false;
						}
						if (page == selectpage.pPrew_) {
							state_ = EventObj.MoveStatus.MoveRight;
						} else if (page == selectpage.pNext_) {
							state_ = EventObj.MoveStatus.MoveLeft;
						}
						selectPageIndex_ = index;
						invalidate();
						return false;
					}
				}
			} else if (pageRc_.contains(pe.x_, pe.y_)) {
				JiuGongPage page = getPage(selectPageIndex_);
				if (page != null) {
					for (index = 0; index < page.cellDataList_.size(); index++) {
						JiuGongCell cell = page.getCell(index);
						if (cell.rect_.contains(pe.x_, pe.y_)) {
							page.selectCellIndex_ = index;
							invalidate();
							if (cell.href_.length() <= 0) {
								return false;
							}
							HtmlPage htmlPage = getPage();
							if (htmlPage == null) {
								return false;
							}
							String href = getUrlPath(cell.href_);
							String title = "";
							AttributeLink newLink = getOnClickLink(href, title,
									"", (short) cell.target_.byteValue());

							// 设置跳转参数使用
							newLink.directcharset_ = this.charset_;

							htmlPage.handleLinkOpen(newLink, null, false,
									context_);
						}
					}
				}
			}
		} else if (isPenDown_ && isPenMove_) {
			isPenDown_ = false;
			isPenMove_ = false;
			// Release deltas are measured from the pen-down point, so they cover the whole
			// gesture.
			move_ = lastPenDown_.x_ - pe.x_;
			ymove_ = lastPenDown_.y_ - pe.y_;
			if (moveState_ == EventObj.MoveStatus.Horizontal) {
				JiuGongPage page = getPage(selectPageIndex_);
				if (page == null) {
					return false;
				}
				if (page.cellDataList_.size() <= 0) {
					return false;
				}

				// Finger moved up by at least one cell height: the cell whose top is nearest
				// cellHDis_ decides, giving GoBackDown if it is at or above it and MoveUP
				// otherwise. A shorter upward drag gives GoBackDown; the downward case below
				// mirrors this but gives GoBackUp when short.
				if (ymove_ > 0) {
					if (Math.abs(ymove_) >= cellTotalHeight_) {
						index = 0;
						int nearestIndex = -1;
						int minDistance = 99999999;
						for (; index < page.cellDataList_.size(); index++) {
							JiuGongCell cell = page.getCell(index);
							int distance = Math.abs(cell.rect_.y_ - cellHDis_);
							if (distance < minDistance) {
								minDistance = distance;
								nearestIndex = index;
							}
						}

						if (page.getCell(nearestIndex).rect_.y_ <= cellHDis_) {
							state_ = EventObj.MoveStatus.GoBackDown;
						} else {
							state_ = EventObj.MoveStatus.MoveUP;
						}

						invalidate();
					} else {
						state_ = EventObj.MoveStatus.GoBackDown;
						invalidate();
					}

				} else if (ymove_ < 0) {

					if (Math.abs(ymove_) >= cellTotalHeight_) {
						index = 0;
						int nearestIndex = -1;
						int minDistance = 99999999;
						for (; index < page.cellDataList_.size(); index++) {
							JiuGongCell cell = page.getCell(index);
							int distance = Math.abs(cell.rect_.y_ - cellHDis_);
							if (distance < minDistance) {
								minDistance = distance;
								nearestIndex = index;
							}
						}

						if (page.getCell(nearestIndex).rect_.y_ <= cellHDis_) {
							state_ = EventObj.MoveStatus.GoBackDown;
						} else {
							state_ = EventObj.MoveStatus.MoveUP;
						}

						invalidate();
					} else {
						state_ = EventObj.MoveStatus.GoBackUp;
						invalidate();
					}

				}
			} else if (moveState_ == EventObj.MoveStatus.Vertical) {
				// A left swipe of at least a third of the width (160 on a 480 view) advances the
				// selection, wrapping, with MoveLeft. With one or two pages the last page does not
				// wrap: it snaps back with GoBackLeft if its tab is right of centre, otherwise
				// nothing happens. A shorter swipe snaps back.
				if (move_ > 0) {
					if (Math.abs(move_) >= viewRc_.width_ / 3) {
						state_ = EventObj.MoveStatus.MoveLeft;
						if (selectPageIndex_ == pageDataList_.size() - 1
								&& pageDataList_.size() <= 2) {
							if (getPage(selectPageIndex_).pageRc_.x_ > centerPageXLocation_) {
								state_ = EventObj.MoveStatus.GoBackLeft;
								invalidate();
								return true;
							}

							state_ = EventObj.MoveStatus.NoMove;
							return false;
						}
						selectPageIndex_++;
						if (selectPageIndex_ >= pageDataList_.size()) {
							selectPageIndex_ = 0;
						}
						invalidate();
					} else {
						state_ = EventObj.MoveStatus.GoBackRight;
						if (selectPageIndex_ == pageDataList_.size() - 1) {
							if (getPage(selectPageIndex_).pageRc_.x_ > centerPageXLocation_) {
								state_ = EventObj.MoveStatus.GoBackLeft;
								invalidate();
								return true;
							}
							state_ = EventObj.MoveStatus.GoBackLeft;
						}
						invalidate();
					}
				} else if (move_ < 0) {
					JiuGongPage firstPage = getPage(0);
					// In a ring of one or two pages, a right swipe on a centred first page does
					// nothing.
					if (selectPageIndex_ == 0
							&& firstPage.pageRc_.x_ == centerPageXLocation_
							&& pageDataList_.size() <= 2) {
						return true;
					}
					// A long right swipe selects the previous page, wrapping to the last one,
					// unless there are two pages or fewer, in which case it snaps back with
					// GoBackRight. A short one gives GoBackLeft.
					if (Math.abs(move_) >= viewRc_.width_ / 3) {
						state_ = EventObj.MoveStatus.MoveRight;
						selectPageIndex_--;
						if (selectPageIndex_ < 0) {
							if (pageDataList_.size() <= 2) {
								selectPageIndex_ = 0;
								state_ = EventObj.MoveStatus.GoBackRight;
								invalidate();
								return true;
							}
							selectPageIndex_ = pageDataList_.size() - 1;
						}
						invalidate();
					} else {
						state_ = EventObj.MoveStatus.GoBackLeft;
						invalidate();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Ignored during MoveLeft or MoveRight slides, and always returns false. The first move locks
	 * the axis to the larger delta, with ties going to cell scrolling. Later page moves need more
	 * than 5 raw pixels and the larger delta.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent pe) {
		if (state_ == EventObj.MoveStatus.MoveRight
				|| state_ == EventObj.MoveStatus.MoveLeft) {
			return false;
		}

		if (isPenDown_) {
			if (pageDataList_.size() <= 0) {
				return false;
			}

			move_ = lastPenMove_.x_ - pe.x_;
			ymove_ = lastPenMove_.y_ - pe.y_;

			if (moveState_ == EventObj.MoveStatus.NoMove) {
				if (Math.abs(move_) > Math.abs(ymove_)) {
					moveState_ = EventObj.MoveStatus.Vertical;
					VerticalMove(pe);
				} else {
					moveState_ = EventObj.MoveStatus.Horizontal;
					horizontalMove(pe);
				}
			} else if (moveState_ == EventObj.MoveStatus.Horizontal) {
				horizontalMove(pe);
			} else if (moveState_ == EventObj.MoveStatus.Vertical) {
				if (Math.abs(move_) > 5) {
					if (Math.abs(move_) >= Math.abs(ymove_)) {
						VerticalMove(pe);
					}
				}
			}
		}

		return false;
	}

	private void horizontalMove(PenMoveEvent pe) {
		// Only pages with more than nine cells scroll. A delta of at least penMoveMinDis_ is
		// accepted and moves lastPenMove_, so smaller moves build up until they pass it.
		JiuGongPage page = getPage(selectPageIndex_);
		if (page == null) {
			return;
		}
		if (page.cellDataList_.size() <= 9) {
			return;
		}
		if (ymove_ >= penMoveMinDis_ || ymove_ <= -penMoveMinDis_) {
			lastPenMove_.x_ = pe.x_;
			lastPenMove_.y_ = pe.y_;
			isPenMove_ = true;
		}
		// Cells move at once through switchCell, and the repaint only draws them.
		if (ymove_ >= penMoveMinDis_) {
			if (page.cellDataList_.size() <= 9) {
				state_ = EventObj.MoveStatus.NoMove;
				return;
			}
			state_ = EventObj.MoveStatus.MouseMoveUp;
			switchCell();
			invalidate();
		} else if (ymove_ <= -penMoveMinDis_) {
			if (page.cellDataList_.size() <= 9) {
				state_ = EventObj.MoveStatus.NoMove;
				return;
			}
			state_ = EventObj.MoveStatus.MouseMoveDown;
			switchCell();
			invalidate();
		}
	}

	private void VerticalMove(PenMoveEvent pe) {

		// Sets the drag state for paint to apply through switchPage; the reference point advances
		// only once the threshold is passed.
		if (move_ >= penMoveMinDis_ || move_ <= -penMoveMinDis_) {
			lastPenMove_.x_ = pe.x_;
			lastPenMove_.y_ = pe.y_;
			isPenMove_ = true;
		}
		if (move_ >= penMoveMinDis_) {
			// With two pages or fewer, left drags stop once the last tab has reached the centre.
			if (pageDataList_.size() <= 2
					&& getPage(pageDataList_.size() - 1).pageRc_.x_ <= centerPageXLocation_) {
				state_ = EventObj.MoveStatus.NoMove;
				return;
			}

			state_ = EventObj.MoveStatus.MouseMoveLeft;

			Utils.openPageHander.post(new Runnable() {
				public void run() {
					invalidate();
				}
			});
		} else if (move_ <= -penMoveMinDis_) {
			// With two pages or fewer, right drags stop once the first tab is at or right of the
			// centre; unless it is exactly centred, the layout snaps back.
			if (pageDataList_.size() <= 2) {
				JiuGongPage firstPage = getPage(0);
				if (firstPage.pageRc_.x_ >= centerPageXLocation_) {
					state_ = EventObj.MoveStatus.NoMove;
					if (firstPage.pageRc_.x_ == centerPageXLocation_) {
						if (firstPage.pageRc_.x_ == centerPageXLocation_) {
							return;
						}
					}
					setPageRc(false);
					Utils.openPageHander.post(new Runnable() {
						public void run() {
							invalidate();
						}
					});
					return;
				} else if (firstPage.pageRc_.x_ >= centerPageXLocation_) {
					state_ = EventObj.MoveStatus.NoMove;
					setPageRc(false);
					Utils.openPageHander.post(new Runnable() {
						public void run() {
							invalidate();
						}
					});
					return;
				}
			}
			state_ = EventObj.MoveStatus.MouseMoveRight;

			Utils.openPageHander.post(new Runnable() {
				public void run() {
					invalidate();
				}
			});
		}
	}

	// 方向键：19上，20下，21左，22右，23确定
	@Override
	public boolean handleKeyUpEvent(KeyUpEvent e, Context context) {
		// Always consumes the key; codes other than the five handled are ignored.
		if (e.keyCode_ == 20) {
			handleDownKeyEvent(context);
		} else if (e.keyCode_ == 19) {
			handleUpKeyEvent(context);
		} else if (e.keyCode_ == 22) {
			handleRightKeyEvent(context);
		} else if (e.keyCode_ == 21) {
			handleLeftKeyEvent(context);
		} else if (e.keyCode_ == 23) {
			handleSelectedKeyEvent(context);
		}
		return true;
	}

	/**
	 * Clears the focused cell on every page, not only the selected one.
	 */
	public void clearClickStatus() {
		for (int i = 0; i < pageDataList_.size(); i++) {
			JiuGongPage page = pageDataList_.get(i);
			page.selectCellIndex_ = -1;
		}
	}

	/**
	 * When nothing is focused, the first key press only focuses cell 0. After that, left and right
	 * step by one and up and down by a row of three, clamped to the cell range; for example, down
	 * from 6 of 8 cells gives 9, clamped to 7. The grid then scrolls if needed.
	 */
	public boolean set9GridFocusCell(EventObj.MoveStatus moveDirection) {
		if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
			return true;
		}
		JiuGongPage page = pageDataList_.get(selectPageIndex_);
		if (page.cellDataList_.size() > 0 && page.selectCellIndex_ == -1) {
			page.selectCellIndex_ = 0;
			return true;
		}
		if (moveDirection == EventObj.MoveStatus.MoveLeft) {
			page.selectCellIndex_--;
			if (page.selectCellIndex_ < 0) {
				page.selectCellIndex_ = 0;
			}
		} else if (moveDirection == EventObj.MoveStatus.MoveRight) {
			page.selectCellIndex_++;
			if (page.selectCellIndex_ >= page.cellDataList_.size()) {
				page.selectCellIndex_ = page.cellDataList_.size() - 1;
			}
		} else if (moveDirection == EventObj.MoveStatus.MoveDown) {
			page.selectCellIndex_ += 3;
			if (page.selectCellIndex_ >= page.cellDataList_.size()) {
				page.selectCellIndex_ = page.cellDataList_.size() - 1;
			}
		} else if (moveDirection == EventObj.MoveStatus.MoveUP) {
			page.selectCellIndex_ -= 3;
			if (page.selectCellIndex_ < 0) {
				page.selectCellIndex_ = 0;
			}
		}
		setSelcetedCellDataRectByKeyboard(selectPageIndex_,
				page.selectCellIndex_);
		return true;
	}

	// 选中格子超出可见区域时，整页格子滚动一行
	public void setSelcetedCellDataRectByKeyboard(int pageIndex, int cellIndex) {
		// Scrolls one row per call and only on pages of more than nine cells: all cells move up
		// one cell height when the target's bottom is below Bottom_, and down when its top is
		// above Top_.
		if (pageIndex < 0 || pageIndex >= pageDataList_.size()) {
			return;
		}
		JiuGongPage page = pageDataList_.get(pageIndex);
		if (page.cellDataList_.size() <= 9) {
			return;
		}
		if (cellIndex < 0 || cellIndex >= page.cellDataList_.size()) {
			return;
		}
		JiuGongCell cell = page.cellDataList_.get(cellIndex);
		int n = cellTotalHeight_;
		int i = 0;
		int beginY = 0;
		EventObj.MoveStatus direction = EventObj.MoveStatus.NoMove;
		if (cell.rect_.y_ + cell.rect_.height_ > Bottom_) {
			direction = EventObj.MoveStatus.MoveUP;
		} else if (cell.rect_.y_ < Top_) {
			direction = EventObj.MoveStatus.MoveDown;
		} else {
			return;
		}
		for (i = 0; i < page.cellDataList_.size(); i++) {
			JiuGongCell celldata = page.cellDataList_.get(i);
			if (direction == EventObj.MoveStatus.MoveUP) {
				beginY = celldata.rect_.y_ - n;
				celldata.rect_.y_ = beginY;
			} else {
				beginY = celldata.rect_.y_ + n;
				celldata.rect_.y_ = beginY;
			}
			set9GridCellRc(celldata, celldata.rect_.x_, celldata.rect_.y_);
		}
	}

	/**
	 * Places a cell and recomputes its icon and text rects, with the text directly below the icon.
	 */
	public void set9GridCellRc(JiuGongCell cell, int startX, int startY) {
		cell.rect_.x_ = startX;
		cell.rect_.y_ = startY;
		cell.textRc_.x_ = cell.rect_.x_;
		cell.imgRc_.x_ = cell.rect_.x_
				+ (cell.rect_.width_ - cell.imgRc_.width_) / 2;
		cell.imgRc_.y_ = cell.rect_.y_
				+ (cell.rect_.height_ - cell.imgRc_.height_ - cell.textRc_.height_)
				/ 2;
		cell.textRc_.y_ = cell.imgRc_.y_ + cell.imgRc_.height_;

	}

	/**
	 * On the bar, left selects the previous page, wrapping, and starts a right slide. In the grid
	 * at cell 0, focus stays put while the bar is shown; otherwise the previous page is selected
	 * and all focus is cleared.
	 */
	public void handleLeftKeyEvent(Context context) {
		if (isMenuBarFoucs_) {
			if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
				invalidate();
				return;
			}

			selectPageIndex_ -= 1;
			if (selectPageIndex_ < 0) {
				selectPageIndex_ = pageDataList_.size() - 1;
			}
			state_ = EventObj.MoveStatus.MoveRight;
		} else {
			if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
				invalidate();
				return;
			}
			JiuGongPage page = pageDataList_.get(selectPageIndex_);
			if (page.cellDataList_.size() > 0 && page.selectCellIndex_ == 0) {
				if (isShowMenu_) {
					return;
				} else {
					selectPageIndex_ -= 1;
					if (selectPageIndex_ < 0) {
						selectPageIndex_ = pageDataList_.size() - 1;
					}
					state_ = EventObj.MoveStatus.MoveRight;
					clearClickStatus();
				}
			} else {
				set9GridFocusCell(EventObj.MoveStatus.MoveLeft);
			}
		}
		invalidate();

	}

	/**
	 * On the bar, down only repaints. In the grid, the last cell passes focus to the bar and
	 * clears the cell selection; any other cell moves down a row.
	 */
	public void handleDownKeyEvent(Context context) {
		if (!isMenuBarFoucs_) {
			if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
				invalidate();
				return;
			}
			JiuGongPage page = pageDataList_.get(selectPageIndex_);
			if (page.cellDataList_.size() > 0
					&& page.selectCellIndex_ == page.cellDataList_.size() - 1) {
				isMenuBarFoucs_ = true;
				clearClickStatus();
			} else {
				set9GridFocusCell(EventObj.MoveStatus.MoveDown);
			}
		}
		invalidate();
	}

	/**
	 * From the bar, up moves focus into the grid at the last cell. In the grid at cell 0, it hands
	 * focus to the next control with key code 19 and returns without repainting.
	 */
	public void handleUpKeyEvent(Context context) {
		if (isMenuBarFoucs_) {
			isMenuBarFoucs_ = false;
			if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
				invalidate();
				return;
			}
			JiuGongPage page = pageDataList_.get(selectPageIndex_);
			if (page.cellDataList_.size() > 0) {
				page.selectCellIndex_ = page.cellDataList_.size() - 1;
			}
		} else {
			if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
				invalidate();
				return;
			}
			JiuGongPage page = pageDataList_.get(selectPageIndex_);
			if (page.cellDataList_.size() > 0 && page.selectCellIndex_ == 0) {
				focusNextCtrl(19, context);
				return;
			} else {
				set9GridFocusCell(EventObj.MoveStatus.MoveUP);
			}
		}
		invalidate();
	}

	/**
	 * On the bar, right selects the next page, wrapping, and starts a left slide. At the last cell
	 * it moves focus to the bar when the bar is shown, otherwise it changes page.
	 */
	public void handleRightKeyEvent(Context context) {
		if (isMenuBarFoucs_) {
			if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
				invalidate();
				return;
			}
			selectPageIndex_ += 1;
			if (selectPageIndex_ >= pageDataList_.size()) {
				selectPageIndex_ = 0;
			}

			state_ = EventObj.MoveStatus.MoveLeft;
		} else {
			if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
				invalidate();
				return;
			}
			JiuGongPage page = pageDataList_.get(selectPageIndex_);
			if (page.cellDataList_.size() > 0
					&& page.selectCellIndex_ == page.cellDataList_.size() - 1) {
				if (isShowMenu_) {
					isMenuBarFoucs_ = true;
					clearClickStatus();
				} else {
					selectPageIndex_ += 1;
					if (selectPageIndex_ >= pageDataList_.size()) {
						selectPageIndex_ = 0;
					}

					state_ = EventObj.MoveStatus.MoveLeft;

					clearClickStatus();
				}
			} else {
				set9GridFocusCell(EventObj.MoveStatus.MoveRight);
			}
		}

		invalidate();

	}

	/**
	 * Opens the focused cell's link through the page, passing this view and true. Unlike a tap, it
	 * does not first check for an empty href.
	 */
	public void handleSelectedKeyEvent(Context context) {
		if (selectPageIndex_ < 0 || selectPageIndex_ >= pageDataList_.size()) {
			return;
		}
		JiuGongPage page = pageDataList_.get(selectPageIndex_);
		if (page.selectCellIndex_ < 0
				|| page.selectCellIndex_ >= page.cellDataList_.size()) {
			return;
		}

		JiuGongCell cell = page.cellDataList_.get(page.selectCellIndex_);
		HtmlPage htmlPage = getPage();
		AttributeLink newLink = getOnClickLink(getUrlPath(cell.href_), "", "",
				(short) cell.target_.byteValue());
		if (newLink == null || htmlPage == null) {
			return;
		}

		// 设置跳转参数使用
		newLink.directcharset_ = this.charset_;

		htmlPage.handleLinkOpen(newLink, this, true, context);

	}

	// 进行强制释放操作
	@Override
	public void dispose() {
		// Frees the bitmap and drops the drawing objects; since isInitial_ stays set, the view
		// must not be painted again after this.
		if (memDc_ != null && !memDc_.isRecycled()) {
			memDc_.recycle();
			memDc_ = null;
			Memcanvas = null;
			Memgraphic = null;
		}

		if (cellMemDcList_ != null) {
			cellMemDcList_.clear();
			cellMemDcList_ = null;
		}

		if (pageMemDcList_ != null) {
			pageMemDcList_.clear();
			pageMemDcList_ = null;
		}

		if (pageDataList_ != null) {
			pageDataList_.clear();
			pageDataList_ = null;
		}

		img_ = null;
		backImgG_ = null;
		nextImgG_ = null;
		bgImgDrawable = null;
	}

}
