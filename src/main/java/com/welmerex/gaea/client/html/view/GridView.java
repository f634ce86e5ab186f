/*
 * Renders an HTML-style grid control whose cells come from the child elements of its element, or
 * from markup given to innerHTML or appendHTML; each cell carries text, an icon, a link and tip
 * flags, and cells are placed in colCount_ columns. The constructor loads skin defaults first,
 * then the element's own attributes, then the cells, then each cell's row and column. setSize
 * derives spacings and sizes from the style table, and setGridCellSize turns them into per-cell
 * rectangles relative to the grid. The first paint resolves colors and images from the style table
 * over the skin defaults, and later paints only draw. Pen down records the touched cell, pen up
 * makes it current and builds the link that performViewClick opens.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Font;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.ResMng;
import com.welmerex.gaea.client.os.Size;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.util.ArrayList;

/**
 * Most style values come in pairs: def* fields filled from the skin in loadSkinStyle, and plain
 * fields resolved during the first paint from the style table, using the def* value as the
 * default.
 */
public class GridView extends View {

	/**
	 * Cell content modes picked from the show-type value: text only, icon only, or icon above
	 * text. Each selects its own branch in setGridCellSize, and text mode also suppresses tips and
	 * marks in onPaintSmallBubbles.
	 */
	public static final int GRIDCELLTYPE_TEXT = 0;
	public static final int GRIDCELLTYPE_IMAGE = 1;
	public static final int GRIDCELLTYPE_MIX = 2;
	

	/**
	 * Color of the small mark drawn on a cell; loadSkinStyle may replace it from the skin and
	 * setParent again from the style table.
	 */
	public int mark_color = Color.parseColor("#f74c31");
	
	/**
	 * Fill color of the numbered circle tip, copied into a cell's bubble just before that bubble
	 * is painted.
	 */
	public int circletip_background_color = Color.parseColor("#fe0000");
	
	/**
	 * Foreground color of the numbered circle tip, copied into each bubble in the same way as the
	 * background color.
	 */
	public int circletip_color = Color.parseColor("#ffffff");

	//单个控件的间隔启用默认间隔没有
	public int defColspacing_ = -1;
	/**
	 * Skin spacings are only a fallback: setSize uses them when the style table returns -1, and
	 * afterwards forces any result of zero or less to 0.
	 */
	public int defRowspacing_ = -1;
	/**
	 * Spacings in effect for layout; setGridCellSize may overwrite colspacing_ when a fixed cell
	 * width is configured.
	 */
	public int colspacing_ = -1;
	public int rowspacing_ = -1;

	/**
	 * Cell and icon sizes from the style table, where -1 means unset and setGridCellSize derives
	 * the size from the available width and font.
	 */
	public int cellTotalWidth_ = -1;
	public int cellTotalHeight_ = -1;
	public int cellIconWidth_ = -1;
	public int cellIconHeight_ = -1;

	//默认列数
	public int defColCount_;

	// 响应点击事件
	AttributeLink link = null;

	// 默认内容填充类型
	public int defCellType_;

	// 参数里面设置的背景颜色
	public int backgroundColor_;
	// 默认的背景颜色
	public int defBackGrondColor_;
	// 背景图片
	public ImageManager.ImageInfo backGroundImage_;
	// 默认的背景图片
	public ImageManager.ImageInfo defBackGroundImage_;
	// 每一个格子的背景图片
	public ImageManager.ImageInfo cellBackGroundImage_;
	// 默认的每一个格子的背景图片
	public ImageManager.ImageInfo defCellBackGroundImage_;
	/**
	 * Pressed and current cell background images; paint uses the current image in place of the
	 * normal cell image for the cell at currentIndex_.
	 */
	public ImageManager.ImageInfo cellBackGroundClickImage_;
	public ImageManager.ImageInfo defCellBackGroundClickImage_;
	public ImageManager.ImageInfo cellBackGroundCurrentImage_;
	public ImageManager.ImageInfo defCellBackGroundCurrentImage_;
	// topOverLayer;覆盖icon的上面
	public ImageManager.ImageInfo cellTopOverLayImage_;
	// 默认的topOverLayer;覆盖icon的上面
	public ImageManager.ImageInfo defCellTopOverLayImage_;
	//点中topOverLayer;覆盖icon的上面
	public ImageManager.ImageInfo cellTopClickOverLayImage_;
	// 默认的点中topOverLayer;覆盖icon的上面
	public ImageManager.ImageInfo defCellTopClickOverLayImage_;
	// bottomOverLayer覆盖icon下面
	public ImageManager.ImageInfo cellBottomOverLayImage_;
	// 默认的bottomOverLayer覆盖icon下面
	public ImageManager.ImageInfo defCellBottomOverLayImage_;
	//单个格子的背景颜色
	public int defCellBackGroundColor_;
	/**
	 * Normal cell fill color; 0 means no fill, and the click and current colors inherit it when
	 * their own skin values are 0.
	 */
	public int cellBackGroundColor_;

	//定义单个格子的背景点中颜色
	public int defCellBackGroundClickColor_;
	public int cellBackGroundClickColor_;

	// 定义单个格子的背景当前背景颜色
	public int defCellBackGroundCurrentColor_;
	public int cellBackGroundCurrentColor_;

	//定义字体样式
	public int defFontColor_;
	public int defFontClickColor_;
	public int defFontCurrentColor_;

	/**
	 * Resolved text colors; paint uses fontCurrentColor_ for the current cell and fontColor_ for
	 * all others.
	 */
	public int fontColor_;
	public int fontClickColor_;
	public int fontCurrentColor_;
	//皮肤里面设置的默认圆角弧度值
	public int defaultBorderRadius_;
	/**
	 * Corner radius for cell fills and for rounding the cell background bitmaps in the first
	 * paint; 0 gives square corners and skips the rounding.
	 */
	public int cornerSize_;
	//列数
	public int colCount_ = 4;
	// 选中的状态
	public int clickIndex_ = -1;
	/**
	 * Index of the selected cell, -1 for none; set from the selected attribute while loading, on
	 * pen up, or by setSelectIndex, and emitted as selected by getinnerHTML.
	 */
	public int currentIndex_ = -1;

	/**
	 * Resolved in setParent: starts from the resource default and is replaced by the style table's
	 * font size.
	 */
	private int fontSize_;
	/**
	 * Built in setParent from fontSize_; setGridCellSize reads font_.size_ as the text height in
	 * every branch, so setParent must have run before any layout.
	 */
	public Font font_;

	public double defOpacity_;
	/**
	 * Opacity for cell fills: at 1 or more fills are drawn opaque, between 0 and 1 they are
	 * blended, and at 0 or less nothing is filled.
	 */
	public double opacity_ = 0.7;
	// cell type
	public int cellType_ = GRIDCELLTYPE_MIX;

	/**
	 * Cells in reading order; a cell's index here is its cellIndex_, and row and column are
	 * derived from it.
	 */
	public ArrayList<GridCell> cellLists_ = new ArrayList<GridCell>();

	/**
	 * Bubble style shared by all cells, filled from the style table during the first paint and
	 * passed to every bubble's size and paint calls.
	 */
	public SmallBubbles.SmallBubblesInfo smallBubblesInfo_ = new SmallBubbles.SmallBubblesInfo();

	/**
	 * One grid entry: attributes read from markup, row, column and index assigned by refreshData,
	 * and three rectangles that setGridCellSize fills relative to the grid's top-left corner.
	 */
	public static class GridCell {
		public String name_;
		
//		小标签 和字体水平位置 是否显示小标签 是否显示小标红 是否显示小数字标签
		public boolean isshowcircletip;
		public int circletipnumber;
		
		/**
		 * Link for the cell; empty means a tap only changes the selection and builds no link.
		 */
		public String href_ = "";
		public short target_;

		public String text_ = ""; // 文字
		public ImageManager.ImageInfo icon_ = null; // 图标
		public String iconPath_;
		public String id_;

		/**
		 * -1 until refreshData runs; setSize uses the last cell's row_ to count rows.
		 */
		public int row_ = -1;
		public int col_ = -1;
		public int cellIndex_ = -1;
		public int cellType_ = -1;

		//整体row_ col_ icon 字体
		public Rect_ totalRc_ = new Rect_();
		/**
		 * Text and icon rectangles inside totalRc_; text mode zeroes the icon rectangle and image
		 * mode zeroes the text rectangle.
		 */
		public Rect_ textRc_ = new Rect_();
		public Rect_ iconRc_ = new Rect_();

		//单个格子显示小标签
		public boolean isshowtip_ = false;
		/**
		 * Holds this cell's tip text, mark and numbered-tip state, painted after all cells by
		 * onPaintSmallBubbles.
		 */
		public SmallBubbles smallBubbles_ = new SmallBubbles();

		/**
		 * Releases the icon and drops the bubble and rectangles; the cell can no longer be laid
		 * out or painted afterwards, since setGridCellSize writes into these rectangles.
		 */
		public void dispose() {
			if (icon_ != null) {
				icon_.dispose();
				icon_ = null;
			}
			smallBubbles_ = null;
			
			iconRc_ = null;
			textRc_ = null;
			totalRc_ = null;
		}
	}

	/**
	 * Order matters: loadSkinStyle fills defColCount_ and defCellType_, which
	 * setPropertiesFromAttributes uses as fallbacks, and refreshData needs the resulting colCount_
	 * to give each cell loaded by loadData its row and column.
	 */
	public GridView(Element element) {
		super(element);
		// Spacing, corners, selection, opacity and the cell list are reset here, so the starting
		// state is fixed before the skin and attributes are applied.
		colspacing_ = 0;
		rowspacing_ = 0;
		cornerSize_ = 0;
		clickIndex_ = -1;
		currentIndex_ = -1;
		opacity_ = 0.7;
		cellLists_ = new ArrayList<GridCell>();
        smallBubblesInfo_=new SmallBubbles.SmallBubblesInfo();
		loadSkinStyle();
		setPropertiesFromAttributes();
		loadData();
		refreshData();

	}

