/*
 * Draws an interactive pie chart from tabular rows that come from an XML "excel" document, CSV
 * text or child elements of the page element. setParent reads the source, title, data and biconfig
 * children. Named layout and colour classes from /data/sys/biconfig.xml are applied first, then
 * per-element attributes override them. It then loads the rows from a local file or posts a
 * download request whose bytes setImageBody parses. parseData and getDataAttribute turn rows into
 * PieChartData with fractions and colours, setSize measures label and legend text, and paint lays
 * out the title, legend and a centred square chart. Pen down hit-tests slices by angle, and pen up
 * opens the row's link or pops up its attached text.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.DrawViewEvent;
import com.welmerex.gaea.client.core.event.EventObj.RePortType;
import com.welmerex.gaea.client.core.event.GaeaReqEvent;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.PopupPageEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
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
 * Row 0 of dataList is skipped by every loop here, and every loop runs from index 1 to size - 1.
 * paint draws the chart only when at least one such row exists. Slice angles written by drawPie
 * are what drawText, drawFoucs and the pen handlers read, so these only give correct results after
 * a paint.
 */
public class PieChartView extends ReportView {
	/**
	 * One chart row: its parsed value, fraction of the total, colour, the angles its slice covers,
	 * and the rectangles for its slice label and legend entry, plus the raw cell strings of the
	 * row.
	 */
	public static class PieChartData {
		public int          color_;
		public int          labelAreaFontCol_;// 百分比、数据、字的颜色
		public int          nameAreaFontCol_;// 命名颜色
		public Font         font_;             
		/**
		 * Angles are in degrees, measured clockwise on screen from the three o'clock direction,
		 * starting at -90 (twelve o'clock) for the first slice. They are written in drawPie, so
		 * they stay 0 until the first paint.
		 */
		public double       BeginDegree_;
		public double       EndDegree_;
		public double       centerLineDegree_;
		/**
		 * Fraction of the sum of all num_ values, set in getDataAttribute. For example a value of
		 * 25 in rows totalling 100 gives 0.25, which drawPie turns into a 90 degree slice.
		 */
		public double       percent_;
		public double       num_;
		/**
		 * Starts as Double.toString of percent_ * 100 with "%" in getPopAreaRectInfo, and is
		 * rewritten to one decimal by setPieChartPercent on each drawText.
		 */
		public String       percentStr_  ;
		public Rect_        labelTextRc_;
		public Rect_        nameAreaTextRc_;
		public Rect_        squareRc_;

		/**
		 * Every cell of the row as a string, in column order; nameCol_ and propCol index into it.
		 */
		public ArrayList    dataList_;
		public String       colStr_;
		/**
		 * 0 for "_self", 2 for "_parent", 3 for "_top" and 1 for any other or missing target after
		 * the ';' in the attach cell.
		 */
		public short        target_;
		public String       url_;
		/**
		 * Set when the attach cell starts with one of the recognised scheme prefixes; pen up then
		 * opens url_ instead of showing attachValue_ in a popup.
		 */
		public boolean      isOpenUrl_;
		public String       attachValue_;

