/*
 * Renders a line chart of tabular data into an off-screen bitmap and handles touches on its data
 * points. setParent gathers settings from a style template file and from element attributes, then
 * loads data from a file, an element subtree or an HTTP download. parseData turns the rows into
 * CurveChartData, and getDataAttribute assigns colours and marker shapes. On the first paint, init
 * measures and places every region and draws the whole chart once into memBitmap; later paints
 * only copy that bitmap. A tap on the inline chart opens a full-page preview whose own view copies
 * this view's data and settings through loadData. In that preview the bitmap scrolls with a drag,
 * and taps on points open links or a popup.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.EventObj;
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
 * Row 0 of dataList holds the legend labels, one node per configured column. Every later row is
 * one x-axis category. Each configured column of propColList becomes one curve, so curve i reads
 * node i of rows 1 and up. The inherited style fields are filled by setParent or copied by
 * loadData and must be set before the first paint, because init draws the whole chart only once
 * per view, guarded by isInitial_.
 */
public class CurveChartView extends ReportView {

	public static final String tag = "CurveChartView";

	
	/**
	 * Off-screen bitmap holding the complete drawn chart; init recreates it, recycling any earlier
	 * one, and paint copies from it.
	 */
	private Bitmap memBitmap;
	private Canvas memCanvas;
	/**
	 * Drawing wrapper over memCanvas. All onPaint helpers and the text measuring in getRectInfo go
	 * through it, so it must exist before getRectInfo runs.
	 */
	private Graphic memDc;
	
	
	/**
	 * Bitmap size in pixels, used by handlePenMoveEvent to stop scrolling at the bitmap's right
	 * and bottom edges.
	 */
	private int memDCwidth;
	private int memDCheight;
	
	/**
	 * Reused on every paint: srcRect is the window of the bitmap at the scroll offset point, and
	 * desRect is the on-screen target of the same size.
	 */
	private Rect srcRect = new Rect();
    private Rect desRect = new Rect();
    
    /**
     * Plot rectangle taken from calculateArea's name region. Category labels are laid out just
     * below it, and the excel value cells start at its x.
     */
    private Rect_ reportArea;
    /**
     * Measured size of the chart title, filled by getMemDcSize only when the title is shown.
     */
    public Size titleTopAreaSize;
    
	/**
	 * True when this view is the full-page preview; it then draws with scrolling and hit testing
	 * instead of opening a preview on tap.
	 */
	private boolean isPreview = false;
	
	
	//begin  报表控件自定义属性
	public int nameAreaWidth;
	public ArrayList<String> curveNodes = new ArrayList<String>();		//曲线节点样式
	/**
	 * Suffix appended to each value label: the text after the first six characters of a format
	 * such as $VALUE%, which leaves %. It is empty when no $VALUE format is set.
	 */
	public String curvelabelformat;
	public EventObj.RePortType curvelabelformatType;
	/**
	 * Stroke width of the curve lines; the free-style layout keeps it between 1 and 5.
	 */
	public int curveline_;
	public boolean isShowMarkText;
	/**
	 * Length of the short line drawn beside each legend marker; propTagWidth counts it twice
	 * around SQUARESIZE.
	 */
	private int lineDis;
	//end 
	
	//begin 有数据显示处理类完成
	public HtmlPage viewPage = null;
	//end
	private int dataIndex = -1;			//点击事件数据区的行索引 
	private int numDataIndex = -1;		//点击事件数据区的列索引
	/**
	 * The onClick indices are set by handlePenDownEvent for the node under the finger and reset to
	 * -1 on pen up. drawFoucs outlines that node while they are in range.
	 */
	private int	onClickDataIndex = -1;	//点击事件数据区的行索引
	private int onClicknumDataIndex = -1; //点击事件数据区的列索引
	/**
	 * The pre indices remember what drawFoucs outlined last. Outlines stay in memBitmap, so the
	 * next pass paints over the old outline in the background colour before drawing a new one.
	 */
	private int preDataIndex;			//存上一个点击数据点击的行索引
	private int preNumDataIndex;		//存上一个点击数据点击的列索引
	private int preOnClickDataIndex;	//存按下背景的上一个行索引
	private int preOnClicknumDataIndex; //存按下背景的上一个列索引

	