	/**
	 * Reports the size last computed by setSize; any axis other than X or Y gets 0.
	 */
	public int getPreferredSpan(int axis, Context context) {
		switch (axis) {
		case Base.X_AXIS:
			return viewWidth_;
		case Base.Y_AXIS:
			return viewHeight_;
		}
		return 0;
	}

	/**
	 * Resolves spacings and sizes from the style table against the available width, lays the cells
	 * out, then sets viewWidth_ to the screen width and viewHeight_ to the rows' total height
	 * including gaps.
	 */
	public void setSize(int width, int height, int availableWidth,
			int availableHeight, Context context) {
		int _availableWidth = availableWidth;

		// -1 表示未指定可用宽度
		if (_availableWidth == -1) {
			// -1 means no available width was given, so the requested width stands in for it.
			_availableWidth = width;
		}

		// Column spacing is resolved against the available width, so percentage-style values scale
		// with it, while row spacing below is resolved against 0.0.
		colspacing_ = cssTable_.getColspacing(_availableWidth);

		if (colspacing_ == -1) {
			colspacing_ = defColspacing_;
		}

		
		rowspacing_ = cssTable_.getRowspacing(0.0);
		if (rowspacing_ == -1) {
		    rowspacing_ = defRowspacing_;
		}

		// A width of zero or less is normalised to -1, so setGridCellSize skips the fixed-width
		// branch and shares the width evenly.
		cellTotalWidth_ = cssTable_.getCellWidth(_availableWidth);
		if(cellTotalWidth_ <= 0) {
			cellTotalWidth_ = -1;
		}

		Size size = new Size();
		Size maxSize = new Size();
		// maxSize.height_ from the body is the base for resolving the cell and icon heights.
		getBodySize(size, maxSize);

		cellTotalHeight_ = cssTable_.getCellHeight(maxSize.height_);
		
		if(cellTotalHeight_ <= 0) {
			cellTotalHeight_ = -1;
		}
		// Icon width resolves against the requested width rather than _availableWidth.
		cellIconWidth_ = cssTable_.getIconWidth(-1, width);
		cellIconHeight_ = cssTable_.getIconHeight(-1, maxSize.height_);
		if(cellIconWidth_ <= 0) {
			cellIconWidth_ = -1;
		}
		if(cellIconHeight_ <= 0) {
			cellIconHeight_ = -1;
		}

		if (colspacing_ <= 0) {
			colspacing_ = 0;
		}

		if (rowspacing_ <= 0) {
			rowspacing_ = 0;
		}


		// The grid always reports the screen width, whatever width it was offered.
		viewWidth_ = Utils.getScreenWidth();
		if (cellLists_.size() > 0) {
			
			// A null drawable disables the aspect-ratio branches of setGridCellSize, so here icons
			// are either sized from both configured dimensions or made square.
			setGridCellSize(_availableWidth,null);

			// The last cell holds the highest row, so its row_ + 1 is the row count. Example: 10
			// cells in 4 columns put the last in row 2, giving 3 rows; with cell height 100 and
			// row spacing 8 the height is 3 * 100 + 2 * 8 = 316.
			GridCell gridCell = cellLists_.get(cellLists_.size() - 1);

			int totalRows = gridCell.row_ + 1;
			int h = gridCell.totalRc_.height_ * totalRows + (totalRows - 1) * rowspacing_;
			
			viewHeight_ = h;
		} else {
			viewHeight_ = 0;
		}
	}

	/**
	 * Font size and tip colors are resolved once the parent is set, each starting from the current
	 * value and letting the style table override it.
	 */
	public void setParent(View parent, Context context) {
		super.setParent(parent, context);
		fontSize_ = ResMng.gInstance_.getFontSize(16);
		mark_color = cssTable_.getMarkColor(mark_color);

		circletip_background_color = cssTable_.getCircletipBackgroundColor(circletip_background_color);

		circletip_color = cssTable_.getCircletipColor(circletip_color);

		fontSize_ = cssTable_.getFontSize(fontSize_, isNewApp());
		font_ = ResMng.gInstance_.getFont(8,
				fontSize_);
	}

	/**
	 * Applies the control's own attributes: id, column count and show type, each falling back to
	 * the value loaded from the skin.
	 */
	private void setPropertiesFromAttributes() {
		parseBaseAttribute();
		AttributeSet attrs = getAttributes();
 
		String str;

		// id
		this.id_ = attrs.getAttribute_Str(
				228, "");
		// 列数
		str = attrs.getAttribute_Str(
				662, "");

		// Missing or empty text takes defColCount_, which is also passed as parseToInt's default.
		if (str != null && str.length() > 0) {
			colCount_ = Utils.parseToInt(str, defColCount_);
		} else {
			colCount_ = defColCount_;
		}
		//如果长度没有设置或者超出有效范围系统默认4列
		if(colCount_<1 || colCount_>10){
			// Counts outside 1 to 10 become 4; this includes a defColCount_ of 0 left when no skin
			// matched, and it keeps the divisions by colCount_ in refreshData and setGridCellSize
			// away from zero.
			colCount_ = 4;
		}
			// 显示类型
			str = attrs.getAttribute_Str(
					663, "");

		// Matching ignores case; any other value, empty included, takes defCellType_, which stays
		// 0, the text type, when no skin matched.
		if (str.equalsIgnoreCase("img")) {
			cellType_ = GRIDCELLTYPE_IMAGE;
		} else if (str.equalsIgnoreCase("text")) {
			cellType_ = GRIDCELLTYPE_TEXT;
		} else if (str.equalsIgnoreCase("mix")) {
			cellType_ = GRIDCELLTYPE_MIX;
		} else {
			cellType_ = defCellType_;
		}		
	}

	/*普通属性获取值*/
	public String getinnerHTML() {
		// Rebuilds markup from the cells: one cell tag per cell, with id, name, text, href, tip
		// flag, tip text and icon written only when set, a target always, and selected on the
		// current cell, each tag ending in CR LF.
		StringBuffer stringbuffer = new StringBuffer();

		for(int i = 0; i < cellLists_.size(); i ++){
			GridCell cell = cellLists_.get(i);

			stringbuffer.append("<");
			stringbuffer.append("cell");
			stringbuffer.append(" ");

			if ((cell.id_ == null) || (cell.id_.length() <= 0)) {
			} else {
				stringbuffer.append("id=\"");
				stringbuffer.append(cell.id_);

				stringbuffer.append("\" ");
			}

			if ((cell.name_ == null) || (cell.name_.length() <= 0)) {
			} else {
				stringbuffer.append("name=\"");
				stringbuffer.append(cell.name_);
				stringbuffer.append("\" ");
			}

			if ((cell.text_ == null) || (cell.text_.length() <= 0)) {
			} else {
				stringbuffer.append("text=\"");
				stringbuffer.append(cell.text_);

				stringbuffer.append("\" ");
			}

			if ((cell.href_ == null) || (cell.href_.length() <= 0)) {
			} else {
				stringbuffer.append("href=\"");
				stringbuffer.append(cell.href_);

				stringbuffer.append("\" ");
			}
			
			if(cell.isshowtip_){
				stringbuffer.append("isshowtip=\"");
				stringbuffer.append("true");

				stringbuffer.append("\" ");
			}
			
			if(cell.smallBubbles_ != null
					&& cell.smallBubbles_.text_ != null
					&& cell.smallBubbles_.text_.length() > 0){
				stringbuffer.append("tiptext=\"");
				stringbuffer.append(cell.smallBubbles_.text_);

				stringbuffer.append("\" ");
			}
			
			// The icon is written from icon_.imageURL, the value checkImage stored, not from
			// iconPath_.
			if ((cell.icon_ == null) || (cell.icon_.imageURL.length() <= 0)) {
			} else {
				stringbuffer.append("icon=\"");
				stringbuffer.append(cell.icon_.imageURL);

				stringbuffer.append("\" ");
			}

			// target is written for every cell, converted from the stored code by
			// Utils.getTargetType.
			stringbuffer.append("target=\"");
			stringbuffer.append(Utils.getTargetType(cell.target_));
			stringbuffer.append("\" ");

			// Only the cell at currentIndex_ gets selected, so at most one tag carries it and none
			// when the index is -1 or out of range.
			if (this.currentIndex_ != i) {
			} else {
				stringbuffer.append("selected=\"");
				stringbuffer.append("true");

				stringbuffer.append("\" ");
			}

			stringbuffer.append("/>\r\n");
		}

		return stringbuffer.toString();
	}

