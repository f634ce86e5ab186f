/*
 * Draws a column chart into an off-screen bitmap and handles taps and drags on it. setParent reads
 * the element's options, first the named layout and colour classes from the system configuration
 * file and then per-element overrides, and gets rows from a local file, an HTTP request or child
 * elements. parseData turns those rows into ColumnchartData objects: row 0 supplies the series
 * (legend) texts and every later row supplies one group of bars. On the first paint, init
 * measures, lays out and renders everything into memBitmap, and paint then copies that bitmap to
 * the screen. Outside preview a tap posts a page holding a preview report; in preview the view
 * copies state from the page's reportView_, builds a larger bitmap the user can drag, and a tap on
 * a bar opens its link or popup.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.RePortType;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.OpenPageEvent;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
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
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.CSSUtil;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 柱状图
 * 
 */
public class ColumnChartView extends ReportView {

	public static final String tag = "ColumnChartView";
	/**
	 * 柱状之间的间隔(上下左右留出)
	 */
	public int columnDis;

	/**
	 * Off-screen drawing surface: init creates memBitmap, wraps it in memCanvas and memDc, every
	 * onPaint* step draws into it, and paint only copies the finished bitmap to the screen.
	 */
	private Canvas memCanvas;

	/**
	 * Reused on each preview paint: srcRect picks the visible window of memBitmap starting at the
	 * scroll offset point, and desRect is where that window lands on screen; dispose sets both to
	 * null.
	 */
	private Rect srcRect = new Rect();
	private Rect desRect = new Rect();

	/**
	 * 柱子宽度
	 */
	public int columnWidth = 15;
	/**
	 * 是否在预览
	 */
	private boolean isPreview = false;

	/**
	 * 多系列之间间隔
	 */
	public int subColumnDis = 0;

	/**
	 * Graphic wrapper around memCanvas with the same size as memBitmap; onPaintBackGround reads
	 * its width_ and height_ so the background covers the whole bitmap.
	 */
	private Graphic memDc;
	/**
	 * 预览数据来源的页面
	 */
	private HtmlPage viewPage = null;

	/**
	 * Bitmap size saved by init; handlePenMoveEvent clamps the scroll offset against it so the
	 * visible window never runs past the bitmap's edge.
	 */
	private int memDCwidth;

	private int memDCheight;

	private Bitmap memBitmap;

	/**
	 * Row (counted from 1, since row 0 is the header) and bar index of the focus outline drawn by
	 * drawFoucs; -1 means none, and loadData copies both from the source view.
	 */
	private int dataIndex = -1;

	private int numDataIndex = -1;

	/**
	 * Last focus bar that was outlined, kept so drawFoucs can repaint it in its plain fill colour
	 * before it outlines another bar.
	 */
	private int preDataIndex;

	private int preNumDataIndex;
	/**
	 * Row and bar hit by the latest pen-down in preview; drawFoucs outlines this bar, and
	 * handlePenUpEvent resets both indexes to -1.
	 */
	private int onClickDataIndex = -1;

	private int onClicknumDataIndex = -1;

	/**
	 * Last clicked bar that was outlined, kept so drawFoucs can erase that outline by refilling
	 * the bar before drawing the next one.
	 */
	private int preOnClickDataIndex;

	private int preOnClicknumDataIndex;

	// 图例格式
	public String columnlabelformat;
	// 柱子宽度
	public String columnWidthStr;
	// 多系列之间间隔
	public String columnspace;
	// 是否以纵向方式显示图例
	public boolean isShowVerticalFont;

	// 最大柱子占据的宽度
	public int totalSingleColumnWidth;

	/**
	 * Width of one row's bars placed side by side, set by getRectInfo from the series count,
	 * columnWidth and subColumnDis.
	 */
	public int singleColumnWidth;

	/**
	 * Em string for the gap between row groups; getRectInfo converts it into the pixel value
	 * columnDis.
	 */
	public String columngap;

	/**
	 * RT_LABELFORMAT_VALUE turns on the value labels drawn by onPaintLabelFarmat;
	 * columnlabelformat then holds only the suffix that follows $VALUE.
	 */
	public EventObj.RePortType columnlabelformatType;

	/**
	 * Plot area copied from the line rectangle computed in init; bars are positioned inside it,
	 * and bars or labels whose right edge reaches its right edge are not drawn.
	 */
	private Rect_ columnRc;

	/**
	 * String form of the label colour, kept next to the int form so it can be copied to a preview
	 * view as text.
	 */
	public String labelAreaFontColStr;

	// 名称区宽度
	public int nameAreaWidth;

	// 是否显示坐标标注文字
	private boolean isShowMarkText;

	/**
	 * Sets every chart option to a default before setParent overrides them from the element. Fonts
	 * and line height follow the em size, while SQUARESIZE, DIS and HDIS are screen-relative
	 * distances used for legend tags and spacing.
	 */
	public ColumnChartView(Element element) {
		super(element);
		style_ = style_ | 1;

		viewType = RePortType.RT_COLUMNCHART;
		dataType = RePortType.RT_ERROR;
		useDataType = RePortType.RT_USEDATAERROR;
		titleName = "";
		dataUrl = "";
		nameCol_ = 0;
		layoutClass = "";
		colorClass = "";
		pDataEle = null;
		viewHeight_ = -1;
		columnWidth = 15;
		lineHeight = 2 * Utils.getFontSizeByEm(1, isNewApp());
		isPreview = false;
		maxDataNum = 0;
		minDataNum = 0;
		SQUARESIZE = Utils.getScreenWidthNum(10);
		subColumnDis = 0;
		dataIndex = -1;
		numDataIndex = -1;
		onClickDataIndex = -1;
		onClicknumDataIndex = -1;
		DIS = Utils.getScreenWidthNum(2);
		HDIS = Utils.getScreenHeightNum(4);
		isShowVerticalFont = false;
		// 是否显示标题
		isShowTitleArea = false;
		// 标题名字
		titleName = "";
		titleNameFont = ResMng.createInstance().getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		// 标题颜色
		titleNameColor = UIbase.COLOR_Black;

		// x轴标题
		isShowTitleEx = false;
		// 标题名字
		titleXName = "";
		titleXNameFont = ResMng.createInstance().getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		// 标题颜色
		titleXNameColo = UIbase.COLOR_Black;
		// y轴标题
		isShowTitleEy = false;
		// 标题名字
		titleYName = "";
		titleYNameFont = ResMng.createInstance().getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		// 标题颜色
		titleYNameColor = UIbase.COLOR_Black;
		// 指标区域
		propArea = RePortType.RT_PROPAREA_HIDDEN;
		// x轴格式
		xStyle = RePortType.RT_XSTYLE_LABEL;
		// 是否显示y轴
		isShowAxisy = false;
		// 是否显示横线
		isShowline = false;
		// 图例格式
		columnlabelformat = "";

		columnlabelformatType = RePortType.RT_LABELFORMAT_NULL;
		// 柱子宽度
		columnWidthStr = "1em";
		// 多系列之间间隔
		columnspace = "0em";

		columngap = "1em";

		// 背景图
		backgroundImg = "";
		backgroundColor = 0;
		// 直线颜色
		lineColor_ = UIbase.COLOR_Black;

		// x名称颜色
		nameAreaFontCol = UIbase.COLOR_Black;
		// 图例颜色
		labelAreaFontCol = UIbase.COLOR_Black;

		popColStr = "#000000";

		popBackGroundColorStr = "#FFFFFF";
		// 定义文字颜色
		labelAreaFontColStr = "#000000";
		// 标识块宽度
		propTagWidth = SQUARESIZE;
		// 是否显示文字
		isShowMarkText = true;

		totalSingleColumnWidth = 0;

		singleColumnWidth = 0;

		markTextWidth = 0;

		viewRc = new Rect_();

	}

	/**
	 * For X, returns the CSS width, or the full screen width when that is not positive. For Y,
	 * returns the CSS height if positive, else the screen height, less the task bar when the
	 * global full-screen flag is set. The value is also stored in viewWidth_ or viewHeight_; any
	 * other axis yields 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case Base.X_AXIS: {// 水平测量
			viewWidth_ = getPreferredWidth();
			return viewWidth_;
		}
		case Base.Y_AXIS: // 垂直测量
		{
			int fullHeight = Utils.getScreenHeight();
			int height = cssTable_.getStyleHeight(fullHeight, -1);
			if (height > 0) {

				viewHeight_ = height;
				return viewHeight_;
			} else {
				if (Global.getGlobal().isFullScreen_) {
					viewHeight_ = fullHeight
							- Global.getGlobal().taskBarHeight_;
					return viewHeight_;
				} else {
					viewHeight_ = fullHeight;
					return viewHeight_;
				}
			}
		}
		}
		return 0;
	}

	/**
	 * A CSS width of zero or less falls back to the whole screen width.
	 */
	private int getPreferredWidth() {
		int fullWidth = Utils.getScreenWidth();
		int width = cssTable_.getStyleWidth(fullWidth, -1);
		if (width > 0) {
			return width;
		} else {
			return fullWidth;
		}
	}

	/**
	 * Three paths: preview draws a scrollable window of a large off-screen bitmap; a pending HTTP
	 * load draws a white box with a wait image; otherwise the bitmap is built once at the view's
	 * own size and drawn whole. Nothing chart-related is drawn unless dataList holds at least one
	 * data row after the header at index 0.
	 */
	@Override
	public void paint(Graphic cu, Rect_ rect, Context ctx,
			EventObj.DrawViewEvent event) {
		// viewRc starts as the on-screen rectangle; in preview, getMemDcSize then enlarges its
		// width and height to the full chart size, which init uses for the bitmap.
		viewRc.copy(rect);
		if (isPreview) {
			if (dataList.size() > 1) {

				alloc.copy(rect);
				// Only the first preview paint sizes and renders the whole chart; later paints
				// just redraw highlights and copy the visible window.
				if (!isInitial_) {
					isInitial_ = true;

					// Preview never keeps a zero background colour, so a chart with neither colour
					// nor image is painted on white instead of the fixed fill that
					// onPaintBackGround uses for zero.
					if (backgroundColor == 0 && backgroundImg.length() <= 0)
						backgroundColor = UIbase.COLOR_White;

					getMemDcSize();
					init(viewRc);
					// The scroll offset starts at the bitmap's top-left corner.
					point.x_ = 0;
					point.y_ = 0;
				}

				// Highlights are drawn into the bitmap before copying, so they scroll together
				// with the bars.
				drawFoucs();
				// Example: with offset (120, 0) and a 480 by 800 view, bitmap columns 120 to 600
				// are copied into the view.
				srcRect.set(point.x_, point.y_, point.x_ + rect.width_, point.y_
						+ rect.height_);

				desRect.set(rect.x_, rect.y_, rect.x_ + rect.width_, rect.y_
						+ rect.height_);

				cu.drawBitmap(memBitmap, srcRect, desRect);
			}
		} else {
			if (useDataType == RePortType.RT_USEHTTPDATA) {
				// The wait image box is 16 screen units on each side at most, is clipped to the
				// view size and is placed at the view's top-left corner.
				Rect_ waitRc = new Rect_();
				waitRc.width_ = Utils.getScreenWidthNum(16);
				waitRc.height_ = Utils.getScreenHeightNum(16);
				if (waitRc.width_ > rect.width_)
					waitRc.width_ = rect.width_;
				if (waitRc.height_ > rect.height_)
					waitRc.height_ = rect.height_;
				cu.drawRect(rect, UIbase.COLOR_White, 0, -1, Style.FILL);
				waitRc.x_ = rect.x_;
				waitRc.y_ = rect.y_;
				Drawable dv = ImageManager.getInstance().getSystemImage(
						ImageManager.ImageMan.SYSTEM_IMAGE_WAIT, HtmlPage.getHtmlPageUID());
				if (dv != null) {
					cu.drawImageInfo(dv, cu.getCanvas(), waitRc, this);
				}
			} else {
				// Outside preview the bitmap is built at the view's own size, so the whole chart
				// is fitted into the view instead of scrolled.
				if (dataList.size() > 1) {
					if (!isInitial_) {
						isInitial_ = true;
						init(rect);
					}
					onPaint(cu, rect);
				}

			}

		}

	}

	/**
	 * Copies configuration, computed sizes and data from the view stored on the page. Lists such
	 * as dataList, propColList and colorStyleList are assigned by reference, so init in this view
	 * rewrites the rectangles and colours of the same row objects the source view holds. viewPage
	 * keeps the source view's page so javascript links can be run there.
	 */
	private void loadData() {
		HtmlPage page = getPage();
		if (page != null && null != page.reportView_) {

			ColumnChartView view = (ColumnChartView) page.reportView_;
			dataList = view.dataList;
			backgroundColor = view.backgroundColor;
			backgroundImg = view.backgroundImg;
			propArea = view.propArea;
			xStyle = view.xStyle;
			isShowAxisy = view.isShowAxisy;
			columngap = view.columngap;
			isShowline = view.isShowline;
			columnlabelformat = view.columnlabelformat;
			nameAreaFontCol = view.nameAreaFontCol;
			labelAreaFontCol = view.labelAreaFontCol;
			labelAreaFontColStr = view.labelAreaFontColStr;
			popColStr = view.popColStr;
			isShowTitleArea = view.isShowTitleArea;
			titleName = view.titleName;
			titleNameFont = view.titleNameFont;
			titleNameColor = view.titleNameColor;

			isShowTitleEx = view.isShowTitleEx;
			titleXName = view.titleXName;
			titleXNameFont = view.titleXNameFont;
			titleXNameColo = view.titleXNameColo;

			isShowTitleEy = view.isShowTitleEy;
			titleYName = view.titleYName;
			titleYNameFont = view.titleYNameFont;
			titleYNameColor = view.titleYNameColor;

			viewHeight_ = view.viewHeight_;
			columnWidth = view.columnWidth;
			lineColor_ = view.lineColor_;
			maxDataNum = view.maxDataNum;
			minDataNum = view.minDataNum;
			maxTextWidth = view.maxTextWidth;
			nameAreaWidth = view.nameAreaWidth;
			totalExcelSize = view.totalExcelSize;
			propColList = view.propColList;
			columnDis = view.columnDis;
			nameCol_ = view.nameCol_;
			subColumnDis = view.subColumnDis;
			columnspace = view.columnspace;
			columnlabelformatType = view.columnlabelformatType;
			columnlabelformat = view.columnlabelformat;
			columnWidthStr = view.columnWidthStr;
			popBackGroundColorStr = view.popBackGroundColorStr;
			dataIndex = view.dataIndex;
			numDataIndex = view.numDataIndex;
			viewPage = view.getPage();
			isShowVerticalFont = view.isShowVerticalFont;

			colorStyleList = view.colorStyleList;
			totalSingleColumnWidth = view.totalSingleColumnWidth;
			singleColumnWidth = view.singleColumnWidth;
			markTextWidth = view.markTextWidth;
			propTagWidth = view.propTagWidth;
			propAreaSize = view.propAreaSize;
			totalNameAreaSize = view.totalNameAreaSize;
			titleYWidth = view.titleYWidth;
			ystyle_ = view.ystyle_;

		}
	}

