/*
 * Builds a chart report view from markup. The parse methods read three kinds of child element,
 * which give the data source, the chart titles and the column bindings, and store the results in
 * public fields. calculateArea then divides one report rectangle into title, axis-title, legend,
 * table, name and plot rectangles. It reads the measured sizes held in propAreaSize,
 * totalExcelSize and totalNameAreaSize, so those must be set before it runs. It ends by calling
 * getMarkInfo, which uses maxDataNum, minDataNum and ystyle_ to choose how many y-axis rows the
 * plot has and the data value each row stands for. dispose clears the lists and sizes.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.EventObj.RePortType;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Point;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.util.ArrayList;

public class ReportView extends View {
	public static final String YSTYLE_NORMAL = "normal";
	public static final String YSTYLE_ORIGINAL = "original";
	public static final String YSTYLE_NORMAL_E = "normal_e";
	public static final String YSTYLE_ORIGINAL_E = "original_e";

	public static final String CONFIG_FILE_PATH = "/data/sys/biconfig.xml";

	public Rect_ alloc = new Rect_();
	public Point point = new Point();
	public Point lastPenDownPoint = new Point();
	public Point lastPenMovePoint = new Point();
	public String layoutClass;
	public String colorClass;

	public int backgroundColor;
	public boolean isShowAxisy;// 是否显示y轴刻度值
	public RePortType propArea;// 属性区域风格
	public RePortType viewType = RePortType.RT_PIECHART;// 点线柱饼
	public RePortType useDataType = RePortType.RT_USEDATAERROR;// 本地/远程/错误
	public RePortType xStyle;
	public RePortType dataType = RePortType.RT_XML;// element data/csv/xml

	public String dataUrl = "";
	public Element pDataEle = null;
	public String titleName;// 标题
	public Font titleNameFont;
	public int titleNameColor;
	public String titleXName;// x轴标题
	public String titleYName;// y轴标题
	public Font titleXNameFont;
	public Font titleYNameFont;
	public int titleXNameColo;// x轴颜色
	public int titleYNameColor;// y轴颜色
	public int lineColor_;// 轴颜色
	public int nameCol_;
	public ArrayList<PropData> propColList;

	public ArrayList<ColorCell> colorStyleList;

	public ArrayList dataList;
	public double maxDataNum;
	public double minDataNum;

	public Size propAreaSize = new Size();
	public Size totalExcelSize = new Size();
	public Size totalNameAreaSize = new Size();
	/**
	 * Height in pixels of one y-axis grid row. getMarkInfo divides the plot height by it to get
	 * the row count: if it measured 30 pixels, a 300-pixel plot would get 10 rows.
	 */
	public double lineHeight = Utils.getFontEmSize("2em", 0);

	public boolean isShowline;// 是否画线
	public boolean isShowTitleArea;
	public boolean isShowTitleEy;
	public boolean isShowTitleEx;
	public int labelAreaFontCol;
	public int nameAreaFontCol;
	public int SQUARESIZE;

	public int DIS = Utils.getScreenWidthNum(2);
	public int HDIS = Utils.getScreenHeightNum(4);
	public int propTextDis;
	public int propTagWidth;
	public int titleYWidth;
	public String backgroundImg;
	public String popColStr = "#000000";
	public String popBackGroundColorStr = "000000";
	public int maxTextWidth;

	/**
	 * Chooses the branch of getMarkInfo that sets the y-axis scale. The constructor sets it to
	 * RT_YSTYLE_NORMAL.
	 */
	public EventObj.RePortType ystyle_;
	public int marginDis;
	/**
	 * Data value at the bottom of the y axis. Only the two _E styles in getMarkInfo change it;
	 * they set it to the data minimum minus 1, with 0 as the lowest allowed value.
	 */
	public int startMark;
	/**
	 * Width of the y-axis label column. calculateArea measures it again unless xStyle is
	 * RT_XSTYLE_EXCEL; in that mode it keeps the value it already holds.
	 */
	public int markTextWidth;

	public ReportView(Element ele) {
		super(ele);
		// getFontByStyle returns the colour through x_ of this out-parameter, and the next line
		// reads it back as the title colour.
		Point pointSize = new Point(-1, -1);
		titleNameFont = getFontByStyle("color:#000000;font-size:normal;font-weight:normal;", pointSize);
		titleNameColor = pointSize.x_;
		// The x and y axis titles start with the same Font object as the main title until
		// parseTitleElement replaces them.
		titleYNameFont = titleXNameFont = titleNameFont;
		titleXNameColo = UIbase.COLOR_Black;
		titleYNameColor = UIbase.COLOR_Black;
		propColList = new ArrayList<>(0);
		colorStyleList = new ArrayList<>(0);
		dataList = new ArrayList<>();
		// Sets the largest width a y-axis title may take, measured as a resource string drawn in
		// the title font. calculateArea caps titleYRect.width_ at this value.
		maxTextWidth = GaeaMain.getGraphic().measureTextWidth(
				titleNameFont,
				Utils.getString(R.string.exmobi_reportview_nanjinfiberhome));
		propTextDis = DIS;
		ystyle_ = RePortType.RT_YSTYLE_NORMAL;
		marginDis = Utils.getScreenWidthNum(5);
		minDataNum = 0.0;
		startMark = 0;
	}

	/**
	 * Attribute 204 names the data format. "csv" and "xml" match without regard to case; anything
	 * else means the data is embedded, and then the element must have exactly one child, named
	 * excel, or the type becomes RT_ERROR. Attribute 253 then decides useDataType. A url beginning
	 * "http", which also covers "https", always means remote data, even for embedded data.
	 * Otherwise embedded data with a valid excel child is local. Any other non-empty url is
	 * resolved by getUrlPath and is an error if no file exists there. An empty url is an error.
	 */
	public void parseSourceElement(Element ele) {
		if (ele != null) {
			AttributeSet as = ele.getAttributes();
			String tmpStr = as.getAttribute_Str(204, "");
			if (tmpStr.equalsIgnoreCase("csv")) {// "csv"
				dataType = RePortType.RT_CSV;
			} else if (tmpStr.equalsIgnoreCase("xml")) {// "xml"
				dataType = RePortType.RT_XML;
			} else {
				dataType = RePortType.RT_ELMENT;// Excel
				int iCount = ele.getElementCount();
				if (iCount == 1) {
					pDataEle = ele.getElement(0);
					if (!pDataEle.getName().equalsIgnoreCase("excel")) {
						pDataEle = null;
						dataType = RePortType.RT_ERROR;
					}
				} else {
					pDataEle = null;
					dataType = RePortType.RT_ERROR;
				}
			}
			dataUrl = as.getAttribute_Str(253, "");
			if (dataUrl.length() > 0 && dataUrl.startsWith("http")) {
				useDataType = RePortType.RT_USEHTTPDATA;// 远程
			} else if (dataType == RePortType.RT_ELMENT) {
				if (pDataEle != null) {
					useDataType = RePortType.RT_USELOCALDATA;// Excel
				} else {
					useDataType = RePortType.RT_USEDATAERROR;
				}

			} else if (dataUrl.length() > 0) {
				useDataType = RePortType.RT_USELOCALDATA;// 本地
				// The existence check must use the resolved path; the raw attribute may be
				// relative to the page.
				dataUrl = getUrlPath(dataUrl);
				File f = new File(dataUrl);
				if (!f.exists()) {
					useDataType = RePortType.RT_USEDATAERROR;
				}
			}
			else {
				useDataType = RePortType.RT_USEDATAERROR;// 数据错误
			}
		}
	}

	/**
	 * Scans every child and handles only titletop, titlex and titley; a later child of the same
	 * name overwrites an earlier one. For each match, attribute 201 of its first child gives the
	 * text, and attribute 238 of the title element gives the CSS-like style.
	 */
	public void parseTitleElement(Element ele) {
		if (ele != null) {
			int iCount = ele.getElementCount();
			if (iCount > 0) {
				for (int i = 0; i < iCount; i++) {
					Element pEle = ele.getElement(i);
					String tmpStr = pEle.getName();
					// Reset for each child so that one title's style never carries over to the
					// next.
					String fontstyle = "color:#000000;font-size:normal;font-weight:normal;";
					if (tmpStr != null && tmpStr.equalsIgnoreCase("titletop")) {
						Element txtele = pEle.getElement(0);
						if (txtele != null) {
							titleName = txtele.getAttributes().getAttribute_Str(
									201, "");
						}
						tmpStr = pEle.getAttributes().getAttribute_Str(238, "");
						// Removes only these exact substrings, so italic and oblique are dropped
						// but "font-style: italic" with a space is kept. The remaining style is
						// used only if it is non-empty, otherwise the black normal default
						// applies.
						tmpStr = tmpStr.replace("font-style:oblique", "");
						tmpStr = tmpStr.replace("font-style:italic", "");
						if (tmpStr.length() > 0) {
							fontstyle = tmpStr;
						}
						Point pointSize = new Point(-1, -1);
						titleNameFont = getFontByStyle(fontstyle, pointSize);
						titleNameColor = pointSize.x_;
						// A colour of 0 from the style is replaced by UIbase.COLOR_Black, so 0
						// works as "no colour given".
						if (titleNameColor == 0) {
							titleNameColor = UIbase.COLOR_Black;
						}
					} else if (tmpStr != null
							&& tmpStr.equalsIgnoreCase("titlex")) {
						Element txtele = pEle.getElement(0);
						if (txtele != null) {
							titleXName = txtele.getAttributes()
									.getAttribute_Str(201, "");
						}
						tmpStr = pEle.getAttributes().getAttribute_Str(238, "");
						tmpStr = tmpStr.replace("font-style:oblique", "");
						tmpStr = tmpStr.replace("font-style:italic", "");
						if (tmpStr.length() > 0) {
							fontstyle = tmpStr;
						}
						Point pointSize = new Point(-1, -1);
						titleXNameFont = getFontByStyle(fontstyle, pointSize);
						titleXNameColo = pointSize.x_;
						if (titleXNameColo == 0) {
							titleXNameColo = UIbase.COLOR_Black;
						}
					} else if (tmpStr != null
							&& tmpStr.equalsIgnoreCase("titley")) {
						Element txtele = pEle.getElement(0);
						if (txtele != null) {
							titleYName = txtele.getAttributes()
									.getAttribute_Str(201, "");
						}
						tmpStr = pEle.getAttributes().getAttribute_Str(238, "");
						tmpStr = tmpStr.replace("font-style:oblique", "");
						tmpStr = tmpStr.replace("font-style:italic", "");
						if (tmpStr.length() > 0) {
							fontstyle = tmpStr;
						}
						Point pointSize = new Point(-1, -1);
						titleYNameFont = getFontByStyle(fontstyle, pointSize);
						titleYNameColor = pointSize.x_;
						if (titleYNameColor == 0) {
							titleYNameColor = UIbase.COLOR_Black;
						}
					}
				}
			}
		}
	}

	/**
	 * Reads column bindings written as "$" and one letter, with any case. A namecol child sets
	 * nameCol_ to the letter's zero-based index, and any other form leaves it at 0. Each valid
	 * propcol child adds one PropData to propColList, in document order.
	 */
	public void parseDataElement(Element ele) {
		if (ele != null) {
			int iCount = ele.getElementCount();
			for (int i = 0; i < iCount; i++) {
				Element pEle = ele.getElement(i);
				String tmpStr = pEle.getName();
				if (tmpStr != null && tmpStr.equalsIgnoreCase("namecol")) {
					nameCol_ = 0;
					Element txtele = pEle.getElement(0);
					if (txtele != null) {
						tmpStr = txtele.getAttributes().getAttribute_Str(201,
								"");
						// The length test rejects multi-letter columns: "$c" gives 'C' - 'A' = 2,
						// but "$AA" is ignored.
						if (tmpStr.length() == 2) {// "$" 加一个列字母
							if (tmpStr.startsWith("$")) {
								tmpStr = tmpStr.substring(1).toUpperCase();
								char c = tmpStr.charAt(0);
								if (c >= 'A' && c <= 'Z') {
									nameCol_ = c - 'A';
								}
							}
						}
					}
				} else if (tmpStr != null
						&& tmpStr.equalsIgnoreCase("propcol")) {
					Element txtele = pEle.getElement(0);
					if (txtele != null) {
						String numTmp = txtele.getAttributes().getAttribute_Str(
								201, "");
						if (numTmp.length() == 2) {
							if (numTmp.startsWith("$")) {
								numTmp = numTmp.substring(1).toUpperCase();
								char c = numTmp.charAt(0);
								if (c >= 'A' && c <= 'Z') {
									// The value column comes from the child's attribute 201, while
									// attribute 526 of the propcol element itself gives the attach
									// column.
									AttributeSet as = pEle.getAttributes();
									PropData dd = new PropData();
									dd.numColStr_ = numTmp;
									numTmp = as.getAttribute_Str(526, "");
									if (numTmp.length() == 2) {
										if (numTmp.startsWith("$")) {
											numTmp = numTmp.substring(1)
													.toUpperCase();
											c = numTmp.charAt(0);
											if (c >= 'A' && c <= 'Z') {
												// An attach column in any other form leaves
												// attachColStr_ as "", and the entry is still added.
												dd.attachColStr_ = numTmp;
											}
										}
									}
									propColList.add(dd);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when val is a multiple of 10, which includes 0 and negative multiples such as
	 * -20.
	 */
	public static boolean isInteger(int val) {
		if (val % 10 == 0)
			return true;
		else
			return false;
	}

	/**
	 * For positive input rounds up to the next multiple of 10: 23 gives 30, and 30 stays 30.
	 * Java's % keeps the sign, so -23 gives a remainder of -3 and a result of -10.
	 */
	public static int getLargerInteger(int val) {
		int mod = val % 10;
		if (mod != 0)
			val += (10 - mod);
		return val;
	}

	/**
	 * Leaves info unchanged if either argument is null. If ystyle_ matches none of the four
	 * styles, only iLevel is set. The cast to int drops the fraction of the row count.
	 */
	public void getMarkInfo(Rect_ dataRect, MarkInfo info) {
		if (dataRect == null || info == null) {
			return;
		}

		// If the plot is shorter than one lineHeight this is 0, and each branch then uses a single
		// step that covers the whole range.
		info.iLevel = (int) (dataRect.height_ / lineHeight);
		if (ystyle_ == RePortType.RT_YSTYLE_ORIGINAL) {// 实际的坐标尺寸
			// Example: maxDataNum 47.3 gives yunit 48; with 5 rows, 48 / 5 = 9, and the increment
			// makes it 10, so the top mark is 50. The increment is also applied when the division
			// is exact: 50 / 5 = 10 becomes 11.
			int yunit = (int) maxDataNum + 1;
			if (info.iLevel != 0) {
				info.iMark = yunit / info.iLevel;
				info.iMark++;// 规范为里面尺寸，保证尺寸包容性
			} else {
				info.iMark = yunit;
			}
		} else if (ystyle_ == RePortType.RT_YSTYLE_NORMAL) {
			// 规范格式
			int yunit = (int) maxDataNum + 1;
			if (!isInteger(yunit))
				yunit = getLargerInteger(yunit);
			if (info.iLevel != 0) {
				// Division that rounds up. For example, 47.3 gives 48, which rounds to 50; with 6
				// rows that is (50 + 5) / 6 = 9, which rounds to 10, so the axis reaches 60.
				info.iMark = (yunit + info.iLevel - 1) / info.iLevel;
			} else {
				info.iMark = yunit;
			}
			if (!isInteger(info.iMark))
				info.iMark = getLargerInteger(info.iMark);
		} else if (ystyle_ == RePortType.RT_YSTYLE_ORIGINAL_E) {
			// 实际的坐标尺寸
			int yunitMax = (int) maxDataNum;
			int yunitMin = (int) minDataNum;
			yunitMax += 1;
			yunitMin -= 1;
			// The axis never starts below 0, even when minDataNum is negative.
			if (yunitMin < 0)
				yunitMin = 0;
			startMark = yunitMin;
			int yUnit = yunitMax - yunitMin;
			if (info.iLevel != 0) {
				// Example: max 47.3 and min 12.8 give 48 and 11, so startMark is 11 and the span
				// is 37. With 5 rows, 37 / 5 = 7, which becomes 8.
				info.iMark = yUnit / info.iLevel;
				info.iMark++;// 规范为里面尺寸，保证尺寸包容性
			} else {
				info.iMark = yUnit;
			}
		} else if (ystyle_ == RePortType.RT_YSTYLE_NORMAL_E) {
			// 规范格式
			int yunitMax = (int) maxDataNum;
			int yunitMin = (int) minDataNum;
			yunitMax += 1;
			yunitMin -= 1;
			if (yunitMin < 0)
				yunitMin = 0;
			startMark = yunitMin;
			int yUnit = yunitMax - yunitMin;
			if (!isInteger(yUnit))
				yUnit = getLargerInteger(yUnit);
			if (info.iLevel != 0) {
				// With the same 47.3 and 12.8, the span of 37 rounds to 40. With 5 rows the step
				// is 8, which becomes 10; with 12 rows it is 4, which becomes 5.
				info.iMark = (yUnit + info.iLevel - 1) / info.iLevel;
			} else {
				info.iMark = yUnit;
			}
			// When the step is not a multiple of 10, this style sets a step of up to 5 to a fixed
			// 5 and rounds a larger step up to the next multiple of 10.
			if (!isInteger(info.iMark))
				info.iMark = info.iMark <= 5 ? 5 : getLargerInteger(info.iMark);
		}
	}

	/**
	 * @param pReportRt
	 *            总的区域
	 * @param titleAreaRect
	 *            标题区域
	 * @param titleXRect
	 *            x轴标题区域
	 * @param titleYRect
	 *            y轴标题区域
	 * @param dataRect
	 *            报表图区域
	 * @param markRect
	 *            刻度区域
	 * @param propRect
	 *            属性区域
	 * @param excelRect
	 *            数据区域
	 * @param nameRect
	 *            名称区域
	 * @param converInfo
	 *            记录图转换信息
	 */
	public void calculateArea(Rect_ pReportRt, Rect_ titleAreaRect,
			Rect_ titleXRect, Rect_ titleYRect, Rect_ dataRect,
			Rect_ markRect, Rect_ propRect, Rect_ excelRect, Rect_ nameRect,
			MarkInfo converInfo) {
		// Returns with no rectangle changed if there is no Graphic or any argument is null. The
		// steps run in order: each later rectangle is placed using the title, axis-title and
		// legend rectangles worked out before it.
		Graphic pGraphic = GaeaMain.getGraphic();
		if (pGraphic == null || pReportRt == null || titleAreaRect == null
				|| titleXRect == null || titleYRect == null || dataRect == null
				|| markRect == null || propRect == null || excelRect == null
				|| nameRect == null || converInfo == null) {
			return;
		}
		if (isShowTitleArea) {// 标题区域
			titleAreaRect.x_ = pReportRt.x_;
			titleAreaRect.y_ = pReportRt.y_;
			titleAreaRect.width_ = pReportRt.width_;
			// The title takes the full report width and the height its text needs in the title
			// font.
			titleAreaRect.height_ = pGraphic.measureTextHeight(titleNameFont,
					titleName, titleAreaRect.width_, -1, null);
		} else {
			titleAreaRect.height_ = 0;
			titleAreaRect.width_ = 0;
			titleAreaRect.x_ = titleAreaRect.y_ = 0;
		}

		if (isShowTitleEx) {// x轴标题区域
			titleXRect.x_ = pReportRt.x_;
			titleXRect.width_ = pReportRt.width_;
			titleXRect.height_ = pGraphic.measureTextHeight(titleXNameFont,
					titleXName, titleXRect.width_, -1, null);
			// The x-axis title sits at the bottom edge of the report.
			titleXRect.y_ = pReportRt.y_ + pReportRt.height_
					- titleXRect.height_;
		} else {
			titleXRect.x_ = titleXRect.width_ = 0;
			titleXRect.height_ = titleXRect.y_ = 0;
		}

		if (isShowTitleEy) {// y轴标题区域
			titleYRect.x_ = pReportRt.x_;
			titleYRect.height_ = pReportRt.height_;
			// The y-axis title runs down the left edge, between the main title and the x-axis
			// title, and is shortened further by a top or bottom legend.
			if (isShowTitleArea) {
				titleYRect.y_ = titleAreaRect.y_ + titleAreaRect.height_;
				titleYRect.height_ -= titleAreaRect.height_;
			} else {
				titleYRect.y_ = pReportRt.y_;
			}
			if (isShowTitleEx) {
				titleYRect.height_ -= titleXRect.height_;
			}

			int ewidth = pGraphic.measureTextWidth(titleYNameFont, titleYName);
			titleYRect.width_ = ewidth;
			if (titleYRect.width_ > maxTextWidth) {
				titleYRect.width_ = maxTextWidth;
			}

			if (propArea == RePortType.RT_PROPAREA_TOP) {
				titleYRect.y_ += propAreaSize.height_;
				titleYRect.height_ -= propAreaSize.height_;
			} else if (propArea == RePortType.RT_PROPAREA_BOTTOM) {
				titleYRect.height_ -= propAreaSize.height_;
			}
		} else {
			titleYRect.x_ = titleYRect.width_ = 0;
			titleYRect.height_ = titleYRect.y_ = 0;
		}

		if (propArea == RePortType.RT_PROPAREA_TOP) {// 显示列标题区域
			propRect.x_ = pReportRt.x_;
			propRect.width_ = propAreaSize.width_;
			propRect.height_ = propAreaSize.height_;
			if (isShowTitleArea) {
				propRect.y_ = titleAreaRect.y_ + titleAreaRect.height_;
			} else {
				propRect.y_ = pReportRt.y_;
			}
		} else if (propArea == RePortType.RT_PROPAREA_BOTTOM) {
			propRect.x_ = pReportRt.x_;
			propRect.width_ = propAreaSize.width_;
			propRect.height_ = propAreaSize.height_;
			if (isShowTitleEx) {
				propRect.y_ = titleXRect.y_ - propRect.height_;
			} else {
				propRect.y_ = pReportRt.y_ + pReportRt.height_
						- propRect.height_;
			}
		} else if (propArea == RePortType.RT_PROPAREA_RIGHT) {
			// A right-hand legend sits against the right edge. Its top is offset from the title's
			// top by half the height left over: with a report at y 0 and height 400, a title of 40
			// and a legend of 100, y is (400 - 40 - 100) / 2 = 130.
			propRect.x_ = pReportRt.x_ + pReportRt.width_ - propAreaSize.width_;
			propRect.width_ = propAreaSize.width_;
			propRect.height_ = propAreaSize.height_;
			if (isShowTitleArea) {
				propRect.y_ = titleAreaRect.y_
						+ (pReportRt.height_ - titleAreaRect.height_ - propRect.height_)
						/ 2;
			} else {
				propRect.y_ = pReportRt.y_
						+ (pReportRt.height_ - propRect.height_) / 2;
			}
		}

		// The data table is bottom-aligned above the x-axis title and any bottom legend, and
		// starts to the right of the y-axis title. Its width is clipped so it ends no further
		// right than the report.
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			excelRect.copy(pReportRt);
			excelRect.height_ = totalExcelSize.height_;
			excelRect.width_ = totalExcelSize.width_;
			if (isShowTitleEy) {
				excelRect.x_ = excelRect.x_ + titleYRect.width_;
			}
			if (propArea == RePortType.RT_PROPAREA_RIGHT) {
				excelRect.width_ -= propAreaSize.width_;
			}
			excelRect.y_ = pReportRt.y_ + pReportRt.height_ - excelRect.height_;
			if (isShowTitleEx) {
				excelRect.y_ = excelRect.y_ - titleXRect.height_;
			}
			if (propArea == RePortType.RT_PROPAREA_BOTTOM) {
				excelRect.y_ = excelRect.y_ - propAreaSize.height_;
			}
			if (excelRect.x_ + excelRect.width_ > pReportRt.x_
					+ pReportRt.width_) {
				excelRect.width_ = pReportRt.x_ + pReportRt.width_
						- excelRect.x_;
			}
		} else {
			excelRect.x_ = excelRect.width_ = 0;
			excelRect.height_ = excelRect.y_ = 0;
		}
		// 名称区域 x轴
		nameRect.copy(pReportRt);
		// The name row starts at the report bottom at its measured size. The title check below
		// uses this first position, before the row is moved up past the legend, the x-axis title
		// and the table.
		nameRect.y_ = pReportRt.y_ + pReportRt.height_ - totalNameAreaSize.height_;
		nameRect.width_ = totalNameAreaSize.width_;
		nameRect.height_ = totalNameAreaSize.height_;
		if (isShowTitleArea) {
			// If the name row would overlap the title it is given zero size; its x_ is still moved
			// below when there is a y-axis title.
			if (nameRect.y_ < titleAreaRect.y_ + titleAreaRect.height_) {
				nameRect.y_ = 0;
				nameRect.width_ = 0;
				nameRect.height_ = 0;
			}
		}
		if (isShowTitleEy) {
			nameRect.x_ = titleYRect.x_ + titleYRect.width_;
		}
		if (propArea == RePortType.RT_PROPAREA_BOTTOM) {
			nameRect.y_ = nameRect.y_ - propAreaSize.height_;
		}
		if (isShowTitleEx) {
			nameRect.y_ = nameRect.y_ - titleXRect.height_;
		}
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			nameRect.y_ = nameRect.y_ - excelRect.height_;
		}

		if (nameRect.x_ + nameRect.width_ > pReportRt.x_ + pReportRt.width_) {
			nameRect.width_ = pReportRt.x_ + pReportRt.width_ - nameRect.x_;
		}
		// 报表区域 y轴
		dataRect.copy(pReportRt);
		// The plot starts as the whole report and loses the name row, the y-axis title, a right
		// legend, the title, a top or bottom legend, the x-axis title and the table.
		dataRect.height_ -= nameRect.height_;

		if (isShowTitleEy) {
			dataRect.x_ = titleYRect.x_ + titleYRect.width_;
			dataRect.width_ -= titleYRect.width_;
		}
		if (propArea == RePortType.RT_PROPAREA_RIGHT) {
			dataRect.width_ -= propAreaSize.width_;
		}

		if (isShowTitleArea) {
			dataRect.y_ = dataRect.y_ + titleAreaRect.height_;
			dataRect.height_ -= titleAreaRect.height_;
		}
		if (propArea == RePortType.RT_PROPAREA_TOP) {
			dataRect.y_ = dataRect.y_ + propAreaSize.height_;
			dataRect.height_ -= propAreaSize.height_;
		} else if (propArea == RePortType.RT_PROPAREA_BOTTOM) {
			dataRect.height_ -= propAreaSize.height_;
		}
		if (isShowTitleEx) {
			dataRect.height_ -= titleXRect.height_;
		}
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			dataRect.height_ -= excelRect.height_;
		}

		// 得到每个单位格子高度
		getMarkInfo(dataRect, converInfo);
		// Top value of the axis in data units, for example a step of 10 over 6 rows gives 60. Its
		// printed width sets the width of the label column when the layout is not in table mode.
		int iHeight = converInfo.iMark * converInfo.iLevel;
		// 具体数据区域 轴内容
		if (xStyle == RePortType.RT_XSTYLE_EXCEL) {
			// In table mode the label column reuses the current markTextWidth. The row count was
			// already fixed from the plot height before the column is taken out.
			markRect.copy(dataRect);
			markRect.width_ = markTextWidth;
			dataRect.x_ = dataRect.x_ + markTextWidth;
			dataRect.width_ -= markTextWidth;
		} else {
			markRect.copy(dataRect);
			// Labels are measured in a plain font of 1em.
			int fw = Utils.getFontSizeByEm(1.0, isNewApp());
			markTextWidth = pGraphic.measureTextWidth(ResMng.gInstance_
					.getFont(Font.FONTSTYLE_PLAIN, fw), String.valueOf(iHeight));
			markRect.width_ = markTextWidth;
			dataRect.x_ = dataRect.x_ + markTextWidth;
			dataRect.width_ -= markTextWidth;
		}
	}

	/**
	 * 图转换信息
	 * 
	 */
	public static class MarkInfo {
		/**
		 * Data value that each y-axis row stands for.
		 */
		public int iMark;
		/**
		 * Number of grid rows that fit in the plot height.
		 */
		public int iLevel;

		public MarkInfo() {

		}

		public MarkInfo(int iMark, int iLevel) {
			this.iMark = iMark;
			this.iLevel = iLevel;
		}

	}

	/**
	 * color And Column Structure
	 * 
	 * 
	 */
	public static class ColorCell {
		/**
		 * Colour value paired with the column in colStr_.
		 */
		public int color_;

		public String colStr_;

		public ColorCell() {

		}

		public ColorCell(int color, String numStr) {
			color_ = color;
			colStr_ = numStr;
		}

		/**
		 * A null source leaves the defaults, 0 and null.
		 */
		public ColorCell(ColorCell rt) {
			if (rt != null) {
				color_ = rt.color_;
				colStr_ = rt.colStr_;
			}
		}
	}

	/**
	 * 报表属性结构
	 * 
	 * 
	 */
	public static class PropData {
		/**
		 * getAttribute_Str stores the upper-case column letter without the "$", for example "B";
		 * "" means unset.
		 */
		public String numColStr_ = "";// 值所在的列
		public String attachColStr_ = "";// 依存所在的列
	}

	/**
	 * Lists are cleared and set to null only when non-empty, so empty lists are left as they are.
	 * The three Size fields are cleared and set to null whenever they are present.
	 */
	@Override
	public void dispose() {
		if (propColList != null && !propColList.isEmpty()) {
			propColList.clear();
			propColList = null;
		}
		if (dataList != null && !dataList.isEmpty()) {
			dataList.clear();
			dataList = null;
		}
		if (colorStyleList != null && !colorStyleList.isEmpty()) {
			colorStyleList.clear();
			colorStyleList = null;
		}
		if (totalNameAreaSize != null) {
			totalNameAreaSize.clear();
			totalNameAreaSize = null;
		}
		if (totalExcelSize != null) {
			totalExcelSize.clear();
			totalExcelSize = null;
		}
		if (propAreaSize != null) {
			propAreaSize.clear();
			propAreaSize = null;
		}
	}

}