	// 设置html到控件中
	public void innerHTML(String html) {
		// Wraps the fragment in a grid root so it parses as one document and each child element
		// becomes one cell.
		StringBuffer sb = new StringBuffer();

		sb.append("<grid>");
		sb.append(html);
		sb.append("</grid>");
		HtmlDocument document = new HtmlDocument(getPage());
		document.loadXHtml(sb.toString());
		Element root = document.getRootElement();
		
		// A fragment with no elements returns early and leaves cells, selection and innerHtml
		// unchanged.
		if (root.getElementCount() <= 0) {
			return;
		}
		
		innerHtml = html;

		// Every existing cell is replaced; selection restarts at -1 and ends on the last cell
		// whose selected attribute is true.
		cellLists_.clear();
		currentIndex_ = -1;
		

		GridCell cell;
		AttributeSet cellAttributes;
		Element cellElement;

		int elementCount = root.getElementCount();
		
			for(int j = 0; j < elementCount; j ++){
				cellElement = root.getElement(j);
				cellAttributes = cellElement.getAttributes();
				
				cell = new GridCell();
				// Attributes are read by numeric key with empty, false or -1 defaults; appendHTML
				// and loadData repeat nearly the same reading, so a change here usually belongs in
				// all three.
				cell.id_ = cellAttributes.getAttribute_Str(228, "");
				
				//显示小标红 显示小标签
				cell.smallBubbles_.isShowMark = cellAttributes.getAttribute_Bool(847, false);
				
				cell.smallBubbles_.isshowcircletip = cellAttributes.getAttribute_Bool(850, false);

				cell.smallBubbles_.circletipnumber = cellAttributes.getAttribute_Int(851, -1);
				
				cell.text_ = cellAttributes.getAttribute_Str(251, "");
				cell.href_ = cellAttributes.getAttribute_Str(216, "");
				cell.name_ = cellAttributes.getAttribute_Str(200, "");
				cell.target_ = Utils
						.getTargetTypebyString(cellAttributes
						.getAttribute_Str(234, ""));
				String icon=cellAttributes.getAttribute_Str(258, "");

				// A new GridCell starts with icon_ null, so this always creates the holder that
				// checkImage fills.
				if (cell.icon_ == null) {
					cell.icon_ = new ImageManager.ImageInfo();
				}
				Utils.checkImage(icon, cell.icon_, this, null);
				// The drawable is fetched only when checkImage stored a non-empty URL; otherwise
				// nothing is assigned here and paint draws no icon when the drawable is null.
				if (cell.icon_.imageURL != null && cell.icon_.imageURL.length() > 0) {
					ImageManager gra = GaeaMain.imagemanager_;
					cell.icon_.imageDrawable = gra.getCustomImage(cell.icon_.imageURL,HtmlPage.getHtmlPageUID());
				}
				boolean selected = cellAttributes.getAttribute_Bool(232, false);
				if(selected) {
					currentIndex_ = j;
				}
				
				// Only the text true, in any case, turns the tip on; every other value turns it
				// off.
				if(cellAttributes.getAttribute_Str(680, "").equalsIgnoreCase("true")){
					cell.isshowtip_ = true;
				}else{
					cell.isshowtip_ = false;
				}
				
				String tiptext = cellAttributes.getAttribute_Str(681, "");
				cell.smallBubbles_.setText(tiptext);
				
				cellLists_.add(cell);
			}
		// Clearing isInitial_ makes the next paint re-resolve styles and lay out the new cells,
		// refreshData gives them rows and columns, and the event reports that both width and
		// height may have changed.
		isInitial_ = false;
		refreshData();
		EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
		evt.changWidth = true;
		evt.changHeight = true;
		preferenceChanged(evt);
	}
	
	// 设置html到控件中
	public boolean appendHTML(String html, int index) {
		// Parses the fragment like innerHTML but adds cells instead of replacing them: inserted
		// from index onward when index is 0 or more, appended otherwise. Returns false without
		// changes when the fragment holds no elements. The selected attribute is not read here,
		// and an index greater than the cell count makes ArrayList.add throw.
		StringBuffer sb = new StringBuffer();

		sb.append("<grid>");
		sb.append(html);
		sb.append("</grid>");
		HtmlDocument document = new HtmlDocument(getPage());
		document.loadXHtml(sb.toString());
		Element root = document.getRootElement();
		
		if (root.getElementCount() <= 0) {
			return false;
		}

		GridCell cell;
		AttributeSet cellAttributes;
		Element cellElement;

		int elementCount = root.getElementCount();
		
			for(int j = 0; j < elementCount; j ++){
				cellElement = root.getElement(j);
				cellAttributes = cellElement.getAttributes();
				
				cell = new GridCell();
				cell.id_ = cellAttributes.getAttribute_Str(228, "");
				
				//显示小标红 显示小标签
				cell.smallBubbles_.isShowMark = cellAttributes.getAttribute_Bool(847, false);
				
				cell.smallBubbles_.isshowcircletip = cellAttributes.getAttribute_Bool(850, false);

				cell.smallBubbles_.circletipnumber = cellAttributes.getAttribute_Int(851, -1);
				
				cell.text_ = cellAttributes.getAttribute_Str(251, "");
				cell.href_ = cellAttributes.getAttribute_Str(216, "");
				cell.name_ = cellAttributes.getAttribute_Str(200, "");
				cell.target_ = Utils
						.getTargetTypebyString(cellAttributes
						.getAttribute_Str(234, ""));
				String icon=cellAttributes.getAttribute_Str(258, "");

				if (cell.icon_ == null) {
					cell.icon_ = new ImageManager.ImageInfo();
				}
				Utils.checkImage(icon, cell.icon_, this, null);
				if (cell.icon_.imageURL != null && cell.icon_.imageURL.length() > 0) {
					ImageManager gra = GaeaMain.imagemanager_;
					cell.icon_.imageDrawable = gra.getCustomImage(cell.icon_.imageURL,HtmlPage.getHtmlPageUID());
				}
				
				if(cellAttributes.getAttribute_Str(680, "").equalsIgnoreCase("true")){
					cell.isshowtip_ = true;
				}else{
					cell.isshowtip_ = false;
				}
				
				String tiptext = cellAttributes.getAttribute_Str(681, "");
				cell.smallBubbles_.setText(tiptext);
				// Each insertion moves index on so the new cells keep markup order. Example:
				// inserting two cells at index 1 with currentIndex_ 1 puts them at 1 and 2 and
				// moves the selection to 2 and then 3, still the same cell; a selection of -1 is
				// never moved.
				if (index >= 0) {
					cellLists_.add(index, cell);
					// 插入位置在选中项之前时选中项后移
					if (currentIndex_ >= index) {
						currentIndex_ ++;
					}
					index ++;
				} else {
					cellLists_.add(cell);
				}
			}
		// As in innerHTML: the next paint re-resolves and lays out, and the change in size is
		// reported.
		isInitial_ = false;
		refreshData();
		EventObj.PreferenceChangedEvent evt = new EventObj.PreferenceChangedEvent();
		evt.changWidth = true;
		evt.changHeight = true;
		preferenceChanged(evt);
		return true;
	}