	/**
	 * Reads the element once the view is attached. In preview mode it only copies state through
	 * loadData and returns; otherwise it parses child elements, applies consistency rules, and
	 * then either reads local data right away or posts an HTTP request for it.
	 */
	@Override
	public void setParent(View parent, Context ctx) {
		super.setParent(parent, ctx);

		Element element = pElement_;
		AttributeSet attrSet = element.getAttributes();

		// The boolean attribute read here selects preview mode; preview skips all parsing and data
		// fetching.
		isPreview = attrSet.getAttribute_Bool(520, false);
		if (isPreview) {
			loadData();
			return;
		} else {
			// Children are handled in document order, and element names other than source, title,
			// data and biconfig are ignored.
			int eleSize = element.getElementCount();
			if (eleSize <= 0) {
				return;
			}

			for (int i = 0; i < eleSize; i++) {

				Element subEle = element.getElement(i);
				if (subEle != null) {
					String eleName = subEle.getName();
					if (eleName.equalsIgnoreCase("source")) {
						// 获取数据
						parseSourceElement(subEle);

					} else if (eleName.equalsIgnoreCase("title")) {
						// 解析标题
						parseTitleElement(subEle);

					} else if (eleName.equalsIgnoreCase("data")) {
						// 解析数据

						parseDataElement(subEle);

					} else if (eleName.equalsIgnoreCase("biconfig")) {
						// The named layout and colour classes are applied first, then the layout
						// and color child elements override single options, so free-style values
						// win over class defaults.
						AttributeSet attribute = subEle.getAttributes();
						layoutClass = attribute.getAttribute_Str(500, "");
						
						parseLayoutClass(layoutClass);
						// 设置颜色风格
						colorClass = attribute.getAttribute_Str(501, "");
						parseColorClass(colorClass);

						int count = subEle.getElementCount();
						for (int j = 0; j < count; j++) {

							Element ele = subEle.getElement(j);
							if (ele != null) {
								String strName = ele.getName();
								if (strName.equalsIgnoreCase("layout")) {
									useFreeStyleLayout(ele);
								} else if (strName.equalsIgnoreCase("color")) {
									useFreeStyleColor(ele);
								}

							}
						}

					}

				}
			}
		}
		// An excel-style x axis draws the series tags inside its table, so the separate legend
		// area is switched off.
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			propArea = RePortType.RT_PROPAREA_HIDDEN;

		}
		// Axis titles are shown only when they have text, so an enabled but empty title takes no
		// space in the layout.
		if (isShowTitleEy && (titleYName == null || titleYName.length() <= 0)) {
			isShowTitleEy = false;
		}