    /************************************************************
     * 
     * draw & measure
     * 
     ************************************************************/
	public CurveChartView(Element element) {
		super(element);
		style_ |= 1;
		// Data type and source start as error values, so parseData and setParent load nothing
		// unless the element's child elements set them.
		viewType = EventObj.RePortType.RT_CURVECHART;
		dataType = EventObj.RePortType.RT_ERROR;
		useDataType = EventObj.RePortType.RT_USEDATAERROR;
		titleName = "";
		dataUrl = "";
		pDataEle = null;
		maxDataNum = 0;
		minDataNum = 0;
		isPreview = false;
		layoutClass = "";
		colorClass = "";
		nameCol_ = 0;
		DIS = Utils.getScreenWidthNum(2);		//mark文本到标签的间距
		HDIS = Utils.getScreenHeightNum(4);		//图例的行间距
		SQUARESIZE = Utils.getScreenWidthNum(8);//图例标签的矩形区域
		lineDis = Utils.getScreenWidthNum(5);	//标签的标线
		// With SQUARESIZE 16 and lineDis 10, for example, this gives 36.
		propTagWidth = SQUARESIZE + lineDis*2;  //图例标签区域的宽度
		isShowTitleArea = false;				//设置默认是不显示标题
		titleName = "";							//名称为空
		titleNameFont = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		titleNameColor = UIbase.COLOR_Black;
		isShowTitleEx = false;					// 默认不显示 横坐标的单位
		titleXName = "";
		titleXNameFont = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		titleXNameColo = UIbase.COLOR_Black;
		isShowTitleEy = false;					// 默认不显示 纵坐标的单位
		titleYName = "";
		titleYNameFont = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		titleYNameColor = UIbase.COLOR_Black;
		propArea = EventObj.RePortType.RT_PROPAREA_HIDDEN;		// 默认没有图例（属性区域）
		xStyle = EventObj.RePortType.RT_XSTYLE_LABEL;			// 默认是标签模式的X轴 不是Excel模式
		isShowAxisy = false;
		isShowline = false;
		curvelabelformat = "";			//默认值
		curvelabelformatType = EventObj.RePortType.RT_LABELFORMAT_NULL;
		backgroundImg = "";				 //背景图路径
		backgroundColor = 0;			 //背景色
		lineColor_ = UIbase.COLOR_Black; //线的颜色
		nameAreaFontCol = UIbase.COLOR_Black;	  // 名称区域字体颜色
		labelAreaFontCol = UIbase.COLOR_Black;	  // 标签区域字体颜色
		popColStr = "#000000";			 // 点击标签弹窗字体颜色
		popBackGroundColorStr = "#FFFFFF";// 点击标签的背景色
		curveline_ = 1;					 //曲线线条的默认大小
		//1,设置曲线节点样式
		ArrayList<String> fliterArr = Utils.splitStr("null;round;triangle;rectangle", ';');
		for (int i = 0; i < fliterArr.size(); i++) {
			String nodes = fliterArr.get(i);
			curveNodes.add(nodes);
		}
		isShowMarkText = true; 
		// Two em: the pixel height of one y-axis step. onPaintReportArea, onPaintMarkArea and
		// onPaintLine all use it.
		lineHeight = Utils.getFontSizeByEm(1.0, isNewApp()) * 2; // 曲线每段的间距
	}
	
	
    /**
     * 根据style=layout层的class类名 获取模板CurveChartLayoutType的属性类
     * */
    private CurveChartLayoutType useDefaultLayoutStyle(String class_) {
		// Reads the template file on every call and walks layoutclasses, curvechart and layout to
		// find the first layout whose class matches case-insensitively. It returns null when the
		// file, a level or a match is missing.
		DomElement rootEle = DomParser.parseXmlFile("/data/sys/biconfig.xml", GaeaMain.getContext());
		if (rootEle != null) {
			DomElement itemEle = rootEle.selectChildNode("layoutclasses");
			if (itemEle != null) {
				DomElement subEle = itemEle.selectChildNode("curvechart");
				if (null != subEle) {
					ArrayList<DomElement> subList = subEle.selectChildNodes("layout");
					if (subList != null) {
						for (int i = 0; i < subList.size(); i++) {
							DomElement layoutEle = subList.get(i);
							String class1 = layoutEle.getAttribute("class");
							if (class1.equalsIgnoreCase(class_)) { // 根据class来查找适配数据
								String showTitle = layoutEle.getAttribute("showtitle");
								String showTitleX = layoutEle.getAttribute("showtitlex");
								String showTitleY = layoutEle.getAttribute("showtitley");
								String proparea = layoutEle.getAttribute("proparea");
								String style_x = layoutEle.getAttribute("xstyle");
								String showAxisy = layoutEle.getAttribute("showaxisy");
								String curvelabelformat = layoutEle.getAttribute("curvelabelformat");
								String showline = layoutEle.getAttribute("showline");
								String curvenodes = layoutEle.getAttribute("curvenodes");
								
								CurveChartLayoutType layout = new CurveChartLayoutType();
								layout.class_ = class1;
								// Only the word true, in any case, turns a flag on; any other text
								// leaves it off.
								layout.isShowTitleArea_ = showTitle.equalsIgnoreCase("true");
								layout.isShowTitleEx_ = showTitleX.equalsIgnoreCase("true");
								layout.isShowTitleEy_ = showTitleY.equalsIgnoreCase("true");
								layout.isShowAxisy_ = showAxisy.equalsIgnoreCase("true");
								layout.isShowline_ = showline.equalsIgnoreCase("true");
								// Unknown or empty legend positions fall back to hidden, and any x
								// style other than excel means label mode.
								if (proparea.equalsIgnoreCase("top")) {
									layout.propArea_ = EventObj.RePortType.RT_PROPAREA_TOP;
								} else if (proparea.equalsIgnoreCase("bottom")) {
									layout.propArea_ = EventObj.RePortType.RT_PROPAREA_BOTTOM;
								} else if (proparea.equalsIgnoreCase("right")) {
									layout.propArea_ = EventObj.RePortType.RT_PROPAREA_RIGHT;
								} else {
									layout.propArea_ = EventObj.RePortType.RT_PROPAREA_HIDDEN;
								}
								if (style_x.equalsIgnoreCase("excel")) {
									layout.xStyle_ = EventObj.RePortType.RT_XSTYLE_EXCEL;
								} else {
									layout.xStyle_ = EventObj.RePortType.RT_XSTYLE_LABEL;
								}
								// The format is stored upper-cased, so the unit suffix later cut
								// from it is upper case too; $value km becomes $VALUE KM and
								// leaves " KM".
								if (curvelabelformat.length() > 0) {
									layout.curvelabelformat_ = curvelabelformat.toUpperCase();
								}
								
								// A non-empty curvenodes list replaces the defaults. curveline_ is
								// never read from the file, so a template leaves the stroke width
								// at 1.
								if (curvenodes.length() > 0) {
									ArrayList<String> fliterArr = Utils.splitStr(curvenodes, ';');
									if (fliterArr != null && fliterArr.size() > 0) {
										layout.curvenodes_.clear();
										for (int f = 0; f < fliterArr.size(); f++) {
											String nodes = fliterArr.get(f);
											layout.curvenodes_.add(nodes);
										}
									}
								}
								return layout;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
     * 根据style=color层的class类名 获取模板layout的属性类
     * */
	private CurveChartColorType useDefaultColorStyle(String class_) {
		// Same lookup as useDefaultLayoutStyle, but under colorclasses, curvechart and color.
		DomElement rootEle = DomParser.parseXmlFile("/data/sys/biconfig.xml", GaeaMain.getContext());
		if (rootEle != null) {
			DomElement itemEle = rootEle.selectChildNode("colorclasses");
			if (itemEle != null) {
				DomElement subEle = itemEle.selectChildNode("curvechart");
				if (null != subEle) {
					ArrayList<DomElement> subList = subEle.selectChildNodes("color");
					if (subList != null) {
						for (int i = 0; i < subList.size(); i++) {
							DomElement colorEle = subList.get(i);
							String class1 = colorEle.getAttribute("class");
							if (class1.equalsIgnoreCase(class_)) { // 根据class来查找适配数据
								String backColor = colorEle.getAttribute("backgroundcolor");
								String curveColor = colorEle.getAttribute("curvecolors");
								String backImage = colorEle.getAttribute("backgroundimg");
								String namecolor = colorEle.getAttribute("namecolor");
								String datacolor = colorEle.getAttribute("labelcolor");
								String linecolor = colorEle.getAttribute("linecolor");
								String popcolor = colorEle.getAttribute("popcolor"); // 点击标签弹窗字体颜色
								String popbackcolor = colorEle.getAttribute("popbackcolor"); //点击标签的背景色
								CurveChartColorType lColor = new CurveChartColorType();
								lColor.class_ = class1;
								lColor.backgroundColor_ = CSSUtil.parseColor(backColor, 0, false);
								lColor.backgroundImage_ = backImage;
								// A background image that does not exist as a file is dropped, so
								// painting falls back to the background colour.
								if (lColor.backgroundImage_ != null && lColor.backgroundImage_.length() > 0) {
									File fImg = new File(lColor.backgroundImage_);
									if (!fImg.exists()) {
										lColor.backgroundImage_ = "";
									}
								}
								if (popcolor.length() > 0) {
									lColor.popColorStr_ = popcolor;
								}
								if (popbackcolor.length() > 0) {
									lColor.popBackGroundColor_ = popbackcolor;
								}
								if (linecolor.length() > 0) {
									lColor.lineColorStr_ = linecolor;
								}
								// Line, name and label colours fall back to black when their text
								// does not parse; the background and curve colours fall back to 0.
								lColor.lineColor_ = CSSUtil.parseColor(linecolor, UIbase.COLOR_Black, false);	//线的颜色
								lColor.nameAreaFontCol_ = CSSUtil.parseColor(namecolor, UIbase.COLOR_Black, false);	//名称区域字体颜色
								if (datacolor.length() > 0) {
									lColor.labelAreaFontColStr_ = datacolor;
								}
								lColor.labelAreaFontCol_ = CSSUtil.parseColor(datacolor, UIbase.COLOR_Black, false); //标签区域字体颜色
								if (datacolor.length() > 0) {
									lColor.labelAreaFontColStr_ = datacolor;
								}
								// Each semicolon-separated entry becomes one ColorCell.
								// getDataAttribute cycles through them in order, so the first
								// colour goes to the first curve.
								ArrayList<String> tmpColorList = Utils.splitStr(curveColor, ';');
								if (tmpColorList != null) {
									for (int t = 0; t < tmpColorList.size(); t++) {
										String colorTmp = tmpColorList.get(t);
										ColorCell colorCell = new ColorCell();
										colorCell.color_ = CSSUtil.parseColor(colorTmp, 0, false);
										if (colorTmp != null && colorTmp.length() > 0) {
											colorCell.colStr_ = colorTmp;
										}
										lColor.curveColors_.add(colorCell);
									}
								}
								return lColor;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	
	
	/*
	 * 获取x轴数据类型的分割值和数据的最大值
	 */
	private void getDataAttribute() {
		// Computes the value extremes over rows 1 and up; row 0 holds legend labels and is left
		// out. minDataNum starts at Integer.MAX_VALUE, so the first value replaces it. maxDataNum
		// starts at 0, so data that is all negative keeps a maximum of 0.
		maxDataNum = 0;
		minDataNum = Integer.MAX_VALUE;
		//计算最大值和最小值
		for (int i = 1; i < dataList.size(); i++) {
			CurveChartData numdata = (CurveChartData) dataList.get(i);
			// The per-row maximum also starts at 0.
			numdata.maxNum_ = 0;
			for (int m = 0; m < numdata.dataList_.size(); m++) {
				CurveChartNodeData nodesdata = (CurveChartNodeData) numdata.dataList_.get(m);
				if (nodesdata.num_ > numdata.maxNum_) {
					numdata.maxNum_ = nodesdata.num_;
				}
				if (nodesdata.num_ > maxDataNum) {
					maxDataNum = nodesdata.num_;
				}
				if (nodesdata.num_ < minDataNum) {
					minDataNum = nodesdata.num_;
				}
			}
		}
		// Markers and colours are cycled with separate counters. With four marker names and three
		// colours, row 4 gets marker index 3 and colour index 0, and row 5 gets marker index 0 and
		// colour index 1. When a list is empty its range check fails, and the row keeps its
		// defaults: no marker, black.
		int nodeTypeSize = curveNodes.size();
		int colorSize = colorStyleList.size();
		// 设置曲线样式和曲线颜色
		for (int i = 1, j = 0, c = 0; i < dataList.size(); i++) {
			CurveChartData dataTmp = (CurveChartData) dataList.get(i);
			if (j >= nodeTypeSize) {
				j = 0;
			}
			if (j >= 0 && j < nodeTypeSize) {
				String nodes = curveNodes.get(j);
				if (nodes.equalsIgnoreCase("round")) {
					dataTmp.curveNodeType_ = EventObj.RePortType.RT_CURVENODES_ROUND;
				} else if (nodes.equalsIgnoreCase("triangle")) {
					dataTmp.curveNodeType_ = EventObj.RePortType.RT_CURVENODES_TRIANGLE;
				} else if (nodes.equalsIgnoreCase("rectangle")) {
					dataTmp.curveNodeType_ = EventObj.RePortType.RT_CURVENODES_RECTANGLE;
				} else {
					dataTmp.curveNodeType_ = EventObj.RePortType.RT_CURVENODES_NULL;
				}
			}
			j++;
			if (c >= colorSize) {
				c = 0;
			}
			if (c >= 0 && c < colorSize) {
				ColorCell cellData = colorStyleList.get(c);
				dataTmp.lineColor_ = cellData.color_;
			}
			c++;
		}
		
		//赋值图例的颜色和图例样式
		if (dataList.isEmpty()) {
			return;
		}
		CurveChartData numdata = (CurveChartData) dataList.get(0);
		// 设置图例区域的颜色和样式
		for (int i = 0, j = 0, index = 0; index < numdata.dataList_.size(); index++) {
			CurveChartNodeData nodesdata = (CurveChartNodeData) numdata.dataList_.get(index);
			if (i >= colorSize) {
				i = 0;
			}
			if (i >= 0 && i < colorSize) {// 设置图例区域的颜色
				ColorCell cellData = colorStyleList.get(i);
				nodesdata.propColor_ = cellData.color_;
			}
			i++;
			if (j >= nodeTypeSize) {
				j = 0;
			}
			if (j >= 0 && j < nodeTypeSize) {
				String nodes = curveNodes.get(j);
				if (nodes.equalsIgnoreCase("round")) {
					nodesdata.curveNodeType_ = EventObj.RePortType.RT_CURVENODES_ROUND;
				} else if (nodes.equalsIgnoreCase("triangle")) {
					nodesdata.curveNodeType_ = EventObj.RePortType.RT_CURVENODES_TRIANGLE;
				} else if (nodes.equalsIgnoreCase("rectangle")) {
					nodesdata.curveNodeType_ = EventObj.RePortType.RT_CURVENODES_RECTANGLE;
				} else {
					nodesdata.curveNodeType_ = EventObj.RePortType.RT_CURVENODES_LINE;
				}
			}
			j++;

		}
		
	}
	
	
	/**
	 *  加载数据的显示 和popuppage的数据结合 图表控件不需要再去请求后台数据
	 */
	private void loadData() {
		// Preview pages fill themselves from the chart that opened them instead of parsing data:
		// every setting and measured size is copied from the CurveChartView in page.reportView_.
		// Lists and size objects are taken by reference. The preview's init therefore rewrites
		// rectangles inside the shared node objects, and dispose releases nothing in preview mode.
		HtmlPage page = getPage();
		if (page.reportView_ != null) {
			CurveChartView view = (CurveChartView) page.reportView_;
			dataList = view.dataList;

			backgroundColor = view.backgroundColor;
			backgroundImg = view.backgroundImg;
			propArea = view.propArea;
			xStyle = view.xStyle;
			isShowMarkText = view.isShowMarkText;
			isShowAxisy = view.isShowAxisy;
			isShowline = view.isShowline;
			nameAreaFontCol = view.nameAreaFontCol;
			labelAreaFontCol = view.labelAreaFontCol;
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
			lineColor_ = view.lineColor_;
			maxDataNum = view.maxDataNum;
			minDataNum = view.minDataNum;
			maxTextWidth = view.maxTextWidth;
			nameAreaWidth = view.nameAreaWidth;
			propColList = view.propColList;
			nameCol_ = view.nameCol_;
			curvelabelformatType = view.curvelabelformatType;
			curvelabelformat = view.curvelabelformat;
			popBackGroundColorStr = view.popBackGroundColorStr;
			dataIndex = view.dataIndex;
			numDataIndex = view.numDataIndex;
			// viewPage is the opener's page; handlePenUpEvent runs javascript links through it.
			viewPage = view.getPage();
			colorStyleList = view.colorStyleList;
			curveline_ = view.curveline_;
			curveNodes = view.curveNodes;
			
			// These sizes were computed by the opener's init. getMemDcSize reads them to size the
			// larger preview bitmap before this view's own init runs.
			markTextWidth = view.markTextWidth;
			propTagWidth = view.propTagWidth;
			propAreaSize = view.propAreaSize;
			totalNameAreaSize = view.totalNameAreaSize;
			titleYWidth = view.titleYWidth;
			totalExcelSize = view.totalExcelSize;
			ystyle_ = view.ystyle_;
		}
	}
	
	
	
	
	
	/*
	 * 获取 class样式模板 自定义属性 颜色属性的赋值
	 */
	private void parseLayoutClass(String class_) {

		// A class not found in the template file falls back to class A. If that is missing too,
		// the fields keep their current values.
		CurveChartLayoutType layout = useDefaultLayoutStyle(class_);
		if (null == layout) {
			layout = useDefaultLayoutStyle("A");
		}
		// 布局
		if (layout != null) {
			isShowTitleEx = layout.isShowTitleEx_;
			isShowTitleEy = layout.isShowTitleEy_;
			isShowTitleArea = layout.isShowTitleArea_;
			propArea = layout.propArea_;	// 图例显示的样式
			xStyle = layout.xStyle_;
			isShowAxisy = layout.isShowAxisy_;
			isShowline = layout.isShowline_;
			curvelabelformat = layout.curvelabelformat_;
			// Only a format containing $VALUE shows value labels. The suffix is whatever follows
			// the first six characters, the length of $VALUE, so $VALUE% leaves %.
			if (curvelabelformat != null && curvelabelformat.contains("$VALUE")) {
				curvelabelformatType = EventObj.RePortType.RT_LABELFORMAT_VALUE;
				curvelabelformat = curvelabelformat.substring(6); 
			} else {
				curvelabelformatType = EventObj.RePortType.RT_LABELFORMAT_NULL;
				curvelabelformat = "";
			}
			//曲线节点样式
			if (layout.curvenodes_.size() > 0) {
				curveNodes.clear();
				for (int f = 0; f < layout.curvenodes_.size(); f++) {
					String nodes = layout.curvenodes_.get(f);
					curveNodes.add(nodes);
				}
			}
			// Templates never set curveline_, so this resets the stroke width to 1; a later
			// free-style layout attribute can raise it.
			curveline_ = layout.curveline_;
		}
	}

	
	/*
	 * 获取 class样式模板 颜色属性的赋值
	 */
	private void parseColorClass(String class_) {
		// Same fallback to class A as parseLayoutClass. The curve colour list is emptied and
		// refilled only when a template is found.
		CurveChartColorType cColor = useDefaultColorStyle(class_);
		if (null == cColor) {
			cColor = useDefaultColorStyle("A");
		}
		if (cColor != null) {
			backgroundImg = cColor.backgroundImage_;
			backgroundColor = cColor.backgroundColor_;
			labelAreaFontCol = cColor.labelAreaFontCol_;
			nameAreaFontCol = cColor.nameAreaFontCol_;
			lineColor_ = cColor.lineColor_;
			popColStr = cColor.popColorStr_;
			popBackGroundColorStr = cColor.popBackGroundColor_;
			
			colorStyleList.clear();
			for (int i = 0; i < cColor.curveColors_.size(); i++) {
				ColorCell colorCellTmp = cColor.curveColors_.get(i);
				ColorCell colorCell = new ColorCell(colorCellTmp);
				colorStyleList.add(colorCell);
			}
		}
	}	
   
	
	/*
	 * 解析数据
	 */
	private void parseData(byte[] data) {
		// Builds dataList from the file or downloaded bytes, or from the element tree. Every row
		// becomes a CurveChartData whose nodes follow the order of propColList. Each format ends
		// with getDataAttribute, which computes the extremes and styles.
		if (dataType == EventObj.RePortType.RT_XML) {
			// XML text is decoded with the platform default charset, while the CSV branch below
			// uses UTF-8. The root must be named excel, with row elements holding cell elements.
			String dataText = new String(data);
			DomElement rootEle = DomParser.parseXmlText(dataText);
			if (rootEle != null && rootEle.getName().equalsIgnoreCase("excel")) {
				// dataList is cleared only once the root checks out, so XML with another root
				// keeps any earlier rows.
				dataList.clear();
				ArrayList<DomElement> rowList = rootEle.selectChildNodes("row");
				if (rowList != null) {
					for (int k = 0; k < rowList.size(); k++) {
						CurveChartData cdata = new CurveChartData();
						DomElement rowelte = rowList.get(k);
						// A row without cell elements is still added, empty, so row indices stay
						// aligned with the source.
						ArrayList<DomElement> cellList = rowelte.selectChildNodes("cell");
						if (cellList != null) {
							for (int m = 0; m < propColList.size(); m++) {
								PropData pro = propColList.get(m);
								// Columns are addressed by letter, and only the first character of
								// numColStr_ counts: A is 0, so C reads the third cell. A letter
								// beyond the row's cells adds no node.
								int stateIndex = (pro.numColStr_.charAt(0) - 'A');
								if (stateIndex >= 0 && stateIndex < cellList.size()) {
									DomElement cellEle = cellList.get(stateIndex);
									String text = cellEle.getText();
									text = text.trim();
									CurveChartNodeData nodesdata = new CurveChartNodeData();
									nodesdata.excelText_ = text;
									// Text that is not a number is logged and stored as 0; this
									// also happens to the legend labels in row 0. The text itself
									// is kept in excelText_ for labels and the table.
									try {
										nodesdata.num_ = Double.parseDouble(text);
									} catch (NumberFormatException ex) {
										Log.e(tag, "Can NOT parse double value = " + text);
										nodesdata.num_ = 0;
									}
									// An attach column is honoured only when it is given as a
									// single letter.
									if (pro.attachColStr_.length() == 1) {
										int attachIndex = (pro.attachColStr_.charAt(0) - 'A');
										if (attachIndex >= 0 && attachIndex < cellList.size()) {
											DomElement attchEle = cellList.get(attachIndex);
											String attchText = attchEle.getText();
											boolean isopen = false;
											// Known URL schemes turn the node into a link that
											// opens on tap; any other text is shown as popup text
											// by showInfo.
											if (attchText.startsWith("http:")
													|| attchText.startsWith("res:")
													|| attchText.startsWith("sys:")
													|| attchText.startsWith("download@")
													|| attchText.startsWith("javascript:")
													|| attchText.startsWith("file:")
													|| attchText.startsWith("script:")
													|| attchText.startsWith("tel:")
													|| attchText.startsWith("open:")
													|| attchText.startsWith("browser:")
													|| attchText.startsWith("ftp:")
													|| attchText.startsWith("sftp:")
													|| attchText.startsWith("sendsms:") 
													|| attchText.startsWith("https:")) {
												isopen = true;
											}
											if (isopen) {
												nodesdata.isOpenUrl_ = true;
												//点击离开标签区域
												int itmp = 0;
												String target = "";
												String url = attchText;
												itmp = attchText.indexOf(';');
												if (-1 != itmp) {
													url = attchText.substring(0, itmp);
													target = attchText.substring(itmp + 1);
												}
												nodesdata.href_ = url;
												if (target.equalsIgnoreCase("_self")) {
													nodesdata.target_ = 0;
												} else if (target.equalsIgnoreCase("_parent")) {
													nodesdata.target_ = 2;
												} else if (target.equalsIgnoreCase("_top")) {
													nodesdata.target_ = 3;
												} else {
													nodesdata.target_ = 1;
												}
											} else {
												nodesdata.attachValue_ = attchText;
											}
										}
									}
									cdata.dataList_.add(nodesdata);
								}
							}
							// The category name comes from nameCol_, a zero-based cell index, and
							// stays empty when that index is out of range.
							if (nameCol_ >= 0 && nameCol_ < cellList.size()) {
								DomElement nameEle =  cellList.get(nameCol_);
								cdata.name_ = nameEle.getText();
							}
						}
						 dataList.add(cdata);
					}
				}
				getDataAttribute();
			}
		} else if (dataType == EventObj.RePortType.RT_CSV) {
			dataList.clear();
			String datastr = "";
			try {
				datastr = new String(data, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				Log.e(tag, "Can NOT create UTF-8 string! ");
				datastr = "";
			}
			//最前面是分行的数据
			String[] rowstr = datastr.split("\n|\r\n");
			// Rows split on LF or CRLF. Each row is trimmed and blank rows are skipped, so
			// trailing newlines add nothing.
			for (int k = 0; rowstr != null && k < rowstr.length; k++) {
				CurveChartData cdata = new CurveChartData();
				String rowdata = rowstr[k];
				rowdata = rowdata.trim();
				if (rowdata.length() > 0) {
					// A plain comma split with no quoting, so a value cannot contain a comma.
					// Cells are trimmed before parsing.
					String[] colstr = rowdata.split("\\,");
					if (colstr != null) {
						for (int m = 0; m < propColList.size(); m++) {
							PropData pro = propColList.get(m);
							int stateIndex = (pro.numColStr_.charAt(0) - 'A');
							if (stateIndex >= 0 && stateIndex < colstr.length) {
								String text = colstr[stateIndex];
								text = text.trim();
								CurveChartNodeData nodesdata = new CurveChartNodeData();
								nodesdata.excelText_ = text;
								try {
									nodesdata.num_ = Double.parseDouble(text);
								} catch (NumberFormatException ex) {
									Log.e(tag, "Can NOT parse double value = " + text);
									nodesdata.num_ = 0;
								}
								if (pro.attachColStr_.length() == 1) {
									int attachIndex = (pro.attachColStr_.charAt(0) - 'A');
									if (attachIndex >= 0 && attachIndex < colstr.length) {
										String attchText = colstr[attachIndex];
										boolean isopen = false;
										if ( attchText.startsWith("http:")
												|| attchText.startsWith("res:")
												|| attchText.startsWith("sys:")
												|| attchText.startsWith("download@")
												|| attchText.startsWith("javascript:")
												|| attchText.startsWith("file:")
												|| attchText.startsWith("script:")
												|| attchText.startsWith("tel:")
												|| attchText.startsWith("open:")
												|| attchText.startsWith("browser:") 
												|| attchText.startsWith("ftp:")
												|| attchText.startsWith("sftp:")
												|| attchText.startsWith("sendsms:") 
												|| attchText.startsWith("https:")) {
											isopen = true;
										}
										if (isopen) {
											nodesdata.isOpenUrl_ = true;
											//点击离开标签区域
											int itmp = 0;
											String target = "";
											String url = attchText;
											itmp = attchText.indexOf(';');
											if (-1 != itmp) {
												url = attchText.substring(0, itmp);
												target = attchText.substring(itmp + 1);
											}
											nodesdata.href_ = url;
											if (target.equalsIgnoreCase("_self")) {
												nodesdata.target_ = 0;
											} else if (target.equalsIgnoreCase("_parent")) {
												nodesdata.target_ = 2;
											} else if (target.equalsIgnoreCase("_top")) {
												nodesdata.target_ = 3;
											} else {
												nodesdata.target_ = 1;
											}
										} else {
											nodesdata.attachValue_ = attchText;
										}
									}
								}
								cdata.dataList_.add(nodesdata);
							}
						}
						if (nameCol_ >= 0 && nameCol_ < colstr.length) {
							// The CSV name cell is stored untrimmed, unlike the value cells.
							cdata.name_ = colstr[nameCol_];
						}
					}
					dataList.add(cdata);
				}
			}
			getDataAttribute();
		} else if (dataType == EventObj.RePortType.RT_ELMENT && pDataEle != null) {
			// Element data has two levels, rows then columns, and each column's first child
			// carries the text in an attribute.
			int rowCount = pDataEle.getElementCount(); // 两层 第一层是行 第二层是列
			for (int k = 0; k < rowCount; k++) {
				Element rowEle = pDataEle.getElement(k);
				if (rowEle == null) {
					continue;
				}
				CurveChartData cdata = new CurveChartData();
				int colCount = rowEle.getElementCount(); // 两层 第一层是行
														// 第二层是列
				for (int m = 0; m < propColList.size(); m++) {
					PropData pro = propColList.get(m);
					int stateIndex = (pro.numColStr_.charAt(0) - 'A');
					if (stateIndex >= 0 && stateIndex < colCount) {
						Element colEle = rowEle.getElement(stateIndex);
						Element textEle = colEle.getElement(0);
						// A column without a first child is skipped, so the nodes that follow in
						// this row move down one index.
						if (textEle == null) {
							continue;
						}
						String text = textEle.getAttributes().getAttribute_Str(201, "");
						text = text.trim();
						CurveChartNodeData nodesdata = new CurveChartNodeData();
						nodesdata.excelText_ = text;
						try {
							nodesdata.num_ = Double.parseDouble(text);
						} catch (NumberFormatException ex) {
							Log.e(tag, "Can NOT parse double value = " + text);
							nodesdata.num_ = 0;
						}
						if (pro.attachColStr_.length() == 1) {
							int attachIndex = (pro.attachColStr_.charAt(0) - 'A');
							if (attachIndex >= 0 && attachIndex < colCount) {
								Element attachColEle = rowEle.getElement(attachIndex);
								Element attachEle = attachColEle.getElement(0);
								// A missing attach element leaves empty text, which takes the
								// popup branch; showInfo shows nothing for empty text.
								String attchText = "";
								if (attachEle != null) {
									attchText = attachEle.getAttributes().getAttribute_Str(201, "");
								}
								boolean isopen = false;
								if (attchText.startsWith("http:")
										|| attchText.startsWith("res:")
										|| attchText.startsWith("sys:")
										|| attchText.startsWith("download@")
										|| attchText.startsWith("javascript:")
										|| attchText.startsWith("file:")
										|| attchText.startsWith("script:")
										|| attchText.startsWith("tel:")
										|| attchText.startsWith("open:")
										|| attchText.startsWith("browser:")
										|| attchText.startsWith("ftp:")
										|| attchText.startsWith("sftp:")                        
										|| attchText.startsWith("sendsms:")     
										|| attchText.startsWith("https:")) {
									isopen = true;
								}
								if (isopen) {
									nodesdata.isOpenUrl_ = true;
									//点击离开标签区域
									int itmp = 0;
									String target = "";
									String url = attchText;
									itmp = attchText.indexOf(';');
									if (-1 != itmp) {
										url = attchText.substring(0, itmp);
										target = attchText.substring(itmp + 1);
									}
									nodesdata.href_ = url;
									if (target.equalsIgnoreCase("_self")) {
										nodesdata.target_ = 0;
									} else if (target.equalsIgnoreCase("_parent")) {
										nodesdata.target_ = 2;
									} else if (target.equalsIgnoreCase("_top")) {
										nodesdata.target_ = 3;
									} else {
										nodesdata.target_ = 1;
									}
								} else {
									nodesdata.attachValue_ = attchText;
								}
							}
						}
						cdata.dataList_.add(nodesdata);
					}
				}
				if (nameCol_ >= 0 && nameCol_ < colCount) {
					Element colEle = rowEle.getElement(nameCol_);
					Element textEle = colEle.getElement(0);
					if (textEle != null) {
						cdata.name_ = textEle.getAttributes().getAttribute_Str(201, "");
					}
				}
				dataList.add(cdata);
			}
			getDataAttribute();
		}
	}
	
	
	

	@Override
	public int getPreferredSpan(int axis, Context context) {
		// Width comes from the CSS width or the screen width. Height comes from the CSS height, or
		// else the full screen height, minus the task bar in full-screen mode. Both are cached in
		// viewWidth_ and viewHeight_.
		switch (axis) {
		case Base.X_AXIS:
			// 水平操作  
			viewWidth_ = getPreferredWidth();
			return viewWidth_;
		case Base.Y_AXIS:
			int height = Utils.getScreenHeight();
			int h = cssTable_.getStyleHeight(height, -1);
			if (h > 0) {
				viewHeight_ = h;
				return viewHeight_;
			}
			if (Global.getGlobal().isFullScreen_) {
				viewHeight_ = height - Global.getGlobal().taskBarHeight_;
			} else {
				viewHeight_ = height;
			}
			return viewHeight_;
		default:
			break;
		}
		return 0;
	}
	
	
	/**
	 * A CSS width is used only when positive; otherwise the full screen width is used.
	 */
	private int getPreferredWidth() {
		int viewWidth = Utils.getScreenWidth();
		int w = cssTable_.getStyleWidth(viewWidth, -1);
		if (w > 0) {
			return w;
		}
		return viewWidth;
	}
	
	

    /************************************************************
     * 
     * 
     * 
     ************************************************************/

	@Override
	public void paint(Graphic dc, Rect_ rc, Context context, EventObj.DrawViewEvent drawViewEvent) {
		// viewRc keeps the latest on-screen rectangle; in preview mode getMemDcSize then
		// overwrites its size.
		viewRc.copy(rc);
		// Preview mode draws the whole chart once into a bitmap that may be larger than the
		// screen, and each paint shows the part at the scroll offset point. At least two rows are
		// needed: the legend row and one category.
		if (isPreview) {
			if (dataList.size() > 1) {
				alloc.copy(rc);
				// First paint only: getMemDcSize sets viewRc's width and height from the copied
				// sizes. init then builds the bitmap at that size and zeroes viewRc's origin, and
				// the scroll offset starts at the top-left.
				if (!isInitial_) {
					isInitial_ = true;
					// A chart with neither background colour nor image gets white, so the outline
					// erasing in drawFoucs paints with white rather than colour 0.
					if (backgroundColor == 0 && backgroundImg.length() <= 0) {
						backgroundColor = UIbase.COLOR_White;
					}
					// 获取绘图的大小
					getMemDcSize();
					init(viewRc);
					point.x_ = 0;
					point.y_ = 0;
				}

				// Outlines are drawn into the bitmap before it is copied, so they appear on this
				// paint.
				drawFoucs();

				srcRect.set(point.x_, point.y_, point.x_ + rc.width_, point.y_
						+ rc.height_);
				desRect.set(rc.x_, rc.y_, rc.x_ + rc.width_, rc.y_ + rc.height_);

				Paint mPaint = null;
				// 处理paint中的opactiy赋值
				if(dc.opacity > 0.0f){
					// An opacity above 0 becomes bitmap alpha; 0.5 gives 127. Otherwise the bitmap
					// is drawn without a Paint.
					mPaint = new Paint();
					mPaint.setAlpha((int)(255 * dc.getOpacity()));
				}
				dc.canvas_.drawBitmap(memBitmap, srcRect, desRect, mPaint);
			}
		} else {
			// 等待图片
			if (useDataType == EventObj.RePortType.RT_USEHTTPDATA) {
				// Until HTTP data arrives, a white box is shown in place of the chart, with the
				// system wait image at its top-left, no larger than the view. setImageBody
				// switches the type to local.
				Rect_ imgRc = new Rect_();
				imgRc.width_ = Utils.getScreenWidthNum(16);
				imgRc.height_ = Utils.getScreenHeightNum(16);
				if (imgRc.width_ > rc.width_) {
					imgRc.width_ = rc.width_;
				}
				if (imgRc.height_ > rc.height_) {
					imgRc.height_ = rc.height_;
				}

				dc.drawRect(rc, UIbase.COLOR_White, 0, -1.0, Paint.Style.FILL);
				imgRc.x_ = rc.x_;
				imgRc.y_ = rc.y_;

				Drawable drawable = ImageManager.getInstance()
						.getSystemImage(ImageManager.ImageMan.SYSTEM_IMAGE_WAIT,HtmlPage.getHtmlPageUID());
				if (drawable != null) {
					dc.drawImageInfo(drawable, dc.getCanvas(), imgRc, this);
				}
			} else {
				// The inline chart is built once at the view's size. init zeroes the origin of rc,
				// and onPaint copies the bitmap only when a background image or colour is set.
				if (dataList.size() > 1) {
					if(!isInitial_){
						isInitial_ = true;
						init(rc);
					}
					onPaint(dc, rc);
				}
			}
		}
	}
	
	
	
	
	
	@Override
	public boolean handlePenDownEvent(PenDownEvent event) {
		// In preview mode, a touch takes focus, records the start point for drag detection and
		// outlines the node under the finger. Touch coordinates are view-relative, so the scroll
		// offset is added to reach bitmap coordinates before each node's clickRect_ is tested.
		// Outside preview the event is only consumed.
		if (isPreview) {
			// 触摸时获取焦点
			super.setFocus(true);
			// 触摸时获取声音
			playSoundEffect();
			penDown_ = true;
			penMove_ = false;
			lastPenDownPoint.x_ = event.x_;
			lastPenDownPoint.y_ = event.y_;
			lastPenMovePoint.x_ = event.x_;
			lastPenMovePoint.y_ = event.y_;
			int tmpX = point.x_ + event.x_;
			int tmpY = point.y_ + event.y_;
			onClickDataIndex = -1;
			onClicknumDataIndex = -1;
			for (int i = 1; i < dataList.size(); i++) {
				CurveChartData dp = (CurveChartData) dataList.get(i);
				for (int m = 0; m < dp.dataList_.size(); m++) {
					CurveChartNodeData np = (CurveChartNodeData) dp.dataList_.get(m);
					// Every node's focus flag is rewritten; when rectangles overlap, the last
					// matching node wins the indices.
					if (np.clickRect_.contains(tmpX, tmpY)) {
						np.isFoucs_ = true;
						onClickDataIndex = i;
						onClicknumDataIndex = m;
					} else {
						np.isFoucs_ = false;
					}
				}
			}
			invalidate();
		}
		return true;
	}

	
	@Override
	public boolean handlePenMoveEvent(PenMoveEvent event) {
		// Drags scroll the preview bitmap. Movement is measured from the last point that moved the
		// view, and an axis moves only after 5 pixels, so small jitters add up until they pass the
		// threshold.
		if (penDown_ && isPreview) {
			// dx is the start minus the current position, so dragging left increases point.x_ and
			// shows content further right.
			int dx = lastPenDownPoint.x_ - event.x_;
			int dy = lastPenDownPoint.y_ - event.y_;
			if (Math.abs(dx) >= 5) {
				lastPenDownPoint.x_ = event.x_;
				penMove_ = true;
				point.x_ += dx;
				// The offset is clamped to between 0 and the bitmap width minus the view width,
				// with the lower clamp applied last, so a bitmap narrower than the view stays at
				// 0. For example, with a bitmap 1500 wide and a view 1080 wide, point.x_ 500
				// becomes 420.
				if (point.x_ + alloc.width_ > memDCwidth) {
					point.x_ = memDCwidth - alloc.width_;
				}
				if (point.x_ <= 0) {
					point.x_ = 0;
				}
			}
			if (Math.abs(dy) >= 5) {
				lastPenDownPoint.y_ = event.y_;
				penMove_ = true;
				point.y_ += dy;
				if (point.y_ + alloc.height_ > memDCheight) {
					point.y_ = memDCheight - alloc.height_;
				}
				if (point.y_ <= 0) {
					point.y_ = 0;
				}
			}
			invalidate();

			// Returns whether any axis has moved during this gesture so far.
			return penMove_;
		}
		return false;
	
	}

	
	@Override
	public boolean handlePenUpEvent(PenUpEvent event) {
		// The pressed outline is cleared on every release; drawFoucs paints over it on the next
		// paint through the pre indices.
		onClickDataIndex = -1;
		onClicknumDataIndex = -1;
		invalidate();

		// Only a tap counts: it must not be a drag reported by bodyPenMove, and the release must
		// fall inside the view.
		if (!bodyPenMove() && !isOutOfControl(event.x_, event.y_)) {
			if (isPreview) {
				// 发生点击查看大图事件
				if (penDown_) {
					// Hit testing is repeated at the release point, so a tap acts on the node
					// under the finger when it lifts.
					int tmpX = point.x_ + event.x_;
					int tmpY = point.y_ + event.y_;
					for (int i = 1; i < dataList.size(); i++) {
						CurveChartData dp = (CurveChartData) dataList.get(i);
						for (int m = 0; m < dp.dataList_.size(); m++) {
							CurveChartNodeData np = (CurveChartNodeData) dp.dataList_.get(m);
							if (np.clickRect_.contains(tmpX, tmpY)) {
								if (np.isOpenUrl_) {
									String url = getUrlPath(np.href_);
									// javascript links go through viewPage, the opener's page.
									// viewPage is set in loadData, which runs only in preview
									// mode, the only path that reaches this branch. Other schemes
									// open from this preview page with the node's target.
									if (url.startsWith("javascript:")) {
										AttributeLink curLink = getOnClickLink(url, "", "", np.target_);
										if (curLink != null) {
											curLink.directcharset_ = charset_;
											viewPage.handleLinkOpen(curLink, this, false, GaeaMain.getContext());
										}
									} else {
										HtmlPage page = getPage();
										page.handleLinkOpen(new AttributeLink(url, np.target_, page.appid_), this, false, GaeaMain.getContext());
									}
								} else { //弹窗
									// The popup position is the release point moved by alloc's
									// origin; showInfo adds viewRc's origin as well.
									tmpX = event.x_ + alloc.x_;
									tmpY = event.y_ + alloc.y_;
									showInfo(tmpX, tmpY, np);
								}
							} else {
								np.isFoucs_ = false;
							}
						}
					}
				}
			} else {
				// 没有关联点击展示大图业务 直接展示最大尺寸大图
				showPreview();
			}
			// Gesture flags are reset only after a tap; pen down sets them afresh for the next
			// gesture.
			penMove_ = false;
			penDown_ = false;
		}
		// The release is always reported as handled.
		return true;
	}
	
	
	
	
	/**
	 * 无需自定义属性 直接展开到大图效果 加载数据进行呈现
	 * */
	private void showPreview() {
		// Opens the chart as a full page: a small XHTML page with a report element marked as
		// preview and the menu bar hidden. The page is based at this page's location, so relative
		// links resolve. The event carries this view as reportView_, and loadData in the opened
		// chart reads its source from its page's reportView_. Nothing opens without at least one
		// category row.
		if (dataList.size() > 1) {
			StringBuffer pageText = new StringBuffer();
			pageText.append("<html>\r\n");
			HtmlPage page = getPage();
			pageText.append("<head>\r\n")
					.append("<base href=\"").append(page.pageLocation_).append("\" />")
					.append("</head>\r\n");
			pageText.append("<body style=\"background-color:#FFFFFF;margin:0\" >\r\n");
			pageText.append("<report type=\"curvechart\" ispreview=\"true\">\r\n")
					.append("</report>\r\n");
			pageText.append("</body>\r\n");
			pageText.append("<menubar show=\"false\" />  ");
			pageText.append("</html>");

			OpenPageEvent event = new OpenPageEvent();
			event.xhtml_ = pageText.toString();
			event.target_ = 1;
			event.isNewWindow_ = false;
			event.reportType_ = 81;
			event.reportView_ = this;

			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER, event, GaeaMain.getContext());
		}
	}
	

	
	


	
	
	
	/**
	 * 解析子元素的配置并加载数据
	 */
	@Override
	public void setParent(View parent, Context context) {	
		super.setParent(parent, context);
		// Configuration is read from the child elements in document order. For biconfig, the named
		// layout and colour templates apply first, and nested layout or color elements then
		// override single attributes, so explicit settings win over templates.
		Element ele = pElement_;
		isPreview = ele.getAttributes()
				.getAttribute_Bool(520, false);
		// A preview copies everything from its opener and skips both configuration and data
		// loading.
		if (isPreview) {
			loadData();
			return;
		}
		int count = ele.getElementCount();
		if (count <= 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			Element childEle = ele.getElement(i);
			if (childEle == null) {
				continue;
			}
			String eleName = childEle.getName();
			if (eleName.equalsIgnoreCase("source")) {
				parseSourceElement(childEle);
			} else if (eleName.equalsIgnoreCase("title")) {
				parseTitleElement(childEle);
			} else if (eleName.equalsIgnoreCase("data")) {
				parseDataElement(childEle);
			} else if (eleName.equalsIgnoreCase("biconfig")) {
				AttributeSet attributeSet = childEle.getAttributes();
				layoutClass = attributeSet.getAttribute_Str(
						500, "");
				parseLayoutClass(layoutClass);
				colorClass = attributeSet.getAttribute_Str(
						501, "");
				parseColorClass(colorClass);
				int count1 = childEle.getElementCount();
				for (int j = 0; j < count1; j++) {
					Element configEle = childEle.getElement(j);
					if (configEle == null) {
						continue;
					}
					eleName = configEle.getName();
					if (eleName.equalsIgnoreCase("layout")) {
						useFreeStyleLayout(configEle);
					} else if (eleName.equalsIgnoreCase("color")) {
						useFreeStyleColor(configEle);
					}
				}
			}
		}
		
		// The excel table already shows each curve's style in its first column, so the legend is
		// forced off. Axis titles with no text are turned off.
		if (xStyle == EventObj.RePortType.RT_XSTYLE_EXCEL) {
			propArea = EventObj.RePortType.RT_PROPAREA_HIDDEN; // 表格模式下 强制不显示图例
		}
		if (isShowTitleEy) {
			if (titleYName == null || titleYName.length() <= 0) {
				isShowTitleEy = false;
			}
		}
		if (isShowTitleEx) {
			if (titleXName == null || titleXName.length() <= 0) {
				isShowTitleEx = false;
			}
		}
		
		// Local data is read and parsed right away. Remote data is requested through the event
		// manager, with this view and page attached. The bytes come back through setImageBody, and
		// until then paint shows the wait image.
		if (useDataType == EventObj.RePortType.RT_USELOCALDATA) {
			byte[] data = FileUtils.readFileBytes(dataUrl, context);
			parseData(data);
		} else if (useDataType == EventObj.RePortType.RT_USEHTTPDATA) {
			HtmlPage page = getPage();
			GaeaReqEvent evt = new GaeaReqEvent(page.appid_, 9);
			evt.hashMap_.put("appid", page.appid_);
			evt.hashMap_.put("url", dataUrl);
			evt.downLoadType_ = 3;
			// The page's charset is passed on only when it is set.
			if (page.charset_.length() > 0) {
				evt.hashMap_.put("charset", page.charset_);
			}
			evt.srcModule_ = Module.MODULE_WINMANAGER;
			evt.page_ = page;
			evt.ctrlView_ = this;
			evt.htmlPageUniqueIdentifier_ = page.uniqueIdentifier_;
			EventManager.getInstance().postEvent(
					3, evt, context);
		}
	}
	
	

	

	
    /************************************************************
     * 定值
     ************************************************************/
	private void init(Rect_ rc) {
		
		// 内存DC,里面有个Bitmap.   Mem = 内存的缩写
		if (memBitmap != null && !memBitmap.isRecycled()) {
			memBitmap.recycle();
		}
		// Builds the whole chart into a new ARGB_4444 bitmap of rc's size; paint calls this once
		// per view. On OutOfMemoryError it collects garbage, logs memory information and retries
		// once; a second failure is not caught.
		try {
			memBitmap = Bitmap.createBitmap(rc.width_, rc.height_,
					Bitmap.Config.ARGB_4444);
		} catch(OutOfMemoryError ex) {
			System.gc();
			ActivityUtil.getMemoryInfo (GaeaMain.context_, true);
			Log.e(tag, "init(): bitmap OOM width = " + rc.width_ + ", height = " + rc.height_);
			memBitmap = Bitmap.createBitmap(rc.width_, rc.height_,
					Bitmap.Config.ARGB_4444);
		}
		
		memCanvas = new Canvas(memBitmap);
		
		// memDc must exist before getRectInfo, which measures text with it.
		memDc = new Graphic(GaeaMain.getContext(), rc.width_, rc.height_, memCanvas);
		
		memDCwidth = rc.width_;
		memDCheight = rc.height_;
		
		// Sizes come first: text sizes of names and legend items, then the totals for the excel
		// table and the legend. Then calculateArea fills the region rectangles and markInfo, whose
		// iLevel and iMark drive the y-axis steps.
		getRectInfo(rc);
		Rect_ rectTitle = new Rect_(); // 主标题区域
		Rect_ rectTitleEx = new Rect_(); // 横坐标单位区域
		Rect_ rectTitleEy = new Rect_(); // 纵坐标单位区域
		Rect_ rectName = new Rect_(); // 名称区域
		Rect_ rectExcel = new Rect_(); // excel表格区域
		Rect_ rectPropArea = new Rect_(); // 图例区域
		Rect_ rectStyleX = new Rect_(); // 标签模式下标记区域
		Rect_ rectLine = new Rect_(); // 线区域
		MarkInfo markInfo = new MarkInfo(); // 分段索引
	
		Rect_ DestRect = new Rect_(rc);    //分配的空间对应组件区域的坐标
		DestRect.x_ = 0;
		DestRect.y_ = 0;
		// The drawing area is reduced by zoom(-5); getMemDcSize applies zoom(5) to the bitmap size
		// it computes.
		DestRect.zoom(-5);
		getExcelRectInfo(DestRect); 	// 获取表格区域的宽高值  标签位置信息 和确定出完整的标题行
		getPropAreaRectInfo(DestRect);	// 获取图例区域的位置信息  标签图标的位置信息
		calculateArea(DestRect, rectTitle, rectTitleEx, rectTitleEy, rectName,	// 计算出每个区域的坐标信息
				rectStyleX, rectPropArea, rectExcel, rectLine, markInfo);
		// These widths are kept on the view, and a preview's getMemDcSize reads them through
		// loadData.
		reportArea = new Rect_(rectName);
		titleYWidth = rectTitleEy.width_;
		markTextWidth = rectStyleX.width_;
		
		calculatePropArea(rectPropArea);
		calculateExcelArea(rectExcel);
		
		// Drawing happens in bitmap coordinates, so the caller's rect loses its origin here; paint
		// relies on this.
		rc.x_ = 0;
		rc.y_ = 0;
		
		onPaintBackGround(rc);
		onPaintTitle(rectTitle);
		onPaintTitleX(rectTitleEx);
		onPaintTitleY(rectTitleEy);
		// Without configured columns, only the background and titles are drawn. onPaintMarkArea
		// must run before onPaintReportArea because it may reset startMark, which the point
		// heights use. calculatePropArea and calculateExcelArea above must run before any drawing
		// that reads their rectangles.
		if (propColList != null && propColList.size() > 0) {
			onPaintNameArea(rectName);	// 依次呈现各区域的数据类容
			onPaintPropArea(rectPropArea);
			onPaintExcelArea(rectExcel, rectLine, rectName);
			onPaintLine(rectName, markInfo.iLevel);
			onPaintMarkArea(rectStyleX, markInfo.iLevel, markInfo.iMark);
			onPaintReportArea(rectName, markInfo.iLevel, markInfo.iMark);
			onPaintLabelFarmat(rectName);
		}
	}
	
	
	

	//图例样式 图例冒号后数据的样式画法
	private void drawTag(Graphic dc, EventObj.RePortType tagType, Rect_ sRc, int color) {
		// Draws one marker in sRc. LINE draws a horizontal stroke through the middle, ROUND a
		// filled ellipse, TRIANGLE a filled triangle with its apex at the top centre, and
		// RECTANGLE a filled box. RT_CURVENODES_NULL draws nothing.
		if (tagType == EventObj.RePortType.RT_CURVENODES_LINE) {
			Point pt1 = new Point();
			Point pt2 = new Point();
			pt1.x_ = sRc.x_;
			pt1.y_ = sRc.y_ + sRc.height_ / 2;
			pt2.x_  = sRc.x_ + sRc.width_;
			pt2.y_ = pt1.y_;
			dc.drawLine(pt1.x_, pt1.y_, pt2.x_, pt2.y_, color, 1.0f);
		} else if (tagType == EventObj.RePortType.RT_CURVENODES_ROUND) {
			dc.fillEllipes(color, sRc.x_, sRc.y_, sRc.x_ + sRc.width_, sRc.y_ + sRc.height_);
		} else if (tagType == EventObj.RePortType.RT_CURVENODES_TRIANGLE) {
			Point pt1 = new Point();
			Point pt2 = new Point();
			Point pt3 = new Point();
			pt1.x_ = sRc.x_ + sRc.width_ / 2;
			pt1.y_ = sRc.y_;
			pt2.x_ = sRc.x_;
			pt2.y_ = sRc.y_ + sRc.height_;
			pt3.x_ = sRc.x_ + sRc.width_;
			pt3.y_ = sRc.y_ + sRc.height_;
			dc.drawTriangle(pt1, pt2, pt3, color, Paint.Style.FILL);
		} else if (tagType == EventObj.RePortType.RT_CURVENODES_RECTANGLE) {
			dc.drawRect(sRc, color, 0, -1.0, Paint.Style.FILL);
		}
	}
	

	
	
	//根据内存DC的宽度去分配真实的宽度给业务模块绘制
	private void getRectInfo(Rect_ rc) {
		// Measures text with the same font used for all chart labels.
		Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		// The marker shrinks to four pixels below the font size when it would be larger; font 24
		// with SQUARESIZE 30 gives 20.
		if (SQUARESIZE > font.size_) {
			SQUARESIZE = font.size_ - 4;
		}
		// Width of the legend column in excel mode: marker area, two gaps and the widest text. For
		// example, 36 + 8 + 100 = 144.
		markTextWidth = propTagWidth + DIS * 2 + maxTextWidth; // 标好文字距离区域左边 = 标签节点和图标
		nameAreaWidth = maxTextWidth;
		int maxNameHeight = 0;
		// Every row, the legend row included, gets the height of the tallest name wrapped at
		// maxTextWidth, so all labels line up.
		for (int i = 0; i < dataList.size(); i++) { //遍历分完类的数据
			CurveChartData dataItem = (CurveChartData) dataList.get(i);
			int height = memDc.measureTextHeight(font, dataItem.name_, nameAreaWidth, -1, null);
			dataItem.nameAreaRc_.width_ = maxTextWidth;
			dataItem.nameAreaRc_.height_ = height;
			if (height > maxNameHeight) {
				maxNameHeight = height;
			}
		}
		for (int i = 0; i < dataList.size(); i++) {
			CurveChartData dataItem = (CurveChartData) dataList.get(i);
			dataItem.nameAreaRc_.height_ = maxNameHeight;
			totalNameAreaSize.width_ += nameAreaWidth;
		}
		totalNameAreaSize.height_ = maxNameHeight;

		// Legend entries measure their label: right-side legends wrap at maxTextWidth, top and
		// bottom ones at the bitmap width. Each entry is the marker area plus two gaps plus the
		// text wide, and as tall as its text.
		if (propArea != EventObj.RePortType.RT_PROPAREA_HIDDEN) {
			CurveChartData dataItem = (CurveChartData) dataList.get(0);
			for (int i = 0; i < dataItem.dataList_.size(); i++) {
				CurveChartNodeData nodeItem = (CurveChartNodeData) dataItem.dataList_.get(i);
				Size size = new Size();
				if (propArea != EventObj.RePortType.RT_PROPAREA_BOTTOM
						&& propArea != EventObj.RePortType.RT_PROPAREA_TOP) {
					size.height_ = memDc.measureTextHeight(font, nodeItem.excelText_, maxTextWidth, -1, null);
					size.width_ = memDc.measureTextWidth(font, nodeItem.excelText_);
				}else {
					size.height_ = memDc.measureTextHeight(font, nodeItem.excelText_, rc.width_, -1, null);
					size.width_ = memDc.measureTextWidth(font, nodeItem.excelText_);
				}
				nodeItem.textRc_.width_ = size.width_;
				nodeItem.textRc_.height_ = size.height_;
				nodeItem.propAreaRc_.width_ = propTagWidth + DIS * 2 + size.width_;
				nodeItem.propAreaRc_.height_ = nodeItem.textRc_.height_;
			}
		}
		
	}
	
	
	
	/**
	 * 获取内存DC大小
	 */
	private void getMemDcSize() {
		// Sizes the preview bitmap from values copied by loadData. Width is the y title, the
		// legend column or widest text, one nameAreaWidth per category and a margin; 12 categories
		// at 90 each add 1080. Height is the excel table if shown, the name row and a fixed plot
		// height, plus the legend.
		int DcWidth = 0; // 最后内存DC的宽度值
		int DcHeight = 0; // 最后内存DC的高度值

		// 1 统计Y轴标题的宽度 ----------------------------------
		if (isShowTitleEy) {
			DcWidth += titleYWidth;
		}

		// 2 统计属性区域标签内容的宽度 ----------------------
		if (xStyle == EventObj.RePortType.RT_XSTYLE_EXCEL) {
			DcWidth += markTextWidth;
			DcHeight += totalExcelSize.height_;
		} else {
			DcWidth += maxTextWidth;
		}

		// 3 统计X轴横坐标名称区域的宽度 ----------------------
		DcWidth += (dataList.size() - 1) * nameAreaWidth;
		DcWidth += Utils.getScreenWidthNum(10);
		
		// 4 统计内容区域的高度 ------------------
		CurveChartData dataItem = (CurveChartData) dataList.get(1);
		// Row 1 supplies the name row height, so at least two rows are needed; paint checks this
		// before calling.
		DcHeight += dataItem.nameAreaRc_.height_ + Utils.getScreenHeightNum(200);

		// 5 计算图例区域的高度 ------------------
		if (propArea == EventObj.RePortType.RT_PROPAREA_TOP
				|| propArea == EventObj.RePortType.RT_PROPAREA_BOTTOM) {
			// Legend size is measured against the width reached so far, and a right-side legend
			// also widens the bitmap.
			Rect_ rect = new Rect_(0, 0, DcWidth, 0);
			getPropAreaRectInfo(rect);
			DcHeight += propAreaSize.height_;
		} else if (propArea == EventObj.RePortType.RT_PROPAREA_RIGHT) {
			Rect_ rect = new Rect_(0, 0, DcWidth, 0);
			getPropAreaRectInfo(rect);
			DcHeight += propAreaSize.height_;
			DcWidth += propAreaSize.width_;
			if (propAreaSize.height_ > DcHeight) {
				DcHeight = propAreaSize.height_;
			}
		}

		// 6 计算最终的高宽 ---------------------
		int maxHeight = Utils.getScreenHeight() - Global.getGlobal().taskBarHeight_;
		if (DcHeight < maxHeight) {
			DcHeight = maxHeight;
		}
		if (DcWidth < Utils.getScreenWidth()) {
			DcWidth = Utils.getScreenWidth();
		}
		viewRc.width_ = DcWidth;
		// The title adds one font size of height, and its measured size is kept in
		// titleTopAreaSize.
		if (isShowTitleArea) {
			Graphic dc = GaeaMain.getGraphic();
			Size size = new Size();
			size.height_ = dc.measureTextHeight(titleNameFont, titleName, viewRc.width_, -1, null);
			size.width_ = dc.measureTextWidth(titleNameFont, titleName);
			titleTopAreaSize = size;
			DcHeight += titleNameFont.size_;
		}
		viewRc.height_ = DcHeight;

		// zoom
		Rect_ tmpRect = new Rect_(0, 0, viewRc.width_, viewRc.height_);
		tmpRect.zoom(5);
		viewRc.width_ = tmpRect.width_;
		viewRc.height_ = tmpRect.height_;
		
		
	}
	
	
	
	/**
	 * 绘制选中和点击状态
	 */
	private void drawFoucs() {
		// Outlines live in the bitmap, so each old outline is painted over in the background
		// colour before the current one is drawn. The blue focus outline, width 2, shows only
		// while this view holds the page's focus. The yellow pressed outline, width 1, follows the
		// indices set on pen down. Row indices start at 1 because row 0 is the legend.
		HtmlPage page = getPage();
		if (page != null && page.pFocusView_ == this) {
			if (preDataIndex >= 1 && preDataIndex < dataList.size()) {
				CurveChartData dataItem = (CurveChartData) dataList.get(preDataIndex);
				if (preNumDataIndex >= 0 && preNumDataIndex < dataItem.dataList_.size()) {
					CurveChartNodeData numItem = (CurveChartNodeData) dataItem.dataList_.get(preNumDataIndex);
					memDc.drawRect(numItem.clickRect_, backgroundColor, 1, -1.0, Paint.Style.STROKE);
				}
			}
			if (dataIndex >= 1 && dataIndex < dataList.size()) {
				CurveChartData dataItem = (CurveChartData) dataList.get(dataIndex);
				if (numDataIndex >= 0 && numDataIndex < dataItem.dataList_.size()) {
					CurveChartNodeData numItem = (CurveChartNodeData) dataItem.dataList_.get(numDataIndex);
					memDc.drawRect(numItem.clickRect_, Color.rgb(119, 153, 209), 2, -1.0, Paint.Style.STROKE);
					preNumDataIndex = numDataIndex;
				}
				preDataIndex = dataIndex;
			}
			
		}
		if (preOnClickDataIndex >= 1 && preOnClickDataIndex < dataList.size()) {
			CurveChartData dataItem = (CurveChartData) dataList.get(preOnClickDataIndex);
			if (preOnClicknumDataIndex >= 0 && preOnClicknumDataIndex < dataItem.dataList_.size()) {
				CurveChartNodeData numItem = (CurveChartNodeData) dataItem.dataList_.get(preOnClicknumDataIndex);
				memDc.drawRect(numItem.clickRect_, backgroundColor, 1, -1.0, Paint.Style.STROKE);
			}
		}
		if (onClickDataIndex >= 1 && onClickDataIndex < dataList.size()) {
			CurveChartData dataItem = (CurveChartData) dataList.get(onClickDataIndex);
			if (onClicknumDataIndex >= 0 && onClicknumDataIndex < dataItem.dataList_.size()) {
				CurveChartNodeData numItem = (CurveChartNodeData) dataItem.dataList_.get(onClicknumDataIndex);
				memDc.drawRect(numItem.clickRect_, Color.rgb(255, 203, 46), 1, -1.0, Paint.Style.STROKE);
				preOnClicknumDataIndex = onClicknumDataIndex;
			}
			preOnClickDataIndex = onClickDataIndex;
		}
		
	}
	
	
	/**
	 * 画曲线图
	 * */
	private void onPaint(Graphic dc, Rect_ rc) {
		// The bitmap is copied only when it has a background; with colour 0 and no image, nothing
		// is drawn.
		if (backgroundImg.length() > 0 || backgroundColor != 0) {
			dc.drawImage(memBitmap, rc);
		}
	}

	

	private void showInfo(int x, int y, CurveChartNodeData nodeDp) {
		// Shows attachValue_ in a popup page without a title or backdrop; empty or missing text
		// shows nothing. The text is escaped before it goes into the page, while the colour
		// strings are inserted as configured.
		if (null != nodeDp.attachValue_ && nodeDp.attachValue_.length() > 0) {
			HtmlPage page = getPage();
			StringBuffer text = new StringBuffer();
			text.append("<html>");
			text.append("<head>\r\n");
			text.append("<title show=\"false\" />"); // 数据提示框不需要显示标题
			text.append("<base href=\"").append(page.pageLocation_).append("\" />");
			text.append("</head>\r\n");
			text.append("<body ");
			text.append("style=\"background-color:").append(popBackGroundColorStr).append("; ").append("margin:0;padding:0;");
			if (popColStr.length() > 0) {
				text.append("color:").append(popColStr).append("\" ");
			} else {
				text.append("#000000").append("\" ");
			}
			text.append(" >\r\n")
					.append("<div style=\"width:5%;align:left\"> </div>");

			text.append("<div style=\"width:90%;margin:0 5 0 0;align:center\"> ")
					.append(escapeXhtmlText(nodeDp.attachValue_)).append("</div>");
			text.append("<div style=\"width:5%;align:right\"> </div>");
			text.append("</body>").append("</html>");

			Graphic dc = GaeaMain.getGraphic();
			Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
			// Width starts at half the text's one-line width, at least 50. If the whole text is
			// narrower than 90% of that, the box shrinks by the gap: text 30 wide gives a width of
			// 50, 90% of that is 45, so the width becomes 35. Height is remeasured with wrapping
			// at the 90% width, at least 50.
			int width = Utils.getScreenWidth() / 2;
			Size size = new Size();
			size.height_ = dc.measureTextHeight(font, nodeDp.attachValue_, width, -1, null);
			size.width_ = dc.measureTextWidth(font, nodeDp.attachValue_) / 2;
			if (size.width_ <= 50) {
				size.width_ = 50;
			}
			if (size.height_ <= 50) {
				size.height_ = 50;
			}
			int dotWidth = (int) (size.width_ * 0.9);
			Size size1 = new Size();
			size1.height_ = dc.measureTextHeight(font, nodeDp.attachValue_, dotWidth, -1, null);
			size1.width_ = dc.measureTextWidth(font, nodeDp.attachValue_);
			if (size1.width_ < dotWidth) {
				size.width_ -= (dotWidth - size1.width_);
			}
			size.height_ = size1.height_; // 获取实际尺寸 最小高度为50
			if (size.height_ <= 50) {
				size.height_ = 50;
			}

			PopupPageEvent popupPageEvent = new PopupPageEvent();
			popupPageEvent.xhtml = text.toString();
			popupPageEvent.isNewWindow = false;
			popupPageEvent.isNeedBg_ = false; // 弹窗没有背景
			// The popup is placed at the touch point plus viewRc's origin, then moved left or up
			// so it ends inside the screen.
			Rect_ rc = new Rect_(x + viewRc.x_, y + viewRc.y_, size.width_, size.height_);
			if (rc.x_ + rc.width_ > Utils.getScreenWidth()) {
				rc.x_ = Utils.getScreenWidth() - rc.width_;
			}
			if (rc.y_ + rc.height_ > Utils.getScreenHeight()) {
				rc.y_ = Utils.getScreenHeight() - rc.height_;
			}

			popupPageEvent.client = rc;
			popupPageEvent.clickModule_ = this;
			popupPageEvent.target = 1;
			EventManager.getInstance().postEvent(Module.MODULE_WINMANAGER,	popupPageEvent, GaeaMain.getContext());
		}
	}
	
	
	
	



	private static String escapeXhtmlText(String value) {
		// Replaces the five XML special characters with entities and copies everything else, so
		// a<b & c becomes a&lt;b &amp; c. value must not be null.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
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
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * 获取到数据后回调解析显示
	 */
	@Override
	public void setImageBody(byte[] imgBody, int imageWidth, int imageHeight,
			String extName) {
		// Receives the downloaded data bytes; the image size and extension parameters are not
		// used. Parsing comes first, then a relayout of width and height is requested. The type
		// switches to local data last, which ends the wait image in paint.
		parseData(imgBody);
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = true;
		event.changHeight = true;
		preferenceChanged(event);
		useDataType = EventObj.RePortType.RT_USELOCALDATA;
	}
	
	

	/*
	 *  自由模式下 更新layout模板属性内容
	 */
	private void useFreeStyleLayout(Element layoutEle) {
		// Overrides layout settings from the element's attributes. Only non-empty attributes
		// change anything, so template values remain for the rest.
		AttributeSet layoutAttribute = layoutEle.getAttributes();
		String showTitle = layoutAttribute.getAttribute_Str(502, "");
		if (showTitle.length() > 0) {
			isShowTitleArea = showTitle.equalsIgnoreCase("true");
		}
		String showTitleX = layoutAttribute.getAttribute_Str(511, "");
		if (showTitleX.length() > 0) {
			isShowTitleEx = showTitleX.equalsIgnoreCase("true");
		}
		String showTitleY = layoutAttribute.getAttribute_Str(512, "");
		if (showTitleY.length() > 0) {
			isShowTitleEy = showTitleY.equalsIgnoreCase("true");
		}
		String proparea = layoutAttribute.getAttribute_Str(513, "");
		if (proparea.length() > 0) {
			if (proparea.equalsIgnoreCase("top")) {
				propArea = EventObj.RePortType.RT_PROPAREA_TOP;
			} else if (proparea.equalsIgnoreCase("bottom")) {
				propArea = EventObj.RePortType.RT_PROPAREA_BOTTOM;
			} else if (proparea.equalsIgnoreCase("right")) {
				propArea = EventObj.RePortType.RT_PROPAREA_RIGHT;
			} else {
				propArea = EventObj.RePortType.RT_PROPAREA_HIDDEN;
			}
		}
		String style_x = layoutAttribute.getAttribute_Str(514, "");
		if (style_x.length() > 0) {
			if (style_x.equalsIgnoreCase("excel")) {
				xStyle = EventObj.RePortType.RT_XSTYLE_EXCEL;
			} else {
				xStyle = EventObj.RePortType.RT_XSTYLE_LABEL;
			}
		}
		String showAxisy_ = layoutAttribute.getAttribute_Str(515, "");
		if (showAxisy_.length() > 0) {
			isShowAxisy = showAxisy_.equalsIgnoreCase("true");
		}	
		// Follows the same $VALUE rule as templates; a format without $VALUE turns value labels
		// off.
		String CurveLabelFormat = layoutAttribute.getAttribute_Str(613, "");
		if (CurveLabelFormat.length() > 0) {
			String toUpCLF = CurveLabelFormat.toUpperCase();
			if (toUpCLF.contains("$VALUE")) { // 增加VALUE值的换算 
				curvelabelformatType = EventObj.RePortType.RT_LABELFORMAT_VALUE;
				curvelabelformat = toUpCLF.substring(6);
			} else {
				curvelabelformatType = EventObj.RePortType.RT_LABELFORMAT_NULL;
				curvelabelformat = "";
			}
		}
		String showline = layoutAttribute.getAttribute_Str(518, "");
		if (showline.length() > 0) {
			isShowline = showline.equalsIgnoreCase("true");//在布局中的具体配置
		}
		
		
		String curveline = layoutAttribute.getAttribute_Str(612, "");
		if (curveline.length() > 0) {
			// Accepts a plain number or one ending in px: 3px gives 3, 9 is cut to 5, 0 is raised
			// to 1, and unparseable text gives 1.
			curveline = curveline.toLowerCase().replace("px", "");
			try {
				curveline_ = Integer.parseInt(curveline);
			} catch (NumberFormatException ex) {
				curveline_ = 1;
				Log.e(tag, "Can NOT parse integer curveline = " + curveline);
			}
			if (curveline_ > 5){
				curveline_ = 5;
			}else if(curveline_ < 1){
				curveline_ = 1;
			}
		}
		
		
		// A new marker list replaces the current one entirely.
		String curvenodes = layoutAttribute.getAttribute_Str(611, "");
		if (curvenodes.length() > 0) {
			ArrayList<String> fliterArr = Utils.splitStr(curvenodes, ';');
			if (fliterArr != null && fliterArr.size() > 0) {
				curveNodes.clear();
				for (int f = 0; f < fliterArr.size(); f++) {
					String nodes = fliterArr.get(f);
					curveNodes.add(nodes);
				}
			}
		}
		
		// original and original_e choose those y styles, and any other text means normal.
		// onPaintMarkArea keeps startMark only for the styles ending in _E.
		String ystyle_s = layoutAttribute.getAttribute_Str(600, "");
		if (ystyle_s.length() > 0) {
			if (ystyle_s.equalsIgnoreCase("original")) {
				ystyle_ = EventObj.RePortType.RT_YSTYLE_ORIGINAL;
			} else if (ystyle_s.equalsIgnoreCase("original_e")) {
				ystyle_ = EventObj.RePortType.RT_YSTYLE_ORIGINAL_E;
			} else {
				ystyle_ = EventObj.RePortType.RT_YSTYLE_NORMAL;
			}
		}
			
	}

	
	/*
	 * 自由模式下 颜色样式模板属性内容
	 */
	private void useFreeStyleColor(Element colorEle) {
		// Overrides colours from attributes, each only when its attribute is non-empty.
		AttributeSet colorAttribute = colorEle.getAttributes();
		String backColorImg_s = "";
		String tmpColor = "";
		tmpColor = colorAttribute.getAttribute_Str(
				505, "");
		if (tmpColor.length() > 0) {
			backgroundColor = CSSUtil.parseColor(tmpColor, 0, true);
		}
		backColorImg_s = colorAttribute.getAttribute_Str(506, "");
		// The image path is resolved against the page and dropped when no file exists there.
		if (backColorImg_s.length() > 0) {
			backgroundImg = getUrlPath(backColorImg_s);
			File fBg = new File(backgroundImg);
			if (!fBg.exists()) {
				backgroundImg = "";
			}
		}
		// A colour given without an image clears any image from the template, so the colour shows.
		if (tmpColor.length() > 0) {
			if (backColorImg_s.length() <= 0) {
				backgroundImg = ""; // 互斥属性:有背景色要么有背景图  取消背景图片
			}
		}
		tmpColor = colorAttribute.getAttribute_Str(
				507, "");
		if (tmpColor.length() > 0) {
			labelAreaFontCol = CSSUtil.parseColor(tmpColor,
					UIbase.COLOR_Black, false);
		}
		// This second label colour attribute writes the same field, so it wins when both are
		// present.
		tmpColor = colorAttribute.getAttribute_Str(
				508, "");
		if (tmpColor.length() > 0) {
			labelAreaFontCol = CSSUtil.parseColor(tmpColor,
					UIbase.COLOR_Black, false);
		}
		tmpColor = colorAttribute.getAttribute_Str(510, "");
		if (tmpColor.length() > 0) {
			// An invalid or transparent popup text colour becomes black; an invalid popup
			// background becomes white.
			if (CSSUtil.isColorValid(tmpColor)) {
				if ("transparent".equalsIgnoreCase(tmpColor)) {
					popColStr = "black";
				} else {
					popColStr = tmpColor;
				}
			} else {
				popColStr = "black";
			}
		}
		tmpColor = colorAttribute.getAttribute_Str(522, "");
		if (tmpColor.length() > 0) {
			if (CSSUtil.isColorValid(tmpColor)) {
				popBackGroundColorStr = tmpColor;
			} else {
				popBackGroundColorStr = "white";
			}
		}
		
		tmpColor = colorAttribute.getAttribute_Str(
				524, "");
		if (tmpColor.length() > 0) {
			lineColor_ =  CSSUtil.parseColor(tmpColor,
					UIbase.COLOR_Black, false);
		}
		tmpColor = colorAttribute.getAttribute_Str(614, "");
		if (tmpColor.length() > 0) {
			ArrayList<String> tmpColorList = Utils.splitStr(tmpColor, ';');
			if (tmpColorList != null && tmpColorList.size() > 0) {
				// If any entry parses to 0, the parse fallback, the whole list is replaced by a
				// fixed five-colour palette. Otherwise the entries replace the current colours in
				// order.
				boolean isUseDefaultStyle = false;
				for (int i = 0; i < tmpColorList.size(); i++) {
					String colorTmp = tmpColorList.get(i);
					int dataColor = CSSUtil.parseColor(colorTmp, 0, false);
					if (dataColor == 0) {
						isUseDefaultStyle = true;
						break;
					}
				}
				if (isUseDefaultStyle) {
					colorStyleList.clear();
					// 默认样式
					String dstext = "#efddd9;#dfc3c0;#c1a8a4;#b1928f;#a07b73";
					tmpColorList = Utils.splitStr(dstext, ';');
					if (tmpColorList != null) {
						for (int i = 0; i < tmpColorList.size(); i++) {
							String colorTmp = tmpColorList.get(i);
							ColorCell colorCell = new ColorCell();
							colorCell.color_ = CSSUtil.parseColor(colorTmp, 0, false);
							if (colorTmp != null && colorTmp.length() > 0) {
								colorCell.colStr_ = colorTmp; // 保存原生的颜色文本
							}
							colorStyleList.add(colorCell);
						}
					}
				} else {
					colorStyleList.clear();
					for (int i = 0; i < tmpColorList.size(); i++) {
						String colorTmp = tmpColorList.get(i);
						int dataColor = CSSUtil.parseColor(colorTmp, 0, false);
						if (colorTmp != null && colorTmp.length() > 0 && dataColor != 0) {
							ColorCell colorCell = new ColorCell();
							colorCell.color_ = dataColor;
							colorCell.colStr_ = colorTmp; // 保存原生的颜色文本
							colorStyleList.add(colorCell);
						}
					}
				}
				
			}
		}
	}
	

	
	/*
	 * excel表格模式下 获取到完整的表格区域 标签坐标算法
	 */
	private void getExcelRectInfo(Rect_ rect) {
		// Excel mode lays the data out as a transposed table: one table row per configured column,
		// that is per curve, and one table column per dataList row. Each table row is as tall as
		// its tallest cell text wrapped at maxTextWidth. Width is summed only during the first
		// table row: markTextWidth for the legend cell plus nameAreaWidth per category, for
		// example 144 + 3 × 90 = 414.
		totalExcelSize.width_ = 0;		// 总表格区域 宽高
		totalExcelSize.height_ = 0;
		if (xStyle == EventObj.RePortType.RT_XSTYLE_EXCEL) {	// 表格模式才需要进行如下处理
			Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
			boolean isAddNameAreaXList = true;
			for (int i = 0; i < propColList.size(); i++) {				// 从上到下遍历表格的列数 获取到确定的每行的高度
				int maxRowHeight = 0;
				for (int k = 0; k < dataList.size(); k++) {				// 从左到右遍历数据的列数   下标用k表示
					CurveChartData serieDp = (CurveChartData) dataList.get(k);
					if (k == 0) {										// 第一类和好一类数据的坐标又偏差
						if (i >= 0 && i < serieDp.dataList_.size()) {
							CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(i);
							int height = memDc.measureTextHeight(font, nodeDp.excelText_, maxTextWidth, -1, null);
							if (height > maxRowHeight) {
								maxRowHeight = height;
							}
							//下面赋值x轴的全局坐标
							if (isAddNameAreaXList) {
								totalExcelSize.width_ += markTextWidth;
							}
						}
					} else {
						if (i >= 0 && i < serieDp.dataList_.size()) {
							CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(i);
							int height = memDc.measureTextHeight(font, nodeDp.excelText_, maxTextWidth, -1, null);
							if (height > maxRowHeight) {
								maxRowHeight = height;
							}
							//下面赋值x轴的全局坐标
							if (isAddNameAreaXList) {
								totalExcelSize.width_ += nameAreaWidth;
							}
						}
					}
				}
				totalExcelSize.height_ += maxRowHeight;

				for (int k = 0; k < dataList.size(); k++) {				// 从左到右遍历数据的列数   下标用k表示
					CurveChartData serieDp = (CurveChartData) dataList.get(k);
					if (i >= 0 && i < serieDp.dataList_.size()) {
						CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(i);
						if (k == 0) {
							// Legend cells are markTextWidth wide and value cells maxTextWidth
							// wide; calculateExcelArea places them, with nameAreaWidth setting the
							// spacing.
							nodeDp.excelRc_.width_ = markTextWidth;
							nodeDp.excelRc_.height_ = maxRowHeight;
						} else {
							nodeDp.excelRc_.width_ = maxTextWidth;
							nodeDp.excelRc_.height_ = maxRowHeight;
						}
					}
				}
				isAddNameAreaXList = false;
			}
		}

	}
	
	
	
	
	/*
	 * 获取计算出图例区域的大小 和之前计算好的标签图标坐标相结合 下一步计算各个标签的坐标
	 */
	private void getPropAreaRectInfo(Rect_ rect) {
		// Computes the legend's total size for rect's width. Top and bottom legends wrap their
		// entries into rows, each entry counting its width plus propTextDis. Example: with width
		// 250 and entries 100 wide, entries 1 and 2 share a row at 200, and entry 3 reaches 300
		// and starts a second row, so the height is two entry heights.
		if (propArea == EventObj.RePortType.RT_PROPAREA_TOP
				|| propArea == EventObj.RePortType.RT_PROPAREA_BOTTOM) {
			CurveChartData dataItem = (CurveChartData) dataList.get(0);
			// 上下模式：设置图例列表的宽高
			int maxRowHeight = 0;
			boolean isNewRow = true;
			int rowWidth = 0;
			for (int i = 0; i < dataItem.dataList_.size(); i++) {
				CurveChartNodeData nodeDp = (CurveChartNodeData) dataItem.dataList_.get(i);
				int maxPropItemWidth = nodeDp.propAreaRc_.width_ + propTextDis;
				rowWidth += maxPropItemWidth;
				// The first entry opens the first row through isNewRow; later rows are added when
				// the running width reaches the limit.
				if (rowWidth >= rect.width_) {
					// 不够放了，换行
					maxRowHeight += nodeDp.propAreaRc_.height_;
					rowWidth = maxPropItemWidth;
					if (maxPropItemWidth >= rect.width_) {
						isNewRow = true;
						rowWidth = maxPropItemWidth;
					}
				} else if (isNewRow) {
					maxRowHeight += nodeDp.propAreaRc_.height_;
					isNewRow = false;
				}
			}
			propAreaSize.width_ = rect.width_;
			propAreaSize.height_ = maxRowHeight;
		} else if (propArea == EventObj.RePortType.RT_PROPAREA_RIGHT) {
			// A right-side legend stacks its entries, counting 2 × HDIS extra per entry, and takes
			// its width from the first entry only.
			CurveChartData dataItem = (CurveChartData) dataList.get(0);
			// 右边模式：设置大小
			int listHeight = 0;
			int maxPropItemWidth = 0;
			for (int i = 0; i < dataItem.dataList_.size(); i++) {
				CurveChartNodeData nodeDp = (CurveChartNodeData) dataItem.dataList_.get(i);
				listHeight += nodeDp.propAreaRc_.height_ + HDIS*2;
				if (maxPropItemWidth == 0) {
					maxPropItemWidth = nodeDp.propAreaRc_.width_;
				}
			}
			propAreaSize.width_ = maxPropItemWidth;
			propAreaSize.height_ = listHeight;
		} else {
			propAreaSize.width_ = 0;
			propAreaSize.height_ = 0;
		}
	}
	
	
	
	//画图背景图片或颜色
	private void onPaintBackGround(Rect_ rc) {
		// Fills the whole bitmap. With an image, the image is stretched over it, after a fill in
		// bgColor_ when isFillFull_ holds; otherwise the background colour is used.
		isFillFull();
		Rect_ drawRect = new Rect_(0, 0, memDc.width_, memDc.height_);
		if (backgroundImg.length() > 0) {
			if (isFillFull_) { // 背景色
				memDc.drawRect(drawRect, bgColor_, 0,
						-1.0, Paint.Style.FILL);
			}
			Drawable drawable = ImageManager.getInstance()
					.getCustomImage(backgroundImg,HtmlPage.getHtmlPageUID());
			if (drawable != null) {
				drawable.setBounds(drawRect.x_, drawRect.y_, drawRect.GetRight(),
						drawRect.GetBottom());
				drawable.draw(memDc.canvas_);
			}
		} else{

			// With no image and colour 0, backgroundColor becomes white when isFillFull_ holds, so
			// later paints copy the bitmap and drawFoucs erases in white.
			if(backgroundColor == 0){
			    // 如果背景为空色调试用的 一般不可能是空色
				if (isFillFull_) {
					memDc.drawRect(drawRect, Color.rgb(252, 0, 255), 0, 0.0, Paint.Style.FILL);
					backgroundColor = Color.WHITE;	//INT值的属性
				}
				
			}else {

				memDc.drawRect(drawRect, backgroundColor, 0, -1.0, Paint.Style.FILL);
			
			}
		}
	}
	
	
	//画标题
	private void onPaintTitle(Rect_ rc) {
		if (isShowTitleArea) {
			memDc.drawMultiString(titleName, titleNameColor, rc, 50, 50,
					titleNameFont, -1, null);
		}
	}
	

	//画横坐标单位
	private void onPaintTitleX(Rect_ rc) {
		if (isShowTitleEx) {
			memDc.drawMultiString(titleXName, titleXNameColo, rc, 50, 50,
					titleXNameFont, -1, null);
		}
	}
	

	//画纵坐标单位
	private void onPaintTitleY(Rect_ rc) {
		if (isShowTitleEy) {
			// Centres the y-axis title vertically in its region by measuring its wrapped height at
			// the region width.
			Rect_ tmpRect = new Rect_(rc);
			tmpRect.height_ = memDc.measureTextHeight(titleYNameFont,titleYName, rc.width_, -1, null);
			tmpRect.y_ = rc.y_ + (rc.height_ -  tmpRect.height_) / 2;
			memDc.drawMultiString(titleYName, titleYNameColor, tmpRect, 50, 50,
					titleYNameFont, -1, null);
		}
	}
	
	
	//画名称区域
	private void onPaintNameArea(Rect_ rc) {
		// Category labels sit in one row just below the plot, one nameAreaWidth slot per category;
		// category row 3 starts at reportArea.x_ + 2 × nameAreaWidth. Labels whose slot would pass
		// the plot's right edge are not drawn, though their rectangles are still positioned.
		Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		int count = dataList.size();
		for (int i = 1; i < count; i++) {
			CurveChartData data = (CurveChartData) dataList.get(i);
			data.nameAreaRc_.y_ =  reportArea.y_ + reportArea.height_;
			data.nameAreaRc_.x_ = (i - 1) * nameAreaWidth + reportArea.x_;
			if (data.nameAreaRc_.x_ + data.nameAreaRc_.width_ <= reportArea.x_ + reportArea.width_) {
				memDc.drawMultiString(data.name_, nameAreaFontCol, data.nameAreaRc_, 50, 50, font, -1, null);
			}
		}
	}
	
	/*
	 * 图例标签区域
	 */
	private void onPaintPropArea(Rect_ rc) {
		Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
		// Draws each legend entry at the rectangles from calculatePropArea: its label, a line in
		// its colour across the tag area, and its marker shape lineDis in from the left, centred
		// on the line.
		if (propArea != EventObj.RePortType.RT_PROPAREA_HIDDEN) {
			CurveChartData dataItem = (CurveChartData) dataList.get(0);
			for (int i = 0; i < dataItem.dataList_.size(); i++) {
				CurveChartNodeData nodeItem = (CurveChartNodeData) dataItem.dataList_.get(i);
				// 1,内容
				memDc.drawMultiString(nodeItem.excelText_, labelAreaFontCol, nodeItem.textRc_,50, 50, font, -1, null);
				// 2,色块标签
				Point pt1 = new Point();
				Point pt2 = new Point();
				pt1.x_ = nodeItem.propTagRc_.x_;
				pt1.y_ = nodeItem.propTagRc_.y_ + nodeItem.propTagRc_.height_ / 2;
				pt2.x_ = nodeItem.propTagRc_.x_ + nodeItem.propTagRc_.width_;
				pt2.y_ = pt1.y_;
				memDc.drawLine(pt1.x_, pt1.y_, pt2.x_, pt2.y_, nodeItem.propColor_, 1.0f);
				pt2.x_ = pt1.x_ + lineDis;
				Rect_ rcShape = new Rect_(pt2.x_, pt1.y_ - SQUARESIZE / 2, SQUARESIZE, SQUARESIZE);
				drawTag(memDc, nodeItem.curveNodeType_, rcShape, nodeItem.propColor_);
			}
		}
	}
	
	
	// 画主要显示区域的数据
	private void onPaintReportArea(Rect_ sRect, int iLevel, int iMark) {
		// Draws one curve per configured column i, visiting the category rows from left to right.
		// Style comes from row i + 1, matching the legend; when there are more columns than
		// category rows, the previous curve's style carries over. Each point sits at the centre of
		// its category slot.
		EventObj.RePortType curveType = EventObj.RePortType.RT_CURVENODES_NULL;	//设置一开始默认绘制线条相关样式	
		int lineColor = UIbase.COLOR_Black;    //设定默认的黑色线条
		for (int i = 0, dataIndex = 1; i < propColList.size(); i++) {		//找到样式 颜色等数据的下标
			Point pointTmp = new Point();
			int posX = sRect.x_;
			if (dataIndex >= 1 && dataIndex < dataList.size()) {
				CurveChartData serieDp = (CurveChartData) dataList.get(dataIndex);
				curveType = serieDp.curveNodeType_;
				lineColor = serieDp.lineColor_;
			}
			dataIndex++;
			for (int k = 1; k < dataList.size(); k++) {
				CurveChartData serieDp = (CurveChartData) dataList.get(k);
				if (i >= 0 && i < serieDp.dataList_.size()) {
					CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(i);
					double value = nodeDp.num_;
					// Converts the value to a height above the baseline: each full step of iMark
					// adds lineHeight, and the remainder adds a share of it. With iMark 10,
					// startMark 0 and lineHeight 40, value 25 gives 40 + 40 + 5 × 40 / 10 = 100.
					// Values above the top level stop at iLevel × lineHeight.
					int nLen = 0;
					// 获取数据相对于最近短线的距离
					for (int m = 0; m < iLevel; m++) {
						if (value < (m + 1) * iMark + startMark) {
							nLen += (int) (((value - m * iMark - startMark) * lineHeight) / iMark);
							break;
						}
						nLen = (int) (nLen + lineHeight);
					}
					nodeDp.point_.y_ = sRect.y_ + sRect.height_ - nLen;
					nodeDp.point_.x_ = posX + nameAreaWidth / 2;
					// 画点
					nodeDp.clickRect_.width_ = SQUARESIZE;
					// clickRect_ is set for every point, even clipped ones, and is what the pen
					// handlers test.
					nodeDp.clickRect_.height_ = SQUARESIZE;
					nodeDp.clickRect_.x_ = nodeDp.point_.x_ - SQUARESIZE / 2;
					nodeDp.clickRect_.y_ = nodeDp.point_.y_ - SQUARESIZE / 2;
					// 画线
					if (pointTmp.x_ == 0 && pointTmp.y_ == 0) {
						// The first point only starts the polyline. A segment is drawn to each
						// following point whose marker begins inside the plot width.
						pointTmp = nodeDp.point_;
					} else {
						if (nodeDp.point_.x_ - SQUARESIZE/2 <= sRect.x_ + sRect.width_) {
							memDc.drawLine(pointTmp.x_, pointTmp.y_,
									nodeDp.point_.x_, nodeDp.point_.y_, lineColor,curveline_);
						}
						pointTmp = nodeDp.point_;
					}
					//画单个的节点 
					Rect_ rcShape = new Rect_(nodeDp.point_.x_ - SQUARESIZE/2, nodeDp.point_.y_ - SQUARESIZE/2, SQUARESIZE, SQUARESIZE);
					if(rcShape.x_ <= sRect.x_ + sRect.width_){  //超出横坐标范围的都不画节点
						drawTag(memDc, curveType, rcShape, lineColor);
					}
					posX += nameAreaWidth;
				}
			} // 遍历点
		}
	}
	
	// 标签 一行一行 因为保留字符串需要对x坐标的值累加 所以只能如此
	private void onPaintExcelArea(Rect_ rcExcel, Rect_ rcLine, Rect_ sRect) {
		// Draws the excel table from the cell rectangles that calculateExcelArea placed. The first
		// cell of each table row shows the curve's style sample and name, the others show the
		// values. Grid lines go between the cells, and the outer border is drawn last.
		if (xStyle == EventObj.RePortType.RT_XSTYLE_EXCEL) {
			Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
			Point sPt = new Point();
			Point ePt = new Point();
			boolean isAddNameAreaYLast = true;
			for (int i = 0; i < propColList.size(); i++) {
				for (int k = 0; k < dataList.size(); k++) {
					CurveChartData serieDp = (CurveChartData) dataList.get(k);
					if (k == 0) {
						if (i >= 0 && i < serieDp.dataList_.size()) {
							CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(i);
							sPt.x_ = nodeDp.propAreaRc_.x_ + DIS;
							sPt.y_ = nodeDp.propAreaRc_.y_ + nodeDp.propAreaRc_.height_ / 2;
							ePt.x_ = sPt.x_ + lineDis;
							ePt.y_ = sPt.y_;
							memDc.drawLine(sPt.x_, sPt.y_, ePt.x_, ePt.y_, nodeDp.propColor_, 1.0f);
							Rect_ tgRc = new Rect_(ePt.x_, ePt.y_ - SQUARESIZE / 2, SQUARESIZE, SQUARESIZE);
							drawTag(memDc, nodeDp.curveNodeType_, tgRc, nodeDp.propColor_);
							sPt.x_ = ePt.x_ + SQUARESIZE;
							ePt.x_ = sPt.x_ + lineDis;
							memDc.drawLine(sPt.x_, sPt.y_, ePt.x_, ePt.y_, nodeDp.propColor_, 1.0f);
							// rc is the node's own excelRc_, so the legend cell's rectangle is
							// moved right past the sample and shrunk to its text. getExcelRectInfo
							// and calculateExcelArea set it again on the next init.
							Rect_ rc = nodeDp.excelRc_;
							rc.x_ += propTagWidth + DIS * 2;
							rc.width_ = maxTextWidth;
							int textHeight = memDc.measureTextHeight(font, nodeDp.excelText_, rc.width_, -1, null);
							rc.y_ += (rc.height_ - textHeight) / 2;
							rc.height_ = textHeight;
							// 内容
							memDc.drawMultiString(nodeDp.excelText_, labelAreaFontCol, rc, 50, 50, font, -1, null);
							sPt.x_ = rcExcel.x_;
							sPt.y_ = nodeDp.excelRc_.y_ + nodeDp.excelRc_.height_;
						}
					} else {
						if (i >= 0 && i < serieDp.dataList_.size()) {
							CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(i);
							Rect_ rc = new Rect_(nodeDp.excelRc_);
							int textHeight = memDc.measureTextHeight(font, nodeDp.excelText_, rc.width_, -1, null);
							rc.y_ += (rc.height_ - textHeight) / 2;
							rc.height_ = textHeight;
							// 内容
							memDc.drawMultiString(nodeDp.excelText_, labelAreaFontCol, rc, 50,50, font, -1, null);
							// 水平下
							if (k == dataList.size() - 1) {
								// ePt tracks the bottom-right corner of the last value cell, which
								// ends the row separator and the top and bottom border lines.
								ePt.x_ = nodeDp.excelRc_.x_+ nodeDp.excelRc_.width_;
								ePt.y_ = nodeDp.excelRc_.y_ + nodeDp.excelRc_.height_;
							}
							// 竖线
							if (isAddNameAreaYLast) {
								// Vertical separators are drawn once, during the first table row,
								// and each spans the full table height.
								Point pt1 = new Point();
								Point pt2 = new Point();
								pt1.x_ = nodeDp.excelRc_.x_ + nodeDp.excelRc_.width_;
								pt1.y_ = rcLine.y_;
								pt2.x_ = pt1.x_;
								pt2.y_ = nodeDp.excelRc_.y_ + rcExcel.height_;
								memDc.drawLine(pt1.x_, pt1.y_, pt2.x_, pt2.y_, lineColor_,1.0f);
							}
						}
					}
				}

				// 水平线
				Point pt1 = new Point();
				Point pt2 = new Point();
				if (i != propColList.size() - 1) { // 不是最后一行才需要画水平线
					pt1.x_ = sPt.x_;
					pt1.y_ = sPt.y_;
					pt2.x_ = ePt.x_;
					pt2.y_ = ePt.y_;

					memDc.drawLine(pt1.x_, pt1.y_, pt2.x_, pt2.y_, lineColor_,1.0f);
				}
				isAddNameAreaYLast = false;
			}

			Point pt = new Point(ePt);
			// 画excel表格边框 外框
			Point pt1 = new Point();
			Point pt2 = new Point();
			// 竖线左
			pt1.x_ = rcExcel.x_;
			pt1.y_  = rcLine.y_ + rcLine.height_;
			pt2.x_ = rcExcel.x_;
			pt2.y_ = rcExcel.y_ + rcExcel.height_;
			memDc.drawLine(pt1.x_, pt1.y_, pt2.x_, pt2.y_, lineColor_, 1.0f);
			// 水平上
			pt1.x_ = rcExcel.x_;
			pt1.y_ = rcLine.y_ + rcLine.height_;
			pt2.x_ = pt.x_;
			pt2.y_ = rcLine.y_ + rcLine.height_;
			memDc.drawLine(pt1.x_, pt1.y_, pt2.x_, pt2.y_, lineColor_, 1.0f);
			
			// 竖线内0
			pt1.x_ = rcLine.x_ + markTextWidth;
			pt1.y_ = rcLine.y_;
			pt2.x_ = rcLine.x_ + markTextWidth;
			pt2.y_ = rcExcel.y_ + rcExcel.height_;
			memDc.drawLine(pt1.x_, pt1.y_, pt2.x_, pt2.y_, lineColor_, 1.0f);
			
			// 水平下
			pt1.x_ = rcExcel.x_;
			pt1.y_ = rcExcel.y_ + rcExcel.height_;
			pt2.x_ = pt.x_;
			pt2.y_ = rcExcel.y_ + rcExcel.height_;
			memDc.drawLine(pt1.x_, pt1.y_, pt2.x_, pt2.y_, lineColor_, 1.0f);
		}
	}

	
	
	
	//画Y轴显示刻度
	private void onPaintMarkArea(Rect_ rc, int iLevel, int iMark) {
		// startMark, the value at the baseline, is kept only for the ORIGINAL_E and NORMAL_E y
		// styles and is set to 0 otherwise. onPaintReportArea runs later and uses the result.
		if (ystyle_ != EventObj.RePortType.RT_YSTYLE_ORIGINAL_E && ystyle_ != EventObj.RePortType.RT_YSTYLE_NORMAL_E) {
			startMark = 0;
		}
		if (isShowMarkText) {
			for (int i = 0; i <= iLevel; i++) {
				Rect_ rect = new Rect_();
				Font font = ResMng.gInstance_.getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
				// Label i reads i × iMark + startMark and is centred on grid line i, so iMark 20
				// gives 0, 20 and 40 going up. Labels that would start above the region are
				// dropped.
				String text = Integer.toString(i * iMark + startMark);
				rect.SetRect(rc.x_, (int) ((int) (rc.y_ + rc.height_ - i * lineHeight) - lineHeight / 2.0), rc.width_, (int) lineHeight);
				if (rect.y_ >= rc.y_) {
					memDc.drawMultiString(text, UIbase.COLOR_Black, rect, 50, 50,
							font, -1, null);
				}
			}
		}
	}
	
	// 画显示区域
	private void onPaintLine(Rect_ sRect, int iLevel) {
		// Draws optional horizontal grid lines at every step and an optional y axis, then the
		// baseline, which is always drawn.
		if (isShowline) {
			// 画横线
			for (int i = 0; i <= iLevel; i++) {
				int y = (int) (sRect.y_ + sRect.height_ - i * lineHeight);
				if (y >= sRect.y_) {
					memDc.drawLine(sRect.x_, y, sRect.x_ + sRect.width_, y,lineColor_, 1.0f);
				}
			}
		}
		if (isShowAxisy) {
			// 画竖线
			memDc.drawLine(sRect.x_, sRect.y_, sRect.x_, sRect.y_ + sRect.height_,lineColor_, 1.0f);
		}
		// 画水平线
		memDc.drawLine(sRect.x_, sRect.y_ + sRect.height_, sRect.x_ + sRect.width_, sRect.y_ + sRect.height_,lineColor_, 1.0f);
	}
	
	
	// 画曲线节点上的数值标签
	private void onPaintLabelFarmat(Rect_ rc) {
		// Writes each point's value above its marker when a $VALUE format is set, skipping points
		// at or past the plot's right edge.
		if (curvelabelformatType == EventObj.RePortType.RT_LABELFORMAT_VALUE) {
			Rect_ tmpRect = new Rect_();
			Font font = ResMng.createInstance().getFont(8, Utils.getFontSizeByEm(1.0, isNewApp()));
			for (int i = 1; i < dataList.size(); i++) {
				CurveChartData serieDp = (CurveChartData) dataList.get(i);
				for (int k = 0; k < serieDp.dataList_.size(); k++) {
					CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(k);
					if (nodeDp.point_.x_ < rc.x_ + rc.width_) {   //超出横坐标范围的不显示
						
						//格式化数字显示 保留一位小数
						DecimalFormat df = null;
						String datafoma = "0.0";
						// Formats to one decimal with DecimalFormat's default half-even rounding,
						// then drops a trailing .0, so 12.0 shows as 12 and 3.5 stays. The unit
						// suffix from the format follows, giving 12% for example.
						df = new DecimalFormat(datafoma);
						String strvalue = "" ;
						try {
							strvalue = df.format(nodeDp.num_);
						} catch (IllegalArgumentException e) {
							Log.e(tag, "Can NOT foramt double, numdata.num_ = " + nodeDp.num_);
							strvalue = "NumberError";  //标识解析不了的number的数据
						}  
						if(strvalue.endsWith(".0")){
							strvalue = strvalue.replace(".0","");
						}
						strvalue += curvelabelformat; // 追加单位后缀
						
						int width = memDc.measureTextWidth(font, strvalue);
						int height = font.size_;
						// The label is centred horizontally on the point, and its bottom sits half
						// a marker above the point.
						tmpRect.x_ = nodeDp.point_.x_	- width / 2;
						tmpRect.y_  = nodeDp.point_.y_ - height - SQUARESIZE/2;
						tmpRect.width_ = width;
						tmpRect.height_ = height;
						memDc.drawString(strvalue,labelAreaFontCol, tmpRect, 50, 50, font, -1);
					}
				}
			}
		}
	}
	
	
	
	

	//1.计算图例区域坐标和标签图标信息
	private void calculatePropArea(Rect_ rect) {
		// Places the legend entries inside rect. For top and bottom legends, if all entries with
		// propTextDis gaps fit, the row is centred: width 400 and a total of 300 start at 50,
		// measured from 0 rather than rect.x_. Otherwise the entries flow from propTextDis and
		// wrap.
		if (propArea == EventObj.RePortType.RT_PROPAREA_TOP
				|| propArea == EventObj.RePortType.RT_PROPAREA_BOTTOM) {
			CurveChartData dataItem = (CurveChartData) dataList.get(0);
			int sumColWidth = 0;
			for (int i = 0; i < dataItem.dataList_.size(); i++) {
				CurveChartNodeData nodeDp = (CurveChartNodeData) dataItem.dataList_.get(i);
				sumColWidth += nodeDp.propAreaRc_.width_;
			}
			sumColWidth += (dataItem.dataList_.size() - 1) * propTextDis;
			if (sumColWidth <= rect.width_) {
				int startX = (rect.width_ - sumColWidth) / 2;
				int startY = rect.y_;
				for (int n = 0; n < dataItem.dataList_.size(); n++) {
					CurveChartNodeData nodeDp = (CurveChartNodeData) dataItem.dataList_.get(n);
					nodeDp.propAreaRc_.x_ = startX;
					nodeDp.propAreaRc_.y_ = startY;
					nodeDp.propTagRc_.x_ = nodeDp.propAreaRc_.x_ + DIS;
					nodeDp.propTagRc_.width_ = propTagWidth;
					nodeDp.propTagRc_.height_ = SQUARESIZE;
					nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_	+ (nodeDp.propAreaRc_.height_ - SQUARESIZE) / 2;
					nodeDp.textRc_.x_ = nodeDp.propAreaRc_.x_ + propTagWidth + DIS * 2;
					nodeDp.textRc_.y_ = nodeDp.propAreaRc_.y_;
					startX += nodeDp.propAreaRc_.width_ + propTextDis;
				}
			} else {
				int startX = propTextDis;
				int startY = rect.y_;
				for (int n = 0; n < dataItem.dataList_.size(); n++) {
					CurveChartNodeData nodeDp = (CurveChartNodeData) dataItem.dataList_.get(n);
					nodeDp.propAreaRc_.x_ = startX;
					nodeDp.propAreaRc_.y_ = startY;
					nodeDp.propTagRc_.x_ = nodeDp.propAreaRc_.x_ + DIS;
					nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_;
					nodeDp.propTagRc_.width_ = propTagWidth;
					nodeDp.propTagRc_.height_ = SQUARESIZE;
					nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_	+ (nodeDp.propAreaRc_.height_ - SQUARESIZE) / 2;
					nodeDp.textRc_.x_ = nodeDp.propAreaRc_.x_ + DIS*2 + propTagWidth;
					nodeDp.textRc_.y_ = nodeDp.propAreaRc_.y_;
					startX += nodeDp.propAreaRc_.width_ + propTextDis;
					// Wrapping re-places the entry that overflowed at the start of a new row, one
					// previous entry height lower. Example: with width 250, gap 10 and entries 100
					// wide, x 10 and 120 fit. The third entry goes to 230, overflows to 340, and
					// moves to x 10 of the next row.
					if (startX > rect.width_) {
						// 不够放了，换行
						startX = propTextDis;
						if (n == 0) {
							startY = rect.y_;
						} else {
							CurveChartNodeData prevNodeDp = (CurveChartNodeData) dataItem.dataList_.get(n - 1);
							startY += prevNodeDp.propAreaRc_.height_;
						}
						nodeDp.propAreaRc_.x_ = startX;
						nodeDp.propAreaRc_.y_ = startY;
						nodeDp.propTagRc_.x_ = nodeDp.propAreaRc_.x_ + DIS;
						nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_;
						nodeDp.propTagRc_.width_ = propTagWidth;
						nodeDp.propTagRc_.height_ = SQUARESIZE;
						nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_+ (nodeDp.propAreaRc_.height_ - SQUARESIZE) / 2;
						nodeDp.textRc_.x_ = nodeDp.propAreaRc_.x_ + DIS*2 + propTagWidth;
						nodeDp.textRc_.y_ = nodeDp.propAreaRc_.y_;
						startX += nodeDp.propAreaRc_.width_ + propTextDis;
					}
				}
			}
		} else if (propArea == EventObj.RePortType.RT_PROPAREA_RIGHT) {
			// A right-side legend is a single column centred vertically in rect, with entries HDIS
			// apart.
			CurveChartData dataItem = (CurveChartData) dataList.get(0);
			int listHeight = 0;
			for (int i = 0; i < dataItem.dataList_.size(); i++) {
				CurveChartNodeData nodeDp = (CurveChartNodeData) dataItem.dataList_.get(i);
				listHeight += nodeDp.propAreaRc_.height_ + HDIS*2;
			}
			int startX = rect.x_;
			int startY = (rect.height_ - listHeight) / 2 + rect.y_;
			for (int n = 0; n < dataItem.dataList_.size(); n++) {
				CurveChartNodeData nodeDp = (CurveChartNodeData) dataItem.dataList_.get(n);
				nodeDp.propAreaRc_.x_ = startX;
				nodeDp.propAreaRc_.y_ = startY;
				nodeDp.propTagRc_.x_ = nodeDp.propAreaRc_.x_ + DIS;
				nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_;
				nodeDp.propTagRc_.width_ = propTagWidth;
				nodeDp.propTagRc_.height_ = SQUARESIZE;
				nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_ + (nodeDp.propAreaRc_.height_ - SQUARESIZE) / 2;
				nodeDp.textRc_.x_ = nodeDp.propAreaRc_.x_ + DIS*2 + propTagWidth;
				nodeDp.textRc_.y_ = nodeDp.propAreaRc_.y_;
				startY += nodeDp.propAreaRc_.height_ + HDIS;
			}
		}

	}
	
	// 2. 计算出表格排列的横竖坐标位置
	private void calculateExcelArea(Rect_ rcExcel) {
		// Assigns positions to the table cells row by row. The legend cell starts at rcExcel.x_.
		// The value cells then jump to reportArea.x_ and advance by nameAreaWidth, so each value
		// sits under its category on the chart. After the last value cell, the next table row
		// starts one cell height lower.
		if (xStyle == EventObj.RePortType.RT_XSTYLE_EXCEL) {
			int startX = rcExcel.x_;
			int startY = rcExcel.y_;
			for (int i = 0; i < propColList.size(); i++) {
				for (int k = 0; k < dataList.size(); k++) {
					CurveChartData serieDp = (CurveChartData) dataList.get(k);
					if (k == 0) { // 在划入分界线
						if (i >= 0 && i < serieDp.dataList_.size()) {
							CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(i);
							// The legend cell's propAreaRc_ copies its table cell;
							// onPaintExcelArea draws the style sample from it.
							nodeDp.propAreaRc_.width_ = nodeDp.excelRc_.width_;
							nodeDp.propAreaRc_.height_ = nodeDp.excelRc_.height_;
							nodeDp.propAreaRc_.x_ = startX;
							nodeDp.propAreaRc_.y_ = startY;
							nodeDp.propTagRc_.x_ = DIS + startX;
							nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_ + (nodeDp.excelRc_.height_ - nodeDp.propTagRc_.height_) / 2;
							nodeDp.propTagRc_.width_ = SQUARESIZE;
							nodeDp.propTagRc_.height_ = SQUARESIZE;
							nodeDp.excelRc_.x_ = startX;
							nodeDp.excelRc_.y_ = startY;

							startX = reportArea.x_;
						}
					} else {
						if (i >= 0 && i < serieDp.dataList_.size()) {
							CurveChartNodeData nodeDp = (CurveChartNodeData) serieDp.dataList_.get(i);
							nodeDp.propAreaRc_.width_ = propTagWidth+ DIS*2 + nodeDp.excelRc_.width_;
							nodeDp.propAreaRc_.height_ = nodeDp.excelRc_.height_;
							nodeDp.propAreaRc_.x_ = startX;
							nodeDp.propAreaRc_.y_ = startY;
							nodeDp.propTagRc_.x_ = DIS + startX;
							nodeDp.propTagRc_.y_ = nodeDp.propAreaRc_.y_	+ (nodeDp.excelRc_.height_ - nodeDp.propTagRc_.height_) / 2;
							nodeDp.propTagRc_.width_ = SQUARESIZE;
							nodeDp.propTagRc_.height_ = SQUARESIZE;
							nodeDp.excelRc_.x_ = startX;
							nodeDp.excelRc_.y_ = startY;

							// 水平下 下一行的x和y坐标的取值 
							startX += nameAreaWidth;
							if (k == dataList.size() - 1) {
								startY += nodeDp.excelRc_.height_;
								startX = rcExcel.x_;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void clearStatus() {
		super.clearStatus();
		
	}

	

	@Override
	public void dispose() {
		// A preview shares dataList, curveNodes and other state with its opener through loadData,
		// so it releases nothing. A non-preview view recycles its bitmap and clears the marker
		// list.
		if (!isPreview) {
			super.dispose();
			
			if (memBitmap != null && !memBitmap.isRecycled()) {
				memBitmap.recycle();
			}
			
			if (null != curveNodes && !curveNodes.isEmpty()) {
				curveNodes.clear();
				curveNodes = null;
			}
		}
	}

	
	/************************************************************
     * 
     * 类元
     * 
     ************************************************************/
	
	
	/**
	 * 靠前/靠后布局样式
	 * */
	public static class CurveChartLayoutType{
		
		/**
		 * Holds the values read from one layout entry of the template file. The constructor gives
		 * the same defaults as CurveChartView's constructor, except that curvenodes_ starts empty,
		 * which parseLayoutClass treats as keeping the current markers.
		 */
		public String class_;
		public boolean isShowTitleArea_; // 显示区域标题
		public boolean isShowTitleEx_;   // 显示X区域单位
		public boolean isShowTitleEy_;   // 显示Y区域单位
		public EventObj.RePortType  	propArea_; //RePortType
		public EventObj.RePortType		xStyle_; //RePortType
		public boolean isShowAxisy_;     //显示y轴坐标
		public boolean isShowline_;      //是否显示边框线条
		public String curvelabelformat_; //标签显示格式
		public ArrayList<String> curvenodes_;	//曲线转折点样式
		public int curveline_;			//曲线的线条大小
 
		public CurveChartLayoutType() {
			class_ = "";
			isShowTitleArea_ = false;
			isShowTitleEx_ = false;
			isShowTitleEy_ = false;
			propArea_ = EventObj.RePortType.RT_PROPAREA_HIDDEN;
			xStyle_ = EventObj.RePortType.RT_XSTYLE_LABEL;
			isShowAxisy_ = false;
			isShowline_ = false;
			curvelabelformat_ = "";		//标签显示格式
			curvenodes_ = new ArrayList<String>(); 
			curveline_ = 1;
		}
	}
	

	/**
	 * 存放颜色信息
	 */
	public static class CurveChartColorType {
		/**
		 * Holds the colours from one color entry of the template file. The int fields hold parsed
		 * colours, and the String fields keep the original text.
		 */
		public String class_; 				// 类名
		public int backgroundColor_; 		// 背景颜色
		public String backgroundImage_ = "";//背景图片
		public int nameAreaFontCol_ = UIbase.COLOR_Black;		// X坐标颜色
		public int labelAreaFontCol_ = UIbase.COLOR_Black;		// Y坐标颜色
		public int lineColor_ = UIbase.COLOR_Black;				// 线的颜色
		public String labelAreaFontColStr_ = "";
		public String lineColorStr_ = "#000000";
		public String popColorStr_ = "#000000";
		public String popBackGroundColor_ = "#FFFFFF";
		public ArrayList<ColorCell> curveColors_;		// 曲线色条的颜色
		
		public CurveChartColorType() {
			curveColors_ = new ArrayList<ColorCell>(); 
		}
	}
	
	
	/**
	 * 这里把画一个节点的信息结合到一起了
	 * */
	public static class CurveChartNodeData {
		/**
		 * One cell of the data: a value, its text, and link or popup data. It also carries the
		 * rectangles that layout assigns for the legend, the excel table, hit testing and the
		 * point on the chart.
		 */
		public double num_;						//数据值
		public String excelText_; 				//文本信息
		public boolean isFoucs_; 				//是否选中
		/**
		 * The values 0, 1, 2 and 3 come from the targets _self, default, _parent and _top in
		 * parseData.
		 */
		public short target_;					    //点击数据点行为方式
		public String href_; 					//点击数据点打开地址
		public boolean isOpenUrl_; 					// 是：打开链接 否：弹窗
		public String attachValue_; 				// 附属值
		public int propColor_;				//单个颜色
		public EventObj.RePortType curveNodeType_;
 
		public Rect_ rect_; 					//节点坐标和矩形区域
		public Rect_ excelRc_; 				//表格区域
		public Rect_ textRc_; 				//标签文本区域
		public Rect_ propAreaRc_; 			//标签区域
		public Rect_ propTagRc_;  			//图例标签区域
		public Rect_ clickRect_;			//点击范围
		public Point point_;				//起始点
		
		public CurveChartNodeData() {
			num_ = 0f;
			excelText_ = "";
			isFoucs_ = false;
			target_ = 1;
			isOpenUrl_ = false;
			href_ = "";
			attachValue_ = "";
			propColor_ = UIbase.COLOR_Black;
			curveNodeType_ = EventObj.RePortType.RT_CURVENODES_NULL;
				
			rect_  = new Rect_();
			excelRc_  = new Rect_();
			textRc_  = new Rect_();
			propAreaRc_  = new Rect_();
			propTagRc_  = new Rect_();
			clickRect_ = new Rect_();  //点击区域
			point_  = new Point();
		}
	}
	
	
	/**
	 * 曲线图的数据类型 一个数组就是一类数据 曲线
	 * */
	public static class CurveChartData {
		/**
		 * One dataList row: the legend row at index 0, or one x category after it. dataList_ holds
		 * CurveChartNodeData in propColList order, and curveNodeType_ and lineColor_ on row i + 1
		 * style curve i.
		 */
		public String name_; 					//名称
		public double maxNum_;					//数据最大值
		public EventObj.RePortType curveNodeType_;    //曲线样式
		public int lineColor_;				//曲线颜色

		public ArrayList<SortData> sortDataIndexList_;   //存放着排好的数据什么的信息 - 同样每组的数据一样
		public ArrayList dataList_;			//节点数据
		public Rect_ nameAreaRc_; 			//名称区域
		
		public CurveChartData() {
			name_ = "";
			maxNum_ = 0f;
			curveNodeType_ = EventObj.RePortType.RT_CURVENODES_NULL;
			lineColor_ = UIbase.COLOR_Black;
			
			sortDataIndexList_ = new ArrayList<SortData>();
			dataList_ = new ArrayList();  // 每个节点的坐标信息
			nameAreaRc_ = new  Rect_();
		}
		
		
		/**
		 * 只需要排序一次 所以不可重复直接跳过该函数
		 * */
		public void sort() {
			// Builds the ascending order of node values once; later calls return at once and keep
			// the old order even if the values changed. Each entry keeps its node's index, so
			// values 5, 2 and 9 give indices 1, 0 and 2.
			if (sortDataIndexList_.size() > 0) {
				return;
			}
			for (int i = 0; i < dataList_.size(); i++) {
				CurveChartNodeData nodeDp = (CurveChartNodeData) dataList_.get(i);
				SortData sortData = new SortData();
				sortData.index_ = i;
				sortData.num_ =  nodeDp.num_;
				sortDataIndexList_.add(sortData);
			}
			
			for(int i = 0; i < sortDataIndexList_.size() - 1; i++) {
				for(int j = i + 1; j < sortDataIndexList_.size(); j++) {
					SortData sortDataI = sortDataIndexList_.get(i);
					SortData sortDataJ = sortDataIndexList_.get(j);
					if (sortDataI.num_ > sortDataJ.num_) {
						double numTmp = sortDataI.num_;
						int indexTmp = sortDataI.index_;
						sortDataI.num_ = sortDataJ.num_;
						sortDataI.index_ =  sortDataJ.index_;
						sortDataJ.num_ = numTmp;
						sortDataJ.index_ = indexTmp;
					}
				}
			}		
		}
	}
	public static class SortData {
		public int index_;					//数据区域里数据的索引
		public double num_;					//数据值
		
		public SortData() {
			// index_ stays -1 until sort fills it.
			index_ = -1;
			num_ = 0f;
		}
	}
	
}