	/**
	 * Builds the cell list from the child elements of the view's own element, leaving row and
	 * column to refreshData. Unlike the fragment methods it also keeps the raw icon attribute in
	 * iconPath_.
	 */
	public void loadData() {
		Element ele = pElement_;

		cellLists_.clear();
		currentIndex_ = -1;
		
		GridCell cell;
		AttributeSet cellAttributes;
		Element cellElement;

		int elementCount = ele.getElementCount();

		// The shared image manager is fetched once and used for every cell's icon.
		ImageManager gra = GaeaMain.imagemanager_;
		for (int j = 0; j < elementCount; j++) {
			cellElement = ele.getElement(j);
			cellAttributes = cellElement.getAttributes();

			cell = new GridCell();
			cell.id_ = cellAttributes.getAttribute_Str(228, "");
			
			//显示小标红 显示小标签
			cell.smallBubbles_.isShowMark = cellAttributes.getAttribute_Bool(847, false);
			
			cell.smallBubbles_.isshowcircletip = cellAttributes.getAttribute_Bool(850, false);

			cell.smallBubbles_.circletipnumber = cellAttributes.getAttribute_Int(851, -1);
			
			
			cell.text_ = cellAttributes.getAttribute_Str(251, "");
			cell.href_ = cellAttributes.getAttribute_Str(216, "");
			cell.name_ = cellAttributes.getAttribute_Str(200, "");
			cell.target_ = Utils
					.getTargetTypebyString(cellAttributes
					.getAttribute_Str(234, ""));
			cell.iconPath_ = cellAttributes.getAttribute_Str(258, "");
			if (cell.icon_ == null) {
				cell.icon_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(cell.iconPath_, cell.icon_, this, null);
			if (cell.icon_.imageURL != null && cell.icon_.imageURL.length() > 0) {
				cell.icon_.imageDrawable = gra.getCustomImage(cell.icon_.imageURL,HtmlPage.getHtmlPageUID());
			}

			// The last cell marked selected wins, since each match overwrites currentIndex_.
			boolean selected = cellAttributes.getAttribute_Bool(232, false);
			if(selected) {
				currentIndex_ = j;
            }
			
			if(cellAttributes.getAttribute_Str(680, "").equalsIgnoreCase("true")){
				cell.isshowtip_ = true;
			}else{
				cell.isshowtip_ = false;
			}
			
			String tiptext = cellAttributes.getAttribute_Str(681, "");
			cell.smallBubbles_.setText(tiptext);
			
			cellLists_.add(cell);
		}
		

	}

	/**
	 * Assigns row and column from the index with integer division and remainder. Example: with 4
	 * columns, index 6 gets row 1 and column 2. It also stamps the grid's cell type on each cell;
	 * it must run again after colCount_ changes, because setSize and the layout read row_.
	 */
	public void refreshData() {
		GridCell cell;
		for (int i = 0; i < cellLists_.size(); i++) {
			cell = cellLists_.get(i);
			cell.row_ = i / colCount_;
			cell.col_ = i % colCount_;
			cell.cellType_ = cellType_;
			cell.cellIndex_ = i;
		}
	}

	

	/**
	 * Layout the buttons one at at time, placing as many on each visual line as
	 * possible.
	 */
	public void setGridCellSize(int wid,Drawable drawable) {
		// With no cells nothing is laid out and the rectangles keep their previous values.
		if (cellLists_.size() <= 0)
			return;
		
		int width = wid;

		// A configured cell width is capped at an even share of the width, and colspacing_ is
		// recomputed to spread the leftover over the gaps. Example: width 400, 4 columns and cell
		// width 90 give a share of 100, so colspacing_ becomes (400 - 360) / 3 = 13. The cap is
		// written back to cellTotalWidth_ and persists into later calls; with one column
		// colspacing_ is kept.
		if(cellTotalWidth_ > 0){
		
			int lineWidth = width / colCount_;
			int realTotalWidth = cellTotalWidth_;
			
			if(realTotalWidth > lineWidth){
				realTotalWidth = lineWidth;
				cellTotalWidth_ = lineWidth;
			}
			
			if(colCount_ > 1){				
				colspacing_ =  (width - realTotalWidth*colCount_)/(colCount_ - 1);
			}
		}
		

		GridCell cell;

		//GridView整体的行列距离，每个格子的高度，icon高 宽 字体 上下左右padding,文字和icon的间隔
		int realTotalWidth = 0;
		int realTotalHeight = 0;
		int realIconWidth = 0;
		int realIconHeight = 0;
		int realIconRealRectWidth = 0;
		int realIconRealRectHeight = 0;

		int itemX = 0;
		int itemY = 0;
		
		
		// Icon-above-text layout: each cell takes the column width and, unless a cell height is
		// configured, the icon height plus text height plus padding; the icon is centred in the
		// space above the text and the text sits at the bottom.
		if (cellType_ == GRIDCELLTYPE_MIX) {

			
			// Both paddings are 4dp and each side of the icon area uses both, so the icon area is
			// the cell size minus four paddings in each direction, and minus the text height
			// vertically.
			int iconPading = Utils.changeDipToPx(4);
			int iconPadingLeftRight = Utils.changeDipToPx(4);
		
			// Column width is the width left after the gaps, split evenly; the last column takes
			// what integer division left over. Example: width 401, 4 columns, spacing 10 give (401
			// - 30) / 4 = 92 and a last column of 401 - 276 - 30 = 95.
			realTotalWidth = (width - (colCount_ - 1) * colspacing_) / colCount_;
			
			int tempTotalWidth = width - (realTotalWidth*(colCount_ - 1))-((colCount_ - 1)*colspacing_);
			
			int textHeight = font_.size_;
			
			if(cellTotalHeight_ > 0){
				realTotalHeight = cellTotalHeight_;
			}
			
			//icon设置的宽 高
			realIconWidth = cellIconWidth_;
			realIconHeight = cellIconHeight_;
			
			// Icon sizing: with both sizes configured, width is clamped to the icon area and, if a
			// cell height is set, height to the space above the text; with only a width and a
			// drawable, height follows the drawable's aspect ratio; with only a height and a
			// drawable, height is clamped and width follows the ratio; otherwise the icon is a
			// square as wide as the icon area.
			if( realIconWidth > 0 && realIconHeight > 0){
				if(realIconWidth > (realTotalWidth-(2*iconPading+2*iconPadingLeftRight))){
					realIconWidth = realTotalWidth-(2*iconPading+2*iconPadingLeftRight);
				}
				realIconHeight = cellIconHeight_;
				
				if(cellTotalHeight_ > 0){
					if(realIconHeight > (cellTotalHeight_-textHeight-(2*iconPading+2*iconPadingLeftRight))){
						realIconHeight = cellTotalHeight_-textHeight-(2*iconPading+2*iconPadingLeftRight);
				     }
				}
			}else if(realIconWidth > 0 && cellIconHeight_ < 0 && drawable != null){
				if(realIconWidth > (realTotalWidth-(2*iconPading+2*iconPadingLeftRight))){
					realIconWidth = realTotalWidth-(2*iconPading+2*iconPadingLeftRight);
				}
				// Example: icon width 60 and a 200 by 100 bitmap give ratio 2.0 and icon height
				// 30.
				double b = getRatio(drawable);
				
				realIconHeight = (int) (realIconWidth/b);
			}else if(cellIconWidth_ < 0 && cellIconHeight_ > 0 && drawable != null){
				// This height cap reuses the horizontal icon-area width, so a configured height
				// above that width is reduced to it.
				realIconHeight = realTotalWidth-(iconPading+iconPading+iconPadingLeftRight+iconPadingLeftRight);
				
				if(cellIconHeight_ <= realIconHeight){
					realIconHeight = cellIconHeight_;
				}
				double b = getRatio(drawable);
				
				realIconWidth = (int) (realIconHeight*b);
			}else{
				// Example: a 92-pixel column where 4dp is 4 pixels gives 92 - 16 = 76, a 76 by 76
				// icon.
				realIconWidth = realTotalWidth-(iconPading+iconPading+iconPadingLeftRight+iconPadingLeftRight);
				realIconHeight = realIconWidth;
			}

			//文字的高度+icon高度+上下padding
			if(cellTotalHeight_ <= 0){
				// Example: four 4-pixel paddings, a 16-pixel font and a 76-pixel icon give a cell
				// height of 16 + 16 + 76 = 108.
				realTotalHeight = iconPading+iconPading+iconPadingLeftRight+iconPadingLeftRight+textHeight+realIconHeight;
			}
			
			// set the position of each button
			itemX = 0;
			itemY = 0;
			for (int i = 0; i < cellLists_.size(); i++) {
				cell = cellLists_.get(i);
				
				//整体占得宽高
				cell.totalRc_.width_ = realTotalWidth;
				
				// The last column of each row takes tempTotalWidth so the row fills the width
				// exactly.
				if((i+1)%colCount_ == 0){
					cell.totalRc_.width_ = tempTotalWidth;
				}
				
				cell.totalRc_.height_ = realTotalHeight;
				cell.totalRc_.x_ = itemX;
				cell.totalRc_.y_ = itemY;
				
				//icon的宽高
				cell.iconRc_.width_ = realIconWidth;
				cell.iconRc_.height_ = realIconHeight;
				
				// Centring uses the cell's own width, so in the last, wider column the icon is
				// centred in the larger area.
				realIconRealRectWidth = cell.totalRc_.width_ - 2*iconPading-2*iconPadingLeftRight;
				realIconRealRectHeight = cell.totalRc_.height_ - 2*iconPading-2*iconPadingLeftRight - textHeight;
				
				//icon的坐标
				cell.iconRc_.x_ = cell.totalRc_.x_ +iconPading+iconPadingLeftRight+(realIconRealRectWidth-realIconWidth)/2;
				cell.iconRc_.y_ = cell.totalRc_.y_ +iconPading+iconPadingLeftRight+(realIconRealRectHeight-realIconHeight)/2;
				
				//文字的宽高  x_这个坐标第一行是x=0
				cell.textRc_.width_ = realTotalWidth - 2*iconPading;
				cell.textRc_.height_ = font_.size_;
				cell.textRc_.x_ = cell.totalRc_.x_ + iconPading;
				// Text rectangle is one font size tall and sits one padding above the cell's
				// bottom edge.
				cell.textRc_.y_ = cell.totalRc_.y_ + cell.totalRc_.height_- cell.textRc_.height_ - iconPading;
				
				// x advances by the shared width plus spacing; after each full row x returns to 0
				// and y moves down by one cell height plus row spacing. Positions stay relative to
				// the grid, and paint adds the paint rectangle's origin.
				itemX += realTotalWidth + colspacing_;

				if(((i+1)% colCount_) == 0){
					itemX = 0;
					itemY += realTotalHeight + rowspacing_;
				}
			}
		}else if(cellType_ == GRIDCELLTYPE_IMAGE){

			
			// Icon-only layout: the same icon sizing as the mixed branch, but the default cell
			// height is the icon plus padding and the icon is centred in the whole cell.
			int iconPading = Utils.changeDipToPx(4);
			int iconPadingLeftRight = Utils.changeDipToPx(4);
		
			realTotalWidth = (width - (colCount_ - 1) * colspacing_) / colCount_;
			
			int tempTotalWidth = width - (realTotalWidth*(colCount_ - 1))-((colCount_ - 1)*colspacing_);
			
			int textHeight = font_.size_;
			
			if(cellTotalHeight_ > 0){
				realTotalHeight = cellTotalHeight_;
			}
			
			//icon设置的宽 高
			realIconWidth = cellIconWidth_;
			realIconHeight = cellIconHeight_;
			
			if( realIconWidth > 0 && realIconHeight > 0){
				if(realIconWidth > (realTotalWidth-(2*iconPading+2*iconPadingLeftRight))){
					realIconWidth = realTotalWidth-(2*iconPading+2*iconPadingLeftRight);
				}
				realIconHeight = cellIconHeight_;
				
				if(cellTotalHeight_ > 0){
					if(realIconHeight > (cellTotalHeight_-textHeight-(2*iconPading+2*iconPadingLeftRight))){
						realIconHeight = cellTotalHeight_-textHeight-(2*iconPading+2*iconPadingLeftRight);
				     }
				}
			}else if(realIconWidth > 0 && cellIconHeight_ < 0 && drawable != null){
				if(realIconWidth > (realTotalWidth-(2*iconPading+2*iconPadingLeftRight))){
					realIconWidth = realTotalWidth-(2*iconPading+2*iconPadingLeftRight);
				}
				double b = getRatio(drawable);
				
				realIconHeight = (int) (realIconWidth/b);
			}else if(cellIconWidth_ < 0 && cellIconHeight_ > 0 && drawable != null){
				realIconHeight = realTotalWidth-(iconPading+iconPading+iconPadingLeftRight+iconPadingLeftRight);
				
				if(cellIconHeight_ <= realIconHeight){
					realIconHeight = cellIconHeight_;
				}
				double b = getRatio(drawable);
				
				realIconWidth = (int) (realIconHeight*b);
			}else{
				realIconWidth = realTotalWidth-(iconPading+iconPading+iconPadingLeftRight+iconPadingLeftRight);
				realIconHeight = realIconWidth;
			}

			//icon高度+上下padding
			if(cellTotalHeight_ <= 0){
				realTotalHeight = iconPading+iconPading+iconPadingLeftRight+iconPadingLeftRight+realIconHeight;
			}
			
			// set the position of each button
			itemX = 0;
			itemY = 0;
			for (int i = 0; i < cellLists_.size(); i++) {
				cell = cellLists_.get(i);
				
				//整体占得宽高
				cell.totalRc_.width_ = realTotalWidth;
				
				if((i+1)%colCount_ == 0){
					cell.totalRc_.width_ = tempTotalWidth;
				}
				
				cell.totalRc_.height_ = realTotalHeight;
				cell.totalRc_.x_ = itemX;
				cell.totalRc_.y_ = itemY;
				
				//icon的宽高
				cell.iconRc_.width_ = realIconWidth;
				cell.iconRc_.height_ = realIconHeight;
				
				realIconRealRectWidth = cell.totalRc_.width_ - 2*iconPading-2*iconPadingLeftRight;
				realIconRealRectHeight = cell.totalRc_.height_ - 2*iconPading-2*iconPadingLeftRight;
				
				//icon的坐标
				cell.iconRc_.x_ = cell.totalRc_.x_ +iconPading+iconPadingLeftRight+(realIconRealRectWidth-realIconWidth)/2;
				cell.iconRc_.y_ = cell.totalRc_.y_ +iconPading+iconPadingLeftRight+(realIconRealRectHeight-realIconHeight)/2;
				
				//图片模式没有文字
				cell.textRc_.width_ = 0;
				// The text rectangle is zero-sized here, so drawString in paint receives an empty
				// rectangle for every cell.
				cell.textRc_.height_ = 0;
				cell.textRc_.x_ = 0;
				cell.textRc_.y_ = 0;

				itemX += realTotalWidth + colspacing_;

				if(((i+1)% colCount_) == 0){
					itemX = 0;
					itemY += realTotalHeight + rowspacing_;
				}
				
			}
		} else if(cellType_ == GRIDCELLTYPE_TEXT){

			// Text-only layout: cell height is the font size plus two 4dp paddings unless a cell
			// height is configured, icon rectangles are zeroed and text starts one padding in from
			// the cell's top-left corner.
			int iconPading = Utils.changeDipToPx(4);
				
			realTotalWidth = (width - (colCount_ - 1) * colspacing_) / colCount_;
				
			int tempTotalWidth = width - (realTotalWidth*(colCount_ - 1))-((colCount_ - 1)*colspacing_);
				
			int textHeight = font_.size_;
				
			//文字的高度+上下padding
			realTotalHeight = textHeight + 2*iconPading;
				
			if(cellTotalHeight_ > 0){
				realTotalHeight = cellTotalHeight_;
			}
				
			// set the position of each button
			itemX = 0;
			itemY = 0;
	        for (int i = 0; i < cellLists_.size(); i++) {
				cell = cellLists_.get(i);
				// The two cases place cells identically; only a configured height moves the text
				// down to centre it.
				if(cellTotalHeight_ <= 0){
				
					//整体占得宽高
					cell.totalRc_.width_ = realTotalWidth;
					
					if((i+1)%colCount_ == 0){
						cell.totalRc_.width_ = tempTotalWidth;
					}
					
					cell.totalRc_.height_ = realTotalHeight;
					cell.totalRc_.x_ = itemX;
					cell.totalRc_.y_ = itemY;
					
					//icon的宽高
					cell.iconRc_.width_ = 0;
					cell.iconRc_.height_ = 0;
					
					//icon的坐标
					cell.iconRc_.x_ = 0;
					cell.iconRc_.y_ = 0;
					
					//文字的宽高  x_这个坐标第一行是x=0
					cell.textRc_.width_ = realTotalWidth - 2*iconPading;
					cell.textRc_.height_ = font_.size_;
					cell.textRc_.x_ = cell.totalRc_.x_ + iconPading;
					cell.textRc_.y_ = cell.totalRc_.y_ + iconPading;
				
					itemX += realTotalWidth + colspacing_;

					if(((i+1)% colCount_) == 0){
						itemX = 0;
						itemY += realTotalHeight + rowspacing_;
					}
				}else{
					//整体占得宽高
					cell.totalRc_.width_ = realTotalWidth;
					
					if((i+1)%colCount_ == 0){
						cell.totalRc_.width_ = tempTotalWidth;
					}
					
					cell.totalRc_.height_ = realTotalHeight;
					cell.totalRc_.x_ = itemX;
					cell.totalRc_.y_ = itemY;
					
					//icon的宽高
					cell.iconRc_.width_ = 0;
					cell.iconRc_.height_ = 0;
					
					//icon的坐标
					cell.iconRc_.x_ = 0;
					cell.iconRc_.y_ = 0;
					
					//文字的宽高  x_这个坐标第一行是x=0
					cell.textRc_.width_ = realTotalWidth - 2*iconPading;
					cell.textRc_.height_ = font_.size_;
					cell.textRc_.x_ = cell.totalRc_.x_ + iconPading;
					cell.textRc_.y_ = cell.totalRc_.y_ + iconPading;
					
					// 文字在格子里垂直居中
					int itemJianJu = (cellTotalHeight_-2*iconPading-font_.size_)/2;
					
					// Example: height 60, padding 4 and font 16 give a gap of (60 - 8 - 16) / 2 =
					// 18, so text starts 22 below the cell top; a cell too short for the text
					// gives a gap of zero or less and the text stays one padding down.
					if(itemJianJu > 0){
						cell.textRc_.y_ = cell.totalRc_.y_ + iconPading + itemJianJu;
					}else{
						cell.textRc_.y_ = cell.totalRc_.y_ + iconPading;
					}
				
					itemX += realTotalWidth + colspacing_;

					if(((i+1)% colCount_) == 0){
						itemX = 0;
						itemY += realTotalHeight + rowspacing_;
					}
				}
			}
		}
	}

	/**
	 * Fills a rounded rectangle with cornerSize_ and borderSize at opacity_; color 0 means no
	 * fill, so fully transparent black is never drawn.
	 */
	public void onPaintBackGroundColor(Graphic gPaint, final int color,
			Rect_ rc) {
		if (color == 0) {
			return;
		}
		double alpha = opacity_;

		if (alpha >= 1) {
			gPaint.drawRoundRect(rc, color,cornerSize_,borderSize, Paint.Style.FILL);
		} else if (alpha > 0) {
			gPaint.drawOpacityRoundRect(rc, color, cornerSize_, borderSize, opacity_,
					Paint.Style.FILL);
		}
	}

	    /**
	     * Width divided by height of the drawable's bitmap; the cast means only a BitmapDrawable
	     * is accepted, and any other drawable type throws ClassCastException.
	     */
	    public double  getRatio(Drawable drawable){
    	    double dou = 0;
    	    BitmapDrawable bd = (BitmapDrawable)drawable;
            Bitmap bitmap = bd.getBitmap();
            
            dou = (double)bitmap.getWidth()*1.0/((double)bitmap.getHeight()*1.0);

    	    return dou;
        }
	/**
	 * The first paint after construction, innerHTML or appendHTML resolves colors, corners,
	 * images, layout, opacity and bubble style, then sets isInitial_. Every paint draws the grid
	 * background, then for each visible cell its background, bottom overlay, icon, top overlay and
	 * text, and finally all tips.
	 */
	public void paint(Graphic gPaint, Rect_ rc, Context context, EventObj.DrawViewEvent evt) {

		if (!isInitial_) {
			viewRc.copy(rc);

			
			ImageManager gra = GaeaMain.imagemanager_;
			
			// Style-table values override the skin defaults loaded in loadSkinStyle; the corner
			// size must be known before the cell images below are rounded.
			backgroundColor_ = cssTable_.getBackgroundColor(defBackGrondColor_, true);
			cornerSize_ = cssTable_.getCellBackGroundRadius(defaultBorderRadius_);
			
			String bgImageUrl = cssTable_.getBackgroundImage("");
			if (backGroundImage_ == null) {
				backGroundImage_ = new ImageManager.ImageInfo();
			}
			if (defBackGroundImage_ == null) {
				defBackGroundImage_ = new ImageManager.ImageInfo();
			}
            Utils.checkImage(bgImageUrl, backGroundImage_, this, null);
			if (backGroundImage_.imageURL != null && backGroundImage_.imageURL.length() > 0) {
				backGroundImage_.imageDrawable =gra.getCustomImage(backGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defBackGroundImage_.imageURL != null && defBackGroundImage_.imageURL.length() > 0){
					backGroundImage_.imageDrawable =gra.getCustomImage(defBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			
			
			// Text colors resolve here rather than in setParent, so a style change applied before
			// the next initial paint takes effect.
			fontColor_ = cssTable_.getColor(defFontColor_, false);
			fontClickColor_ = cssTable_.getClickColor(defFontClickColor_);
			fontCurrentColor_ = cssTable_.getCurrentColor(defFontCurrentColor_);
			
			//修改color
			cellBackGroundColor_ = cssTable_.getCellBackGroundColor(defCellBackGroundColor_);
			// A click color of 0 from the skin inherits the resolved cell color before the style
			// table is asked, so an unset click color matches the normal fill; the current color
			// below is handled the same way.
			if ((defCellBackGroundClickColor_ != cellBackGroundColor_)&&(defCellBackGroundClickColor_ == 0)) {
				defCellBackGroundClickColor_ = cellBackGroundColor_;
			}
			cellBackGroundClickColor_ = cssTable_.getCellBackGroundClickColor(defCellBackGroundClickColor_);
			
			//当前背景颜色
			if ((defCellBackGroundCurrentColor_ != cellBackGroundColor_)&&(defCellBackGroundCurrentColor_ == 0)) {
				defCellBackGroundCurrentColor_ = cellBackGroundColor_;
			}
			cellBackGroundCurrentColor_ = cssTable_.getCellBackGroundCurrentColor(defCellBackGroundCurrentColor_);
			
			String cellImageUrl = cssTable_.getCellBackGroundImage();
			if (cellBackGroundImage_ == null) {
				cellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundImage_ == null) {
				defCellBackGroundImage_ = new ImageManager.ImageInfo();
			}
            Utils.checkImage(cellImageUrl, cellBackGroundImage_, this, null);
			if (cellBackGroundImage_.imageURL != null && cellBackGroundImage_.imageURL.length() > 0) {
				cellBackGroundImage_.imageDrawable = gra.getCustomImage(cellBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
				// Rounded copies are made once here, so later paints draw the rounded bitmap
				// directly instead of rounding each time.
				if((cellBackGroundImage_.imageDrawable != null) &&(cornerSize_ > 0)){
					Bitmap bitmap = DrawableUtil.drawabletoBitmap(cellBackGroundImage_.imageDrawable);

					Bitmap bit= DrawableUtil.getRoundedCornerBitmap(bitmap,cornerSize_);
					
					cellBackGroundImage_.imageDrawable = new BitmapDrawable(bit);
				}
			} else {
				if (defCellBackGroundImage_.imageURL != null && defCellBackGroundImage_.imageURL.length() > 0){
					backGroundImage_.imageDrawable =gra.getCustomImage(defCellBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			//单个格子的点击效果
			String cellImageClickUrl = cssTable_.getCellBackGroundClickImage();
			if (cellBackGroundClickImage_ == null) {
				cellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundClickImage_ == null) {
				defCellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
            Utils.checkImage(cellImageClickUrl, cellBackGroundClickImage_, this, null);
			if (cellBackGroundClickImage_.imageURL != null && cellBackGroundClickImage_.imageURL.length() > 0) {
				cellBackGroundClickImage_.imageDrawable = gra.getCustomImage(cellBackGroundClickImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellBackGroundClickImage_.imageURL != null && defCellBackGroundClickImage_.imageURL.length() > 0){
					cellBackGroundClickImage_.imageDrawable = gra.getCustomImage(defCellBackGroundClickImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}
			// Unlike the normal cell image, the click and current images are rounded whether they
			// came from the style table or from the default.
			if((cellBackGroundClickImage_.imageDrawable != null) &&(cornerSize_ > 0)){
				Bitmap bitmap = DrawableUtil.drawabletoBitmap(cellBackGroundClickImage_.imageDrawable);

				Bitmap bit= DrawableUtil.getRoundedCornerBitmap(bitmap,cornerSize_);
				
				cellBackGroundClickImage_.imageDrawable = new BitmapDrawable(bit);
			}
			
			//单个格子的当前背景效果
			String cellImageCurrentUrl = cssTable_.getCellBackGroundCurrentImage();
			if (cellBackGroundCurrentImage_ == null) {
				cellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundCurrentImage_ == null) {
				defCellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
            Utils.checkImage(cellImageCurrentUrl, cellBackGroundCurrentImage_, this, null);
			if (cellBackGroundCurrentImage_.imageURL != null && cellBackGroundCurrentImage_.imageURL.length() > 0) {
				cellBackGroundCurrentImage_.imageDrawable = gra.getCustomImage(cellBackGroundCurrentImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellBackGroundCurrentImage_.imageURL != null && defCellBackGroundCurrentImage_.imageURL.length() > 0){
					cellBackGroundCurrentImage_.imageDrawable = gra.getCustomImage(defCellBackGroundCurrentImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}
			if((cellBackGroundCurrentImage_.imageDrawable != null) &&(cornerSize_ > 0)){
				Bitmap bitmap = DrawableUtil.drawabletoBitmap(cellBackGroundCurrentImage_.imageDrawable);

				Bitmap bit= DrawableUtil.getRoundedCornerBitmap(bitmap,cornerSize_);
				
				cellBackGroundCurrentImage_.imageDrawable = new BitmapDrawable(bit);
			}
			
			// One variable carries the bottom, top and pressed-top overlay URLs in turn.
			String onTopImage = cssTable_.getIconBottomOverLay();
			if (cellBottomOverLayImage_ == null) {
				cellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBottomOverLayImage_ == null) {
				defCellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
            Utils.checkImage(onTopImage, cellBottomOverLayImage_, this, null);
			if (cellBottomOverLayImage_.imageURL != null && cellBottomOverLayImage_.imageURL.length() > 0) {
				cellBottomOverLayImage_.imageDrawable = gra.getCustomImage(cellBottomOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellBottomOverLayImage_.imageURL != null && defCellBottomOverLayImage_.imageURL.length() > 0){
					cellBottomOverLayImage_.imageDrawable = gra.getCustomImage(defCellBottomOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			onTopImage = cssTable_.getIconTopOverLay();
			if (cellTopOverLayImage_ == null) {
				cellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellTopOverLayImage_ == null) {
				defCellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
            Utils.checkImage(onTopImage, cellTopOverLayImage_, this, null);
			if (cellTopOverLayImage_.imageURL != null && cellTopOverLayImage_.imageURL.length() > 0) {
				cellTopOverLayImage_.imageDrawable = gra.getCustomImage(cellTopOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellTopOverLayImage_.imageURL != null && defCellTopOverLayImage_.imageURL.length() > 0){
					cellTopOverLayImage_.imageDrawable = gra.getCustomImage(defCellTopOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}
			
			
			//单个格子点击的时候的cover效果
			onTopImage = cssTable_.getIconTopClickOverLay();
			if (cellTopClickOverLayImage_ == null) {
				cellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellTopClickOverLayImage_ == null) {
				defCellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
            Utils.checkImage(onTopImage, cellTopClickOverLayImage_, this, null);
			if (cellTopClickOverLayImage_.imageURL != null && cellTopClickOverLayImage_.imageURL.length() > 0) {
				cellTopClickOverLayImage_.imageDrawable = gra.getCustomImage(cellTopClickOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellTopClickOverLayImage_.imageURL != null && defCellTopClickOverLayImage_.imageURL.length() > 0){
					cellTopClickOverLayImage_.imageDrawable = gra.getCustomImage(defCellTopClickOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			// Lays out against the paint rectangle's width, giving the cell background drawable to
			// setGridCellSize for its aspect-ratio branches.
			setGridCellSize(rc.width_,cellBackGroundImage_.imageDrawable);
			
			// Opacity defaults to the skin value read in loadSkinStyle.
			opacity_ = cssTable_.getCellBackGroundOpacity(defOpacity_);
			SmallBubbles.parseSmallBubblesInfo(cssTable_,smallBubblesInfo_,
					this);

			isInitial_ = true;
		}

		// The grid's own background color, then its image, are drawn under the cells on every
		// paint.
		if (backgroundColor_ != 0) {
			gPaint.drawRect(rc, backgroundColor_, 0, -1.0, Paint.Style.FILL);
		}

		if (backGroundImage_.imageDrawable != null) {
			gPaint.drawImageInfo(backGroundImage_.imageDrawable, gPaint.getCanvas(), rc, this);
		}

		// While the body is being dragged the pressed cell is cleared; it is also cleared when a
		// different cell is current.
		boolean penDownFlag = bodyPenMove();
		if (penDownFlag) {
			// 滑动的时候状态清除
			clickIndex_ = -1;
		} else if ((clickIndex_ != -1) && (currentIndex_ != -1) && (currentIndex_ != clickIndex_)) {
			clickIndex_ = -1;
		}
		
		GridCell cell;
		for (int i = 0; i < cellLists_.size(); i++) {
			cell = cellLists_.get(i);
			// The layout is redone for each cell with that cell's icon drawable, so ratio-based
			// sizing follows each icon; the pass rewrites every cell's rectangles, and only this
			// cell's values are used below.
			setGridCellSize(rc.width_,cell.icon_.imageDrawable);
			Rect_ _rc = new Rect_(cell.totalRc_);
			_rc.x_ += rc.x_;
			_rc.y_ += rc.y_;
			
			// Cells whose rectangle, shifted into paint coordinates, does not overlap rc are
			// skipped; the unclipped copy is what gets drawn.
			_rc = Rect_.Intersect(_rc, rc);
			if(_rc.width_ > 0 && _rc.height_ > 0){
				
				Rect_ _rc2 = new Rect_(cell.totalRc_);
				_rc2.x_ += rc.x_;
				_rc2.y_ += rc.y_;
				//背景
				if (i == this.currentIndex_) {
					// The current cell uses its own color and image, falling back to the normal
					// ones when its color is 0 or its image is missing.
					if (cellBackGroundCurrentColor_ != 0) {
						onPaintBackGroundColor(gPaint, cellBackGroundCurrentColor_, _rc2);
					} else {
						onPaintBackGroundColor(gPaint, cellBackGroundColor_, _rc2);
					}
					if (cellBackGroundCurrentImage_.imageDrawable != null) {
						gPaint.drawRoundImage(cellBackGroundCurrentImage_.imageDrawable, gPaint.getCanvas(), _rc2, 0);
					} else if (cellBackGroundImage_.imageDrawable != null) {
						gPaint.drawRoundImage(cellBackGroundImage_.imageDrawable, gPaint.getCanvas(), _rc2, 0);
					}
				} else {
					if (cellBackGroundColor_ != 0) {
						onPaintBackGroundColor(gPaint, cellBackGroundColor_, _rc2);
					}
					if (cellBackGroundImage_.imageDrawable != null) {
						gPaint.drawRoundImage(cellBackGroundImage_.imageDrawable, gPaint.getCanvas(), _rc2, 0);
					}
				}

				// All icon-layer drawing uses the icon rectangle shifted into paint coordinates.
				Rect_ rcTemp2 = new Rect_(cell.iconRc_);
				rcTemp2.x_ +=rc.x_;
				rcTemp2.y_ +=rc.y_;

				//图标总的bottom
				ImageManager.ImageInfo image = this.cellBottomOverLayImage_;

				if(image != null && image.imageDrawable != null){
					gPaint.drawImageInfo(cellBottomOverLayImage_.imageDrawable, gPaint.getCanvas(), rcTemp2, this);
				}
				if (cell.icon_ != null && cell.icon_.imageDrawable != null) {
					// The icon is drawn centred and 8dp smaller than its rectangle in each
					// direction, between the bottom and top overlays, which fill the whole
					// rectangle.
					Rect_ tempImageRc = Utils.getCenterImageRect(rcTemp2,
							rcTemp2.width_-Utils.changeDipToPx(8), rcTemp2.height_-Utils.changeDipToPx(8));

					gPaint.drawImageInfo(cell.icon_.imageDrawable, gPaint.getCanvas(), tempImageRc, this);
				}
		
				image = this.cellTopOverLayImage_;

				//图标总的top
				if(image != null && image.imageDrawable != null){
					gPaint.drawImageInfo(cellTopOverLayImage_.imageDrawable,gPaint.getCanvas(), rcTemp2, this);
				}

				Rect_ textRc = new Rect_(cell.textRc_);
				textRc.x_ += rc.x_;
				textRc.y_ += rc.y_;

				int textColor = this.fontColor_;

				// Only the current cell's text changes color; every other cell uses fontColor_.
				if (i == this.currentIndex_) {
					textColor = this.fontCurrentColor_;
				}

				Font _font = font_;
				gPaint.drawString(cell.text_, textColor, textRc, 50, 50, _font, -1);
			}
		}

		// Tips are drawn after all cells so they sit above neighbouring cells.
		onPaintSmallBubbles(gPaint,rc);

	}

	/**
	 * Marks the pen as down, drops any pending link and registers this view as the press target;
	 * the first cell containing the point becomes clickIndex_. Points are compared with totalRc_
	 * directly, so they must be relative to the grid. Always returns true.
	 */
	public boolean handlePenDownEvent(PenDownEvent evt) {
		int x = evt.x_;
		int y = evt.y_;
		penDown_ = true;
		
		link = null;
		evt.viewClick.downClickView = this;
		
			for (int i = 0; i < cellLists_.size(); i++) {
				GridCell cell = cellLists_.get(i);
				if (cell.totalRc_.contains(x, y)) {
					clickIndex_ = i;
					invalidate();
					break;
				}
			}
		return true;
	}

	/**
	 * Opens the link built by handlePenUpEvent, if any, passing this view's charset; returns false
	 * in every case.
	 */
	public boolean performViewClick() {
		penDown_ = false;
		invalidate();
		if(link != null){
			HtmlPage page  = getPage();
			link.directcharset_ = charset_;
			page.handleLinkOpen(link, this,false,GaeaMain.getContext());
		}
		return false;
	}

	/**
	 * Completes a tap only after a pen down, and not when the pen ends outside the control or the
	 * body was dragged. It then makes the touched cell current and, if the cell has an href,
	 * records its absolute rectangle and builds the link for performViewClick. Returns false for
	 * the rejected cases and true otherwise, including taps that hit no cell.
	 */
	public boolean handlePenUpEvent(PenUpEvent evt) {
		if (penDown_) {
			if (isOutOfControl(evt.x_, evt.y_)) {
				clickIndex_ = -1;
				this.invalidate();
				return false;
			}

			if (bodyPenMove()) {
				clickIndex_ = -1;
				this.invalidate();
				return false;
			}

			// Registering as the release target happens only for taps that passed both checks
			// above.
			evt.viewClick.upClickView = this;
			
			clickIndex_ = -1;
			int x = evt.x_;
			int y = evt.y_;
				for (int i = 0; i < cellLists_.size(); i++) {
					GridCell cell = cellLists_.get(i);
					if (cell.totalRc_.contains(x, y)) {
						currentIndex_ = i;
						invalidate();
						
			if (cell.href_ != null && cell.href_.length() > 0) {
							String js = getUrlPath(cell.href_);
				// absRect receives the tapped cell in absolute coordinates: the event's absolute
				// origin plus the cell's offset in the grid.
				absRect.x_ = evt.abs_x + cell.totalRc_.x_;
				absRect.y_ = evt.abs_y + cell.totalRc_.y_;
				absRect.width_ = cell.totalRc_.width_;
				absRect.height_ = cell.totalRc_.height_;
							// When a context menu opens for the URL, handling ends here and no
							// link is stored, so performViewClick does nothing.
							if (popContextmenu(js))
								return true;
				link = getOnClickLink(js,"","",cell.target_);
						}
						break;
					}
				}
		} else {
			return false;
		}
		return true;
	}

	// 从皮肤配置里读取默认样式
	private void loadSkinStyle() {
		// Finds the skin entry for this tag, app and class attribute and fills every def* field
		// and the skin images. With no matching skin nothing is set and the def* fields keep zero
		// values, so colCount_ falls back to 4 and cellType_ to the text type when the attributes
		// give none.
		HtmlPage page = getPage();
		int tagid = SkinManager.getInstance().getTagid(this);
		AttributeSet attrs = getAttributes();
		ImageManager gra = GaeaMain.imagemanager_;
		String skinClass = attrs.getAttribute_Str(203, "");
		SkinManager.SkinInfo skinInfo = SkinManager.getInstance()
				.getControlSkinInfo(tagid, page.appid_, skinClass);
		if (skinInfo != null) {
			defBackGrondColor_ = skinInfo.cssTable.getBackgroundColor(0, true);

			String bgImageUrl = skinInfo.cssTable.getBackgroundImage("");
			if (backGroundImage_ == null) {
				backGroundImage_ = new ImageManager.ImageInfo();
			}
			if (defBackGroundImage_ == null) {
				defBackGroundImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(bgImageUrl, backGroundImage_, this, null);
			if (backGroundImage_.imageURL != null && backGroundImage_.imageURL.length() > 0) {
				backGroundImage_.imageDrawable = gra.getCustomImage(backGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defBackGroundImage_.imageURL != null && defBackGroundImage_.imageURL.length() > 0){
					backGroundImage_.imageDrawable = gra.getCustomImage(defBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			// Font colors default to the resource defaults, and the click and current colors share
			// the select color.
			defFontColor_ = skinInfo.cssTable.getColor(ResMng.DEFAULT_FONT_COLOR, true);
			defFontClickColor_ = skinInfo.cssTable.getClickColor(ResMng.SELECT_COLOR);
			defFontCurrentColor_ = skinInfo.cssTable.getCurrentColor(ResMng.SELECT_COLOR);

			defCellBackGroundColor_ = skinInfo.cssTable.getCellBackGroundColor(0);
			// Click and current cell colors default to the normal cell color, so a skin that sets
			// only the normal color shows no state change.
			defCellBackGroundClickColor_ = skinInfo.cssTable.getCellBackGroundClickColor(defCellBackGroundColor_);
			defCellBackGroundCurrentColor_ = skinInfo.cssTable.getCellBackGroundCurrentColor(defCellBackGroundColor_);
			mark_color = skinInfo.cssTable.getMarkColor(mark_color);

			String cellImageUrl = skinInfo.cssTable.getCellBackGroundImage();
			if (cellBackGroundImage_ == null) {
				cellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundImage_ == null) {
				defCellBackGroundImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(cellImageUrl, cellBackGroundImage_, this, null);
			if (cellBackGroundImage_.imageURL != null && cellBackGroundImage_.imageURL.length() > 0) {
				cellBackGroundImage_.imageDrawable = gra.getCustomImage(cellBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellBackGroundImage_.imageURL != null && defCellBackGroundImage_.imageURL.length() > 0){
					backGroundImage_.imageDrawable = gra.getCustomImage(defCellBackGroundImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			//单个格子的点击效果
			String cellImageClickUrl = skinInfo.cssTable.getCellBackGroundClickImage();
			if (cellBackGroundClickImage_ == null) {
				cellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundClickImage_ == null) {
				defCellBackGroundClickImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(cellImageClickUrl, cellBackGroundClickImage_, this, null);
			if (cellBackGroundClickImage_.imageURL != null && cellBackGroundClickImage_.imageURL.length() > 0) {
				cellBackGroundClickImage_.imageDrawable = gra.getCustomImage(cellBackGroundClickImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellBackGroundClickImage_.imageURL != null && defCellBackGroundClickImage_.imageURL.length() > 0){
					cellBackGroundClickImage_.imageDrawable = gra.getCustomImage(defCellBackGroundClickImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			//单个格子的当前背景效果
			String cellImageCurrentUrl = skinInfo.cssTable.getCellBackGroundCurrentImage();
			if (cellBackGroundCurrentImage_ == null) {
				cellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBackGroundCurrentImage_ == null) {
				defCellBackGroundCurrentImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(cellImageCurrentUrl, cellBackGroundCurrentImage_, this, null);
			if (cellBackGroundCurrentImage_.imageURL != null && cellBackGroundCurrentImage_.imageURL.length() > 0) {
				cellBackGroundCurrentImage_.imageDrawable = gra.getCustomImage(cellBackGroundCurrentImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellBackGroundCurrentImage_.imageURL != null && defCellBackGroundCurrentImage_.imageURL.length() > 0){
					cellBackGroundCurrentImage_.imageDrawable = gra.getCustomImage(defCellBackGroundCurrentImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			String onTopImage = skinInfo.cssTable.getIconBottomOverLay();
			if (cellBottomOverLayImage_ == null) {
				cellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellBottomOverLayImage_ == null) {
				defCellBottomOverLayImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(onTopImage, cellBottomOverLayImage_, this, null);
			if (cellBottomOverLayImage_.imageURL != null && cellBottomOverLayImage_.imageURL.length() > 0) {
				cellBottomOverLayImage_.imageDrawable = gra.getCustomImage(cellBottomOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellBottomOverLayImage_.imageURL != null && defCellBottomOverLayImage_.imageURL.length() > 0){
					cellBottomOverLayImage_.imageDrawable = gra.getCustomImage(defCellBottomOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			onTopImage = skinInfo.cssTable.getIconTopOverLay();
			if (cellTopOverLayImage_ == null) {
				cellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellTopOverLayImage_ == null) {
				defCellTopOverLayImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(onTopImage, cellTopOverLayImage_, this, null);
			if (cellTopOverLayImage_.imageURL != null && cellTopOverLayImage_.imageURL.length() > 0) {
				cellTopOverLayImage_.imageDrawable = gra.getCustomImage(cellTopOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellTopOverLayImage_.imageURL != null && defCellTopOverLayImage_.imageURL.length() > 0){
					cellTopOverLayImage_.imageDrawable = gra.getCustomImage(defCellTopOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			//单个格子点击的时候的cover效果
			onTopImage = skinInfo.cssTable.getIconTopClickOverLay();
			if (cellTopClickOverLayImage_ == null) {
				cellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			if (defCellTopClickOverLayImage_ == null) {
				defCellTopClickOverLayImage_ = new ImageManager.ImageInfo();
			}
			Utils.checkImage(onTopImage, cellTopClickOverLayImage_, this, null);
			if (cellTopClickOverLayImage_.imageURL != null && cellTopClickOverLayImage_.imageURL.length() > 0) {
				cellTopClickOverLayImage_.imageDrawable = gra.getCustomImage(cellTopClickOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
			} else {
				if (defCellTopClickOverLayImage_.imageURL != null && defCellTopClickOverLayImage_.imageURL.length() > 0){
					cellTopClickOverLayImage_.imageDrawable = gra.getCustomImage(defCellTopClickOverLayImage_.imageURL,HtmlPage.getHtmlPageUID());
				}
			}

			// 圆角弧度,可带dp后缀
			String radius = skinInfo.cssTable.getCSSTab().get("cell-background-radius");
			// A trailing dp is dropped and the number kept as written, with no dp-to-pixel
			// conversion. Example: 8dp gives 8, and unparsable text gives 0.
			defaultBorderRadius_ = 0;
			if (radius != null && radius.length() > 0) {
				defaultBorderRadius_ = Utils.parseToInt(radius.endsWith("dp") ? radius.substring(0, radius.length() - 2) : radius, 0);
			}

			// 0.7 is passed as the default when the skin gives no opacity.
			defOpacity_ = skinInfo.cssTable.getCellBackGroundOpacity(0.7);

			String showType = skinInfo.cssTable.getShowType();
			// Show type matches mix, text or img ignoring case; anything else or nothing leaves
			// the mixed layout.
			defCellType_ = GRIDCELLTYPE_MIX;
			if (showType != null && showType.length() > 0) {
				if (showType.equalsIgnoreCase("mix")) {
					defCellType_ = GRIDCELLTYPE_MIX;
				} else if (showType.equalsIgnoreCase("text")) {
					defCellType_ = GRIDCELLTYPE_TEXT;
				} else if (showType.equalsIgnoreCase("img")) {
					defCellType_ = GRIDCELLTYPE_IMAGE;
				} else {
					defCellType_ = GRIDCELLTYPE_MIX;
				}
			}

			String col = skinInfo.cssTable.getCol();
			// Column count defaults to 4 and also falls back to 4 when the text does not parse;
			// range checking happens later in setPropertiesFromAttributes.
			defColCount_ = 4;
			if (col != null && col.length() > 0) {
				defColCount_ = Utils.parseToInt(col, 4);
			}

			// Skin spacings are resolved against 0.0; setSize uses them only when the style table
			// returns -1.
			defColspacing_ = skinInfo.cssTable.getColspacing(0.0);
			defRowspacing_ = skinInfo.cssTable.getRowspacing(0.0);
		}
	}
	
	

	/**
	 * Sets the current cell without range checks; an index outside the list matches no cell in
	 * paint and getinnerHTML then marks none.
	 */
	public void setSelectIndex(int index) {
		currentIndex_ = index;
		invalidate();
	}

	/**
	 * Draws each cell's tip relative to its icon rectangle, shifted into paint coordinates: a
	 * numbered circle tip flush with the icon's top-right corner, otherwise a mark straddling the
	 * icon's right edge half its height below the top, otherwise a tip bubble whose right edge is
	 * 6dp past the icon and whose top is 4dp above it. Any bubble whose top would be above rc is
	 * moved down to rc's top.
	 */
	public void onPaintSmallBubbles(Graphic p,Rect_ rc){
		GridCell cell;
		for(int i=0;i<cellLists_.size();i++){
			cell=cellLists_.get(i);
			if(cell.smallBubbles_.isshowcircletip){
				// Text grids show no numbered tips, and reaching one here ends the whole tip pass
				// for this paint.
				if(cellType_ ==GRIDCELLTYPE_TEXT){
					return;
				}
				Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
				Rect_ rt=new Rect_(0,0,size.width_,size.height_);
				rt.x_=cell.iconRc_.x_+cell.iconRc_.width_-rt.width_;
				rt.x_+=rc.x_;
				rt.y_=cell.iconRc_.y_;
				rt.y_+=rc.y_;
				if(rt.y_<rc.y_){
					int temp=rc.y_;
					
					rt.y_=temp;
				}
				
				// Colors are copied into the bubble on every paint, so changes made in setParent
				// reach each cell's bubble.
				cell.smallBubbles_.circletip_color=circletip_color;
				cell.smallBubbles_.circletip_background_color=circletip_background_color;
				cell.smallBubbles_.onPaint(p, rt,cell.smallBubbles_,smallBubblesInfo_);
			}else if(cell.isshowtip_ || cell.smallBubbles_.isShowMark){
				// 文本类型的格子不显示小标签 小标红
				if((cellType_==GRIDCELLTYPE_MIX) || (cellType_==GRIDCELLTYPE_IMAGE)){
			
					// A mark takes precedence over the tip text when both are set on the same
					// cell.
					if(cell.smallBubbles_.isShowMark){
						
						Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
						Rect_ rt=new Rect_(0,0,size.width_,size.height_);
						rt.x_=cell.iconRc_.x_+cell.iconRc_.width_-rt.width_/2;
						rt.x_+=rc.x_;
						rt.y_=cell.iconRc_.y_+rt.height_/2;
						rt.y_+=rc.y_;
						if(rt.y_<rc.y_){
							int temp=rc.y_;
							
							rt.y_=temp;
						}
						cell.smallBubbles_.mark_color = mark_color;
						cell.smallBubbles_.onPaint(p, rt,cell.smallBubbles_,smallBubblesInfo_);
					}else{
							Size size = cell.smallBubbles_.getSize(smallBubblesInfo_);
							Rect_ rt=new Rect_(0,0,size.width_,size.height_);
							rt.x_=cell.iconRc_.x_+cell.iconRc_.width_+Utils.changeDipToPx(4)+Utils.changeDipToPx(2)-rt.width_;
							rt.x_+=rc.x_;
							rt.y_=cell.iconRc_.y_-Utils.changeDipToPx(4);
							rt.y_+=rc.y_;
							if(rt.y_<rc.y_){
								int temp=rc.y_;
								
								rt.y_=temp;
							}
							cell.smallBubbles_.onPaint(p, rt,cell.smallBubbles_,smallBubblesInfo_);
					}
				}
			}
		}
	}
	
	public void clearStatus() {
		super.clearStatus();
	}

	/**
	 * Drops references held by the base view and by this grid, disposes every image holder and
	 * each cell, then clears the list; afterwards the view cannot be laid out or painted, because
	 * cssTable_ and cellLists_ are null.
	 */
	public void dispose() {
		viewRc = null;
		set = null;

		if (hrefList != null) {
			hrefList.clear();
			hrefList = null;
		}

		viewPadding = null;

		inputtextFont_ = null;
		css = null;
		if (hCSS_ != null) {
			hCSS_.clear();
			hCSS_ = null;
		}
		cssTable_ = null;
		pElement_ = null;

		if (smallBubblesInfo_ != null) {
			smallBubblesInfo_.dispose();
			smallBubblesInfo_ = null;
		}

		if (defCellTopClickOverLayImage_ != null) {
			defCellTopClickOverLayImage_.dispose();
			defCellTopClickOverLayImage_ = null;
		}
		if (cellTopClickOverLayImage_ != null) {
			cellTopClickOverLayImage_.dispose();
			cellTopClickOverLayImage_ = null;
		}

		if (defCellTopOverLayImage_ != null) {
			defCellTopOverLayImage_.dispose();
			defCellTopOverLayImage_ = null;
		}
		if (cellTopOverLayImage_ != null) {
			cellTopOverLayImage_.dispose();
			cellTopOverLayImage_ = null;
		}
		
		
		if (defCellBottomOverLayImage_ != null) {
			defCellBottomOverLayImage_.dispose();
			defCellBottomOverLayImage_ = null;
		}
		if (cellBottomOverLayImage_ != null) {
			cellBottomOverLayImage_.dispose();
			cellBottomOverLayImage_ = null;
		}

		if (defCellBackGroundCurrentImage_ != null) {
			defCellBackGroundCurrentImage_.dispose();
			defCellBackGroundCurrentImage_ = null;
		}
		if (cellBackGroundCurrentImage_ != null) {
			cellBackGroundCurrentImage_.dispose();
			cellBackGroundCurrentImage_ = null;
		}

		if (defCellBackGroundClickImage_ != null) {
			defCellBackGroundClickImage_.dispose();
			defCellBackGroundClickImage_ = null;
		}
		if (cellBackGroundClickImage_ != null) {
			cellBackGroundClickImage_.dispose();
			cellBackGroundClickImage_ = null;
		}

		if (defCellBackGroundImage_ != null) {
			defCellBackGroundImage_.dispose();
			defCellBackGroundImage_ = null;
		}
		if (cellBackGroundImage_ != null) {
			cellBackGroundImage_.dispose();
			cellBackGroundImage_ = null;
		}

		if (defBackGroundImage_ != null) {
			defBackGroundImage_.dispose();
			defBackGroundImage_ = null;
		}
		if (backGroundImage_ != null) {
			backGroundImage_.dispose();
			backGroundImage_ = null;
		}

		if (cellLists_ != null) {
			for (GridCell temp : cellLists_) {
				temp.dispose();
			}
			cellLists_.clear();
			cellLists_ = null;
		}

	}
}