		/**
		 * The flag only chooses the font size through Utils.getFontSizeByEm; every colour starts
		 * as opaque black until getDataAttribute assigns a palette entry.
		 */
		public PieChartData(boolean isNewApp_) {
			this.dataList_      = new ArrayList();
			this.percent_       = 0.0D;
			this.num_           = 0.0D;
			this.color_         = (Color.rgb(0, 0, 0));
			labelAreaFontCol_   = (Color.rgb(0, 0, 0));
			nameAreaFontCol_    = (Color.rgb(0, 0, 0));
			this.font_          = (ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN, Utils.getFontSizeByEm(1.0D, isNewApp_)));
			this.BeginDegree_   = 0.0D;
			this.EndDegree_     = 0.0D;
			this.percentStr_    = "";
			this.isOpenUrl_     = false;
			this.attachValue_   = "";
			labelTextRc_        = new Rect_();
			nameAreaTextRc_     = new Rect_();
			squareRc_           = new Rect_();
		}
	}

	//饼图布局结构
	public static class PieChartLayoutType {
		/**
		 * Layout choices for one named class from the layoutclasses/piechart section of
		 * biconfig.xml; parseLayoutClass copies them onto the view's own fields.
		 */
		public String          class_ ;
		public RePortType      nameAreaType_;
		public boolean         isShowName_;
		public boolean         isShowPerCent_;
		public boolean         isShowValue_;
		public boolean         isShowTitleArea_;

		public PieChartLayoutType() { 
			this.class_			    = "";
			nameAreaType_           = EventObj.RePortType.RT_NAMEAREA_HIDDEN;
			isShowName_             = false;
			isShowPerCent_          = false;
			isShowValue_            = false;
			isShowTitleArea_        = false;
		}
	}
 
	/**
	 * Colour choices for one named class from the colorclasses/piechart section of biconfig.xml;
	 * parseColorClass copies them onto the view.
	 */
	public static class PieChartColorType {	 
		public String          class_;
		public int             backgroundColor_;
		public String          backgroundImage_;
		public int             nameAreaFontCol_;  // 命名区域文字颜色
		public int             labelAreaFontCol_; // 标签颜色(百分比和饼图名称)
		public String          labelAreaFontColStr_;// 标签颜色(百分比和饼图名称)
		
		public String          popColorStr_;  // 弹窗颜色(显示数据信息窗口字)
		public String          popBackGroundColorStr_;  // 弹窗背景颜色(显示数据信息窗口字背景)
		
		/**
		 * Parsed sector palette; parseColorClass copies each cell with the ColorCell copy
		 * constructor, so the view's list does not share these objects.
		 */
		public ArrayList<ReportView.ColorCell> sectorColors_;

		public PieChartColorType() {
			this.class_             = "";
			backgroundImage_        = "";
			nameAreaFontCol_        = UIbase.COLOR_Black;
			labelAreaFontCol_       = UIbase.COLOR_Black;
			labelAreaFontColStr_    = "";
			popColorStr_            = "#000000";
			popBackGroundColorStr_  = "#FFFFFF";
			sectorColors_           = new ArrayList(0);
		} 
	}
 
	/**
	 * Centre, bounding square and radius of the drawn circle, recomputed by calculateArea on each
	 * paint in the same coordinates as viewRect; the pen handlers convert event points into these
	 * coordinates before testing.
	 */
	public Point                    circleCoordinates = new Point();
	public Rect_                    circleRc = new Rect_();

	public static final String      tag = "PieChartView";
	/**
	 * Title band size from testTitleNameArea: width is the full available width, height is the
	 * wrapped text height.
	 */
	private Size                    titleTopAreaSize = new Size();
	public int                      radius;                 
	/**
	 * Column of the value cell (letter minus 'A'), taken from the first propColList entry in
	 * getDataAttribute; drawText uses it for the value line and getPopAreaRectInfo for measuring
	 * it.
	 */
	private int                     propCol;
 
	public String                   labelAreaFontColStr = "";// 标签颜色(百分比和饼图名称)
 
	private int                     dataIndex;
	/**
	 * Row pressed by the last pen down, valid from 1 to size - 1; -1 means none. drawFoucs
	 * outlines it, and pen up acts on it and resets it.
	 */
	private int                     onClickDataIndex;      
	
	public RePortType                nameAreaType;           //命名区域位置
	public boolean                   isShowName;             //饼图布局内容   数据名称
	public boolean                   isShowPerCent;          //饼图布局内容   数据的百分比
	public boolean                   isShowValue;            //饼图布局内容   数据值
	  
	/**
	 * Sets every display option to its hidden or default state and fills colorStyleList with a
	 * five-entry default palette. The data type stays RT_ERROR until a source element is parsed,
	 * so parseData does nothing before then.
	 */
	public PieChartView(Element pElement) {
		super(pElement);
		this.style_         |= 0x01;
		this.viewType       = EventObj.RePortType.RT_PIECHART;
		this.dataType       = EventObj.RePortType.RT_ERROR;
		this.useDataType    = EventObj.RePortType.RT_USEDATAERROR;
		this.titleName      = "";
		this.dataUrl        = "";
		this.nameCol_       = 0;
 
		this.layoutClass    = "";
		this.colorClass     = "";
		this.pDataEle       = null;
		// Legend square size and gaps come from screen-relative helpers; setSize later caps the
		// square at one em of text.
		PieChartView.this.SQUARESIZE = Utils.getScreenWidthNum(10);
		labelAreaFontColStr = "";
		titleNameFont       = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN, Utils.getFontSizeByEm(1.0D, isNewApp()));
		this.dataIndex      = -1;
		this.onClickDataIndex = -1;
		PieChartView.this.DIS = Utils.getScreenWidthNum(2);
		PieChartView.this.HDIS = Utils.getScreenHeightNum(4);
 
		//默认的
		isShowTitleArea     = false;
		nameAreaType        = RePortType.RT_NAMEAREA_HIDDEN;
		isShowName          = false;
		isShowPerCent       = false;
		isShowValue         = false;
		backgroundImg       = "";
		nameAreaFontCol     = UIbase.COLOR_Black;
		labelAreaFontCol    = UIbase.COLOR_Black;
		popColStr           = "#000000";
		popBackGroundColorStr = "#FFFFFF";
		labelAreaFontColStr = "000000";
		backgroundColor     = 0;
		// The same palette string is restored in useFreeStyleColor when a custom sector list
		// contains a colour that does not parse.
		ArrayList<String> colorList = Utils.splitStr("#efddd9;#dfc3c0;#c1a8a4;#b1928f;#a07b73", ';');
	
		if (colorList != null) {
			for (int i = 0; i < colorList.size(); ++i) {
				String colorStr = colorList.get(i);
				ReportView.ColorCell ccItem = new ReportView.ColorCell();
				// Fallback 0 means an unparseable entry is stored as colour 0; useFreeStyleColor
				// treats 0 as invalid.
				int color = CSSUtil.parseColor(colorStr, 0, false);
				ccItem.color_ = color;
	
				if ((colorStr != null) && (colorStr.length() > 0))
					ccItem.colStr_ = colorStr;
				this.colorStyleList.add(ccItem);
			}
		}
	}

	/**
	 * Axis 0 returns the width and axis 1 the height stored by setSize; any other axis gives 0.
	 */
	@Override
	public int getPreferredSpan(int axis, Context cntx) {
		switch (axis) {
		case 0: return this.viewWidth_;
		case 1: return this.viewHeight_;
		}
		return 0;
	}

	/**
	 * Computes propAreaSize for the legend from the nameAreaTextRc_ sizes, so getPopAreaRectInfo
	 * must have measured them first. Top and bottom legends flow entries into rows across
	 * rect.width_ and sum one height per row. Left and right legends stack entries in a column.
	 */
	private void getPropAreaRectInfo(Rect_ rect)
	{
		if (this.nameAreaType == EventObj.RePortType.RT_NAMEAREA_TOP || nameAreaType == EventObj.RePortType.RT_NAMEAREA_BOTTOM)
		{
			this.propAreaSize.width_ = 0;
			this.propAreaSize.height_ = 0;  
			int widthSum = 0;
			int yDis = 0;

			// Row wrapping is simulated with a running width. Example: rect width 300 and entries
			// 120 wide each: entry one opens a row (height added), entry two reaches 240 and fits,
			// entry three reaches 360 and adds a second row, restarting the running width at 120.
			boolean firstPropInRow = true;
			for (int i = 1; i < this.dataList.size(); ++i) {
				PieChartData dataItem = (PieChartData)this.dataList.get(i);
				int propWidthSum =  PieChartView.this.DIS * 2 + PieChartView.this.SQUARESIZE + dataItem.nameAreaTextRc_.width_ + propTextDis;		
				widthSum += propWidthSum;
				if (widthSum >= rect.width_) {
					yDis += dataItem.nameAreaTextRc_.height_;
					// An entry that alone is at least as wide as the row still takes one row, and
					// the running width restarts at its own width so the next entry also wraps.
					if (propWidthSum >= rect.width_) { 
						widthSum = propWidthSum;
						firstPropInRow = true;
					}
					else {
						widthSum = propWidthSum;
					}
				}
				else if (firstPropInRow) {
					yDis += dataItem.nameAreaTextRc_.height_;
					firstPropInRow = false;
				}
			}
			this.propAreaSize.width_ = rect.width_;
			this.propAreaSize.height_ = yDis;

		}
		else if ((this.nameAreaType == EventObj.RePortType.RT_NAMEAREA_RIGHT) || (this.nameAreaType == EventObj.RePortType.RT_NAMEAREA_LEFT))
		{
			this.propAreaSize.width_ = 0;
			this. propAreaSize.height_ = 0;
			// With no rows beyond index 0 the legend stays 0 by 0.
			if (this.dataList.size() <= 1)
				return;
			
			int maxWidth = 0;
			for (int i = 1; i < this.dataList.size(); ++i) {
				PieChartData dataItem = (PieChartData)this.dataList.get(i);
				propAreaSize.height_ += dataItem.nameAreaTextRc_.height_;
				int width = PieChartView.this.DIS * 2 + PieChartView.this.SQUARESIZE + dataItem.nameAreaTextRc_.width_;
				if (width > maxWidth)
					maxWidth = width;
			} 
			// n entries have n - 1 gaps, and size - 2 equals n - 1. Example: three entries 20 high
			// with HDIS 8 give 60 + 16 = 76.
			propAreaSize.height_ += (dataList.size() - 2) * PieChartView.this.HDIS;
			this.propAreaSize.width_ = maxWidth;
		}
		else {
			// A hidden legend takes no space, so calculateArea gives the chart the whole area.
			this. propAreaSize.width_ = 0;
			this.propAreaSize.height_ = 0;
		}
	}
	/**
	 * A non-empty image name wins over the colour; when no image is found nothing is drawn, and a
	 * background colour of 0 also means nothing is drawn.
	 */
	void onPaintBackGround(Graphic g, Rect_ rect) {
		if ((this.backgroundImg != null) && (this.backgroundImg.length() > 0)) {
			Drawable d = ImageManager.getInstance().getCustomImage(this.backgroundImg, HtmlPage.getHtmlPageUID());
			if (d != null) {
				g.drawImageInfo(d, g.getCanvas(), rect, this);
			}
		} else if (this.backgroundColor != 0)
			g.drawRect(rect, this.backgroundColor, 0, -1.0D, Paint.Style.FILL);
	}

	/**
	 * Splits the padded rect into a title band at the top, a legend band on the side chosen by
	 * nameAreaType and the rest for the chart. It then shrinks the chart area to its largest
	 * centred square and stores that as circleRc, circleCoordinates and radius. outChartRc ends up
	 * equal to that square.
	 */
	private void calculateArea(Rect_ rect, Rect_ outTitleRc, Rect_ outChartRc, Rect_ outPropRc) {	
		if (this.isShowTitleArea) {
			outTitleRc.copy(rect);
			outTitleRc.height_ = this.titleTopAreaSize.height_;
		}
		else {
			// A hidden title still gets y at the top of rect with zero height, so the legend and
			// chart offsets below can add its height unconditionally.
			outTitleRc.x_ = 0;
			outTitleRc.y_ = rect.y_;
			outTitleRc.width_ = 0;
			outTitleRc.height_ = 0;		
		}

		// 算命名坐标
		if (this.nameAreaType == RePortType.RT_NAMEAREA_TOP) {
			outPropRc.width_ = this.propAreaSize.width_;
			outPropRc.height_ = this.propAreaSize.height_;
			outPropRc.x_ = rect.x_;
			outPropRc.y_ = outTitleRc.y_ + outTitleRc.height_;
		} else if (this.nameAreaType == RePortType.RT_NAMEAREA_BOTTOM) {
			outPropRc.width_ = this.propAreaSize.width_;
			outPropRc.height_ = this.propAreaSize.height_;
			outPropRc.x_ = rect.x_;
			outPropRc.y_ = (rect.y_ + rect.height_ - outPropRc.height_);
		} else if (this.nameAreaType == RePortType.RT_NAMEAREA_LEFT) {
			outPropRc.width_ = this.propAreaSize.width_;
			outPropRc.height_ = this.propAreaSize.height_;
			outPropRc.x_ = rect.x_;
			Rect_ paintRc = new Rect_(rect);
			if (this.isShowTitleArea) {
				paintRc.y_ += outTitleRc.height_;
				paintRc.height_ -= outTitleRc.height_;
			}

			// Left and right legends are centred vertically in the area below the title, but never
			// start above the title's bottom edge when taller than that area.
			outPropRc.y_ = paintRc.y_ + (paintRc.height_ - outPropRc.height_) / 2;
			if (outPropRc.y_ < outTitleRc.y_ + outTitleRc.height_)
				outPropRc.y_ = outTitleRc.y_ + outTitleRc.height_;
		} else if (this.nameAreaType == RePortType.RT_NAMEAREA_RIGHT) {
			outPropRc.width_ = this.propAreaSize.width_;
			outPropRc.height_ = this.propAreaSize.height_;
			// The right legend is flush with the right edge of rect.
			outPropRc.x_ = (rect.x_ + rect.width_ - outPropRc.width_);
			Rect_ paintRc = new Rect_(rect);
			if (this.isShowTitleArea) {
				paintRc.y_ += outTitleRc.height_;
				paintRc.height_ -= outTitleRc.height_;
			}
			outPropRc.y_ = paintRc.y_ + (paintRc.height_ - outPropRc.height_) / 2;
			if (outPropRc.y_ < outTitleRc.y_ + outTitleRc.height_)
				outPropRc.y_ = outTitleRc.y_ + outTitleRc.height_;
		} 

		 //算图形坐标
		outChartRc.copy(rect);
		if (this.isShowTitleArea) {
			outChartRc.y_ += outTitleRc.height_;
			outChartRc.height_ -= outTitleRc.height_;
		}

		// The chart loses the legend's height or width on the legend's side; a hidden legend
		// leaves it unchanged.
		if (this.nameAreaType == RePortType.RT_NAMEAREA_TOP) {
			outChartRc.y_ += outPropRc.height_;
			outChartRc.height_ -= outPropRc.height_;
		} else if (this.nameAreaType == RePortType.RT_NAMEAREA_BOTTOM) {
			outChartRc.height_ -= outPropRc.height_;
		} else if (this.nameAreaType == RePortType.RT_NAMEAREA_LEFT) {
			outChartRc.x_ += outPropRc.width_;
			outChartRc.width_ -= outPropRc.width_;
		} else if (this.nameAreaType == RePortType.RT_NAMEAREA_RIGHT) {
			outChartRc.width_ -= outPropRc.width_;
		}

		//取容纳饼图最大 正方形区域
		this.circleRc.copy(outChartRc);
		// Example: a chart area 300 wide and 200 high at (10, 50) becomes a 200 square at x = 10 +
		// 50 = 60, y = 50, with centre (160, 150) and radius 100.
		if (this.circleRc.width_ > this.circleRc.height_)
			this.circleRc.width_ = this.circleRc.height_;
		else
			this.circleRc.height_ = this.circleRc.width_;

		this.circleRc.x_ = (outChartRc.x_ + (outChartRc.width_ - this.circleRc.width_) / 2);
		this.circleRc.y_ = (outChartRc.y_ + (outChartRc.height_ - this.circleRc.height_) / 2);
		circleCoordinates.x_ = (this.circleRc.x_ + this.circleRc.width_ / 2);
		circleCoordinates.y_ = (this.circleRc.y_ + this.circleRc.height_ / 2);
		radius = (this.circleRc.height_ / 2);
		outChartRc.copy(this.circleRc);
	}

	/**
	 * Places each legend entry's coloured square and text rectangle inside rect, using the text
	 * sizes measured by getPopAreaRectInfo. Each entry is DIS, square, DIS, text, then propTextDis
	 * before the next. Top and bottom legends either flow from the left edge with wrapping or are
	 * centred as a single row; left and right legends form a vertically centred column.
	 */
	private void calculatePropArea(Rect_ rect)
	{
		if ((this.nameAreaType == RePortType.RT_NAMEAREA_TOP) || (this.nameAreaType == RePortType.RT_NAMEAREA_BOTTOM))
		{
			int propWidthSum = 0;

			for (int i = 1; i < this.dataList.size(); ++i) {
				PieChartData data = (PieChartData)this.dataList.get(i);
				propWidthSum += PieChartView.this.DIS * 2 + PieChartView.this.SQUARESIZE + data.nameAreaTextRc_.width_;
			}
			// Width of one row holding every entry. Example: DIS 4, SQUARESIZE 16, text widths 40,
			// 50 and 60 and propTextDis 10 give 64 + 74 + 84 + 2 * 10 = 242.
			if (dataList.size() > 2)
				propWidthSum += (dataList.size() - 2) * propTextDis;

			// Too wide for one row: entries are placed left to right from the left edge and wrap
			// to a new line.
			if (propWidthSum > rect.width_) {
				int xpos = rect.x_;
				int ypos = rect.y_;

				for (int i = 1; i < this.dataList.size(); ++i) {

					PieChartData data = (PieChartData)this.dataList.get(i);

					data.squareRc_.width_ = PieChartView.this.SQUARESIZE;
					data.squareRc_.height_ = PieChartView.this.SQUARESIZE;
					data.squareRc_.x_ = (xpos + PieChartView.this.DIS);
					data.nameAreaTextRc_.x_ = (data.squareRc_.x_ + PieChartView.this.DIS + data.squareRc_.width_);
					data.nameAreaTextRc_.y_ = ypos;
					data.squareRc_.y_ = (data.nameAreaTextRc_.y_ + (data.nameAreaTextRc_.height_ - PieChartView.this.SQUARESIZE) / 2);
					xpos = data.nameAreaTextRc_.x_ + data.nameAreaTextRc_.width_ + this.propTextDis;
					// When an entry ends past the right edge it is placed again at the start of
					// the next line, moved down by the previous entry's height; the first entry
					// stays on the first line.
					if (xpos > rect.x_ + rect.width_) {
						xpos = rect.x_;
						if (i == 1)
							ypos = rect.y_;
						else
							ypos += ((PieChartData)this.dataList.get(i - 1)).nameAreaTextRc_.height_;

						data.squareRc_.x_ = (xpos + PieChartView.this.DIS);
						data.nameAreaTextRc_.x_ = (data.squareRc_.x_ + PieChartView.this.DIS + data.squareRc_.width_);
						data.nameAreaTextRc_.y_ = ypos;
						data.squareRc_.y_ = (data.nameAreaTextRc_.y_ + (data.nameAreaTextRc_.height_ - PieChartView.this.SQUARESIZE) / 2);
						xpos = data.nameAreaTextRc_.x_ + data.nameAreaTextRc_.width_ + this.propTextDis;
					}

				}

			} else {
				// Everything fits: the row starts so that its total width is centred, and y
				// centres one em of text in rect.
				int xpos = rect.x_ + (rect.width_ - propWidthSum) / 2;
				int ypos = rect.y_ + (rect.height_ - Utils.getFontSizeByEm(1.0D, isNewApp())) / 2;

				for (int i = 1; i < this.dataList.size(); ++i) {
					PieChartData data = (PieChartData)this.dataList.get(i);

					data.squareRc_.width_ = PieChartView.this.SQUARESIZE;
					data.squareRc_.height_ = PieChartView.this.SQUARESIZE;
					data.squareRc_.x_ = (xpos + PieChartView.this.DIS);
					data.nameAreaTextRc_.x_ = (data.squareRc_.x_ + PieChartView.this.DIS + data.squareRc_.width_);
					data.nameAreaTextRc_.y_ = ypos;
					data.squareRc_.y_ = (data.nameAreaTextRc_.y_ + (data.nameAreaTextRc_.height_ - PieChartView.this.SQUARESIZE) / 2);
					xpos = data.nameAreaTextRc_.x_ + data.nameAreaTextRc_.width_ + this.propTextDis;
					// This compares the end of the entry's text with rect.x_ + rect.width_. In this branch
					// a wrapped square is placed at ypos, not centred on the text.
					if (data.nameAreaTextRc_.x_ + data.nameAreaTextRc_.width_ > rect.x_ + rect.width_) {
						xpos = rect.x_;
						ypos += data.nameAreaTextRc_.height_;

						data.squareRc_.x_ = (xpos + PieChartView.this.DIS);
						data.squareRc_.y_ = ypos;
						data.nameAreaTextRc_.x_ = (data.squareRc_.x_ + PieChartView.this.DIS + data.squareRc_.width_);
						data.nameAreaTextRc_.y_ = ypos;
						xpos = data.nameAreaTextRc_.x_ + data.nameAreaTextRc_.width_ + this.propTextDis;
					}

				}

			}

		}
		else if ((this.nameAreaType == RePortType.RT_NAMEAREA_LEFT) || (this.nameAreaType == RePortType.RT_NAMEAREA_RIGHT))
		{
			if (this.dataList.size() <= 1)
				return;
			int propHeightSum = 0;
			for (int i = 1; i < this.dataList.size(); ++i) {
				PieChartData data = (PieChartData)this.dataList.get(i);
				propHeightSum += data.nameAreaTextRc_.height_;

			} 
			// Same n - 1 gap count as getPropAreaRectInfo, so the column fills exactly the height
			// that was reserved for it.
			propHeightSum += (dataList.size() - 2) * PieChartView.this.HDIS;

			int xpos = rect.x_;

			int ypos = rect.y_ + (rect.height_ - propHeightSum) / 2;

			for (int i = 1; i < this.dataList.size(); ++i) {
				PieChartData data = (PieChartData)this.dataList.get(i);

				data.squareRc_.width_ = PieChartView.this.SQUARESIZE;
				data.squareRc_.height_ = PieChartView.this.SQUARESIZE;
				data.squareRc_.x_ = (xpos + PieChartView.this.DIS);
				data.nameAreaTextRc_.x_ = (data.squareRc_.x_ + PieChartView.this.DIS + data.squareRc_.width_);
				data.nameAreaTextRc_.y_ = ypos;
				// The square is centred on one em of text rather than on the measured height, so a
				// name that wraps keeps its square beside the first line.
				data.squareRc_.y_ = (data.nameAreaTextRc_.y_ + (Utils.getFontSizeByEm(1.0D, isNewApp()) - PieChartView.this.SQUARESIZE) / 2);
				ypos += data.nameAreaTextRc_.height_ + PieChartView.this.HDIS;
			}
		}
	} 

	/**
	 * Records viewRect in viewRc, which the pen handlers add to event positions. Clips to the
	 * view, measures the legend and title once, then paints background, layout, slices,
	 * highlights, labels and title. Ordering matters: calculatePropArea needs the legend rect from
	 * calculateArea, and drawFoucs and drawText read the angles drawPie has just written.
	 */
	@Override
	public void paint(Graphic g, Rect_ viewRect, Context cntx, DrawViewEvent event) {
		this.viewRc.copy(viewRect);	

		if (this.dataList.size() > 1) {
			Rect_ oriClip = g.getClipBounds();
			Rect_ viewClip = Rect_.Intersect(oriClip, viewRect);		
			// The canvas state is saved so restoreToCount can undo the clip set below.
			int sc = g.getCanvas().save();
			g.setClip(viewClip, getPage());
		
			Rect_ paintRc = new Rect_(viewRect);
			// paintRc is viewRect zoomed by -marginDis, matching the 2 * marginDis that setSize
			// adds to the height.
			paintRc.zoom(-this.marginDis);
		
			// Legend and title sizes are measured only while isInitial_ is false, so later paints
			// reuse the first measurement.
			if (!this.isInitial_) {
				this.getPropAreaRectInfo(paintRc); 
				testTitleNameArea(paintRc.width_);
				this.isInitial_ = true;
			}

			// 绘制背景
			onPaintBackGround(g, viewRect);

			// 分配区域
			Rect_ chartRc = new Rect_();
			Rect_ titleRc = new Rect_(); 
			Rect_ propRc = new Rect_(); 
			calculateArea(paintRc, titleRc, chartRc, propRc);  
			this.calculatePropArea(propRc); 
			//绘制饼图
			drawPie(g, chartRc);			
			drawFoucs(g, chartRc);
 
			// 绘制饼图标签文字
			drawText(g, chartRc);

			// 绘制标题
			if (this.isShowTitleArea) {			 
				g.drawMultiString(titleName, titleNameColor, titleRc, 50,
						50, titleNameFont, -1, null);
			}

			g.restoreClip(oriClip, getPage());
			g.getCanvas().restoreToCount(sc);
		} else if (this.useDataType == EventObj.RePortType.RT_USEHTTPDATA) {
			Rect_ waitRc = new Rect_();
			waitRc.width_ = Utils.getScreenWidthNum(16);
			waitRc.height_ = Utils.getScreenHeightNum(16);
			if (waitRc.width_ > viewRect.width_)
				waitRc.width_ = viewRect.width_;
			if (waitRc.height_ > viewRect.height_) {
				waitRc.height_ = viewRect.height_;
			}

			g.drawRect(viewRect, UIbase.COLOR_White, 0, -1.0D, Paint.Style.FILL);

			waitRc.x_ = viewRect.x_;
			waitRc.y_ = viewRect.y_;

			Drawable d = ImageManager.getInstance().getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_WAIT, HtmlPage.getHtmlPageUID());
			if (d != null) {
				d.setBounds(waitRc.x_, waitRc.y_, waitRc.GetRight(), waitRc.GetBottom());

				d.draw(g.canvas_);
			}
		}
	}

	/**
	 * Lays the slices end to end starting at -90 degrees, each spanning percent_ * 360. Example:
	 * fractions 0.25, 0.5 and 0.25 give ranges -90 to 0, 0 to 180 and 180 to 270. The begin and
	 * end values are stored on each row for hit tests and label placement.
	 */
	void drawPie(Graphic g, Rect_ rc) {	
		double c = -90.0D;

		for (int i = 1; i < this.dataList.size(); ++i) {
			PieChartData dataItem = (PieChartData)this.dataList.get(i);
			double b = c;
			c += dataItem.percent_ * 360.0D;
			g.drawArc(rc, b, c, dataItem.color_, 0, Paint.Style.FILL, true);
			dataItem.BeginDegree_ = b;
			dataItem.EndDegree_   = c;
		}
	} 
 
	/**
	 * Repaints the focused row's slice in its own colour while the view has focus, then outlines
	 * the pressed slice with a 2-pixel amber stroke; rows with a zero fraction have no slice and
	 * are skipped.
	 */
	void drawFoucs(Graphic g, Rect_ rc)
	{ 
		// Losing focus clears the focus index, so no focus highlight survives blur.
		if (!this.isFocus_) {
			this.dataIndex = -1;
		}
		if ((this.dataIndex >= 1) && (this.dataIndex < this.dataList.size())) {
			PieChartData data = (PieChartData)this.dataList.get(this.dataIndex);
			if (data.percent_ != 0) {
				g.drawArc(rc, data.BeginDegree_, data.EndDegree_, data.color_, 0, Paint.Style.FILL, true);
			}
		}

		if ((this.onClickDataIndex >= 1) && (this.onClickDataIndex < this.dataList.size())) {
			PieChartData data = (PieChartData)this.dataList.get(this.onClickDataIndex);
			if (data.percent_ != 0) {
				g.drawArc(rc, data.BeginDegree_, data.EndDegree_, Color.rgb(255, 203, 46), 2, Paint.Style.STROKE, true);
			}
		}
	}

	/**
	 * For each row with a non-zero fraction, finds where the slice's middle angle meets the circle
	 * and anchors a label block there. The block stacks one em-high line each for the name, the
	 * value and the percentage, in that order and only for the enabled ones. The legend square and
	 * name are drawn for every row, including zero-fraction ones, whenever a legend is shown.
	 */
	private void drawText(Graphic g, Rect_ rc) {		
		Font f = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN, Utils.getFontSizeByEm(1.0D, isNewApp()));
		// Percent strings are normalised here on every paint so the labels drawn below total 100%.
		this.setPieChartPercent();

		for (int i = 1; i < this.dataList.size(); ++i) {
			PieChartData data = (PieChartData)this.dataList.get(i);
			double centerD;

			if (data.percent_ != 0) {
				double x;
				double y;				
				// Middle angle of the slice; a slice from 0 to 180 degrees gives 90.
				centerD = (data.EndDegree_ - data.BeginDegree_) / 2.0D + data.BeginDegree_;
				// 扇区中线与圆周的交点
				if ((centerD <= 0.0D) && (centerD >= -90.0D))
				{
					// Each branch works out the point (cx + r * cos(centerD), cy + r *
					// sin(centerD)) for its quadrant, with 0.0174532925199 converting degrees to
					// radians. Example: centerD -45 gives sin(45) right and cos(45) up from the
					// centre, the upper right of the circle.
					x = circleCoordinates.x_ + radius * 
							Math.sin((90.0D + centerD) * 0.0174532925199D);
					y = circleCoordinates.y_ - radius * 
							Math.cos((90.0D + centerD) * 0.0174532925199D); 
				}
				else if ((centerD <= 90.0D) && (centerD > 0.0D))
				{
					x = circleCoordinates.x_ + radius * 
							Math.sin((90.0D - centerD) * 0.0174532925199D);
					y = circleCoordinates.y_ + radius * 
							Math.cos((90.0D - centerD) * 0.0174532925199D);
				}
				else if ((centerD <= 180.0D) && (centerD > 90.0D))
				{
					x = circleCoordinates.x_ - radius * 
							Math.sin((centerD - 90.0D) * 0.0174532925199D);
					y = circleCoordinates.y_ + radius * 
							Math.cos((centerD - 90.0D) * 0.0174532925199D);
				}
				else
				{
					x = circleCoordinates.x_ - radius *
							Math.sin((270.0D - centerD) * 0.0174532925199D);
					y = circleCoordinates.y_ - radius *
							Math.cos((270.0D - centerD) * 0.0174532925199D);
				}

				// getTextRc moves labelTextRc_ next to the rim point and returns the horizontal
				// alignment that drawString uses for every line of this label.
				int align = getTextRc(centerD, data.labelTextRc_, (int)x, (int)y);		
				data.centerLineDegree_ = centerD;		
				// Vertical offset of the next label line; each drawn line adds one em.
				int ypos = 0;
			 
				if (isShowName) {
					if ((nameCol_ >= 0) && (nameCol_ < data.dataList_.size()))
					{
						Rect_ lableRc = new Rect_(data.labelTextRc_);
						lableRc.height_ = Utils.getFontSizeByEm(1.0D, isNewApp());
						ypos += Utils.getFontSizeByEm(1.0D, isNewApp());
						g.drawString((String)data.dataList_.get(nameCol_), 
								labelAreaFontCol, lableRc, align, 50, f, -1);
					}
				}
 
				if ((isShowValue) && ((propCol >= 0) && 
						(propCol < data.dataList_.size())))
				{
					Rect_ lableRc = new Rect_(data.labelTextRc_);
					lableRc.height_ = Utils.getFontSizeByEm(1.0D, isNewApp());
					lableRc.y_ += ypos;
					ypos += Utils.getFontSizeByEm(1.0D, isNewApp()); 
					g.drawString((String)data.dataList_.get(propCol), 
						labelAreaFontCol, lableRc, align, 50, f, -1);
				}
 
				// The percentage line is always last, below any name and value lines.
				if (isShowPerCent) {
					Rect_ lableRc = new Rect_(data.labelTextRc_);
					lableRc.height_ = Utils.getFontSizeByEm(1.0D, isNewApp());
					lableRc.y_ += ypos;

					String perCentStr = data.percentStr_; 
					g.drawString(perCentStr, labelAreaFontCol, lableRc,
						align, 50, f, -1);
				 
				}

			}

			// The legend needs the name column; with nameCol_ out of range for a row, that row
			// gets no square or name.
			if (this.nameAreaType != EventObj.RePortType.RT_NAMEAREA_HIDDEN) {
				if ((nameCol_ >= 0) && (nameCol_ < data.dataList_.size()))
				{ 
					g.drawRect(data.squareRc_, data.color_, 0, -1, Paint.Style.FILL);
				 	
					g.drawMultiString((String)data.dataList_.get(nameCol_), 
						nameAreaFontCol, data.nameAreaTextRc_, 50, 50, f, -1, null);
				}
			}
		}
	}
 
	/**
	 * Chooses which side of the rim point (x, y) the label rectangle sits on from 45-degree zones
	 * of the slice's middle angle, and returns its alignment. The cast truncates toward zero, so
	 * -30 falls in zone 0 and -60 in zone -1.
	 */
	private int getTextRc(double degree, Rect_ rect, int x, int y) {		
		int align;
		int zone = (int)(degree / 45);
		switch (zone) {
		// Zones -1 and 6 (from -90 to -45 and from 270 to 315 degrees): the rectangle ends at x
		// and its top is at y, with alignment 100.
		case -1:
		case 6: {
			align = 100;
			rect.x_ = (x - rect.width_);
			rect.y_ = y;
		}
		break;
		// Zones 0 and 1 (above -45 and below 90 degrees): the rectangle ends at x and its bottom
		// is at y, with alignment 100.
		case 0:
		case 1: {
			align = 100;
			rect.x_ = (x - rect.width_);
			rect.y_ = (y - rect.height_);
		}
		break;
		// Zones 2 and 3 (90 to 180 degrees): the rectangle starts at x and its bottom is at y,
		// with alignment 0. Example: 100 degrees gives zone 2.
		case 2:
		case 3: {
			align = 0;
			rect.x_ = x;
			rect.y_ = (y - rect.height_);
		}
		break;
		case 4:
		case 5: {
			align = 0;
			rect.x_ = x;
			rect.y_ = y;
		} break;
		// Any other zone, such as 7 for angles of 315 and above, puts the rectangle's corner on
		// the point with alignment 50.
		default:
			align = 50;
			rect.x_ = x;
			rect.y_ = y;
		}

		return align;
	}

	/**
	 * After the standard parent setup, reads each child of the element: source, title and data are
	 * parsed by their own methods, and biconfig applies a layout and a colour class before its
	 * nested layout and color elements override single options. It then settles the legend and
	 * title visibility and starts loading the data.
	 */
	@Override
	public void setParent(View vc, Context cntx) {
		super.setParent(vc, cntx);
		Element pSource = this.pElement_;
		int count = pSource.getElementCount();
		if (count <= 0) {
			return;
		}
		for (int i = 0; i < count; ++i) {
			Element eItem = pSource.getElement(i);
			if (eItem == null)
				continue;
			// Child tags are matched without regard to case, and unknown tags are ignored.
			String tagName = eItem.getName();

			if (tagName.equalsIgnoreCase("source"))
				parseSourceElement(eItem);
			else if (tagName.equalsIgnoreCase("title"))
				parseTitleElement(eItem);
			else if (tagName.equalsIgnoreCase("data"))
				parseDataElement(eItem);
			else if (tagName.equalsIgnoreCase("biconfig"))
			{ 
				// Class settings are applied before the nested elements so any attribute a nested
				// element gives wins over its class.
				AttributeSet biconfigAttrs = eItem.getAttributes();
				this.layoutClass = biconfigAttrs.getAttribute_Str(500, "");
				this.parseLayoutClass(this.layoutClass); 
				this.colorClass = biconfigAttrs.getAttribute_Str(501, "");
				this.parseColorClass(this.colorClass);  
				int biconfigCount = eItem.getElementCount();

				for (int j = 0; j < biconfigCount; ++j) {
					Element eBiConfigItem = eItem.getElement(j);
					if (eBiConfigItem == null)
						continue;
					String tag = eBiConfigItem.getName();
					if (tag.equalsIgnoreCase("layout"))
						useFreeStyleLayout(eBiConfigItem);
					else if (tag.equalsIgnoreCase("color")) {
						useFreeStyleColor(eBiConfigItem);
					}

				}

			}

		}

		// Without a name column there is nothing to put in a legend, so it is hidden whatever the
		// layout asked for.
		if (this.nameCol_ == -1)
			this.nameAreaType = RePortType.RT_NAMEAREA_HIDDEN;

		// An empty or null title hides the title band even if the layout enabled it.
		if ((titleName == null) || (this.titleName.length() <= 0)) {
			this.isShowTitleArea = false;
		}

		// Local data is read and parsed at once; HTTP data is requested and the chart shows the
		// wait image until rows arrive.
		if (this.useDataType == EventObj.RePortType.RT_USELOCALDATA) {
			byte[] data = FileUtils.readFileBytes(this.dataUrl, cntx);
			this.parseData(data);
		} else if (this.useDataType == EventObj.RePortType.RT_USEHTTPDATA) {
			// The request carries the page's app id, the data URL and the page charset when it has
			// one, and names this view as ctrlView_ so the downloaded bytes can be routed back to
			// it.
			HtmlPage page = getPage();
			GaeaReqEvent event = new GaeaReqEvent(page.appid_, 9);
			event.hashMap_.put("appid", page.appid_);
			event.hashMap_.put("url", this.dataUrl);
			event.downLoadType_ = 3;
			if (page.charset_.length() > 0) {
				event.hashMap_.put("charset", page.charset_);
			}
			event.srcModule_ = Module.MODULE_WINMANAGER;
			event.page_ = page;
			event.ctrlView_ = this;
			event.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;

			EventManager.getInstance().postEvent(Module.MODULE_CONNECT, event, cntx);
		}
	}

	/**
	 * Overrides layout options only for attributes that are present and non-empty. The name-area
	 * value accepts right, left, top or bottom in any case, and any other non-empty value hides
	 * the legend.
	 */
	private void useFreeStyleLayout(Element pElement) {
		AttributeSet pagePieAttrs = pElement.getAttributes();
		String isShowTitleStr = pagePieAttrs.getAttribute_Str(502, ""); 
		if (isShowTitleStr.length() > 0) {
			this.isShowTitleArea = isShowTitleStr.equalsIgnoreCase("true");
		} 
		String nameAreaStr = pagePieAttrs.getAttribute_Str(503, "");//命名区域布局
		if (nameAreaStr.length() > 0) {
			if (nameAreaStr.equalsIgnoreCase("right"))
				this.nameAreaType = RePortType.RT_NAMEAREA_RIGHT;
			else if (nameAreaStr.equalsIgnoreCase("left"))
				this.nameAreaType = RePortType.RT_NAMEAREA_LEFT;
			else if (nameAreaStr.equalsIgnoreCase("top"))
				this.nameAreaType = RePortType.RT_NAMEAREA_TOP;
			else if (nameAreaStr.equalsIgnoreCase("bottom"))
				this.nameAreaType = RePortType.RT_NAMEAREA_BOTTOM;
			else
				this.nameAreaType = RePortType.RT_NAMEAREA_HIDDEN;
		}

		// The label format is upper-cased, so "$name;$percent" shows names and percentages and
		// hides values; an empty format keeps the class settings.
		String labelFormat = pagePieAttrs.getAttribute_Str(504, "").toUpperCase().trim();// 饼图显示label方式
		if (labelFormat.length() > 0) {			
			this.isShowName = labelFormat.contains("$NAME");
			this.isShowPerCent = labelFormat.contains("$PERCENT");
			this.isShowValue = labelFormat.contains("$VALUE");
		}
	}

	/**
	 * Overrides colour options only for non-empty attributes. A background colour alone removes
	 * any background image from the colour class. Label, popup text and popup background colours
	 * have their own fallbacks. A sector colour list replaces the palette only when every entry
	 * parses.
	 */
	private void useFreeStyleColor(Element pElement) {
		AttributeSet pagePieAttrs = pElement.getAttributes();
		String bgColorStr = pagePieAttrs.getAttribute_Str(505, "");
		// The background colour is parsed with the third argument true, unlike every other colour
		// here.
		if (bgColorStr.length() > 0) {
			int bgColor = CSSUtil.parseColor(bgColorStr, 0, true);
			this.backgroundColor = bgColor;
		}
		String bgImageStr = pagePieAttrs.getAttribute_Str(506, ""); // 背景图片
		if (bgImageStr.length() > 0) {

			// The image path is resolved with getUrlPath and dropped when no file exists there,
			// leaving the background colour to onPaintBackGround.
			this.backgroundImg = getUrlPath(bgImageStr);

			File imgFile = new File(this.backgroundImg);
			if (!imgFile.exists()) {
				this.backgroundImg = "";
			}
		}

		if ((bgColorStr.length() > 0) && (bgImageStr.length() <= 0)) {
			this.backgroundImg = "";
		}

		String nameView_FontColStr = pagePieAttrs.getAttribute_Str(507, "");
		if (nameView_FontColStr.length() > 0) {
			this.nameAreaFontCol = CSSUtil.parseColor(nameView_FontColStr, UIbase.COLOR_Black, false);
		}

		// The label colour string is kept as given, but any value that parses to black, including
		// one that falls back to black, is stored as "#000000".
		String propView_FontColStr = pagePieAttrs.getAttribute_Str(508, "");
		if (propView_FontColStr.length() > 0) {
			this.labelAreaFontCol = CSSUtil.parseColor(propView_FontColStr, UIbase.COLOR_Black, false);
			this.labelAreaFontColStr = propView_FontColStr;
			if (this.labelAreaFontCol == UIbase.COLOR_Black) {
				this.labelAreaFontColStr = "#000000";
			}
		}

		// Popup text colour falls back to "black" when the value is not a valid colour or is
		// "transparent"; the popup background falls back to "white" only when it is invalid.
		String popColorStr = pagePieAttrs.getAttribute_Str(510, "");
		if (popColorStr.length() > 0) {
			if((!CSSUtil.isColorValid(popColorStr)) || "transparent".equalsIgnoreCase(popColorStr) ) {
				popColStr = "black";
			}
			else {
				popColStr = popColorStr;
			}
		}

		String popBackGroundColorStr = pagePieAttrs.getAttribute_Str(522, "");
		if (popBackGroundColorStr.length() > 0) {
			if(!CSSUtil.isColorValid(popBackGroundColorStr) ) {
				this.popBackGroundColorStr = "white";
			}
			else {
				this.popBackGroundColorStr = popBackGroundColorStr;
			}
		}
		
		// Without a sector list the current palette, from the class or the constructor, stays as
		// it is.
		String colorsListStr = pagePieAttrs.getAttribute_Str(509, "");
		if (colorsListStr.length() <= 0)
			return;

		ArrayList<String> colorList = Utils.splitStr(colorsListStr, ';');
		if ((colorList == null) || (colorList.size() <= 0))
			return;

		// 任一颜色无效时使用默认扇区颜色
		boolean hasInvalidColor = false;
		// One entry parsing to 0 is enough to discard the whole list in favour of the default
		// palette.
		for (int i = 0; i < colorList.size(); i++)
		{
			String colorItemStr = colorList.get(i);
			int color = CSSUtil.parseColor(colorItemStr, 0, false);
			if (color == 0)
			{
				hasInvalidColor = true;
				break;
			}
		}
		// The palette is rebuilt from the same default string the constructor uses.
		if (hasInvalidColor) {
			this.colorStyleList.clear();
			ArrayList<String> colorList2 = Utils.splitStr("#efddd9;#dfc3c0;#c1a8a4;#b1928f;#a07b73", ';');

			if (colorList2 != null) {
				for (int i = 0; i < colorList2.size(); ++i) {
					String colorStr = colorList2.get(i);

					ReportView.ColorCell ccItem = new ReportView.ColorCell();

					int color = CSSUtil.parseColor(colorStr, 0, false);
					ccItem.color_ = color;

					if ((colorStr != null) && (colorStr.length() > 0))
						ccItem.colStr_ = colorStr;
					this.colorStyleList.add(ccItem);
				}
			}
		} else {
			this.colorStyleList.clear();

			for (int i = 0; i < colorList.size(); i++)
			{
				String colorItemStr = colorList.get(i);
				int color = CSSUtil.parseColor(colorItemStr, 0, false);
				if (colorItemStr != null && colorItemStr.length() > 0 && color != 0)
				{
					ReportView.ColorCell ccItem = new ReportView.ColorCell();
					ccItem.color_ = color;
					ccItem.colStr_ = colorItemStr;
					this.colorStyleList.add(ccItem);
				}

			}

		}

	}
 
	/**
	 * Looks up the named layout class and falls back to class "A" when it is missing; when neither
	 * exists, the current options are kept unchanged.
	 */
	private void parseLayoutClass(String className) {
	 
		PieChartLayoutType layoutClass = useDefaultLayoutStyle(className);
	
		if (layoutClass == null)
			layoutClass = useDefaultLayoutStyle("A");

		if (layoutClass != null) {

			this.isShowTitleArea    = layoutClass.isShowTitleArea_;   
			this.nameAreaType       = layoutClass.nameAreaType_;
			this.isShowName         = layoutClass.isShowName_;
			this.isShowPerCent      = layoutClass.isShowPerCent_; 
			this.isShowValue        = layoutClass.isShowValue_ ;
 		}
	}

	/**
	 * Looks up the named colour class with the same fallback to "A". A found class replaces the
	 * whole palette and every background, popup and font colour, and only a non-empty background
	 * image is resolved through getUrlPath.
	 */
	private void parseColorClass(String colorClass) {	 
		PieChartColorType colorClass2 = useDefaultColorStyle(colorClass);
	 
		if (colorClass2 == null)
			colorClass2 = useDefaultColorStyle("A");
	
		if (colorClass2 != null) {

			this.colorStyleList.clear();

			this.backgroundColor = colorClass2.backgroundColor_;
			this.backgroundImg = colorClass2.backgroundImage_;

			if ((this.backgroundImg != null) && (this.backgroundImg.length() > 0)) {
				this.backgroundImg = getUrlPath(this.backgroundImg);
			}
			else {
				this.backgroundImg = "";
			}
			for (int i = 0; i < colorClass2.sectorColors_.size(); ++i) {
				ReportView.ColorCell ccItem = colorClass2.sectorColors_.get(i);
				ReportView.ColorCell newccItem = new ReportView.ColorCell(ccItem);
				this.colorStyleList.add(newccItem);
			}

			this.popColStr                = colorClass2.popColorStr_;
			this.popBackGroundColorStr    = colorClass2.popBackGroundColorStr_; 
			this.nameAreaFontCol       = colorClass2.nameAreaFontCol_;
			this.labelAreaFontCol      = colorClass2.labelAreaFontCol_;
			this.labelAreaFontColStr   = colorClass2.labelAreaFontColStr_;
		 
		}
	}
 
	/**
	 * Parses biconfig.xml on every call and walks colorclasses, piechart and its color children;
	 * the first child whose class attribute matches without regard to case is returned. Any
	 * missing level returns null.
	 */
	private PieChartColorType useDefaultColorStyle(String classStr) {
		Context cntx = GaeaMain.getContext();
		String bicfgPath = "/data/sys/biconfig.xml";
		DomElement bicfgRoot = DomParser.parseXmlFile(bicfgPath, cntx);
		if (bicfgRoot == null)
			return null;

		DomElement eColorClasses = bicfgRoot.selectChildNode("colorclasses");

		if (eColorClasses == null)
			return null;

		DomElement ePieDefaultColors = eColorClasses.selectChildNode("piechart");

		if (ePieDefaultColors == null) {
			return null;
		}

		ArrayList<DomElement> colorClassNodeList = ePieDefaultColors.selectChildNodes("color");

		if (colorClassNodeList == null)
			return null;

		for (int i = 0; i < colorClassNodeList.size(); ++i) {
			DomElement eColorClassItem = colorClassNodeList.get(i);
			String class_ = eColorClassItem.getAttribute("class");
			if (class_.equalsIgnoreCase(classStr)) {
				String backgroundColorStr = eColorClassItem.getAttribute("backgroundcolor");
				String sectorColorsStr = eColorClassItem.getAttribute("sectorcolors");
				String imgStr = eColorClassItem.getAttribute("backgroundimg");
				
				String nameColorStr = eColorClassItem.getAttribute("namecolor"); 
				String labelColorStr = eColorClassItem.getAttribute("labelcolor");
				String popColorStr = eColorClassItem.getAttribute("popcolor");
				
				String popBackGroundColorStr = eColorClassItem.getAttribute("popbackcolor");
				
				PieChartColorType retClass = new PieChartColorType();

				retClass.class_ = class_;
				// An unparseable or absent background colour becomes 0, which onPaintBackGround
				// treats as no background.
				int backgroundColor = CSSUtil.parseColor(backgroundColorStr, 0, false);
				retClass.backgroundColor_ = backgroundColor;
				retClass.backgroundImage_ = imgStr;
				
				int nameView_FontCol = CSSUtil.parseColor(nameColorStr, UIbase.COLOR_Black, false);
				retClass.nameAreaFontCol_ = nameView_FontCol;
				
				// An empty label colour leaves labelAreaFontColStr_ at "", and the numeric colour
				// falls back to black.
				if(labelColorStr !=null && labelColorStr.length() >0) {
					retClass.labelAreaFontColStr_ = labelColorStr;
				}
 
				int propView_FontCol = CSSUtil.parseColor(labelColorStr, UIbase.COLOR_Black, false);
				retClass.labelAreaFontCol_ = propView_FontCol;
				
				if(popColorStr !=null && popColorStr.length() >0) {
					retClass.popColorStr_ = popColorStr;
				}
				
				if(popBackGroundColorStr !=null && popBackGroundColorStr.length() >0) {
					retClass.popBackGroundColorStr_ = popBackGroundColorStr;
				}
				// Each sector colour keeps both its parsed value and its original text; an
				// unparseable entry is stored as 0.
				ArrayList<String> colorList = Utils.splitStr(sectorColorsStr, ';');

				if (colorList != null) {
					for (int j = 0; j < colorList.size(); ++j) {
						String colorStr = colorList.get(j);
						ReportView.ColorCell ccItem = new ReportView.ColorCell();
						int color = CSSUtil.parseColor(colorStr, 0, false);
						ccItem.color_ = color;

						if ((colorStr != null) && (colorStr.length() > 0))
							ccItem.colStr_ = colorStr;
						retClass.sectorColors_.add(ccItem);
					}
				}
				return retClass;
			}
		}
		return null;
	}

	/**
	 * Same lookup as useDefaultColorStyle, walking layoutclasses, piechart and its layout
	 * children, and returning the first case-insensitive class match or null.
	 */
	private PieChartLayoutType useDefaultLayoutStyle(String className) {
		Context cntx = GaeaMain.getContext();
		String bicfgPath = "/data/sys/biconfig.xml";
		DomElement bicfgRoot = DomParser.parseXmlFile(bicfgPath, cntx);

		if (bicfgRoot == null)
			return null;

		DomElement eLayoutClasses = bicfgRoot.selectChildNode("layoutclasses");

		if (eLayoutClasses == null)
			return null;

		DomElement ePieLayouts = eLayoutClasses.selectChildNode("piechart");

		if (ePieLayouts == null) {
			return null;
		}

		ArrayList<DomElement> layoutClassNodeList = ePieLayouts.selectChildNodes("layout");

		if (layoutClassNodeList == null)
			return null;

		for (int i = 0; i < layoutClassNodeList.size(); ++i) {
			DomElement eLayoutClassItem = layoutClassNodeList.get(i);
			String class_ = eLayoutClassItem.getAttribute("class");
			if (class_.equalsIgnoreCase(className)) {
			 
				String showTitleStr = eLayoutClassItem.getAttribute("showtitle");
				String NameAreaStr = eLayoutClassItem.getAttribute("namearea");

				// Upper-casing lets the $NAME, $PERCENT and $VALUE checks below match tokens
				// written in any case.
				String labelFormat = eLayoutClassItem.getAttribute("labelformat").toUpperCase(); 
		 
				PieChartLayoutType retClass = new PieChartLayoutType();

				retClass.class_ = class_;
				// Only "true" in any case shows the title; the name area follows the same words as
				// useFreeStyleLayout, and anything else hides it.
				retClass.isShowTitleArea_ = showTitleStr.equalsIgnoreCase("true");
				if (NameAreaStr.equalsIgnoreCase("right"))
					retClass.nameAreaType_ = RePortType.RT_NAMEAREA_RIGHT;
				else if (NameAreaStr.equalsIgnoreCase("left"))
					retClass.nameAreaType_ = RePortType.RT_NAMEAREA_LEFT;
				else if (NameAreaStr.equalsIgnoreCase("top"))
					retClass.nameAreaType_ = RePortType.RT_NAMEAREA_TOP;
				else if (NameAreaStr.equalsIgnoreCase("bottom"))
					retClass.nameAreaType_ = RePortType.RT_NAMEAREA_BOTTOM;
				else {
					retClass.nameAreaType_ = RePortType.RT_NAMEAREA_HIDDEN;
				}
			 
				retClass.isShowName_ = labelFormat.contains("$NAME");
				retClass.isShowPerCent_ = labelFormat.contains("$PERCENT");
				retClass.isShowValue_ = labelFormat.contains("$VALUE");
			 
				return retClass;
			}
		}
		return null;
	}

	/**
	 * Builds one PieChartData per row for the current dataType, then calls getDataAttribute. For
	 * each propColList entry the letter in numColStr_ picks the value column, with A as column 0.
	 * Text that does not parse gives 0, and a later entry overwrites an earlier one's value. A
	 * one-letter attachColStr_ picks a cell that is either a link, split on ';' into URL and
	 * target, or plain text for the popup.
	 */
	private void parseData(byte[] dataBody) {
		String text;
		// XML bytes are decoded with the platform's default charset, while CSV bytes below are
		// decoded as UTF-8.
		if (this.dataType == EventObj.RePortType.RT_XML) {
			text = new String(dataBody);
			DomElement root = DomParser.parseXmlText(text);

			if (root != null) {
				if (root.getName().equalsIgnoreCase("excel"))
				{
					// Rows are replaced only when the root is an excel element; any other root
					// leaves the old rows in place.
					dataList.clear();

					ArrayList<DomElement> rowNodes = root.selectChildNodes("row");
					if (rowNodes != null) {
						for (int r = 0; r < rowNodes.size(); ++r) {
							PieChartData pieData = new PieChartData(isNewApp());

							DomElement eRowItem = rowNodes.get(r);
							ArrayList<DomElement> cellNodes = eRowItem.selectChildNodes("cell");
							if (cellNodes != null) {
								for (int i = 0; i < this.propColList.size(); ++i) {
									PropData propData = this.propColList.get(i);
									String colStr = propData.numColStr_;
									// Only the first character counts, so "C" gives column 2 and a
									// two-letter column name is read as its first letter.
									int col = colStr.charAt(0) - 'A';
									if ((col >= 0) && (col < cellNodes.size())) {
										DomElement eCellItem = cellNodes.get(col);
										text = eCellItem.getText();
										double value = 0.0D;
										try {
											value = Double.parseDouble(text); 
										}
										catch (NumberFormatException e) {
										} 
										pieData.num_ = value;
										colStr = propData.attachColStr_;
										if (colStr.length() == 1) {
											col = colStr.charAt(0) - 'A';
											if ((col >= 0) && (col < cellNodes.size())) {
												eCellItem = cellNodes.get(col);
												text = eCellItem.getText();
												// A link cell such as "res:page;_parent" gives url_
												// "res:page" and target_ 2; without ';' the whole
												// text is the URL and the target defaults to 1.
												if ((text.startsWith("http:")) || 
														(text.startsWith("res:")) || 
														(text.startsWith("sys:")) || 
														(text.startsWith("download@")) || 
														(text.startsWith("javascript:")) || 
														(text.startsWith("file:")) || 
														(text.startsWith("script:")) || 
														(text.startsWith("tel:")) || 
														(text.startsWith("open:")) || 
														(text.startsWith("browser:")) || 
														(text.startsWith("ftp:")) || 
														(text.startsWith("sftp:")) || 
														(text.startsWith("sendsms:")) || 
														(text.startsWith("https:")))
												{
													String target = "";
													String urlPath = "";

													int pos = text.indexOf(';');

													if (-1 != pos) {
														urlPath = text.substring(0, pos);
														target = text.substring(pos+1);
													} else {
														urlPath = text;
													}

													pieData.isOpenUrl_ = true;
													pieData.url_ = urlPath;
													if (target.equalsIgnoreCase("_self")) {
														pieData.target_ = 0;
													} else if (target.equalsIgnoreCase("_parent")) {
														pieData.target_ = 2;
													} else if (target.equalsIgnoreCase("_top"))
														pieData.target_ = 3;
													else
														pieData.target_ = 1;
												}
												else {
													pieData.attachValue_ = text;
												}
											}

										}
							 
									}
								}
 
								// All cells are stored in order, so nameCol_ and propCol index the
								// same columns as the letters.
								for (int i = 0; i < cellNodes.size(); ++i) {
									DomElement eCellItem = cellNodes.get(i);
									text = eCellItem.getText();
									pieData.dataList_.add(text);
								} 	
							}
							dataList.add(pieData);
						} 
					}
					getDataAttribute();
				}
			}
		} else if (this.dataType == EventObj.RePortType.RT_CSV) {
			this.dataList.clear();

			try {
				text = new String(dataBody, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				text = "";
				Log.e(tag, "Can not create UTF-8 string! ");
			}

			// Rows split on "\n" or "\r\n"; blank rows are skipped, and cells split on every
			// comma, so a quoted comma still starts a new cell.
			String[] rowItems = text.split("\n|\r\n");

			if (rowItems != null) {
				for (int r = 0; r < rowItems.length; ++r) {
					PieChartData pieData = new PieChartData(isNewApp()); 
					String curRowStr = rowItems[r].trim();
					if (curRowStr.length() <= 0)
						continue;
					String[] colItems = curRowStr.split("\\,");

					if (colItems == null)
						continue;
					for (int i = 0; i < this.propColList.size(); ++i) {
						PropData propData = this.propColList.get(i);
						String colStr = propData.numColStr_;
						int col = colStr.charAt(0) - 'A';
						if ((col >= 0) && (col < colItems.length)) {
							text = colItems[col];
							double value = 0.0D;
							try {
								value = Double.parseDouble(text);
							}
							catch (NumberFormatException e) {
								value = 0.0D; 
							} 
							pieData.num_ = value;
							colStr = propData.attachColStr_;
							if (colStr.length() == 1) {
								col = colStr.charAt(0) - 'A';
								if ((col >= 0) && (col < colItems.length)) {
									text = colItems[col];
									if ((text.startsWith("http:")) || 
											(text.startsWith("res:")) || 
											(text.startsWith("sys:")) || 
											(text.startsWith("download@")) || 
											(text.startsWith("javascript:")) || 
											(text.startsWith("file:")) || 
											(text.startsWith("script:")) || 
											(text.startsWith("tel:")) || 
											(text.startsWith("open:")) || 
											(text.startsWith("browser:")) || 
											(text.startsWith("ftp:")) || 
											(text.startsWith("sftp:")) || 
											(text.startsWith("sendsms:")) || 
											(text.startsWith("https:")))
									{
										String urlPath = "";
										String target = "";
										// targetType starts at 1, so an unknown or missing target
										// becomes 1 as in the XML branch.
										short targetType = 1;
										int pos = text.indexOf(';');

										if (-1 != pos) {
											urlPath = text.substring(0, pos);
											pos++;
											target = text.substring(pos);
										} else {
											urlPath = text;
										}

										pieData.isOpenUrl_ = true;
										pieData.url_ = urlPath;
										if (target.equalsIgnoreCase("_self")) {
											targetType = 0;
										} else if (target.equalsIgnoreCase("_parent")) {
											targetType = 2;
										} else if (target.equalsIgnoreCase("_top"))
											targetType = 3;
										pieData.target_ = targetType;
									}
									else {
										pieData.attachValue_ = text;
									}
								}
							}

						}
					}

					// Tab characters are removed from the stored cell text; the numeric parse
					// above reads the cell before this step.
					for (int i = 0; i < colItems.length; ++i) {
						String cellItem = colItems[i].replaceAll("\t", "");
						pieData.dataList_.add(cellItem);
					} 
					dataList.add(pieData);
				} 
			}
			getDataAttribute();
		}
		else if ((dataType == EventObj.RePortType.RT_ELMENT) && (pDataEle != null)) {

			// Rows are child elements of pDataEle and each cell's text is attribute 201 of the
			// cell's first child. Unlike the other branches, the existing rows are not cleared
			// first, so new rows are appended.
			int rowNodeCount = pDataEle.getElementCount();
			for (int r = 0; r < rowNodeCount; ++r) {
				Element eRowItem = pDataEle.getElement(r);
				if (eRowItem == null)
					continue;
				PieChartData pieData = new PieChartData(isNewApp());
			 
				int cellNodeCount = eRowItem.getElementCount();
				for (int i = 0; i < this.propColList.size(); ++i) {
					PropData propData = this.propColList.get(i);
					String colStr = propData.numColStr_;
					int col = colStr.charAt(0) - 'A';
					if ((col < 0) || (col >= cellNodeCount))
						continue;
					// Column letters index the cell elements directly, and cells without a child
					// element are skipped for the value.
					Element cellNodeItem = eRowItem.getElement(col);
					Element txtNodeItem = cellNodeItem.getElement(0);
					if (txtNodeItem == null)
						continue;
					AttributeSet cellNodeAttrSet = txtNodeItem.getAttributes();
					text = cellNodeAttrSet.getAttribute_Str(201, "");
					double value = 0.0D;
					try {
						value = Double.parseDouble(text); 
					}
					catch (NumberFormatException e) {
					} 
					pieData.num_ = value;
					colStr = propData.attachColStr_;
					if (colStr.length() == 1) {
						col = colStr.charAt(0) - 'A';
						if ((col >= 0) && (col < cellNodeCount)) {
							cellNodeItem = eRowItem.getElement(col);
							txtNodeItem = cellNodeItem.getElement(0);
							if (txtNodeItem != null) {
								cellNodeAttrSet = txtNodeItem.getAttributes();
								text = cellNodeAttrSet.getAttribute_Str(201, "");
								if ((text.startsWith("http:")) || 
										(text.startsWith("res:")) || 
										(text.startsWith("sys:")) || 
										(text.startsWith("download@")) || 
										(text.startsWith("javascript:")) || 
										(text.startsWith("file:")) || 
										(text.startsWith("script:")) || 
										(text.startsWith("tel:")) || 
										(text.startsWith("open:")) || 
										(text.startsWith("browser:")) || 
										(text.startsWith("ftp:")) || 
										(text.startsWith("sftp:")) || 
										(text.startsWith("sendsms:")) || 
										(text.startsWith("https:")))
								{
									String urlPath = "";
									String target = "";
									short targetType = 1;

									int pos = text.indexOf(';');

									if (-1 != pos) {
										urlPath = text.substring(0, pos);
										pos++;
										target = text.substring(pos);
									} else {
										urlPath = text;
									}

									pieData.isOpenUrl_ = true;
									pieData.url_ = urlPath;
									if (target.equalsIgnoreCase("_self")) {
										targetType = 0;
									} else if (target.equalsIgnoreCase("_parent")) {
										targetType = 2;
									} else if (target.equalsIgnoreCase("_top"))
										targetType = 3;
									pieData.target_ = targetType;
								}
								else {
									pieData.attachValue_ = text;
								}
							}
						}

					}
		 
				}	

				// Cells without a child element are not stored, so later cells in that row shift
				// down one place in dataList_ relative to their letters.
				for (int i = 0; i < cellNodeCount; ++i) {
					Element cellNodeItem = eRowItem.getElement(i);		 
					Element txtNodeItem = cellNodeItem.getElement(0);
					if (txtNodeItem == null)
						continue;
					AttributeSet cellNodeAttrSet = txtNodeItem.getAttributes();
					text = cellNodeAttrSet.getAttribute_Str(201, "");
					pieData.dataList_.add(text);
				}
				dataList.add(pieData);
					
			} 
			this.getDataAttribute();
		}
	}

	/**
	 * With rows and a value column, sets propCol, sums num_ over rows 1 and up, and gives each row
	 * its fraction and a palette colour. Without a value column only colours are assigned. Rows
	 * whose value cell is missing keep a fraction of 0 and their black default colour.
	 */
	private void getDataAttribute() {
		if ((this.dataList.size() > 1) && (this.propColList.size() > 0)) { 
			// Only the first propColList entry decides the value column used for fractions and
			// value labels.
			PropData propData = this.propColList.get(0);
			String colStr = propData.numColStr_;
			this.propCol = colStr.charAt(0);
			int col = this.propCol - 'A';
			this.propCol = col;
			// Fractions are num_ / sum, so they add up to 1 whenever the sum is not 0.
			double numSums = 0.0D;
			for (int i = 1; i < this.dataList.size(); ++i)
			{
				PieChartData dataItem = (PieChartData)this.dataList.get(i);
				numSums += dataItem.num_;
			}
			col = 0;
			for(int i = 1; i < this.dataList.size(); ++i)
			{
				PieChartData dataItem = (PieChartData)this.dataList.get(i);
			 
				if ((propCol >= 0) && (propCol < dataItem.dataList_.size()) && 
						(dataItem.dataList_.get(propCol) != null)) {
					dataItem.percent_ = (dataItem.num_/ numSums);		 
					
					// Row i takes palette entry i - 1 while the palette lasts. Example with five
					// colours and seven rows: rows 1 to 5 take entries 0 to 4, and row 6 takes
					// entry 0 from the cycling index, which moves on to 1.
					int styleI = i-1;
					if ((styleI >= 0) && (styleI < colorStyleList.size())) {
						ReportView.ColorCell tempCc = colorStyleList.get(styleI);
						if (tempCc != null) {
							if ((tempCc.colStr_ != null) && (tempCc.colStr_.length() > 0))
								dataItem.colStr_ = tempCc.colStr_;
							else {
								dataItem.colStr_ = "";
							}
							dataItem.color_ = tempCc.color_;
						}
					} else {
						// The last row scans forward from the cycling index for a colour different
						// from row 1's. Continuing the example, row 7 starts at entry 1, which
						// differs from entry 0 and is taken. Without any different entry the scan
						// does not wrap, and the row keeps its colour.
						if ((i == dataList.size() - 1)) {
							// 最后一项避免与第一项同色
							PieChartData firstDataItem = (PieChartData)dataList.get(1);
							for (int k = col; k >= 0 && k < colorStyleList.size(); k++) {
								ReportView.ColorCell tempCc = colorStyleList.get(k);
								int firstColor =firstDataItem.color_;
								if (firstColor == tempCc.color_) {
									if(k == colorStyleList.size()-1 ) {
										if(colorStyleList.size() ==1) {
											tempCc = colorStyleList.get(0);
											if ((tempCc.colStr_ != null) && (tempCc.colStr_.length() > 0))
												dataItem.colStr_ = tempCc.colStr_;
											else {
												dataItem.colStr_ = "";
											}
											dataItem.color_ = tempCc.color_;
										}											 
									}
								}
								else {
									if ((tempCc.colStr_ != null) && (tempCc.colStr_.length() > 0))
										dataItem.colStr_ = tempCc.colStr_;
									else {
										dataItem.colStr_ = "";
									}
									dataItem.color_ = tempCc.color_;
									break;
								}
							}

						}
						else {
							// Rows past the palette other than the last cycle through it from
							// entry 0, wrapping back to 0 after the end.
							if ((col >= 0) && (col < colorStyleList.size())) {
								ReportView.ColorCell tempCc = colorStyleList.get(col);
								if (tempCc != null) {
									if ((tempCc.colStr_ != null) && (tempCc.colStr_.length() > 0))
										dataItem.colStr_ = tempCc.colStr_;
									else {
										dataItem.colStr_ = "";
									}
									dataItem.color_ = tempCc.color_;

									col++;
									if (col >= colorStyleList.size())
										col = 0;
								}
							}
						}

					}
				}
			}
			
		} else {			
			// Same colour rules as above, for rows whose fractions were not computed.
			int col = 0;
			for(int i = 1; i < this.dataList.size(); ++i)
			{
				PieChartData dataItem = (PieChartData)this.dataList.get(i);
				{
							 
					int styleI = i-1;
					if ((styleI >= 0) && (styleI < colorStyleList.size())) {
						ReportView.ColorCell tempCc = colorStyleList.get(styleI);
						if (tempCc != null) {
							if ((tempCc.colStr_ != null) && (tempCc.colStr_.length() > 0))
								dataItem.colStr_ = tempCc.colStr_;
							else {
								dataItem.colStr_ = "";
							}
							dataItem.color_ = tempCc.color_;
						}
					} else {
						if ((i == dataList.size() - 1)) {
							// 最后一项避免与第一项同色
							PieChartData firstDataItem = (PieChartData)dataList.get(1);
							for (int k = col; k >= 0 && k < colorStyleList.size(); k++) {
								ReportView.ColorCell tempCc = colorStyleList.get(k);
								int firstColor =firstDataItem.color_;
								if (firstColor == tempCc.color_) {
									if(k == colorStyleList.size()-1 ) {
										if(colorStyleList.size() ==1) {
											tempCc = colorStyleList.get(0);
											if ((tempCc.colStr_ != null) && (tempCc.colStr_.length() > 0))
												dataItem.colStr_ = tempCc.colStr_;
											else {
												dataItem.colStr_ = "";
											}
											dataItem.color_ = tempCc.color_;
										}											 
									}
								}
								else {
									if ((tempCc.colStr_ != null) && (tempCc.colStr_.length() > 0))
										dataItem.colStr_ = tempCc.colStr_;
									else {
										dataItem.colStr_ = "";
									}
									dataItem.color_ = tempCc.color_;
									break;
								}
							}

						}
						else {
							if ((col >= 0) && (col < colorStyleList.size())) {
								ReportView.ColorCell tempCc = colorStyleList.get(col);
								if (tempCc != null) {
									if ((tempCc.colStr_ != null) && (tempCc.colStr_.length() > 0))
										dataItem.colStr_ = tempCc.colStr_;
									else {
										dataItem.colStr_ = "";
									}
									dataItem.color_ = tempCc.color_;

									col++;
									if (col >= colorStyleList.size())
										col = 0;
								}
							}
						}

					}
				}
			}

		 
		}
	}
 
	private int getPreferredWidth() {
		int width = Utils.getScreenWidth();
		int style_pixel_width = cssTable_.getStyleWidth(width, -1);

		if (style_pixel_width > 0) {
			width = style_pixel_width;
		}

		return width;
	}
 
	/**
	 * Only when percentages are shown: rows 1 to n - 1 are rounded to one decimal with a trailing
	 * ".0" dropped. The last row gets 100 minus the sum of those rounded values, so the labels
	 * total 100%. Example: three rows of 33.333...% become "33.3%", "33.3%" and "33.4%".
	 */
	private void setPieChartPercent() {
		if (!isShowPerCent)
			return;

		// DecimalFormat rounds to one decimal; the "%" is stripped first and added back, so
		// running this on every paint gives the same strings.
		DecimalFormat perFormat = new DecimalFormat("0.0");
		double val = 0.0;
		for (int i = 1; i < dataList.size() - 1; ++i) {
			PieChartData data=(PieChartData) dataList.get(i);
			if (data.percentStr_.endsWith("%")) {
				data.percentStr_=data.percentStr_.replace("%", "");
			}
			try {
				val = Double.parseDouble(data.percentStr_);
			} catch (NumberFormatException e) {
				val = 0.0D;
			}
			data.percentStr_= perFormat.format(val);
			if (data.percentStr_.endsWith(".0")) {
				data.percentStr_=data.percentStr_.replace(".0", "");
			}
			data.percentStr_=data.percentStr_ + "%";

		}

		// 最后一项取剩余百分比，保证总和为100%
		double sum = 0.0D;
		// The sum uses the already rounded strings, which is what makes the last row absorb the
		// rounding.
		for (int i = 1; i < dataList.size() - 1; ++i) {
			PieChartData data=(PieChartData) dataList.get(i);
			String tempStr = data.percentStr_.replace("%", "");
			try {
				val = Double.parseDouble(tempStr);
			} catch (NumberFormatException e) {
				val = 0.0D;
			}
			sum += val;
		}

		// With a single row the loops do nothing and that row's label becomes "100%".
		PieChartData data=(PieChartData) dataList.get(dataList.size() - 1);
		data.percentStr_= perFormat.format(100.0D - sum);
		if (data.percentStr_.endsWith(".0")) {
			data.percentStr_=data.percentStr_.replace(".0", "");
		}
		data.percentStr_=data.percentStr_ + "%";
	}
 
	/**
	 * Measures the title's height when wrapped to viewWidth and stores it with the full width as
	 * the title band size.
	 */
	private void testTitleNameArea(int viewWidth) {
		Graphic g = GaeaMain.getGraphic();
		Size textSize = new Size();
		textSize.height_ = g.measureTextHeight(titleNameFont, titleName, viewWidth, -1, null);
		textSize.width_ = g.measureTextWidth(titleNameFont, titleName);
		this.titleTopAreaSize.copy(textSize);
		this.titleTopAreaSize.width_ = viewWidth; 
		this.titleTopAreaSize.height_ = textSize.height_;
	}

	/**
	 * Stores the width, caps the legend square at one em and measures label and legend text. A
	 * positive viewHeight is used as given. Otherwise the height is title height + legend height
	 * (top or bottom legend) + chart side + 2 * marginDis. For left or right legends the chart
	 * side is max(width - legend width, legend height).
	 */
	@Override
	public void setSize(int width, int dheight, int spanindex, int viewHeight, Context cntx) { 
		
		this.viewWidth_ = width;
		if(SQUARESIZE  >= Utils.getFontSizeByEm(1.0D, isNewApp()) ) {
			PieChartView.this.SQUARESIZE = Utils.getFontSizeByEm(1.0D, isNewApp());
		}
		
		getPopAreaRectInfo(width);
		// A caller-supplied height skips the height calculation, but the text measurement above
		// has already run.
		if(viewHeight > 0) {
			this.viewHeight_ = viewHeight;
			return;
		}

		// Despite its name this accumulates heights: the title band and a top or bottom legend.
		int curWidth = 0;
		if ((this.isShowTitleArea) && (this.titleNameFont != null)) {
			testTitleNameArea(width);
			curWidth += this.titleTopAreaSize.height_;
		}

		if ((this.nameAreaType == RePortType.RT_NAMEAREA_TOP) || (this.nameAreaType == RePortType.RT_NAMEAREA_BOTTOM)) {
			getPropAreaRectInfo(new Rect_(0, 0, width, 0));
			curWidth += this.propAreaSize.height_; 
		}
		else if ((this.nameAreaType == RePortType.RT_NAMEAREA_RIGHT) || (this.nameAreaType == RePortType.RT_NAMEAREA_LEFT)) {
			getPropAreaRectInfo(new Rect_(0, 0, width, 0));
			// Example: width 300, right legend 100 wide and 120 tall, title 30, margin 5: side
			// max(200, 120) = 200 and height 30 + 200 + 10 = 240.
			width = Math.max(width - this.propAreaSize.width_,  this.propAreaSize.height_);
		}

		this.viewHeight_ = (curWidth + width + this.marginDis * 2);
	}

	/**
	 * Works out the angle of the point around the centre in drawPie's system, -90 at the top and
	 * increasing clockwise up to 270. It then tests whether the angle lies within the slice's
	 * range, ends included.
	 */
	private boolean isInPie(int pointX, int pointY, int centerX, int centerY,int radius, double aDgree, double bDgree) {	 
		int x = Math.abs(centerX - pointX);
		int y = Math.abs(centerY - pointY);		
 		// atan(x / y) is the angle from the vertical; a point level with the centre gives x / 0,
 		// infinity, and so 90 degrees.
 		double qDgrees = Math.atan((double)x / (double)y) / 0.0174532925199D;
		
 		// Quadrant conversions: a point straight above gives 0 - 90 = -90, one straight right
 		// gives 90 - 90 = 0, one 10 right and 10 below gives 90 - 45 = 45, and one straight left
 		// gives 270 - 90 = 180. The first matching branch wins on the axes.
 		if ((pointX >= centerX) && (pointY <= centerY))
			qDgrees -= 90.0D;
		else if ((pointX <= centerX) && (pointY >= centerY))
			qDgrees += 90.0D;
		else if ((pointX <= centerX) && (pointY <= centerY))
			qDgrees = 270.0D - qDgrees;
		else if ((pointX >= centerX) && (pointY >= centerY))
			qDgrees = 90.0D - qDgrees;

		 
		return ((qDgrees <= bDgree) && (qDgrees >= aDgree));
	}
	
	/**
	 * Parses the delivered bytes as data, asks for both width and height to be recomputed, and
	 * marks the data as local so an empty chart no longer shows the wait image.
	 */
	@Override
	public void setImageBody(byte[] datas, int left, int top, String reference) {
		parseData(datas);
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
		this.useDataType = EventObj.RePortType.RT_USELOCALDATA;
	}

	/********************** Event ************************/
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// Event positions are relative to the view; adding viewRc's origin puts them in the
		// coordinates circleRc and the centre were computed in.
		super.setFocus(true);
		this.penDown_ = true;
		int x = event.x_ + viewRc.x_;
		int y = event.y_ + viewRc.y_;
		 
		// The cheap bounding-square test runs before the exact circle test, and the first slice
		// whose angle range holds the point becomes the pressed row.
		if ((this.circleRc.contains(x, y)) && (isInCircle(x, y, circleCoordinates.x_, circleCoordinates.y_, radius)))
		{
			for (int i = 1; i < this.dataList.size(); ++i) {
				PieChartData data = (PieChartData)this.dataList.get(i);
				if (isInPie(x, y, circleCoordinates.x_, circleCoordinates.y_, radius, data.BeginDegree_, data.EndDegree_)) {
					onClickDataIndex = i;
					this.invalidate();
					return true;
				}

			} 
		}

		// A press outside every slice clears the pressed row; the event is consumed either way.
		this.onClickDataIndex = -1;
		return true;
	}
	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) { 
		// A drag or a release outside the view cancels the press without acting and without
		// repainting.
		if (bodyPenMove() || isOutOfControl(event.x_, event.y_)) {		 
			this.onClickDataIndex = -1; 
			return true;
		}
		int x = event.x_ + viewRc.x_;
		int y = event.y_ + viewRc.y_;
 
		if ((this.onClickDataIndex >= 1) && (this.onClickDataIndex < this.dataList.size())) {
			PieChartData data = (PieChartData)this.dataList.get(this.onClickDataIndex);
			 
			// Rows with a link open it through the page with the stored target; others show their
			// attached text in a popup at the release point.
			if (data.isOpenUrl_) {
				HtmlPage page = getPage();
				String urlStr = getUrlPath(data.url_);
				AttributeLink attr = getOnClickLink(urlStr, "", "", data.target_);
				attr.directcharset_ = charset_;
				page.handleLinkOpen(attr, this, false, GaeaMain.getContext());
			}  
			else {
				showInfo(x,y, data); 
			}
		}
	 
		// The press is always cleared and the view repainted so drawFoucs drops the outline.
		this.onClickDataIndex = -1;
		this.invalidate();
		return true;
	}

	/**
	 * Builds a small XHTML page holding the row's attached text, HTML-encoded, in the popup
	 * colours and posts it to the window manager as a popup near (x, y). Rows without attached
	 * text show nothing.
	 */
	private void showInfo(int x, int y,PieChartData data ) {
		if (data.attachValue_ == null || data.attachValue_.length() <=0) {
			return;
		}
		HtmlPage page = getPage();
		
		 //居中居左显示
		StringBuffer buffer = new StringBuffer();
		// The base element points at the page location so relative references in the popup resolve
		// against the chart's page.
		buffer.append("<html>");
		buffer.append("<head>\r\n");
		buffer.append("<title show=\"false\" />");
		buffer.append("<base href=\"");
		buffer.append(page.pageLocation_);
		buffer.append("\" />");
		buffer.append("</head>\r\n");
		buffer.append("<body ");
		buffer.append("style=\"background-color:");
	 
		buffer.append(this.popBackGroundColorStr);
		buffer.append("; ");
		buffer.append("margin:0;");
		if (labelAreaFontColStr.length() > 0) {
			buffer.append("color:");
	 
			buffer.append(this.popColStr);
			buffer.append("\" ");
		}
		else {
			buffer.append("#000000\" ");
		}
		buffer.append(" >\r\n");	
		 
		String valueDis = data.attachValue_; 

		buffer.append("<div style=\"width:5%;align:left\"> </div>");
		
		buffer.append("<div style=\"width:90%;margin:0 5 0 0;align:center\"> ");
		buffer.append(TextUtils.htmlEncode(valueDis));
		buffer.append("</div>");
		
		buffer.append("<div style=\"width:5%;align:right\"> </div>");

		buffer.append("</body>");
		buffer.append("</html>");

		Graphic g = GaeaMain.getGraphic();

		Font f = ResMng.gInstance_.getFont(Font.FONTSTYLE_PLAIN, Utils.getFontSizeByEm(1.0D, isNewApp()));
	 

		// Popup height is first measured against half the screen width and raised to at least 50.
		int popMaxWidth = Utils.getScreenWidth()/2;
		Size containerSize = new Size();
		containerSize.height_ = g.measureTextHeight(f, valueDis, popMaxWidth, -1, null);
		// Popup width follows the chart radius with a floor of 50. Example: radius 30 gives 50,
		// text width 45, and since 30 < 45 the width drops to 50 - 15 = 35; radius 100 keeps 100.
		containerSize.width_ = radius;	
		if(containerSize.width_ <=50)  {
			containerSize.width_  = 50;
		}
		if(containerSize.height_ <=50)  {
			containerSize.height_  = 50;
		}	
		
			
		Size textSize = new Size();
		// The text is measured again at 90% of the popup width, with 20 added for padding, and the
		// result replaces the first height estimate.
		int textMaxWdith=(int)(containerSize.width_*0.9);
		
		textSize.height_ = g.measureTextHeight(f, valueDis, 
				textMaxWdith, -1, null)+20;
	
		textSize.width_  =  radius;
	 
		if(textSize.width_  < textMaxWdith) {
			containerSize.width_ -= ( textMaxWdith - textSize.width_ ) ;
		}

		containerSize.height_ = textSize.height_;

		if(containerSize.height_ <=50)  {
			containerSize.height_  = 50;
		}	
		

		PopupPageEvent popEvent = new PopupPageEvent();
		popEvent.xhtml = buffer.toString();
		popEvent.isNewWindow = false;
		popEvent.isNeedBg_ = false;
		popEvent.isSys_ = true;
		// A popup that would run off the right or bottom of the screen is shifted left or up by
		// the overflow.
		Rect_ defaultRect = new Rect_(x, y, containerSize.width_ ,containerSize.height_ );
		if((defaultRect.x_ +defaultRect.width_) > Utils.getScreenWidth() ) {
			defaultRect.x_ =Utils.getScreenWidth() -  defaultRect.width_;
		}
		if((defaultRect.y_ +defaultRect.height_) > Utils.getScreenHeight() ) {
			defaultRect.y_ =Utils.getScreenHeight() -  defaultRect.height_;
		}

		popEvent.client = defaultRect;
		popEvent.clickModule_ = this;
		popEvent.target = 1;
		EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, popEvent, GaeaMain.getContext());

	}

	/**
	 * Measures legend names into nameAreaTextRc_ and sizes each row's labelTextRc_ from the
	 * enabled label lines, and builds the raw percentStr_ values. The label width is a running
	 * maximum over rows, so each row gets the widest label text seen so far. The height is one em
	 * per enabled line.
	 */
	private void getPopAreaRectInfo(int viewWidth_) {  
	  
		Font f = new Font(Font.FONTSTYLE_PLAIN, Utils.getFontSizeByEm(1.0D, isNewApp()));
		Graphic g = GaeaMain.getGraphic();
		int allMax = 0;		 
		// Names wrap at maxTextWidth for side legends and at the full view width for top and
		// bottom legends.
		allMax = maxTextWidth;

		if ((this.nameAreaType == RePortType.RT_NAMEAREA_TOP) || (this.nameAreaType == RePortType.RT_NAMEAREA_BOTTOM)) {
			allMax = viewWidth_;
		}
		 
		for (int i = 1; i < this.dataList.size(); ++i) {
			PieChartData tempData = (PieChartData)this.dataList.get(i);
			
			if ((nameCol_ < 0) || (nameCol_ >= tempData.dataList_.size())) {
				continue;
			}
			String nameStr = (String)tempData.dataList_.get(nameCol_); 
			if ((nameCol_ == -1) || (nameStr == null)) {
				continue;
			}

			// Side legends cap each name's width at maxTextWidth; top and bottom ones keep the
			// full measured width.
			tempData.nameAreaTextRc_.width_ = g.measureTextWidth(f, nameStr);
			if ((tempData.nameAreaTextRc_.width_ > maxTextWidth) && ((this.nameAreaType == RePortType.RT_NAMEAREA_RIGHT) || (this.nameAreaType == RePortType.RT_NAMEAREA_LEFT))) {
				tempData.nameAreaTextRc_.width_ = maxTextWidth;
			}
			tempData.nameAreaTextRc_.height_ = g.measureTextHeight(f, nameStr, allMax, -1, null);
		}

		int maxWidth = 0;
		int maxHeight = 0;
		for (int i = 1; i < this.dataList.size(); ++i) {
			PieChartData tempData = (PieChartData)this.dataList.get(i); 
			for (int j = 0; j < tempData.dataList_.size(); ++j) {
				String itemText = (String)tempData.dataList_.get(j);		 
				if ((isShowName) && (j == nameCol_)) {
					int width_ = g.measureTextWidth(f, itemText);
					if (width_ > maxWidth)
						maxWidth = width_;
				}
				
				if (isShowPerCent) {

					// Example: a fraction of 0.25 gives 25.0 and then "25%"; a long value such as
					// 33.33333333333333 is shortened later by setPieChartPercent.
					Double perCent = tempData.percent_ * 100;
					String perCentStr = Double.toString(perCent);

					if (perCentStr.endsWith(".0")) {
						perCentStr=perCentStr.replace(".0", "");
					}						
					tempData.percentStr_= perCentStr + "%";
					int width_ = g.measureTextWidth(f, tempData.percentStr_);
					if (width_ > maxWidth)
						maxWidth = width_;
				}
				
				if ((isShowValue) && (j == propCol)) {
					int width_ = g.measureTextWidth(f, itemText);
					if (width_ > maxWidth)
						maxWidth = width_;
				}

				// The line count is computed once, for the first cell seen, and kept for every
				// later row.
				if (maxHeight == 0)
				{
					if (isShowName) {
						maxHeight = maxHeight + Utils.getFontSizeByEm(1.0D, isNewApp());
					}
					
					if (isShowPerCent) {
						maxHeight = maxHeight + Utils.getFontSizeByEm(1.0D, isNewApp());
					}
					
					if (isShowValue) {
						maxHeight = maxHeight + Utils.getFontSizeByEm(1.0D, isNewApp());
					}
				}
			}
			// Example: label widths of 40 for row 1 and 30 for row 2 give both rows a width of 40.
			tempData.labelTextRc_.width_ = maxWidth;
			tempData.labelTextRc_.height_ = maxHeight;
		} 
	}


	@Override
	public void dispose() {
		super.dispose();
	}
	
	/**
	 * Compares squared distances in ints, so no square root is needed; a point 3 across and 4 down
	 * with radius 5 gives 25 <= 25 and counts as inside.
	 */
	private boolean isInCircle(int pointX, int pointY, int centerX, int centerY, int radius) {
		return (pointX - centerX) * (pointX - centerX) + 
				(pointY - centerY) * (pointY - centerY) <=
				radius * radius;
	}
}