		if (isShowTitleEx && (titleXName == null || titleXName.length() <= 0)) {
			isShowTitleEx = false;
		}
		// With a single series there are no bars to separate, so the spacing between series is
		// forced to zero.
		if (propColList.size() == 1) {
			subColumnDis = 0;

			columnspace = "0em";
		}
		// 获取数据
		if (useDataType == RePortType.RT_USELOCALDATA) {
			// Local data is read and parsed synchronously. HTTP data is requested by posting a
			// GaeaReqEvent to the connection module with this view as ctrlView_, and paint shows
			// the wait image for as long as useDataType stays RT_USEHTTPDATA.
			byte[] datas = FileUtils.readFileBytes(dataUrl, ctx);
			parseData(datas);

		} else if (useDataType == RePortType.RT_USEHTTPDATA) {
			HtmlPage page = getPage();
			if (page != null) {
				// 发出请求数据的连接
				GaeaReqEvent GaeaEvent = new GaeaReqEvent(page.appid_, 9);
				GaeaEvent.hashMap_.put("appid", page.appid_);
				GaeaEvent.hashMap_.put("url", dataUrl);
				GaeaEvent.downLoadType_ = 3;
				// The page charset is passed on only when one is set.
				if (page.charset_.length() > 0) {
					GaeaEvent.hashMap_.put("charset", page.charset_);
				}

				// 以下部分可以根据app需要设置，非框架部分
				GaeaEvent.srcModule_ = Module.MODULE_WINMANAGER;
				GaeaEvent.page_ = page;
				GaeaEvent.ctrlView_ = this;
				GaeaEvent.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
				// 发出请求
				EventManager.getInstance().postEvent(Module.MODULE_CONNECT, GaeaEvent, ctx);
			}
		}
	}

	/**
	 * Acts only in preview. The touch point is shifted by the scroll offset into bitmap
	 * coordinates and tested against each data row's group rectangle. On a hit, the old click
	 * target's focus flag is cleared, and the last bar in that row that contains the point becomes
	 * the new target. Always returns true, so the view keeps the gesture.
	 */
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		if (isPreview) {

			super.setFocus(true);
			penDown_ = true;
			penMove_ = false;
			// Both stored points start at the touch; handlePenMoveEvent uses lastPenDownPoint as
			// the drag anchor.
			lastPenDownPoint.x_ = event.x_;
			lastPenDownPoint.y_ = event.y_;
			lastPenMovePoint.x_ = event.x_;
			lastPenMovePoint.y_ = event.y_;
			// 获取触屏点和点声明
			int x = point.x_ + event.x_;
			int y = point.y_ + event.y_;

			for (int dataIndex = 1; dataIndex < dataList.size(); dataIndex++) {
				ColumnchartData data = (ColumnchartData) dataList
						.get(dataIndex);
				if (data.totalColumnRc_.contains(x, y)) {
					// 保留原来的值
					if (onClickDataIndex >= 1
							&& onClickDataIndex < dataList.size()) {
						ColumnchartData oldData = (ColumnchartData) dataList
								.get(onClickDataIndex);
						if (onClicknumDataIndex >= 0
								&& onClicknumDataIndex < oldData.dataList_
										.size()) {
							((NumData) oldData.dataList_
									.get(onClicknumDataIndex)).isFoucs_ = false;
						}
					}
					onClickDataIndex = dataIndex;
					for (int i = 0; i < data.dataList_.size(); i++) {
						NumData numData = (NumData) data.dataList_.get(i);
						if (numData.columnRc_.contains(x, y)) {
							onClicknumDataIndex = i;
						}
					}
					this.playSoundEffect();
					invalidate();
				}

				// 遍历后看看是否有焦点--- 直接不处理
			}

		}
		return true;
	}

	/**
	 * Drags pan the preview bitmap. Each axis moves only once the pointer is at least 5 pixels
	 * from the anchor, and the anchor then jumps to the new point. Example: bitmap 1200 wide, view
	 * 480, offset 700 and a 40 pixel drag give 740, which is clamped to 720. Returns whether a
	 * move happened.
	 */
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {

		if (penDown_ && isPreview) {
			int dx = lastPenDownPoint.x_ - event.x_;
			int dy = lastPenDownPoint.y_ - event.y_;

			if ((Math.abs(dx) >= 5)) {// 小于5个像素不认为是移动
				lastPenDownPoint.x_ = event.x_;
				penMove_ = true;
				// 移动
				point.x_ += dx;
				// The upper clamp runs before the lower one, so a bitmap narrower than the view
				// ends up with offset 0.
				if (point.x_ + alloc.width_ > memDCwidth) {
					point.x_ = memDCwidth - alloc.width_;
				}
				if (point.x_ <= 0) {
					point.x_ = 0;
				}

			}

			if (Math.abs(dy) >= 5) {// 小于5个像素不认为是移动
				lastPenDownPoint.y_ = event.y_;
				penMove_ = true;

				// 移动
				point.y_ += dy;
				if (point.y_ + alloc.height_ > memDCheight) {
					point.y_ = memDCheight - alloc.height_;
				}
				if (point.y_ <= 0) {
					point.y_ = 0;
				}

			}
			this.invalidate();
			return penMove_;
		} else
			return false;
	}

	/**
	 * Acts on a tap, meaning no drag and a release inside the view. In preview the tap clears the
	 * click highlight and opens the hit bar's link or popup; outside preview it opens the preview
	 * page. Returns true in every case.
	 */
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {

		if (!bodyPenMove() && !isOutOfControl(event.x_, event.y_)) {
			if (isPreview) {
				// 获取触屏点和点声明
				if (penDown_) {
					// 保留原来的值
					if (onClickDataIndex >= 1
							&& onClickDataIndex < dataList.size()) {
						ColumnchartData oldData = (ColumnchartData) dataList
								.get(onClickDataIndex);
						if (onClicknumDataIndex >= 0
								&& onClicknumDataIndex < oldData.dataList_
										.size()) {
							((NumData) oldData.dataList_
									.get(onClicknumDataIndex)).isFoucs_ = false;
						}
					}

					// The click outline is cleared on every tap; the next paint restores the bar's
					// fill through drawFoucs.
					onClickDataIndex = -1;
					onClicknumDataIndex = -1;
					invalidate();
					int x = point.x_ + event.x_;
					int y = point.y_ + event.y_;

					for (int dataIndex = 1; dataIndex < dataList.size(); dataIndex++) {
						ColumnchartData data = (ColumnchartData) dataList
								.get(dataIndex);
						Rect_ _rect = new Rect_(data.totalColumnRc_);

						// Flat rows and bars are hard to hit, so the test rectangle is raised to
						// 10 pixels tall, growing upward from its bottom edge; example: a
						// rectangle 4 tall at y 300 becomes 10 tall at y 294.
						if (_rect.height_ <= 10) {
							int diff = 10 - _rect.height_;
							_rect.height_ = 10;
							_rect.y_ -= diff;
						}

						if (_rect.contains(x, y)) {
							for (int i = 0; i < data.dataList_.size(); i++) {
								NumData numData = (NumData) data.dataList_
										.get(i);
								Rect_ _rect1 = new Rect_(numData.columnRc_);
								if (_rect1.height_ <= 10) {
									int diff = 10 - _rect1.height_;
									_rect1.height_ = 10;
									_rect1.y_ -= diff;
								}
								if (_rect1.contains(x, y)) {
									// javascript links run on the source view's page with this
									// view's charset; other links become an AttributeLink on this
									// view's page, using the target parsed from the data.
									if (numData.isOpenUrl_) {
										String url = getUrlPath(numData.href_,
												"");
										if (url.startsWith("javascript:")) {
											AttributeLink attributelink = getOnClickLink(
													url, "", "", numData.target_);
											if (null != attributelink) {
												attributelink.directcharset_ = charset_;
												viewPage.handleLinkOpen(
														attributelink, this,
														false,
														GaeaMain.getContext());
											}
										} else {

											HtmlPage bcgPage = getPage();
											AttributeLink attributelink = new AttributeLink(
													url, numData.target_,
													bcgPage.appid_);
											bcgPage.handleLinkOpen(
													attributelink, this, false,
													GaeaMain.getContext());
										}

									} else {
										// 显示
										x = event.x_ + alloc.x_;
										y = event.y_ + alloc.y_;
										showInfo(x, y, numData);
									}

								}
							}
							// Returns as soon as one row's rectangle contains the point; in that
							// case penDown_ and penMove_ keep their values.
							return true;
						}
					}
				}
			} else {
				showPreview();

			}
			penMove_ = false;
			penDown_ = false;
		}
		return true;
	}

	/**
	 * Receives downloaded data bytes: parses them in the configured format, asks for a relayout in
	 * both directions, and marks the data as local so paint stops showing the wait image.
	 */
	@Override
	public void setImageBody(byte[] data, int imgWidth, int imgHeight,
			String url) {
		parseData(data);
		EventObj.PreferenceChangedEvent pce = new EventObj.PreferenceChangedEvent();
		pce.changWidth = true;
		pce.changHeight = true;
		preferenceChanged(pce);
		useDataType = RePortType.RT_USELOCALDATA;
	}

	// 解析layoutclass
	private void parseLayoutClass(String layoutclass) {
		// 使用默认的格式
		ColumnchartLayoutType layouttype = useDefaultLayoutStyle(layoutclass);
		// An unknown class name is logged and class A is used instead; if that lookup also fails,
		// every layout field keeps its current value.
		if (layouttype == null) {
			Log.e(ColumnChartView.tag, "Parse layout style failed, class = " + layoutclass);
			// 使用默认的风格
			layouttype = useDefaultLayoutStyle("A");
		}
		if (layouttype != null) {
			isShowTitleEx = layouttype.isShowTitleEx_;
			isShowTitleEy = layouttype.isShowTitleEy_;
			isShowTitleArea = layouttype.isShowTitleArea_;
			propArea = layouttype.propArea_;
			xStyle = layouttype.xStyle_;
			isShowAxisy = layouttype.isShowAxisy_;
			columngap = layouttype.columngap_;
			columnlabelformat = layouttype.columnlabelformat_;
			isShowline = layouttype.isShowline_;
			columnspace = layouttype.columnSpace_;
			columnlabelformat = layouttype.columnlabelformat_;
			// $VALUE turns on value labels; substring(6) drops the first six characters, so a
			// format of $VALUE% leaves % as the suffix added to each label.
			if (columnlabelformat != null && columnlabelformat.indexOf("$VALUE") >= 0) {
				columnlabelformatType = RePortType.RT_LABELFORMAT_VALUE;
				columnlabelformat = columnlabelformat.substring(6);
			}
			columnWidthStr = layouttype.columnWidth_;
			isShowVerticalFont = layouttype.isShowVerticalFont_;
		}

	}

	// 使用默认的格式
	private ColumnchartLayoutType useDefaultLayoutStyle(String classname) {
		// Parses the system configuration file on every call, then walks layoutclasses,
		// columnchart and the layout whose class matches case-insensitively. Gap, spacing and
		// width values are accepted only when they end in em; otherwise the layout type keeps its
		// own defaults. Returns null when the file, a node or the class is missing.
		String filename = "/data/sys/biconfig.xml";
		DomElement excel = DomParser.parseXmlFile(filename, GaeaMain.getContext());
		if (excel != null) {
			DomElement layoutclass = excel.selectChildNode("layoutclasses");
			if (layoutclass != null) {
				DomElement linechart = layoutclass.selectChildNode("columnchart");
				if (linechart != null) {
					ArrayList<DomElement> layoutlist = linechart.selectChildNodes("layout");
					if (layoutlist != null) {
						for (int i = 0; i < layoutlist.size(); i++) {
							DomElement layout = layoutlist.get(i);
							String layclass = layout.getAttribute("class");
							if (layclass.equalsIgnoreCase(classname)) {
								String showtitle = layout.getAttribute("showtitle");
								String showtitlex = layout.getAttribute("showtitlex");
								String showtitley = layout.getAttribute("showtitley");
								String proparea = layout.getAttribute("proparea");
								String xstyle = layout.getAttribute("xstyle");
								String showaxisy = layout.getAttribute("showaxisy");
								String columngap = layout.getAttribute("columngap");
								String columnspace = layout.getAttribute("columnspace");
								String columnlabelformat = layout.getAttribute("columnlabelformat");
								String showline = layout.getAttribute("showline");
								String columnWidth = layout.getAttribute("columnwidth");// 柱子宽度
								String columnVertical = layout.getAttribute("columnlabeldirection");
								ColumnchartLayoutType layouttype = new ColumnchartLayoutType();
								layouttype.class_ = layclass;
								layouttype.isShowTitleArea_ = showtitle.equalsIgnoreCase("true");
								layouttype.isShowTitleEx_ = showtitlex.equalsIgnoreCase("true");
								layouttype.isShowTitleEy_ = showtitley.equalsIgnoreCase("true");
								// Any legend position other than top, bottom or right hides the
								// legend.
								if (proparea.equalsIgnoreCase("top")) {
									layouttype.propArea_ = RePortType.RT_PROPAREA_TOP;
								} else if (proparea.equalsIgnoreCase("bottom")) {
									layouttype.propArea_ = RePortType.RT_PROPAREA_BOTTOM;
								} else if (proparea.equalsIgnoreCase("right")) {
									layouttype.propArea_ = RePortType.RT_PROPAREA_RIGHT;
								} else {
									layouttype.propArea_ = RePortType.RT_PROPAREA_HIDDEN;
								}

								if (xstyle.equalsIgnoreCase("excel")) {
									layouttype.xStyle_ = RePortType.RT_XSTYLE_EXCEL;
								} else {
									layouttype.xStyle_ = RePortType.RT_XSTYLE_LABEL;
								}
								layouttype.isShowAxisy_ = showaxisy.equalsIgnoreCase("true");
								if (columngap.endsWith("em")) {
									layouttype.columngap_ = columngap;
								}
								if (columnspace.endsWith("em")) {
									layouttype.columnSpace_ = columnspace;
								}
								// The format is uppercased, so the later $VALUE check ignores
								// case.
								if (columnlabelformat.length() > 0) {
									layouttype.columnlabelformat_ = columnlabelformat.toUpperCase();
								}
								layouttype.isShowline_ = showline.equalsIgnoreCase("true");
								if (columnWidth != null && columnWidth.length() > 0) {
									if (columnWidth.endsWith("em")) {
										layouttype.columnWidth_ = columnWidth;
									}
								}

								// Only the value y turns on vertical label text; any other
								// non-empty value turns it off.
								if (columnVertical != null && columnVertical.length() > 0) {
									layouttype.isShowVerticalFont_ = columnVertical.equalsIgnoreCase("y");
								}
								return layouttype;
							}
						}
					}
				}
			}
		}
		return null;
	}

	// 设置颜色风格
	private void parseColorClass(String colorclass) {
		// 解析classlist
		ColumnchartColorType colortype = useDefaultColorStyle(colorclass);
		// An unknown colour class is logged and class A is used; if neither is found, the current
		// colours stay.
		if (colortype == null) {
			Log.e(ColumnChartView.tag, "Parse color class failed, Class = " + colorclass);
			// 使用默认的颜色风格
			colortype = useDefaultColorStyle("A");
		}
		if (colortype != null) {
			backgroundImg = colortype.backgroundImage_;
			backgroundColor = colortype.backgroundColor_;
			labelAreaFontCol = colortype.labelAreaFontCol_;
			nameAreaFontCol = colortype.nameAreaFontCol_;
			lineColor_ = colortype.lineColor_;
			popColStr = colortype.popColorStr_;
			popBackGroundColorStr = colortype.popBackGroundColor_;
			labelAreaFontColStr = colortype.labelAreaFontColStr_;
			// The column colour list is replaced, not merged, so colours from earlier settings are
			// dropped.
			colorStyleList.clear();
			for (int i = 0; i < colortype.columnColors_.size(); i++) {
				ColorCell cell = colortype.columnColors_.get(i);
				colorStyleList.add(cell);
			}

		}
	}

	// 使用默认的颜色风格
	private ColumnchartColorType useDefaultColorStyle(String classname) {
		// Looks up colorclasses, then columnchart, then the color entry with a matching class,
		// re-reading the file each call. A background image that is not an existing file is
		// dropped; colours that can't be parsed fall back to black, or to 0 for the background.
		// Each semicolon-separated column colour becomes a ColorCell, even one that parses to 0.
		// Returns null when nothing matches.
		String filename = "/data/sys/biconfig.xml";
		DomElement excel = DomParser.parseXmlFile(filename,GaeaMain.getContext());
		if (excel != null) {
			DomElement linechart = excel.selectChildNode("colorclasses");
			if (linechart != null) {
				DomElement charts = linechart.selectChildNode("columnchart");
				if (charts != null) {
					ArrayList<DomElement> configList = charts
							.selectChildNodes("color");
					if (null != configList) {
						for (int i = 0; i < configList.size(); i++) {
							DomElement config = configList.get(i);
							String configclass = config
									.getAttribute("class");
							if (configclass.equalsIgnoreCase(classname)) {
								String backgrouncolor = config
										.getAttribute("backgroundcolor");
								String columncolors = config
										.getAttribute("columncolors");
								String backgroundimg = config
										.getAttribute("backgroundimg");
								String namecolor = config
										.getAttribute("namecolor");
								String labelcolor = config
										.getAttribute("labelcolor");
								String linecolor = config
										.getAttribute("linecolor");
								String popcolor = config.getAttribute("popcolor");
								String popbackcolor = config
										.getAttribute("popbackcolor");
								ColumnchartColorType colortype = new ColumnchartColorType();
								colortype.class_ = configclass;
								colortype.backgroundColor_ = CSSUtil
										.parseColor(backgrouncolor, 0, false);
								colortype.backgroundImage_ = backgroundimg;
								if (colortype.backgroundImage_ != null
										&& colortype.backgroundImage_.length() > 0) {
									File f = new File(
											colortype.backgroundImage_);
									if (!f.exists()) {
										colortype.backgroundImage_ = "";
									}
								}
								if (popcolor != null && popcolor.length() > 0) {
									colortype.popColorStr_ = popcolor;
								}
								if (popbackcolor != null
										&& popbackcolor.length() > 0) {
									colortype.popBackGroundColor_ = popbackcolor;
								}
								if (linecolor != null && linecolor.length() > 0) {
									colortype.lineColorStr_ = linecolor;
								}
								// 默认的线条颜色和图例颜色及颜色都为黑色
								colortype.lineColor_ = CSSUtil.parseColor(
										linecolor, UIbase.COLOR_Black, false);
								colortype.nameAreaFontCol_ = CSSUtil
										.parseColor(namecolor, UIbase.COLOR_Black,
												false);
								if (labelcolor != null
										&& labelcolor.length() > 0) {
									colortype.labelAreaFontColStr_ = labelcolor;
								}
								colortype.labelAreaFontCol_ = CSSUtil
										.parseColor(labelcolor, UIbase.COLOR_Black,
												false);
								if (labelcolor != null
										&& labelcolor.length() > 0) {
									colortype.labelAreaFontColStr_ = labelcolor;
								}
								ArrayList<String> colorList = Utils.splitStr(
										columncolors, ';');
								if (colorList != null) {

									for (int k = 0; k < colorList.size(); k++) {
										String col = colorList.get(k);
										ColorCell cell = new ColorCell();
										cell.color_ = CSSUtil.parseColor(col, 0,
												false);
										if (col != null && col.length() > 0) {
											cell.colStr_ = col;
										}
										colortype.columnColors_.add(cell);

									}
								}
								return colortype;
							}
						}
					}

				}
			}
		}
		return null;
	}

	/**
	 * Builds dataList from raw bytes in one of three formats. In each format a row becomes a
	 * ColumnchartData, and for each configured series a NumData is taken from the column named by
	 * the first letter of numColStr_ (A is 0, C is 2); the row name comes from column nameCol_.
	 * Text that isn't a number counts as 0. getDataAttribute then recomputes the value range.
	 */
	private void parseData(byte[] data) {
		if (dataType == RePortType.RT_XML) {
			// XML bytes are decoded with the platform default charset, while CSV uses UTF-8.
			String dataStr = new String(data);
			DomElement element = DomParser.parseXmlText(dataStr);
			if (element != null) {
				// Only an excel root element is accepted; each row child becomes a row, and a row
				// is added even when it has no cell children.
				if (element.getName().equalsIgnoreCase("excel")) {
					dataList.clear();
					ArrayList<DomElement> rowList = element
							.selectChildNodes("row");
					if (rowList != null) {
						// 解析
						for (int i = 0; i < rowList.size(); i++) {
							// 获取每一行的数据
							DomElement rowEle = rowList.get(i);
							// 新建一个数据列表
							ColumnchartData columndata = new ColumnchartData();
							ArrayList<DomElement> celllist = rowEle
									.selectChildNodes("cell");
							if (celllist != null) {
								for (int j = 0; j < propColList.size(); j++) {
									PropData propdata = propColList
											.get(j);
									// Columns past the end of the row are skipped, so a row can
									// hold fewer values than there are series.
									int num = propdata.numColStr_.charAt(0)
											- 'A';
									if (num >= 0 && num < celllist.size()) {

										DomElement cellele = celllist
												.get(num);
										String text = cellele.getText().trim();
										// 新建一个对象
										NumData ndata = new NumData();
										ndata.excelText_ = text;
										try {
											ndata.num_ = Double
													.parseDouble(text);

										} catch (NumberFormatException e) {
											Log.e(ColumnChartView.tag, "Parse double value failed,value = "+text);
											ndata.num_ = 0;
										}

										// 判断是否存在附加列
										if (propdata.attachColStr_.length() == 1) {
											int number = propdata.attachColStr_
													.charAt(0) - 'A';
											if (number >= 0
													&& number < celllist.size()) {
												DomElement numele = celllist
														.get(number);
												String numText = numele
														.getText();
												if (numText.startsWith("http:")
														|| numText.startsWith("res:")
														|| numText.startsWith("sys:")
														|| numText.startsWith("download@")
														|| numText.startsWith("javascript:")
														|| numText.startsWith("file:")
														|| numText.startsWith("script:")
														|| numText.startsWith("tel:")
														|| numText.startsWith("open:")
														|| numText.startsWith("browser:")
														|| numText.startsWith("ftp:")
														|| numText.startsWith("sftp:")
														|| numText.startsWith("sendsms:")
														|| numText.startsWith("https:")) {
													ndata.isOpenUrl_ = true;
													int index = numText.indexOf(';');
													String target = "";
													if (-1 != index) {
														ndata.href_ = numText
																.substring(0, index);
														target = numText
																.substring(index + 1);
													} else {
														ndata.href_ = numText;
													}

													if (target
															.equalsIgnoreCase("_self")) {
														ndata.target_ = 0;
													} else if (target
															.equalsIgnoreCase("_parent")) {
														ndata.target_ = 2;
													} else if (target
															.equalsIgnoreCase("_top")) {
														ndata.target_ = 3;
													} else {
														ndata.target_ = 1;
													}

												} else {

													// Any other attach text is kept for showInfo, which
													// shows it in a popup when the bar is tapped.
													ndata.attachValue_ = numText;
												}

											}
										}

										columndata.dataList_.add(ndata);
									}
								}
								if (nameCol_ >= 0 && nameCol_ < celllist.size()) {
									DomElement cellele = celllist
											.get(nameCol_);
									String text = cellele.getText();
									columndata.name_ = text;
								}

							}
							dataList.add(columndata);

						}

					}
					// 解析每个列对应的 最大值，最小值
					getDataAttribute();
				}
			}
		} else if (dataType == RePortType.RT_CSV) {
			// CSV input replaces the whole list, like the XML branch.
			dataList.clear();
			String csvText;
			try {
				csvText = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e(ColumnChartView.tag, "Can not create UTF-8 string! ");
				csvText = "";
			}
			// 解析csv文件
			String[] csvLine = csvText.split("\n|\r\n");
			if (csvLine != null) {
				for (int i = 0; i < csvLine.length; i++) {
					ColumnchartData data1 = new ColumnchartData();
					String text = csvLine[i].trim();
					if (text.length() > 0) {

						String[] rowItem = text.split("\\,");

						if (null != rowItem) {

							for (int j = 0; j < propColList.size(); j++) {
								PropData propdata = propColList
										.get(j);
								int num = propdata.numColStr_.charAt(0) - 'A';
								if (num >= 0 && num < rowItem.length) {

									String text2 = rowItem[num].trim();
									// 新建一个对象
									NumData ndata = new NumData();
									ndata.excelText_ = text2;
									try {
										ndata.num_ = Double.parseDouble(text2);

									} catch (NumberFormatException e) {
										Log.e(ColumnChartView.tag, "Parse double value failed,value = "+text2);
										ndata.num_ = 0;
									}

									// 判断是否存在附加列
									if (propdata.attachColStr_.length() == 1) {
										int number = propdata.attachColStr_
												.charAt(0) - 'A';
										if (number >= 0
												&& number < rowItem.length) {
											String numText = rowItem[number];
											if (numText.startsWith("http:")
													|| numText.startsWith("res:")
													|| numText.startsWith("sys:")
													|| numText.startsWith("download@")
													|| numText.startsWith("javascript:")
													|| numText.startsWith("file:")
													|| numText.startsWith("script:")
													|| numText.startsWith("tel:")
													|| numText.startsWith("open:")
													|| numText.startsWith("browser:")
													|| numText.startsWith("ftp:")
													|| numText.startsWith("sftp:")
													|| numText.startsWith("sendsms:")
													|| numText.startsWith("https:")) {
												ndata.isOpenUrl_ = true;
												int index = numText.indexOf(';');
												String target = "";
												if (-1 != index) {
													ndata.href_ = numText
															.substring(0, index);
													target = numText
															.substring(index + 1);
												} else {
													ndata.href_ = numText;
												}

												if (target
														.equalsIgnoreCase("_self")) {
													ndata.target_ = 0;
												} else if (target
														.equalsIgnoreCase("_parent")) {
													ndata.target_ = 2;
												} else if (target
														.equalsIgnoreCase("_top")) {
													ndata.target_ = 3;
												} else {
													ndata.target_ = 1;
												}

											} else {

												ndata.attachValue_ = numText;
											}

										}
									}

									data1.dataList_.add(ndata);
								}
							}
							if (nameCol_ >= 0 && nameCol_ < rowItem.length) {
								String text3 = rowItem[nameCol_];
								data1.name_ = text3;
							}

							// 将数据加入到链表中
							dataList.add(data1);
						}
					}

				}

				// 返回
				getDataAttribute();
			}

		} else if (dataType == RePortType.RT_ELMENT) {
			// Each child of pDataEle is a row and each of its children a cell; the text comes from
			// an attribute of the cell's first child. This branch appends rows without clearing
			// dataList first.
			if (pDataEle != null) {
				int num = pDataEle.getElementCount();
				for (int i = 0; i < num; i++) {
					Element rowele = pDataEle.getElement(i);
					if (rowele != null) {
						// 新建一个 数据
						ColumnchartData data1 = new ColumnchartData();
						int len = rowele.getElementCount();
						for (int n = 0; n < propColList.size(); n++) {
							PropData propdata = propColList.get(n);
							int m = propdata.numColStr_.charAt(0) - 'A';
							if (m >= 0 && m < len) {
								Element element = rowele.getElement(m);
								Element cellele = element.getElement(0);
								if (cellele != null) {
									String text = cellele.getAttributes()
											.getAttribute_Str(201, "")// 获取属性
											.trim();
									// 新建一个
									// NumData对象
									NumData ndata = new NumData();
									ndata.excelText_ = text;
									try {
										ndata.num_ = Double.parseDouble(text);

									} catch (NumberFormatException e) {
										Log.e(ColumnChartView.tag, "Parse double value failed,value = "+text);
										ndata.num_ = 0;
									}

									// 判断是否存在附加列
									if (propdata.attachColStr_.length() == 1) {
										int number = propdata.attachColStr_
												.charAt(0) - 'A';
										if (number >= 0 && number < len) {
											element = rowele.getElement(number);
											Element numEle = element
													.getElement(0);
											// When the attach cell has no content element,
											// continue skips this value entirely, so the row loses
											// that series.
											if (numEle == null) {
												continue;
											}
											String numText = numEle
													.getAttributes()
													.getAttribute_Str(201, "");

											if (numText.startsWith("http:")
													|| numText.startsWith("res:")
													|| numText.startsWith("sys:")
													|| numText.startsWith("download@")
													|| numText.startsWith("javascript:")
													|| numText.startsWith("file:")
													|| numText.startsWith("script:")
													|| numText.startsWith("tel:")
													|| numText.startsWith("open:")
													|| numText.startsWith("browser:")
													|| numText.startsWith("ftp:")
													|| numText.startsWith("sftp:")
													|| numText.startsWith("sendsms:")
													|| numText.startsWith("https:")) {
												ndata.isOpenUrl_ = true;
												int index = numText.indexOf(';');
												String target = "";
												if (-1 != index) {
													ndata.href_ = numText
															.substring(0, index);
													target = numText
															.substring(index + 1);
												} else {
													ndata.href_ = numText;
												}

												if (target
														.equalsIgnoreCase("_self")) {
													ndata.target_ = 0;
												} else if (target
														.equalsIgnoreCase("_parent")) {
													ndata.target_ = 2;
												} else if (target
														.equalsIgnoreCase("_top")) {
													ndata.target_ = 3;
												} else {
													ndata.target_ = 1;
												}
											} else {

												ndata.attachValue_ = numText;
											}
										}
									}
									data1.dataList_.add(ndata);

								}
							}
						}
						if (nameCol_ >= 0 && nameCol_ < len) {
							Element cellele = rowele.getElement(nameCol_)
									.getElement(0);
							if (cellele != null) {
								String name = cellele
										.getAttributes()
										.getAttribute_Str(201, "");
								data1.name_ = name;
							}
						}
						// 将数据加入到链表中
						dataList.add(data1);
					}
				}
				// 返回
				getDataAttribute();
			}
		}
	}

	/**
	 * Scans data rows only, skipping header row 0. maxDataNum and each row's maxNum_ start at 0,
	 * so they never drop below 0; minDataNum starts at Integer.MAX_VALUE and keeps that value when
	 * there are no values. Example: values 3, -2 and 7 give max 7, min -2 and row max 7.
	 */
	private void getDataAttribute() {
		maxDataNum = 0;
		minDataNum = Integer.MAX_VALUE;
		for (int i = 1; i < dataList.size(); i++) {
			ColumnchartData data = (ColumnchartData) dataList.get(i);
			// 计算点的对应最大值
			data.maxNum_ = 0;
			for (int j = 0; j < data.dataList_.size(); j++) {
				NumData numdata = (NumData) data.dataList_.get(j);
				if (numdata.num_ > data.maxNum_) {
					data.maxNum_ = numdata.num_;
				}
				if (numdata.num_ > maxDataNum) {
					maxDataNum = numdata.num_;
				}
				if (numdata.num_ < minDataNum) {
					minDataNum = numdata.num_;
				}
			}

		}

	}

	/**
	 * Builds the whole chart into a new off-screen bitmap of the given size. It must run before
	 * any drawing or hit test, because it computes every rectangle. Steps run in a fixed order:
	 * basic sizes in getRectInfo, then table and legend sizes, the area split, legend positions,
	 * bar and name positions, table cells, and finally painting from background to labels.
	 */
	private void init(Rect_ rect) {
		// 判断是否存在已有的值
		if (memBitmap != null && !memBitmap.isRecycled()) {

			memBitmap.recycle();
		}
		// ARGB_4444 uses two bytes per pixel. On OutOfMemoryError, a garbage collection and a
		// memory log come before one retry; a second failure propagates to the caller.
		try {
			memBitmap = Bitmap.createBitmap(rect.width_, rect.height_,
					Bitmap.Config.ARGB_4444);
		} catch (OutOfMemoryError e) {
			System.gc();
			ActivityUtil.getMemoryInfo(GaeaMain.context_, true);
			Log.e(
				ColumnChartView.tag,
				"init(): bitmap OOM" + " width = "
						+ (rect.width_)
						+ ", height = " + (rect.height_));
			memBitmap = Bitmap.createBitmap(rect.width_, rect.height_,
					Bitmap.Config.ARGB_4444);
		}

		memCanvas = new Canvas(memBitmap);
		memDc = new Graphic(GaeaMain.getContext(), rect.width_, rect.height_,
				memCanvas);
		memDCwidth = rect.width_;
		memDCheight = rect.height_;

		getRectInfo(rect);
		Rect_ titleRc = new Rect_();
		Rect_ titleEx_Rc = new Rect_();
		Rect_ titleEy_Rc = new Rect_();
		Rect_ lineRc = new Rect_();
		Rect_ lineMarkRc = new Rect_();
		Rect_ propTagRc = new Rect_();
		Rect_ textRc = new Rect_();
		Rect_ excelLineRc = new Rect_();
		MarkInfo markInfo = new MarkInfo();
		// Layout works in bitmap coordinates from origin 0,0, on a copy of the rectangle shrunk
		// with zoom(-5).
		Rect_ Rect1 = new Rect_(rect);
		Rect1.x_ = 0;
		Rect1.y_ = 0;
		Rect1.zoom(-5);
		getExcelRectInfo(Rect1);
		// 获取指标块的信息
		getPropAreaRectInfo(Rect1);

		// calculateArea fills the empty rectangles and markInfo; the code below uses
		// markInfo.iMark as the value per grid step and iLevel as the number of steps.
		calculateArea(Rect1, titleRc, titleEx_Rc, titleEy_Rc,
				lineRc, lineMarkRc, propTagRc, textRc, excelLineRc,
				markInfo);
		// columnRc keeps the plot rectangle for the positioning and clipping steps that follow.
		columnRc = new Rect_(lineRc);
		// y轴标题得的宽度
		titleYWidth = titleEy_Rc.width_;
		// 坐标标注得的宽度
		markTextWidth = lineMarkRc.width_;
		calculatePropArea(propTagRc);
		// 计算名称区域的坐标
		calculateNameAndColArea(lineRc, markInfo.iMark, markInfo.iLevel);
		// 计算excel区域的范围
		calculateExcelArea(textRc);

		// 绘制背景
		Rect_ srcbitmapRc = new Rect_(rect);
		srcbitmapRc.x_ = 0;
		srcbitmapRc.y_ = 0;
		onPaintBackGround(srcbitmapRc);

		// 开始绘制区域
		// 1,标题区
		onPaintTitle(titleRc);
		// 2,X名称区
		onPaintTitleX(titleEx_Rc);
		// 3,Y名称区
		onPaintTitleY(titleEy_Rc);

		// Without series only the background and titles are drawn. Order matters: the table goes
		// before the grid, the grid before the bars, and value labels last so they sit on top of
		// the bars.
		if (propColList != null && propColList.size() > 0) {
			onPaintNameArea(lineRc);
			// 4,标识区
			onPaintPropArea(propTagRc);
			// 8,绘制excel区
			onPaintExcelArea(textRc, excelLineRc, lineRc);
			// 5,绘制横线
			onPaintLine(lineRc, markInfo.iLevel);
			// 标签区
			onPaintMarkArea(lineMarkRc, markInfo.iLevel, markInfo.iMark);
			// 6,绘制柱子
			onPaintReportArea(lineRc);
			// 7,绘制标签
			onPaintLabelFarmat(lineRc);
		}

	}

	/**
	 * Draws each bar's value above it when $VALUE labels are on. It skips bars whose right edge
	 * reaches the plot's right edge, so labels match the bars that onPaintReportArea draws.
	 */
	private void onPaintLabelFarmat(Rect_ rc) {
		if (columnlabelformatType != RePortType.RT_LABELFORMAT_VALUE)
			return;
		Font font = ResMng.createInstance().getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		Graphic cu = GaeaMain.getGraphic();

		for (int k = 1; k < dataList.size(); k++) {
			ColumnchartData data1 = (ColumnchartData) dataList.get(k);
			for (int n = 0; n < data1.dataList_.size(); n++) {
				NumData numdata = (NumData) data1.dataList_.get(n);
				if (numdata.columnRc_.x_
						+ numdata.columnRc_.width_ < columnRc.x_
						+ columnRc.width_) {
					Rect_ labelRc = new Rect_();
					labelRc.x_ = numdata.columnRc_.x_;
					labelRc.y_ = columnRc.y_;
					labelRc.width_ = numdata.columnRc_.width_;
					labelRc.height_ = numdata.columnRc_.y_ - columnRc.y_;
					// The value is formatted with one decimal digit, and a trailing .0 is then
					// removed.
					DecimalFormat format = new DecimalFormat("0.0");
					String valueStr;
					try {
						valueStr = format.format(numdata.num_);
					} catch (IllegalArgumentException e) {
						Log.e(ColumnChartView.tag, "Can not foramt this double, numdata.num_ = "+numdata.num_);
						valueStr = "NumberError";
					}
					// 去掉末尾的".0"
					if (valueStr.endsWith(".0")) {
						valueStr = valueStr.replace(".0", "");
					}
					valueStr = valueStr + columnlabelformat;

					// 获取宽度
					int width = cu.measureTextWidth(font, valueStr);
					int height = font.size_;
					// Vertical labels are drawn along a path that runs straight up from the bar's
					// top, as long as the text plus the width of two digits.
					if (isShowVerticalFont) {
						int width2 = cu.measureTextWidth(font, "10");
						// 竖向显示
						Path path = new Path();// 新建path
						Paint paint = new Paint();
						paint.setColor(labelAreaFontCol);
						paint.setTextSize(font.size_);
						paint.setTextAlign(Paint.Align.CENTER);
						int x = (numdata.columnRc_.x_ + columnWidth);
						int y1 = (numdata.columnRc_.y_ + font.size_ / 2);
						path.moveTo(x, y1);
						path.lineTo(x, Math.abs(y1 - width - width2));
						memDc.canvas_
								.drawTextOnPath(valueStr, path, 0, 0, paint);
					} else {
						// Horizontal labels are centred over the bar, with their bottom on the
						// bar's top edge.
						labelRc.x_ = numdata.columnRc_.x_
								+ (numdata.columnRc_.width_ - width) / 2;
						labelRc.y_ = labelRc.y_ + labelRc.height_ - height;
						labelRc.width_ = width;
						labelRc.height_ = height;
						memDc.drawString(valueStr, labelAreaFontCol,
								labelRc, 50, 50, font, -1);
					}

				}
			}

		}

	}

	/**
	 * Draws the prebuilt bitmap into rect only when a background image or a non-zero colour is
	 * set; onPaintBackGround sets a zero colour to -1 when isFillFull_ is on, which lets this
	 * check pass.
	 */
	private void onPaint(Graphic cu, Rect_ rect) {

		// 只有当存在背景色或者存在背景图的时候才绘制
		if (backgroundImg.length() > 0 || backgroundColor != 0) {
			cu.drawImage(memBitmap, rect);
		}

	}

	/**
	 * 获取相关的信息
	 * 
	 * @param rect
	 */
	private void getRectInfo(Rect_ rect) {
		// Bar width comes from columnWidthStr, clamped between 0.8em and 4em; with a 20 pixel em,
		// 0.5em (10) becomes 16 and 5em (100) becomes 80.
		int emwidth = (int) Utils.getFontEmSize("4em",
				Utils.getFontSizeByEm(1, isNewApp()));
		int emsmallwidth = (int) Utils.getFontEmSize("0.8em",
				Utils.getFontSizeByEm(1, isNewApp()));
		// 计算间隔
		columnDis = (int) Utils.getFontEmSize(columngap,
				Utils.getFontSizeByEm(1, isNewApp()));

		subColumnDis = (int) Utils.getFontEmSize(columnspace, 0);

		// 计算柱子的宽度
		columnWidth = (int) Utils.getFontEmSize(columnWidthStr,
				Utils.getFontSizeByEm(1, isNewApp()));
		if (columnWidth > emwidth) {
			columnWidth = emwidth;
		}
		if (columnWidth < emsmallwidth) {
			columnWidth = emsmallwidth;
		}

		Font font = ResMng.createInstance().getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		// A legend tag larger than the font is shrunk to 4 pixels below the font size.
		if (SQUARESIZE > font.size_) {
			SQUARESIZE = font.size_ - 4;
		}

		propTagWidth = SQUARESIZE;
		// 获取指标区宽度
		markTextWidth = propTagWidth + DIS * 2 + maxTextWidth;
		// 这个宽度和一个名称区宽度一致
		// 单个
		singleColumnWidth = (propColList.size() * columnWidth + (propColList
				.size() - 1) * subColumnDis);

		// 两侧预留出间隔
		totalSingleColumnWidth = singleColumnWidth
				+ Utils.getScreenWidthNum(4);
		// Example for the group width above: 3 series, 16 pixel bars and 4 pixel spacing give 3*16
		// + 2*4 = 56, and totalSingleColumnWidth adds 4 screen units of padding. A single-series
		// group is widened to at least 2em.
		if (propColList.size() == 1) {
			int emwidth1 = (int) Utils.getFontEmSize("2em",
					Utils.getFontSizeByEm(1, isNewApp()));
			if (totalSingleColumnWidth < emwidth1) {
				totalSingleColumnWidth = emwidth1;
			}

		}

		// Each name area is as wide as one bar group, so every name sits under its own bars.
		nameAreaWidth = totalSingleColumnWidth;

		// 计算名称区宽度
		int maxHeight = 0;
		// Every row, including the header, is measured; afterwards all name areas get the group
		// width and the tallest height, so names share one baseline.
		for (int i = 0; i < dataList.size(); i++) {
			ColumnchartData data1 = (ColumnchartData) dataList.get(i);

			int _height = memDc.measureTextHeight(font, data1.name_,
					nameAreaWidth, -1, null);
			data1.nameAreaRc_.width_ = memDc.measureTextWidth(font, data1.name_);
			data1.nameAreaRc_.height_ = _height;
			if (_height > maxHeight) {
				maxHeight = _height;
			}
		}
		// 名称区等宽
		for (int i = 0; i < dataList.size(); i++) {
			ColumnchartData data1 = (ColumnchartData) dataList.get(i);
			data1.nameAreaRc_.width_ = nameAreaWidth;
			data1.nameAreaRc_.height_ = maxHeight;
			totalNameAreaSize.width_ += nameAreaWidth;
		}
		totalNameAreaSize.height_ = maxHeight;

		// 指标区
		int width = rect.width_ - DIS * 2 - SQUARESIZE;

		// Top and bottom legends wrap text at the full width less one tag and two DIS gaps; a
		// right legend wraps at maxTextWidth. Each legend item is the tag plus two DIS gaps plus
		// the text width.
		if (propArea != RePortType.RT_PROPAREA_HIDDEN) {
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			// 计算每行的宽度
			for (int j = 0; j < data.dataList_.size(); j++) {
				NumData numdata = (NumData) data.dataList_.get(j);
				Size size = new Size();
				// 根据指标区方向，判断宽度
				if (propArea == RePortType.RT_PROPAREA_BOTTOM
						|| propArea == RePortType.RT_PROPAREA_TOP) {
					// 顶部，底部，采用指定宽度，查看行高
					size.height_ = memDc.measureTextHeight(font,
							numdata.excelText_, width, -1, null);
					size.width_ = memDc.measureTextWidth(font,
							numdata.excelText_);
				} else {
					size.height_ = memDc.measureTextHeight(font,
							numdata.excelText_, maxTextWidth, -1, null);
					size.width_ = memDc.measureTextWidth(font,
							numdata.excelText_);
				}
				numdata.textRc_.width_ = size.width_;
				numdata.textRc_.height_ = size.height_;
				numdata.propAreaRc_.width_ = DIS * 2 + SQUARESIZE
						+ numdata.textRc_.width_;
				numdata.propAreaRc_.height_ = numdata.textRc_.height_;
			}
		}

	}

	/**
	 * 显示预览图
	 */
	private void showPreview() {
		// Needs at least one data row. Posts to the window manager a minimal page holding one
		// preview columnchart report, with this view attached to the event. The base href is this
		// page's location, so relative links resolve the same way there.
		if (dataList.size() > 1) {
			HtmlPage page = getPage();
			StringBuffer buff = new StringBuffer();
			buff.append("<html>\r\n").append("<head>\r\n");
			buff.append("<base href=\"").append(page.pageLocation_).append("\" />");
			buff.append("</head>\r\n").append(
					"<body style=\"background-color:#FFFFFF;margin:0\" >\r\n");
			buff.append("<report type=\"columnchart\" ispreview=\"true\">\r\n");
			buff.append("</report>\r\n");
			buff.append("</body>\r\n");
			buff.append("<menubar show=\"false\" />  ");
			buff.append("</html>");

			OpenPageEvent evt = new OpenPageEvent();
			evt.xhtml_ = buff.toString();
			evt.target_ = 1;
			evt.isNewWindow_ = false;
			evt.reportType_ = 80;
			evt.reportView_ = this;
			// 发出打开页面的连接
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt,GaeaMain.getContext());

		}

	}

	/**
	 * 获取整个控件的大小
	 */
	private void getMemDcSize() {
		// Computes the preview bitmap size. Width is the optional y-title width, the axis or table
		// label width, and n-1 groups plus n gaps for n rows; example: 4 rows, 60 pixel groups and
		// 16 pixel gaps add 3*60 + 4*16 = 244. Height adds the name height, 200 screen-height
		// units of plot space, the table and the legend. Both are raised to screen minimums, and
		// the result is written into viewRc.
		int width = 0;
		int height = 0;
		if (isShowTitleEy) {
			width += titleYWidth;
		}

		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			width += markTextWidth;
			height += totalExcelSize.height_;
		} else {
			width += maxTextWidth;
		}
		// 宽度
		width += (dataList.size() - 1) * totalSingleColumnWidth + dataList.size()
				* columnDis;
		// Reads row 1, so at least one data row is needed; paint only gets here when dataList
		// holds more than one entry.
		height += ((ColumnchartData) dataList.get(1)).nameAreaRc_.height_;

		height += Utils.getScreenHeightNum(200);

		// A top or bottom legend wraps across the computed width and adds its height; a right
		// legend adds both its height and its width.
		if (propArea == RePortType.RT_PROPAREA_TOP
				|| propArea == RePortType.RT_PROPAREA_BOTTOM) {
			Rect_ _rect = new Rect_(0, 0, width, 0);
			getPropAreaRectInfo(_rect);
			height += propAreaSize.height_;
		} else if (propArea == RePortType.RT_PROPAREA_RIGHT) {
			Rect_ _rect = new Rect_(0, 0, width, 0);
			// 开始计算宽度
			getPropAreaRectInfo(_rect);
			height += propAreaSize.height_;
			width += propAreaSize.width_;
			if (propAreaSize.height_ > height) {
				height = propAreaSize.height_;
			}

		}
		// 获取最低高度
		int _height = Utils.getScreenHeight() - Global.getGlobal().taskBarHeight_;
		if (height < _height) {
			height = _height;
		}

		// 宽度的值
		if (width < Utils.getScreenWidth()) {
			width = Utils.getScreenWidth();
		}

		viewRc.width_ = width;

		// 标题区
		if (isShowTitleArea) {
			Graphic cu = GaeaMain.getGraphic();

			Size size = new Size();
			// 获取宽度高度
			size.height_ = cu.measureTextHeight(titleNameFont, titleName,
					viewRc.width_, -1, null);
			size.width_ = cu.measureTextWidth(titleNameFont, titleName);
			height += titleNameFont.size_;

		}
		// 高度的值
		viewRc.height_ = height;

		// 取整
		Rect_ rect = new Rect_(0, 0, viewRc.width_, viewRc.height_);
		// The final size is taken from a zero-origin rectangle after zoom(5), which matches the
		// zoom(-5) that init applies.
		rect.zoom(5);

		viewRc.width_ = rect.width_;
		viewRc.height_ = rect.height_;

	}

	/**
	 * 显示信息
	 * 
	 * @param x
	 * @param y
	 */
	private void showInfo(int x, int y, NumData numdata) {
		// 如果为空则不处理
		if (numdata.attachValue_ == null || numdata.attachValue_.length() <= 0) {
			return;
		}
		HtmlPage page = getPage();
		StringBuffer buff = new StringBuffer();
		buff.append("<html>");
		buff.append("<head>\r\n");
		buff.append("<title show=\"false\" />");
		buff.append("<base href=\"").append(page.pageLocation_).append("\" />");
		buff.append("</head>\r\n");
		buff.append("<body ");
		buff.append("style=\"background-color:").append(popBackGroundColorStr)
				.append("; ");
		buff.append("margin:0;padding:0");
		if (popColStr.length() > 0) {
			buff.append("color:").append(popColStr).append("\" ");

		} else {
			buff.append("#000000\" ");
		}

		buff.append(" >\r\n");
		buff.append("<div style=\"width:5%;align:left\"> </div>");
		buff.append("<div style=\"width:90%;margin:0 5 0 0;align:center\"> ");
		// The attach text comes from the data source, so it is escaped before it goes into the
		// markup.
		buff.append(escapeXml(numdata.attachValue_)).append("</div>");
		buff.append("<div style=\"width:5%;align:right\"> </div>");

		buff.append("</body>");
		buff.append("</html>");

		// 模拟最大大小
		Graphic cu = GaeaMain.getGraphic();
		Font font = ResMng.gInstance_.getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		// Sizing example: text 300 pixels wide on one line gives a width of 150 (half), which is
		// not raised because it is above 50. The text is re-measured at 135 (90 percent); since
		// 300 is not below 135 the width stays 150, and the height from that measure is kept, at
		// least 50.
		int bwidth = Utils.getScreenWidth() / 2;
		Size size = new Size();
		size.height_ = cu.measureTextHeight(font, numdata.attachValue_, bwidth,
				-1, null);
		size.width_ = cu.measureTextWidth(font, numdata.attachValue_) / 2;
		if (size.width_ <= 50) {
			size.width_ = 50;
		}
		if (size.height_ <= 50) {
			size.height_ = 50;
		}
		int bwidth1 = (int) (size.width_ * 0.9);
		Size size2 = new Size();
		size2.height_ = cu.measureTextHeight(font, numdata.attachValue_,
				bwidth1, -1, null);
		size2.width_ = cu.measureTextWidth(font, numdata.attachValue_);
		if (size2.width_ < bwidth1) {
			size.width_ = size.width_ - (bwidth1 - size2.width_);
		}

		size.height_ = size2.height_;
		if (size.height_ <= 50) {
			size.height_ = 50;
		}

		PopupPageEvent evt = new PopupPageEvent();
		evt.xhtml = buff.toString();
		evt.isNewWindow = false;
		evt.isNeedBg_ = false;
		// The popup starts at the touch point plus the view origin and is shifted left or up by
		// however much it would overflow the screen's right or bottom edge.
		Rect_ popUpRc = new Rect_(x + viewRc.x_, y + viewRc.y_, size.width_,
				size.height_);
		if (popUpRc.x_ + popUpRc.width_ > Utils.getScreenWidth()) {
			popUpRc.x_ = Utils.getScreenWidth() - popUpRc.width_;
		}
		if (popUpRc.y_ + popUpRc.height_ > Utils.getScreenHeight()) {
			popUpRc.y_ = Utils.getScreenHeight() - popUpRc.height_;
		}
		evt.client = popUpRc;
		evt.clickModule_ = this;
		evt.target = 1;
		// 发出打开页面的连接
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, evt,GaeaMain.getContext());

	}

	/**
	 * Escapes the five XML-special characters. For example, a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;.
	 */
	private static String escapeXml(String text) {
		// A null argument throws NullPointerException at text.length(); showInfo never passes one,
		// because it returns early on a null or empty attach value.
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Updates the two bar outlines inside the bitmap. The focus outline is drawn only while this
	 * view is the page's focus view, while the click outline is always drawn. For each, the
	 * previous bar's area is cleared through a clip and refilled with that bar's colour to erase
	 * its old outline, then the current bar is outlined one pixel inside its edge and remembered
	 * for next time.
	 */
	private void drawFoucs() {
		HtmlPage page = getPage();
		Rect_ foucsRc = new Rect_();
		if (page != null && page.pFocusView_ == this) {
			// 上次拖动取消
			if (preDataIndex >= 1 && preDataIndex < dataList.size()) {

				ColumnchartData data = (ColumnchartData) dataList
						.get(preDataIndex);
				if (preNumDataIndex >= 0
						&& preNumDataIndex < data.dataList_.size()) {
					NumData numData = (NumData) data.dataList_
							.get(preNumDataIndex);
					foucsRc.copy(numData.columnRc_);
					// 在获取的区域画图
					memCanvas.save();
					memCanvas.clipRect(foucsRc.x_, foucsRc.y_, foucsRc.x_
							+ foucsRc.width_, foucsRc.y_ + foucsRc.height_);

					memCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					memDc.drawRect(foucsRc, numData.columnColor_, 0, -1,
							Style.FILL);
					memCanvas.restore();
				}

			}
			// 画线
			if (dataIndex >= 1 && dataIndex < dataList.size()) {

				ColumnchartData data = (ColumnchartData) dataList
						.get(dataIndex);
				if (numDataIndex >= 0
						&& numDataIndex < data.dataList_.size()) {
					NumData numData = (NumData) data.dataList_
							.get(numDataIndex);
					foucsRc.copy(numData.columnRc_);
					foucsRc.zoom(-1);
					memDc.drawRect(foucsRc, Color.rgb(119, 153, 209), 1, -1,
							Style.STROKE);
					preNumDataIndex = numDataIndex;
				}
				preDataIndex = dataIndex;

			}

		}

		// 上次拖动取消
		if (preOnClickDataIndex >= 1 && preOnClickDataIndex < dataList.size()) {

			ColumnchartData data = (ColumnchartData) dataList
					.get(preOnClickDataIndex);
			if (preOnClicknumDataIndex >= 0
					&& preOnClicknumDataIndex < data.dataList_.size()) {
				NumData numData = (NumData) data.dataList_
						.get(preOnClicknumDataIndex);
				foucsRc.copy(numData.columnRc_);
				memCanvas.save();
				memCanvas.clipRect(foucsRc.x_, foucsRc.y_, foucsRc.x_
						+ foucsRc.width_, foucsRc.y_ + foucsRc.height_);

				memCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				memDc.drawRect(foucsRc, numData.columnColor_, 0, -1, Style.FILL);
				memCanvas.restore();
			}

		}
		// 画线
		if (onClickDataIndex >= 1 && onClickDataIndex < dataList.size()) {

			ColumnchartData data = (ColumnchartData) dataList
					.get(onClickDataIndex);

			if (onClicknumDataIndex >= 0
					&& onClicknumDataIndex < data.dataList_.size()) {
				NumData numData = (NumData) data.dataList_
						.get(onClicknumDataIndex);
				foucsRc.copy(numData.columnRc_);
				foucsRc.zoom(-1);
				memDc.drawRect(foucsRc, Color.rgb(255, 203, 46), 1, -1,
						Style.STROKE);
				preOnClicknumDataIndex = onClicknumDataIndex;
			}
			preOnClickDataIndex = onClickDataIndex;

		}

	}

	// 使用自由设置的格式
	private void useFreeStyleLayout(Element layoutele) {
		// Applies per-element layout overrides. Each attribute changes its option only when it is
		// non-empty, so missing attributes keep the class values.
		AttributeSet layoutAttri = layoutele.getAttributes();
		// 0,解析显示标题
		String showTitle = layoutAttri.getAttribute_Str(502, "");
		if (showTitle.length() > 0) {
			isShowTitleArea = showTitle.equalsIgnoreCase("true");
		}

		// x轴标题
		String showX = layoutAttri.getAttribute_Str(511, "");
		if (showX.length() > 0) {
			isShowTitleEx = showX.equalsIgnoreCase("true");
		}
		// y轴标题
		String showY = layoutAttri.getAttribute_Str(512, "");
		if (showY.length() > 0) {
			isShowTitleEy = showY.equalsIgnoreCase("true");
		}
		// 指标名称区方向
		String prop = layoutAttri.getAttribute_Str(513, "");
		if (prop.length() > 0) {
			if (prop.equalsIgnoreCase("top")) {
				propArea = RePortType.RT_PROPAREA_TOP;
			} else if (prop.equalsIgnoreCase("bottom")) {
				propArea = RePortType.RT_PROPAREA_BOTTOM;
			} else if (prop.equalsIgnoreCase("right")) {
				propArea = RePortType.RT_PROPAREA_RIGHT;
			} else {
				propArea = RePortType.RT_PROPAREA_HIDDEN;
			}
		}
		// X轴风格
		String xstyle = layoutAttri.getAttribute_Str(514, "");
		if (xstyle.length() > 0) {
			if (xstyle.equalsIgnoreCase("excel")) {
				xStyle = RePortType.RT_XSTYLE_EXCEL;
			} else {
				xStyle = RePortType.RT_XSTYLE_LABEL;
			}
		}
		// 是否显示y轴
		String axisy = layoutAttri.getAttribute_Str(515, "");
		if (axisy.length() > 0) {
			isShowAxisy = axisy.equalsIgnoreCase("true");
		}
		// 柱子间隔
		String columnGap = layoutAttri.getAttribute_Str(516, "");
		// A gap, spacing or width that doesn't end in em resets to its default (1em, 0em or 1em)
		// instead of keeping the class value.
		if (columnGap.length() > 0) {
			if (columnGap.endsWith("em")) {
				columngap = columnGap;
			} else {
				columngap = "1em";

			}
		}
		// 多个指标分组之间的间距
		String columnSpace = layoutAttri.getAttribute_Str(523, "");
		if (columnSpace.length() > 0) {
			if (columnSpace.endsWith("em")) {
				columnspace = columnSpace;
			} else {
				columnspace = "0em";
			}
		}
		// 柱子宽度
		String columnWidth = layoutAttri.getAttribute_Str(521, "");
		if (columnWidth.length() > 0) {
			if (columnWidth.endsWith("em")) {
				columnWidthStr = columnWidth;
			} else {
				columnWidthStr = "1em";

			}
		}
		// 图例格式---现在都是统一的格式
		String columnlabelformat = layoutAttri.getAttribute_Str(517, "");
		// The value is uppercased; one containing $VALUE turns labels on, with everything after
		// its first six characters as suffix, and any other value turns labels off and clears the
		// suffix.
		if (columnlabelformat.length() > 0) {

			columnlabelformat = columnlabelformat.toUpperCase();
			if (columnlabelformat.contains("$VALUE")) {
				columnlabelformatType = RePortType.RT_LABELFORMAT_VALUE;
				this.columnlabelformat = columnlabelformat.substring(6);
			} else {
				columnlabelformatType = RePortType.RT_LABELFORMAT_NULL;
				this.columnlabelformat = "";
			}

		}
		// 是否显示横线
		String showline = layoutAttri.getAttribute_Str(518, "");
		if (showline.length() > 0) {
			isShowline = showline.equalsIgnoreCase("true");
		}
		// 是否纵向显示标签
		String verticalFont = layoutAttri.getAttribute_Str(525, "");
		if (verticalFont.length() > 0) {
			isShowVerticalFont = verticalFont.equalsIgnoreCase("y");
		}
		// 是否按照原有数据
		String yStyle = layoutAttri.getAttribute_Str(600, "");
		// original selects RT_YSTYLE_ORIGINAL, and any other non-empty value selects
		// RT_YSTYLE_NORMAL.
		if (yStyle.length() > 0) {
			if (yStyle.equalsIgnoreCase("original")) {
				ystyle_ = RePortType.RT_YSTYLE_ORIGINAL;
			} else {
				ystyle_ = RePortType.RT_YSTYLE_NORMAL;
			}
		}
	}

	/**
	 * Applies per-element colour overrides; like the layout overrides, each one is used only when
	 * its attribute is non-empty.
	 */
	private void useFreeStyleColor(Element colorele) {

		AttributeSet colorAttri = colorele.getAttributes();

		// 0,获取背景颜色
		String backColor = colorAttri.getAttribute_Str(505, "");
		if (backColor.length() > 0) {
			backgroundColor = CSSUtil.parseColor(backColor, 0, true);
		}
		// 背景图
		String backImg = colorAttri.getAttribute_Str(506, "");
		if (backImg != null && backImg.length() > 0) {

			// The image path is resolved through getUrlPath and dropped if no such file exists.
			backgroundImg = getUrlPath(backImg, "");
			// 判断有没有
			File f = new File(backgroundImg);
			if (!f.exists()) {
				backgroundImg = "";
			}

		}
		// Setting a colour without an image clears any image the colour class chose, so the colour
		// is not hidden behind it.
		if (backColor.length() > 0 && backImg.length() <= 0) {
			backgroundImg = "";
		}

		// x名称颜色
		String xNameColorStr = "";
		xNameColorStr = colorAttri.getAttribute_Str(507, "");
		if (xNameColorStr.length() > 0) {
			nameAreaFontCol = CSSUtil.parseColor(xNameColorStr, UIbase.COLOR_Black, false);
		}
		String labelcol = colorAttri.getAttribute_Str(508, "");
		if (labelcol.length() > 0) {
			labelAreaFontCol = CSSUtil.parseColor(labelcol, UIbase.COLOR_Black, false);
			labelAreaFontColStr = labelcol;
			// A label colour that parses to black, including one that fails to parse, is stored as
			// #000000 in string form, keeping the string and int forms in step.
			if (labelAreaFontCol == UIbase.COLOR_Black) {
				labelAreaFontColStr = "#000000";
			} else {
				labelAreaFontColStr = labelcol;
			}

		}
		String popCol = colorAttri.getAttribute_Str(510, "");
		if (popCol.length() > 0) {
			// An invalid or transparent popup text colour becomes black; an invalid popup
			// background becomes white.
			if (CSSUtil.isColorValid(popCol) && !"transparent".equalsIgnoreCase(popCol)) {
				popColStr = popCol;
			} else {
				popColStr = "black";
			}

		}

		String popbackCol = colorAttri.getAttribute_Str(522, "");
		if (popbackCol.length() > 0) {
			if (CSSUtil.isColorValid(popbackCol)) {
				popBackGroundColorStr = popbackCol;
			} else {
				popBackGroundColorStr = "white";
			}

		}

		String linecol = colorAttri.getAttribute_Str(524, "");
		if (linecol.length() > 0) {
			lineColor_ = CSSUtil.parseColor(linecol, UIbase.COLOR_Black, false);
		}
		String columnColorsStr = colorAttri.getAttribute_Str(519, "");
		if (columnColorsStr.length() > 0) {
			ArrayList<String> colorList = Utils.splitStr(columnColorsStr, ';');
			if (colorList != null && colorList.size() > 0) {
				// 判断是否有问题
				boolean isProblem = false;

				// A single entry that parses to 0 rejects the whole list and installs a fixed
				// five-colour palette; example: a list with one misspelt name falls back entirely.
				for (int i = 0; i < colorList.size(); i++) {
					String data = colorList.get(i);
					int color = CSSUtil.parseColor(data, 0, false);
					if(color == 0){
						isProblem = true;
						break;
					}
				}

				if (isProblem) {
					// 使用默认的
					colorStyleList.clear();
					ArrayList<String> configList = Utils.splitStr(
							"#efddd9;#dfc3c0;#c1a8a4;#b1928f;#a07b73", ';');
					if (null != configList) {
						for (int k = 0; k < configList.size(); k++) {
							String col = configList.get(k);
							ColorCell cell = new ColorCell();
							cell.color_ = CSSUtil
									.parseColor(col, 0, false);
							if (col != null && col.length() > 0) {
								cell.colStr_ = col;
							}
							colorStyleList.add(cell);
						}
					}
				} else {
					// 添加到列表中
					colorStyleList.clear();
					for (int i = 0; i < colorList.size(); i++) {
						String col = colorList.get(i);
						int color = CSSUtil.parseColor(col, 0,
								false);
						if (col != null && col.length() > 0 && color != 0) {
							ColorCell cell = new ColorCell();
							cell.color_ = color;
							cell.colStr_ = col;

							colorStyleList.add(cell);
						}
					}
				}
			}
		}

	}

	/**
	 * 计算excel区域信息
	 */
	private void getExcelRectInfo(Rect_ rect) {
		// Sizes the table for the excel x style and leaves totalExcelSize at 0 otherwise. There is
		// one table line per series: its height is the tallest cell over all rows, with header
		// cells wrapped at maxTextWidth and data cells at nameAreaWidth. Cell widths are
		// markTextWidth for the header and nameAreaWidth for data.
		totalExcelSize.width_ = 0;
		totalExcelSize.height_ = 0;
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {

			Font font = ResMng.gInstance_.getFont(8,
					Utils.getFontSizeByEm(1, isNewApp()));
			boolean flag = false;
			for (int j = 0; j < propColList.size(); j++) {
				// 获取最大行高
				int maxHeight = 0;
				// 获取第j列的数据
				for (int i = 0; i < dataList.size(); i++) {
					ColumnchartData data = (ColumnchartData) dataList.get(i);
					if (i == 0) {
						// 标题列
						// 获取第一列指定列数的文字长度到总宽度
						if (j >= 0 && j < data.dataList_.size()) {
							NumData numdata = (NumData) data.dataList_
									.get(j);
							int height = memDc.measureTextHeight(font,
									numdata.excelText_, maxTextWidth, -1,
									null);
							if (height > maxHeight) {
								maxHeight = height;
							}
							// flag limits the width sum to the first series, because every series
							// line spans the same columns.
							if (!flag) {
								totalExcelSize.width_ += markTextWidth;
							}
						}
					} else {
						if (j >= 0 && j < data.dataList_.size()) {
							NumData numdata = (NumData) data.dataList_
									.get(j);
							int height = memDc.measureTextHeight(font,
									numdata.excelText_, nameAreaWidth, -1,
									null);
							if (height > maxHeight) {
								maxHeight = height;
							}
							if (!flag) {
								totalExcelSize.width_ += totalSingleColumnWidth
										+ columnDis;

							}
						}
					}
				}
				totalExcelSize.height_ += maxHeight;
				// 第二次，给每个区域赋值

				for (int i = 0; i < dataList.size(); i++) {
					ColumnchartData data = (ColumnchartData) dataList.get(i);
					if (j >= 0 && j < data.dataList_.size()) {
						NumData numdata = (NumData) data.dataList_.get(j);
						if (i == 0) {
							numdata.excelRc_.width_ = markTextWidth;
							numdata.excelRc_.height_ = maxHeight;
						} else {
							numdata.excelRc_.width_ = nameAreaWidth;
							numdata.excelRc_.height_ = maxHeight;
						}

					}
				}
				flag = true;
			}

		}
	}

	/**
	 * 获取指标区信息
	 */
	private void getPropAreaRectInfo(Rect_ rect) {
		// Estimates the legend size so getMemDcSize and the layout can reserve room. Top and
		// bottom legends simulate line wrapping across rect.width_, adding an item's height each
		// time a new line starts. A right legend stacks one item per line, each item's height plus
		// two HDIS, and takes the first item's width.
		if (propArea == RePortType.RT_PROPAREA_TOP
				|| propArea == RePortType.RT_PROPAREA_BOTTOM) {
			ColumnchartData data = (ColumnchartData) dataList.get(0);

			// 采用自动折行算法
			int height = 0;
			boolean isFlag = true;
			int width = 0;
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);
				// An item that would reach the right edge starts a new line, adding its height;
				// isFlag adds the first line's height exactly once.
				if (width + numdata.propAreaRc_.width_ + propTextDis >= rect.width_) {
					// 为增加新行做准备
					// 判断当前是否单独占一行
					height += numdata.propAreaRc_.height_;
					if (numdata.propAreaRc_.width_ + propTextDis >= rect.width_) {
						isFlag = true;
						width = numdata.propAreaRc_.width_ + propTextDis;

					} else {
						width = numdata.propAreaRc_.width_ + propTextDis;
					}

				} else {
					// 累加宽度
					width += numdata.propAreaRc_.width_ + propTextDis;
					if (isFlag) {
						height += numdata.propAreaRc_.height_;
						isFlag = false;
					}
				}
			}
			propAreaSize.width_ = rect.width_;
			propAreaSize.height_ = height;

		} else if (propArea == RePortType.RT_PROPAREA_RIGHT) {
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			int yPos = 0;
			int width = 0;
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);
				// 每行都换行
				yPos += numdata.propAreaRc_.height_ + HDIS * 2;
				if (width == 0) {
					// 取第一项的宽度
					width = numdata.propAreaRc_.width_;
				}
			}
			propAreaSize.width_ = width;
			propAreaSize.height_ = yPos;

		} else {
			// 不显示
			propAreaSize.width_ = 0;
			propAreaSize.height_ = 0;
		}
	}

	/**
	 * 计算指标区各区域的位置
	 */
	private void calculatePropArea(Rect_ rect) {
		// Places each legend item's area, colour tag and text. A top or bottom legend that fits is
		// centred in one row, and otherwise wraps from propTextDis. A right legend is centred
		// vertically in rect, with items stepping down by their height plus HDIS. Tags are
		// vertically centred in their item.
		if (propArea == RePortType.RT_PROPAREA_TOP
				|| propArea == RePortType.RT_PROPAREA_BOTTOM) {
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			int width = 0;
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);
				width += numdata.propAreaRc_.width_;

			}
			width += (data.dataList_.size() - 1) * propTextDis;
			// 单元格区数值小于区域宽度-居中
			if (width <= rect.width_) {
				// Centring example: items 300 pixels wide in total in a 480 pixel area start at x
				// 90.
				int x = (rect.width_ - width) / 2;
				int y = rect.y_;
				for (int i = 0; i < data.dataList_.size(); i++) {
					NumData numdata = (NumData) data.dataList_.get(i);
					numdata.propAreaRc_.x_ = x;
					numdata.propAreaRc_.y_ = y;

					// 计算文字和标签的位置
					// 标签的坐标
					numdata.propTagRc_.x_ = numdata.propAreaRc_.x_ + DIS;
					numdata.propTagRc_.width_ = propTagWidth;
					numdata.propTagRc_.height_ = SQUARESIZE;
					numdata.propTagRc_.y_ = numdata.propAreaRc_.y_
							+ (numdata.propAreaRc_.height_ - SQUARESIZE) / 2;
					// 文字的坐标
					numdata.textRc_.x_ = numdata.propAreaRc_.x_
							+ propTagWidth + DIS * 2;
					numdata.textRc_.y_ = numdata.propAreaRc_.y_;
					x = x + numdata.propAreaRc_.width_ + propTextDis;

				}

			} else {
				// 采用折行算法
				// 标识区
				int x = propTextDis;
				int y = rect.y_;

				for (int i = 0; i < data.dataList_.size(); i++) {
					NumData numdata = (NumData) data.dataList_.get(i);

					numdata.propAreaRc_.x_ = x;
					numdata.propAreaRc_.y_ = y;

					// 计算文字和标签的位置
					// 标签的坐标
					numdata.propTagRc_.x_ = numdata.propAreaRc_.x_ + DIS;
					numdata.propTagRc_.y_ = numdata.propAreaRc_.y_;
					numdata.propTagRc_.width_ = propTagWidth;
					numdata.propTagRc_.height_ = SQUARESIZE;
					numdata.propTagRc_.y_ = numdata.propAreaRc_.y_
							+ (numdata.propAreaRc_.height_ - SQUARESIZE) / 2;
					// 文字的坐标
					numdata.textRc_.x_ = numdata.propAreaRc_.x_ + DIS * 2
							+ propTagWidth;
					numdata.textRc_.y_ = numdata.propAreaRc_.y_;

					x = x + (numdata.propAreaRc_.width_ + propTextDis);
					// 到达边框
					if (x > rect.width_) {
						// 换行
						x = propTextDis;
						// When the advanced x passes the right edge, the current item moves to the
						// start of a new line, one previous item height lower, and x is advanced
						// past it again.
						if (i == 0) {
							y = rect.y_;
						} else {
							NumData _numdata = (NumData) data.dataList_
									.get(i - 1);
							// 累加行高
							y += _numdata.propAreaRc_.height_;
						}
						numdata.propAreaRc_.x_ = x;
						numdata.propAreaRc_.y_ = y;

						// 计算文字和标签的位置
						// 标签的坐标
						numdata.propTagRc_.x_ = numdata.propAreaRc_.x_ + DIS;
						numdata.propTagRc_.y_ = numdata.propAreaRc_.y_;
						numdata.propTagRc_.width_ = propTagWidth;
						numdata.propTagRc_.height_ = SQUARESIZE;
						numdata.propTagRc_.y_ = numdata.propAreaRc_.y_
								+ (numdata.propAreaRc_.height_ - SQUARESIZE) / 2;
						// 文字的坐标
						numdata.textRc_.x_ = numdata.propAreaRc_.x_ + DIS * 2
								+ propTagWidth;
						numdata.textRc_.y_ = numdata.propAreaRc_.y_;

						x = x + (numdata.propAreaRc_.width_ + propTextDis);
					}
				}
			}
		} else if (propArea == RePortType.RT_PROPAREA_RIGHT) {
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			int height = 0;

			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);
				// 每行都换行
				height += numdata.propAreaRc_.height_ + HDIS * 2;
			}
			int x = rect.x_;
			int y = (rect.height_ - height) / 2 + rect.y_;
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);
				numdata.propAreaRc_.x_ = x;
				numdata.propAreaRc_.y_ = y;
				// 计算文字和标签的位置
				// 标签的坐标
				numdata.propTagRc_.x_ = numdata.propAreaRc_.x_ + DIS;
				numdata.propTagRc_.y_ = numdata.propAreaRc_.y_;
				numdata.propTagRc_.width_ = propTagWidth;
				numdata.propTagRc_.height_ = SQUARESIZE;
				numdata.propTagRc_.y_ = numdata.propAreaRc_.y_
						+ (numdata.propAreaRc_.height_ - SQUARESIZE) / 2;
				// 文字的坐标
				numdata.textRc_.x_ = numdata.propAreaRc_.x_ + DIS * 2
						+ propTagWidth;
				numdata.textRc_.y_ = numdata.propAreaRc_.y_;
				y = y + numdata.propAreaRc_.height_ + HDIS;
			}
		}
	}

	/**
	 * 绘制背景元素
	 * 
	 * @param rect
	 */
	private void onPaintBackGround(Rect_ rect) {
		// 获取背景图片容器
		isFillFull();
		// 绘制背景色--如果存在背景图片
		Rect_ srcbiRc = new Rect_(0, 0, memDc.width_, memDc.height_);
		// With an image, the image is stretched over the whole bitmap, on top of bgColor_ when
		// isFillFull_ is set. Without an image, a non-zero background colour fills the bitmap; a
		// zero colour fills it with a fixed colour instead.
		if (backgroundImg.length() > 0) {
			if (isFillFull_) {
				memDc.drawRect(srcbiRc, bgColor_, 0, -1, Style.FILL);
			}
			Drawable dv = ImageManager.getInstance().getCustomImage(
					backgroundImg, HtmlPage.getHtmlPageUID());
			if (dv != null) {
				dv.setBounds(srcbiRc.x_, srcbiRc.y_, srcbiRc.GetRight(),
						srcbiRc.GetBottom());
				dv.draw(memDc.canvas_);
			}

		} else {
			// When isFillFull_ is set, a zero colour is also changed to -1, which makes onPaint
			// copy the bitmap to the screen.
			if (backgroundColor == 0) {
				if (isFillFull_) {
					memDc.drawRect(srcbiRc, Color.rgb(252, 0, 255), 0, 0,
							Style.FILL);
					backgroundColor = -1;
				} else {
					memDc.drawRect(srcbiRc, Color.rgb(252, 0, 255), 0, 0,
							Style.FILL);
				}
			} else {
				memDc.drawRect(srcbiRc, backgroundColor, 0, -1, Style.FILL);
			}
		}
	}

	/**
	 * 绘制标题元素
	 * 
	 * @param rect
	 */
	private void onPaintTitle(Rect_ rect) {
		// 1判断是否显示
		if (isShowTitleArea) {
			// The title is drawn only when enabled, centred in its rectangle.
			memDc.drawMultiString(titleName, titleNameColor, rect, 50,
					50, titleNameFont, -1, null);
		}

	}

	/**
	 * 绘制x轴标题
	 * 
	 * @param rect
	 */
	private void onPaintTitleX(Rect_ rect) {
		// 1判断是否显示
		if (isShowTitleEx) {
			memDc.drawMultiString(titleXName, titleXNameColo, rect,
					50, 50, titleXNameFont, -1, null);

		}
	}

	/**
	 * 绘制y轴标题
	 * 
	 * @param rect
	 */
	private void onPaintTitleY(Rect_ rect) {
		// 1判断是否显示
		if (isShowTitleEy) {
			// The y title is measured at the rectangle's width and centred vertically inside it.
			Rect_ yRect = new Rect_(rect);
			Size yTextSize = new Size();
			yTextSize.height_ = memDc.measureTextHeight(titleYNameFont,
					titleYName, rect.width_, -1, null);
			yRect.height_ = yTextSize.height_;
			yRect.y_ = rect.y_ + (rect.height_ - yRect.height_) / 2;
			memDc.drawMultiString(titleYName, titleYNameColor, yRect,
					50, 50, titleYNameFont, -1, null);

		}
	}

	/**
	 * 绘制名称区
	 */
	private void onPaintNameArea(Rect_ rect) {
		// Draws row names starting at row 1; a name is skipped when its area would cross the
		// plot's right edge, matching the bars that are cut off.
		Font font = ResMng.gInstance_.getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		// 数据区是从第二个数据开始的
		for (int i = 1; i < dataList.size(); i++) {
			ColumnchartData data1 = (ColumnchartData) dataList.get(i);
			if (data1.nameAreaRc_.x_
					+ data1.nameAreaRc_.width_ <= rect.x_
							+ rect.width_) {
				memDc.drawMultiString(data1.name_, nameAreaFontCol,
						data1.nameAreaRc_, 50, 50, font,
						-1, null);

			}
		}

	}

	/**
	 * 绘制指标区
	 */
	private void onPaintPropArea(Rect_ rect) {

		Font font = ResMng.gInstance_.getFont(8,
				Utils.getFontSizeByEm(1, isNewApp()));
		// Legend colours follow the header items by index. Items past the end of the colour list
		// cycle through it from the start outside preview, fall back to black if the list is
		// empty, and keep their current colour in preview.
		if (propArea != RePortType.RT_PROPAREA_HIDDEN) {
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			int pos = 0;
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);

				memDc.drawMultiString(numdata.excelText_, labelAreaFontCol,
						numdata.textRc_, 50, 50, font,
						-1, null);
				if (i >= 0 && i < colorStyleList.size()) {
					numdata.columnColor_ = (colorStyleList
							.get(i)).color_;
				} else {
					if (!isPreview) {
						if (pos >= 0 && pos < colorStyleList.size()) {
							numdata.columnColor_ = (colorStyleList
									.get(pos)).color_;
							pos++;
							// 重置
							if (pos >= colorStyleList.size()) {
								pos = 0;
							}
						} else {
							numdata.columnColor_ = UIbase.COLOR_Black;
						}
					}

				}

				memDc.drawRect(numdata.propTagRc_, numdata.columnColor_, 0,
						-1, Style.FILL);

			}
		}
	}

	/**
	 * Positions each row's group and bars within columnRc, starting one gap in from its left edge
	 * and stepping by group width plus gap. Bar height maps the value through the grid levels, and
	 * bars stand on columnRc's bottom edge. Afterwards the group rectangle is cut to the height of
	 * its tallest bar, which is what the pen handlers hit-test.
	 */
	private void calculateNameAndColArea(Rect_ rect, int mark, int level) {
		int x = columnRc.x_ + columnDis;
		// 获取坐标轴
		for (int i = 1; i < dataList.size(); i++) {
			ColumnchartData data = (ColumnchartData) dataList.get(i);
			data.totalColumnRc_.width_ = (totalSingleColumnWidth);// 根据是否有多列数据
			data.totalColumnRc_.height_ = columnRc.height_;
			data.totalColumnRc_.x_ = x;
			data.totalColumnRc_.y_ = columnRc.y_;
			// 名称的位置
			data.nameAreaRc_.y_ = (rect.y_ + rect.height_);
			data.nameAreaRc_.x_ = (x);
			// The bars are centred inside the padded group; example: a 64 pixel group around 56
			// pixels of bars leaves 4 pixels on each side.
			int _dis = (totalSingleColumnWidth - singleColumnWidth) / 2;
			int yPos = 0;
			int pos = 0;
			for (int j = 0; j < data.dataList_.size(); j++) {
				NumData numdata = (NumData) data.dataList_.get(j);
				numdata.columnRc_.x_ = (columnWidth + subColumnDis) * j
						+ _dis + data.totalColumnRc_.x_;
				numdata.columnRc_.width_ = columnWidth;
				// 根据 高度
				double num = numdata.num_;
				// 查看属于那个区间
				int sy = 0;
				// Each full level below the value adds lineHeight, and the level that contains the
				// value adds its share. Example: mark 10, lineHeight 40, value 25 gives 40 + 40 +
				// 5*40/10 = 100. Values above level*mark stop at level*lineHeight, and values
				// below 0 give a negative height.
				for (int n = 0; n < level; n++) {
					if (num < (n + 1) * mark) {
						sy += (int) (((num - (n) * mark)
								* lineHeight) / (double) (mark));
						break;
					} else {
						sy += lineHeight;
					}
				}

				if (sy > yPos) {
					yPos = sy;
				}

				// 计算高度
				numdata.columnRc_.height_ = (sy);
				int y = columnRc.y_ + (columnRc.height_ - numdata.columnRc_.height_);
				numdata.columnRc_.y_ = (y);
				// Bar colours cycle through colorStyleList by series, starting again for each row;
				// with an empty list each bar keeps its current colour.
				if (pos >= 0 && pos < colorStyleList.size()) {
					numdata.columnColor_ = (colorStyleList
							.get(pos)).color_;
					pos++;
					// 重置
					if (pos >= colorStyleList.size()) {
						pos = 0;
					}
				}

			}

			// The group rectangle is rebuilt from yPos, so an all-zero row gets height 0; the
			// pen-up handler pads such rectangles to 10 pixels.
			x = x + totalSingleColumnWidth + columnDis;
			data.totalColumnRc_.y_ = (columnRc.y_
					+ (columnRc.height_ - yPos));
			data.totalColumnRc_.height_ = yPos;

		}
	}

	/**
	 * 绘制报表区
	 * 
	 * @param rect
	 */
	private void onPaintReportArea(Rect_ rect) {
		// 数据区是从第二个数据开始的
		for (int i = 1; i < dataList.size(); i++) {
			// Fills each data bar with its colour, skipping bars whose right edge reaches the
			// plot's right edge.
			ColumnchartData data1 = (ColumnchartData) dataList.get(i);
			for (int j = 0; j < data1.dataList_.size(); j++) {
				NumData numdata = (NumData) data1.dataList_.get(j);
				if (numdata.columnRc_.x_
						+ numdata.columnRc_.width_ < columnRc.x_
								+ columnRc.width_) {
					memDc.drawRect(numdata.columnRc_, numdata.columnColor_,
							0, -1, Style.FILL);
				}
			}

		}

	}

	/**
	 * 绘制excel区域
	 */
	private void onPaintExcelArea(Rect_ dataRc, Rect_ preRc, Rect_ rect) {

		// Draws the excel-style table: a header cell per series with its colour tag and text, then
		// each row's value for that series, centred vertically in its cell. Column separators are
		// drawn during the first series only, a horizontal line is drawn per series, and the outer
		// left, bottom and label borders are drawn last.
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			Font font = ResMng.gInstance_.getFont(8,
					Utils.getFontSizeByEm(1, isNewApp()));
			// 绘制exceal的区域
			Point start = new Point();
			Point end = new Point();
			ColumnchartData data = (ColumnchartData) dataList.get(0);
			for (int i = 0; i < data.dataList_.size(); i++) {
				NumData numdata = (NumData) data.dataList_.get(i);
				// Header colours are set here by index, because this path may run without
				// onPaintPropArea having coloured the tags.
				if (i >= 0 && i < colorStyleList.size()) {
					numdata.columnColor_ = (colorStyleList
							.get(i)).color_;
				}

			}

			boolean flag = false;
			for (int j = 0; j < propColList.size(); j++) {
				// 获取每个数据
				for (int i = 0; i < dataList.size(); i++) {
					data = (ColumnchartData) dataList.get(i);
					if (i == 0) {
						// 标题列
						// 获取第一列指定列数的文字长度到总宽度
						if (j >= 0 && j < data.dataList_.size()) {
							NumData numdata = (NumData) data.dataList_
									.get(j);
							memDc.drawRect(numdata.propTagRc_,
									numdata.columnColor_, 0, -1, Style.FILL);
							Rect_ _rect = new Rect_(numdata.excelRc_);
							_rect.x_ = numdata.propTagRc_.x_
									+ numdata.propTagRc_.width_ + DIS;
							_rect.width_ = maxTextWidth;
							// 重新获取面积
							Size _size = new Size();
							_size.height_ = memDc
									.measureTextHeight(font,
											numdata.excelText_,
											_rect.width_, -1, null);

							_rect.y_ += (_rect.height_ - _size.height_) / 2;
							_rect.height_ = _size.height_;
							// 绘制
							memDc.drawMultiString(numdata.excelText_,
									labelAreaFontCol, _rect, 50,
									50, font,
									-1, null);

							// 绘制边框
							start.x_ = (dataRc.x_);
							start.y_ = (numdata.excelRc_.y_
									+ numdata.excelRc_.height_);

						}
					} else {
						// 仅仅绘制
						if (j >= 0 && j < data.dataList_.size()) {
							NumData numdata = (NumData) data.dataList_
									.get(j);
							// 绘制数据
							Rect_ _rect = new Rect_(numdata.excelRc_);
							// 重新获取面积
							Size _size = new Size();
							_size.height_ = memDc
									.measureTextHeight(font,
											numdata.excelText_,
											_rect.width_, -1, null);
							_rect.y_ += (_rect.height_ - _size.height_) / 2;
							_rect.height_ = _size.height_;
							// 绘制
							memDc.drawMultiString(numdata.excelText_,
									labelAreaFontCol, _rect, 50,
									50, font,
									-1, null);
							// 记录最后一列的右下角
							if (i == dataList.size() - 1) {
								end.x_ = (numdata.excelRc_.x_
										+ numdata.excelRc_.width_ + columnDis
										/ 2);
								end.y_ = (numdata.excelRc_.y_
										+ numdata.excelRc_.height_);

							}

							// Column separators come from the first series only and reach down
							// through the whole table height.
							if (!flag) {// 画第一行的下面和每列的左边
								Point start1 = new Point();
								Point end1 = new Point();
								start1.x_ = (numdata.excelRc_.x_
										+ numdata.excelRc_.width_ + columnDis
										/ 2);
								start1.y_ = (preRc.y_);
								end1.x_ = (start1.x_);
								end1.y_ = (numdata.excelRc_.y_ + dataRc.height_);
								memDc.drawLine(start1.x_, start1.y_,
										end1.x_, end1.y_, lineColor_, 1.0f);

							}

						}

					}

				}

				// 有几个指标画几条--画指标的左边框
				memDc.drawLine(start.x_, start.y_, end.x_, end.y_, lineColor_,
						1.0f);

				flag = true;
			}

			// 画数据区的下面东西--画最后一行和最左边一列
			Point start3 = new Point(end.x_, end.y_);

			// The last stored end point from the loop marks the table's right edge for the bottom
			// border.
			start.x_ = (dataRc.x_);
			start.y_ = (preRc.y_ + preRc.height_);
			end.x_ = (dataRc.x_);
			end.y_ = (dataRc.y_ + dataRc.height_);
			memDc.drawLine(start.x_, start.y_, end.x_, end.y_, lineColor_, 1.0f);

			start.x_ = dataRc.x_;
			start.y_ = (preRc.y_ + preRc.height_);
			end.x_ = start3.x_;
			end.y_ = (preRc.y_ + preRc.height_);
			memDc.drawLine(start.x_, start.y_, end.x_, end.y_, lineColor_, 1.0f);

			// 绘制标签区的边框
			// 画数据区的左边框
			start.x_ = preRc.x_ + markTextWidth;
			start.y_ = preRc.y_;
			end.x_ = preRc.x_ + markTextWidth;
			end.y_ = (dataRc.y_ + dataRc.height_);
			memDc.drawLine(start.x_, start.y_, end.x_, end.y_, lineColor_, 1.0f);
		}
	}

	/**
	 * 计算excel区域的信息
	 * 
	 * @param rect
	 */
	private void calculateExcelArea(Rect_ rect) {
		// Gives table cells their positions, one line per series: the header cell comes first,
		// then one cell per row stepping by nameAreaWidth plus columnDis. After the last row, y
		// moves down by the line height and x returns to the left edge. Legend tags are placed
		// inside header cells for onPaintExcelArea.
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			// 计算exceal的区域
			int x = rect.x_;
			int y = rect.y_;
			for (int j = 0; j < propColList.size(); j++) {
				// 获取每个数据
				for (int i = 0; i < dataList.size(); i++) {
					ColumnchartData data = (ColumnchartData) dataList.get(i);
					if (i == 0) {
						// 标题列
						if (j >= 0 && j < data.dataList_.size()) {
							NumData numdata = (NumData) data.dataList_.get(j);
							numdata.propAreaRc_.width_ = numdata.excelRc_.width_;
							numdata.propAreaRc_.height_ = numdata.excelRc_.height_;
							numdata.propAreaRc_.x_ = x;
							numdata.propAreaRc_.y_ = y;
							numdata.propTagRc_.x_ = x + DIS;
							numdata.propTagRc_.width_ = SQUARESIZE;
							numdata.propTagRc_.height_ = SQUARESIZE;
							numdata.propTagRc_.y_ = (numdata.propAreaRc_.y_ + (numdata.excelRc_.height_ - numdata.propTagRc_.height_) / 2);
							numdata.excelRc_.x_ = x;
							numdata.excelRc_.y_ = y;
							// 计算x坐标
							x = x + numdata.excelRc_.width_ + columnDis;

						}
					} else {
						if (j >= 0 && j < data.dataList_.size()) {
							NumData numdata = (NumData) data.dataList_.get(j);

							numdata.propAreaRc_.width_ = (propTagWidth + DIS * 2 + numdata.excelRc_.width_);
							numdata.propAreaRc_.height_ = (numdata.excelRc_.height_);
							numdata.propAreaRc_.x_ = (x);
							numdata.propAreaRc_.y_ = (y);
							numdata.propTagRc_.x_ = (x + DIS);
							numdata.propTagRc_.y_ = (numdata.propAreaRc_.y_ + (numdata.excelRc_.height_ - numdata.propTagRc_.height_) / 2);
							numdata.propTagRc_.width_ = SQUARESIZE;
							numdata.propTagRc_.height_ = SQUARESIZE;
							numdata.excelRc_.x_ = (x);
							numdata.excelRc_.y_ = (y);
							// The step matches calculateNameAndColArea's group spacing only while
							// nameAreaWidth equals totalSingleColumnWidth, which getRectInfo sets.
							x = x + nameAreaWidth + columnDis;
							if (i == dataList.size() - 1) {
								y += numdata.excelRc_.height_;
								// 重置x坐标
								x = rect.x_;
							}

						}

					}
				}
			}
		}
	}

	/**
	 * 绘制横线区域
	 * 
	 * @param level
	 * @param rect
	 */
	private void onPaintLine(Rect_ rect, int level) {
		// 画线
		if (isShowline) {
			// Grid lines run from the bottom up, one per level including 0; example: bottom 500,
			// lineHeight 40 and 5 levels give lines at 500, 460, 420, 380, 340 and 300. Lines
			// above the rectangle's top are skipped.
			for (int i = 0; i <= level; i++) {
				int y = rect.y_ + rect.height_ - (int) ((double) (i) * lineHeight);
				if (y >= rect.y_) {
					// 获取纵坐标
					memDc.drawLine(rect.x_, y, (rect.x_ + rect.width_), y,
							lineColor_, 1.0f);
				}
			}

		}

		// 画线
		if (isShowAxisy) {
			// The y axis is optional, while the baseline below is always drawn.
			memDc.drawLine(rect.x_, rect.y_, rect.x_, (rect.y_ + rect.height_),
					lineColor_, 1.0f);
		}

		memDc.drawLine(rect.x_, rect.y_ + rect.height_, (rect.x_ + rect.width_),
				rect.y_ + rect.height_, lineColor_, 1.0f);

	}

	/**
	 * 标注区
	 * 
	 * @param rect
	 */
	private void onPaintMarkArea(Rect_ rect, int level, int mark) {
		// Labels each grid line with i*mark, centred on the line in a box one lineHeight tall.
		if (isShowMarkText) {
			// 绘制标注
			Font font = ResMng.gInstance_.getFont(8,
					Utils.getFontSizeByEm(1, isNewApp()));
			Rect_ _rect = new Rect_();
			for (int i = 0; i <= level; i++) {
				int y = rect.y_ + rect.height_ - (int) ((double) (i) * lineHeight);
				String markStr = Integer.toString(i * mark);
				// The label box starts half a lineHeight above the line, so the top label can
				// stick out above the rectangle.
				_rect.SetRect(rect.x_, (int) (y - this.lineHeight / 2.0),
						rect.width_, (int) (this.lineHeight));
				if (_rect.y_ >= rect.y_) {

					memDc.drawMultiString(markStr, UIbase.COLOR_Black, _rect,
							50, 50, font,
							-1, null);
				} else {
					// The first label that sticks out above the top is drawn only if it belongs to
					// the top level, and the loop stops there.
					if (i == level) {
						// 把该区域绘制出来
						memDc.drawMultiString(markStr, UIbase.COLOR_Black,
								_rect, 50, 50, font,
								-1, null);
					}
					break;
				}

			}

		}

	}

	/**
	 * Only a non-preview view calls super.dispose and recycles its bitmap; both kinds drop their
	 * canvas, graphic, page and rectangle references.
	 */
	@Override
	public void dispose() {
		if (!isPreview) {
			super.dispose();
			if (memBitmap != null && !memBitmap.isRecycled()) {
				memBitmap.recycle();
			}
		}
		memCanvas = null;
		memDc = null;
		viewPage = null;
		srcRect = null;
		desRect = null;
	}

	/**
	 * 定义数据区域中的对象
	 */
	public static class NumData {
		// 绘制颜色
		public int columnColor_ = UIbase.COLOR_Black;
		// 获取列所对应的数据值
		public double num_ = 0;
		// 焦点状态
		public boolean isFoucs_ = false;
		// 超链接类型
		public short target_ = 1;
		// 获取link标签的 href值
		public String href_ = "";
		// 是否是打开方式
		public boolean isOpenUrl_ = false;
		// 附加值内容---可以为内容
		public String attachValue_ = "";
		/**
		 * Raw cell text, used for the table and legend and as the source of num_.
		 */
		public String excelText_;
		/**
		 * Bar rectangle in bitmap coordinates, set by calculateNameAndColArea and used for
		 * drawing, labels and hit tests.
		 */
		public Rect_ columnRc_ = new Rect_();
		/**
		 * Table cell rectangle: getExcelRectInfo sets its size and calculateExcelArea its
		 * position.
		 */
		public Rect_ excelRc_ = new Rect_();
		// 指标区对应的矩形区
		public Rect_ propAreaRc_ = new Rect_();
		// 文字显示区域
		public Rect_ textRc_ = new Rect_();
		// 颜色显示区
		public Rect_ propTagRc_ = new Rect_();
	}

	/**
	 * 定义柱状图中的元素
	 */
	public static class ColumnchartData {
		// 名称区
		public Rect_ nameAreaRc_ = new Rect_();
		/**
		 * Group rectangle of a row's bars, first the full plot height and then cut to the tallest
		 * bar; the pen handlers test against it before testing single bars.
		 */
		public Rect_ totalColumnRc_ = new Rect_();
		// 定义名字
		public String name_ = "";
		// 数据链表
		public ArrayList dataList_ = new ArrayList();
		// 最大值
		public double maxNum_ = 0;

	}

	/**
	 * Colour settings read from one colour class of the configuration file; parseColorClass copies
	 * them onto the view.
	 */
	public static class ColumnchartColorType {
		// 选择的类型是什么
		public String class_;
		// 背景色
		public int backgroundColor_;
		// 背景图名称
		public String backgroundImage_ = "";
		// x名称颜色
		public int nameAreaFontCol_ = UIbase.COLOR_Black;
		// 图例颜色
		public int labelAreaFontCol_ = UIbase.COLOR_Black;
		// 直线颜色
		public int lineColor_ = UIbase.COLOR_Black;
		// 定义颜色文字
		public String labelAreaFontColStr_ = "";
		// 直线颜色
		public String lineColorStr_ = "#000000";
		// 弹出框文字颜色
		public String popColorStr_ = "#000000";
		// 弹出框背景色
		public String popBackGroundColor_ = "#FFFFFF";

		// 定义柱子颜色
		public ArrayList<ColorCell> columnColors_ = new ArrayList<ReportView.ColorCell>(
				0);

	}

	/**
	 * Layout settings read from one layout class of the configuration file; the defaults stay for
	 * attributes that are missing or not in em.
	 */
	public static class ColumnchartLayoutType {
		// 选择的类型是什么
		public String class_ = "";
		// 是否以纵向方式显示图例
		public boolean isShowVerticalFont_ = false;
		// 是否显示标题
		public boolean isShowTitleArea_ = false;
		// 是否显示标题
		public boolean isShowTitleEx_ = false;
		// 是否显示标题
		public boolean isShowTitleEy_ = false;
		// 指标区
		public RePortType propArea_ = RePortType.RT_PROPAREA_HIDDEN;
		// x轴格式
		public RePortType xStyle_ = RePortType.RT_XSTYLE_LABEL;
		// 是否显示y轴
		public boolean isShowAxisy_ = false;
		// 柱子间隔
		public String columngap_ = "1em";
		// 是否显示横线
		public boolean isShowline_ = false;
		// 图例格式
		public String columnlabelformat_ = "";
		// 多系列之间间隔
		public String columnSpace_ = "0em";
		/**
		 * Bar width as an em string; getRectInfo converts it and keeps it between 0.8em and 4em.
		 */
		public String columnWidth_ = "1em";

	}

}
