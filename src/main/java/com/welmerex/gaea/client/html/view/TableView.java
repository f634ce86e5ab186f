/*
 * Lays out, paints and handles touch input for a table made of row views, each holding cell views,
 * arranged in a row-by-column grid. Wiring happens first: the constructor reads attributes and
 * skin defaults, then setParent merges skin CSS and calls reload, which builds the row views and
 * the tdviewlist_ grid through TrView.initTdviews. setSize measures each cell into colwidth_ and
 * rowheight_, widens columns to fill the space and stores each cell's location and size. paint
 * then draws up to four clipped regions so that leading fixed rows and columns stay in place while
 * the rest scrolls. Pen events walk the same widths and heights to find the touched cell;
 * insertRow and deleteRow edit the element tree and call refresh, which reloads and relayouts.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.PenDownEvent;
import com.welmerex.gaea.client.core.event.PenMoveEvent;
import com.welmerex.gaea.client.core.event.PenUpEvent;
import com.welmerex.gaea.client.core.event.ScreenScrollEvent;
import com.welmerex.gaea.client.core.event.ScrollEvent_X;
import com.welmerex.gaea.client.core.event.SipCloseEvent;
import com.welmerex.gaea.client.core.event.SipOpenEvent;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.JSTableRowValue;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.preview.PreviewManager;
import com.welmerex.gaea.client.html.view.table.TableCell;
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

// -----------------------------------------------------------------------------------------
/**
 *
 * /d<table>标签
 * /功能描述：Table
 */
public class TableView extends ScrollView{
	/**
	 * Axis lock for one drag. handlePenMoveEvent sets at most one of these once a move exceeds 5
	 * px on that axis, and pen down and pen up clear both.
	 */
	boolean move_x = false;//控制只能有一个方向的滚动
	boolean move_y = false;
	// Data...
    TdView tdviewlist_[][] = null;				// td单元格网格
    /**
     * Set when a pen move scrolls the table or a cell takes the move; handleScreenScrollEvent
     * reports it while the pen is down.
     */
    public boolean isScroll_ = false;	// 是否正在滚动
    /**
     * Read from attribute 520. When true, the table registers itself as PreviewManager's focus
     * view and getPreferredSpan uses the screen height.
     */
    public boolean isPreview_ =  false;	//是否为Preview
    
    /**
     * Number of leading rows and columns that stay put on the axis they do not scroll along. paint
     * splits its regions on these counts, and hit-testing adds the scroll offset only from these
     * indices on.
     */
    public int fixedrow_;
    public int fixedcol_;
    /**
     * Incremented for each matching row element in reload, including rows whose display value is
     * 1, which later passes skip.
     */
    public int rowCnt_ = 0;				// tr行数（固定，包含合并）
    public int colCnt_ = 0;				// td列数（如果有列合并，由最多的tr控制）

    /**
     * Set in setParent from attribute 209, then CSS, then the skin default. Cell borders are drawn
     * with twice this stroke width.
     */
    public int border_ = 0;			// 边框宽度
    /**
     * This initial value is replaced in setParent before any layout runs.
     */
    public int cellpadding_ = Utils.changeDipToPx(4);			// 表格边界与其内的内容之间的像素空间
    /**
     * Read from attribute 211 with a fallback of 1. It appears once between neighbouring cells and
     * once more at the outer edge in the size sums.
     */
    public int cellspacing_ = 1;			// 表格内单元格间像素空间
    
    /**
     * Content heights and widths without padding or spacing, reallocated by every setSize call.
     * One row takes rowheight_[i] + 2*cellpadding_ + cellspacing_ of vertical space; columns
     * follow the same rule.
     */
    int rowheight_[];			// 高度
    int colwidth_[];			// 宽度
    
    /**
     * Skin defaults filled by loadSkinStyle. setParent uses them when neither the attribute nor
     * the CSS supplies a value; they stay 0 if no skin info is found.
     */
    public int defaultborderSize_;
    public int defaultBorderColor_;
    public int defCellPadding_;
    
    /**
     * bordercolor_ is resolved in setParent. forcecolor_ is fixed to red and outlines the cell at
     * forcerow/forcecol in drawTD.
     */
    public int bordercolor_;
    public int forcecolor_;
    
    /**
     * Scroll offsets saved just before a move is applied, so handlePenMoveEvent can tell whether
     * the move changed anything.
     */
    public int prePosX;
    public int prePosY;
    
    /**
     * -1 matches no cell, so no extra outline is drawn until both are set to a valid cell.
     */
    public int forcerow = -1;
    public int forcecol = -1;
    
    // ...........................................................................................
    /**
     * 构造函数
     *
     * @param data - table 元素
     */
    public TableView(Element data)
    {
        // Attribute-driven fields are set first, and the skin defaults second. Borders, padding
        // and rows are only resolved later in setParent.
        super(data);
        
        style_ |= 1;
        rowheight_ = null;
        colwidth_ = null;
        this.viewRc = new Rect_();
        this.viewPadding = new EventObj.ViewPadding();
      
        setPropertiesFromAttributes();
        loadSkinStyle();
    }
    
    /**
     * Looks up skin info by tag id, the page's app id and the string attribute 203 used as class
     * name. If found, it stores default padding (fallback 4), border size (fallback 1) and border
     * colour (fallback ResMng.TABLE_BORDER_COLOR).
     */
    @Override
    public void loadSkinStyle() {
    	HtmlPage page =  this.getPage();
	   	 int tagid = SkinManager.getInstance().getTagid(this);
	     String classname = this.getAttributes().getAttribute_Str(203, "");
	     SkinManager.SkinInfo skininfo =  SkinManager.getInstance().getControlSkinInfo(tagid, page.appid_,classname);
	     if(skininfo != null ){
	    	 this.defCellPadding_ = skininfo.cssTable.getCellPadding(4);
	    	 this.defaultborderSize_ = skininfo.cssTable.getBorderSize(1);
	    	 this.defaultBorderColor_ = skininfo.cssTable.getBorderColor(ResMng.TABLE_BORDER_COLOR,false);
	     }
    }
    /**
     * Binds the table to its parent and prepares its CSS table, then builds the rows and resolves
     * border, colour and padding. The order matters: skin values are put into cssTable_ before the
     * element's own styles are pushed and beginCSS runs, and reload (which sets up the child rows)
     * only runs after that.
     */
    @Override
    public void setParent(View pParentView_, Context context)
    {
    	this.pParentView_ = pParentView_;
        this.cssTable_.setView(this);
        // Skin margin, align, width and height are copied into the table's own CSS only for new
        // apps and only when they are non-empty strings.
        boolean isnewapp = isNewApp();
        this.cssTable_.setNewApp(isnewapp);
        this.cssTable_.setUnitType(getUnitType());
        HtmlPage page =  this.getPage();
        String appid = "";
        if(page != null)
        	appid = page.appid_;
		 int tagid = SkinManager.getInstance().getTagid(this);
	
		 AttributeSet attributeset = this.getAttributes();
		 String classname = attributeset.getAttribute_Str(203, "");
		 SkinManager.SkinInfo skininfo =  SkinManager.getInstance().getControlSkinInfo(tagid, appid,classname);
		 
		 if(skininfo != null && isnewapp){
			 String marginValue = skininfo.cssTable.get("margin");
			 if(marginValue != null && marginValue.length() > 0)
				 this.cssTable_.put("margin", marginValue);
			 
			 String align = skininfo.cssTable.get("align");
			 if(align != null && align.length() > 0)
				 this.cssTable_.put("align", align);
			 
			 String width = skininfo.cssTable.get("width");
			 if(width != null && width.length() > 0)
				 this.cssTable_.put("width", width);
	        
	    	 String height = skininfo.cssTable.get("height");
	    	 if(height != null && height.length() > 0)
	    		 this.cssTable_.put("height", height);
	    	 
	    	 // Tag ids 3, 15 and 14 also receive the skin's background colour, text colour and
	    	 // font size.
	    	 if(tagid == 3
	    		||tagid == 15
	    		||tagid == 14) {
	    		 String backgroundColor = skininfo.cssTable.get("background-color");
	    		 if(backgroundColor != null && backgroundColor.length() > 0)
	    			 this.cssTable_.put("background-color", backgroundColor);
	    		 
	    		 String color = skininfo.cssTable.get("color");
	    		 if(color != null && color.length() > 0)
	    			 this.cssTable_.put("color", color);
	    		 
	    		 String fontSize = skininfo.cssTable.get("font-size");
	    		 if(fontSize != null && fontSize.length() > 0)
	    			 this.cssTable_.put("font-size", fontSize);
	    	 }
		 }
		 this.pushStyleTable(	this.pElement_);
		 this.cssTable_.beginCSS( hCSS_ );
		// Initialize...
	     reload(context);
	     	     
	     // Set information...
	     int b = attributeset.getAttribute_Int(209, -1);
	     this.border_ = b;
	     if( b == -1 ) {
	         this.border_ = this.cssTable_.getBorderSize(-1);
	         if( this.border_ == -1 ) {
	        	 this.border_ = defaultborderSize_;
	         }
	     }
	     else {
	         if( b != 1 )
	        	 this.border_ = Utils.changeDipToPx(b);
	     }
	     
	     // A colour of 0 counts as unset, so the CSS border colour and then the skin default are
	     // tried in turn.
	     this.bordercolor_ = attributeset.getAttribute_Color(240, 0,true);
	     if( this.bordercolor_ == 0 ) {
	    	 this.bordercolor_ = this.cssTable_.getBorderColor(0,false);
	         if( this.bordercolor_ == 0 ) {
	        	 this.bordercolor_ = defaultBorderColor_;
	         }
	     }
	
	     // The attribute value is used as given, without dip conversion. When it is absent, the
	     // CSS padding is taken; if that equals the dip-converted -1 marker, the skin default
	     // applies.
	     this.cellpadding_ = attributeset.getAttribute_Int(210, -1);
	     if( this.cellpadding_ == -1 ) {
	    	 this.cellpadding_ = cssTable_.getCellPadding(-1);
	         if( this.cellpadding_ == Utils.changeDipToPx(-1) ) {
	             this.cellpadding_ = defCellPadding_;
	         }
	     }
	     // Recounts rows from the child views built by reload and rebuilds the cell grid from
	     // them.
	     initTableGroup();
	}
    
    
    
    /**
     * parseBaseAttribute fills the inherited attribute set `set`, which is then read for spacing,
     * the fixed row and column counts and the preview flag.
     */
    private void setPropertiesFromAttributes()
    {
    	this.parseBaseAttribute();
        // Set cellspacing...
        this.cellspacing_ = set.getAttribute_Int(211, 1);

        // Set fixed rows and columns...
        this.fixedrow_ = set.getAttribute_Int(341, 0);
        this.fixedcol_ = set.getAttribute_Int(342, 0);
        
        this.isPreview_ = set.getAttribute_Bool(520, false);
        if (this.isPreview_) {
			PreviewManager.getInstance().foucsView_ = this;
		}
        
        this.forcecolor_ = UIbase.COLOR_Red;
     
    }

    /**
     * The X axis returns the current visible width, axis 1 the visible height, and any other axis
     * 0. In preview mode the height is first recomputed from the screen: for example, a 1280
     * screen with a 60 task bar (title shown) and an 80 page bar gives 1140.
     */
    @Override
    public int getPreferredSpan(int axis, Context context)
    {
    	if(axis == Base.X_AXIS)
    		return visiableSize_.width_;
    	if(axis != 1)
    		return 0;
    	// 预览模式下高度取屏幕高度，扣除标题栏和分页栏
    	if(isPreview_){
    		HtmlPage page = this.getPage();
    		visiableSize_.height_ = Utils.getScreenHeight();
    		if(page.isShowTitle_)
    			visiableSize_.height_ -= Global.getGlobal().taskBarHeight_;
    		if(page.getElementById("pagebarpreview") != null)
    			visiableSize_.height_ -= PageBarPreview.getViewHeight();
    	}
    	return visiableSize_.height_;
    }

    // ------------------------------------------------------------------------------------------
    /**
     * 计算单元格和表格尺寸
     *
     * @param maxwidth  - 最大宽度
     * @param maxheight - 最大高度
     * @param parentwidth  - 父宽度（-1 时按单元格宽度总和计算）
     * @param parentheight - 父高度
     */
    @Override
    public void setSize(int maxwidth, int maxheight,
    					int parentwidth, int parentheight, Context context)
    {
    	// Works in several passes. It first measures each origin cell at its style width, or
    	// maxwidth, to seed column widths and row heights, then widens columns to fill the
    	// available width. It re-measures cells at the final widths to settle row heights,
    	// optionally stretches rows to maxheight and places every cell. Last, it derives the
    	// content size, the row positions, the visible size and the per-row focusable cells.
    	contentSize_.width_ = 0;
    	contentSize_.height_ = 0;
    	// Fresh zeroed arrays mean widths and heights only grow from what this call measures.
    	this.rowheight_ = new int[rowCnt_];
    	this.colwidth_ = new int[colCnt_];
    	int i = 0;
        int j = 0;
    	for(i = 0; i < rowCnt_; i++){
    		View view = this.getChildView(i);
    		if(view == null)
    			continue;
    		if(view.cssTable_.getDisplay(-1) == 1)
    			continue;
         	
    		for(j = 0; j < colCnt_; j++){
    			
    			TdView tdview = this.tdviewlist_[i][j];
    			// Rows without a view or with display value 1 are skipped, and so is every
    			// non-origin slot of a spanned cell.
    			if(tdview == null||tdview.Startrow() != i||tdview.Startcol() != j)
    				continue;
    			// Alignment is switched off for the measuring passes; the placement pass turns it
    			// back on with setAlign before the final setSize.
    			tdview.disableAlign();
    			
    			// The style width is resolved against maxwidth. Without one, the cell is measured
    			// against the full maxwidth, and with no style height the height starts at 0.
    			int stylewidth = tdview.cssTable_.getTableStyleWidth(maxwidth, -1);
    			int tdwidth = stylewidth;
    			if(tdwidth <= 0)
    				tdwidth = maxwidth ;
    			
    			int styleheight = tdview.cssTable_.getStyleHeight(0, -1);
    			int tdheight = styleheight;
    			if(tdheight <= 0)
    				tdheight = 0;
    			
    			// Padding comes off both sides: with maxwidth 300 and padding 4 the cell gets 292.
    			// A negative height is clamped to 0.
    			tdwidth = tdwidth - 2 * cellpadding_;
    			tdheight = tdheight - 2*cellpadding_ ;
    			if(tdheight < 0)
    				tdheight = 0;
    			Rect_ cellrc = new Rect_(0,0,0,0);
    			// A spanned width adds each spanned column plus the padding and spacing gap after
    			// it. The last spanned column, or the table's last column, adds only its width,
    			// and columns still at 0 add nothing. Widths 50 and 60, padding 4 and spacing 1
    			// give 50+8+1+60 = 119.
    			if(tdview.Colspan() > 1){

    				
    				for(int k = 0; k < tdview.Colspan(); k ++){
    					int n = j +k;
    					if(n == colCnt_ - 1||( k == tdview.Colspan() -1)){
    						cellrc.width_ += colwidth_[n];
    						
    					}else if(colwidth_[n] > 0){
    						cellrc.width_ += colwidth_[n] + 2* cellpadding_ + cellspacing_;
    					}
    				}
    			
    			}else{
    		
    				cellrc.width_ = tdwidth;
    				
    			}
    				
    			tdview.setSize( cellrc.width_,tdheight, parentwidth, parentheight, context);
    			Size  tdsize = new Size(tdview.ContentSize().width_,tdview.ContentSize().height_);
    			// An explicit style width or height replaces the measured content size for this
    			// cell.
    			if(stylewidth > 0)
    				tdsize.width_ = tdwidth;
    			if(styleheight > 0)
    				tdsize.height_ = tdheight;
    			
    			
    			// The size is split evenly over the spans. The width share is compared only with
    			// the first spanned column but is then written to every spanned column: 120 over
    			// colspan 2 sets both to 60. Row heights are raised one by one, never past the
    			// last row.
    			int tdw = tdsize.width_ / tdview.Colspan();
   				int tdh = tdsize.height_ / tdview.Rowspan();
   				if(tdw >  colwidth_[j]){
   					for(int k = 0; k < tdview.Colspan(); k ++){
   						colwidth_[j + k] = tdw;
   					}
   				}
   				if(tdh > rowheight_[i])
   					for(int k = 0; k < tdview.Rowspan() && i + k < rowCnt_; k ++){
   						if(tdh > rowheight_[i + k])
   							rowheight_[i + k] = tdh;
   					}
    		}
    		
    		
        }
    	// The width sum covers every column, while the height sum skips rows without a view or
    	// with display value 1. tableheight keeps the first-pass total, and the height scaling
    	// below uses it.
    	int tablewidth = 0;
    	for(j = 0; j < colCnt_; j++){
    		tablewidth += colwidth_[j];
    	}
    	
    	int tableheight = 0;
    	for(i = 0; i < rowCnt_; i++){
    		View view = this.getChildView(i);
    		if(view == null)
    			continue;
    		if(view.cssTable_.getDisplay(-1) == 1)
    			continue;
    		tableheight += rowheight_[i];
        }
    	// parentwidth -1 means the table lays out at its own summed width, so no widening happens.
    	int layoutwidth = tablewidth;
    	if(parentwidth !=-1)
    		layoutwidth = parentwidth;
    	if(layoutwidth > 0){
    		
    		// The space for content excludes each column's padding and spacing, both borders and
    		// one extra spacing. Columns are only widened, never narrowed. With layout 400, 3
    		// columns, padding 4, spacing 1 and border 1, the limit is 400-(27+2+1) = 370. Columns
    		// of 100 scale by 1.2333 to 123 each, and the last column gets 370-369+1 more, ending
    		// at 125.
    		int limitwidth = layoutwidth - ((cellpadding_ * 2 + cellspacing_) * colCnt_ + border_ * 2 + cellspacing_);
    		if(limitwidth > tablewidth){
    			double sclerate = ((double)limitwidth) / tablewidth;
    			int width = 0;
    			int totalwidth = 0;
    			for(j = 0; j < colCnt_; j++){
    				width = colwidth_[j];
    				width = (int)(width * sclerate + 0.5);
    				totalwidth += width;
    				// 最后一列补足剩余宽度
    				if(j == colCnt_ - 1){
    					if(totalwidth < limitwidth){
    						width += (limitwidth - totalwidth + 1);
    					}
    				}
    					
    				colwidth_[j] = width;
    			}
    		}
    	}
    	// Second measurement at the final column widths with no height limit. Each row takes the
    	// cell's content height divided by its rowspan, but not less than the style height; rows
    	// only ever grow.
    	for(i = 0; i < rowCnt_; i++){
    		View view = this.getChildView(i);
    		if(view == null)
    			continue;
    		if(view.cssTable_.getDisplay(-1) == 1)
    			continue;
    		for(j = 0; j < colCnt_; j++){
    			TdView tdview = this.tdviewlist_[i][j];
    			if(tdview == null||tdview.Startrow() != i||tdview.Startcol() != j)
    				continue;

			
    			Rect_ cellrc = new Rect_(0,0,0,0);
    			if(tdview.Colspan() > 1){

    				
    				for(int k = 0; k < tdview.Colspan(); k ++){
    					int n = j +k;
    					if(n == colCnt_ - 1||( k == tdview.Colspan() -1)){
    						cellrc.width_ += colwidth_[n];
    						
    					}else if(colwidth_[n] > 0){
    						cellrc.width_ += colwidth_[n] + 2* cellpadding_ + cellspacing_;
    					}
    				}
    			
    			}else{
    			    cellrc.width_ = colwidth_[j];
    				
    			}
    				
    			tdview.setSize(cellrc.width_, 0,parentwidth, parentheight, context);
    			
    			int h =  tdview.ContentSize().height_/tdview.Rowspan();
    			
    			
    			int H = tdview.cssTable_.getStyleHeight(0, -1);
    			
    			if(h < H)
    				h = H;

    			if(h > rowheight_[i]){
   					for(int k = 0; k < tdview.Rowspan() && i + k < rowCnt_; k ++){
   						if(h > rowheight_[i + k])
   							rowheight_[i + k] = h;
   					}
    			}   				
    		}

        }
    	
    	// Only when a height limit is given and leaves spare room are rows stretched, by the ratio
    	// of the limit to tableheight. Unlike the width scaling, values are truncated and no
    	// remainder is spread.
    	if(maxheight != 0){
    		int limitheight = maxheight - ((cellpadding_ * 2 + cellspacing_) * rowCnt_ + border_ * 2 + cellspacing_);
    		if(limitheight > tableheight){
    			double sclerate = ((double)limitheight) / tableheight;
    			int height = 0;
    			for(i = 0; i < rowCnt_; i++){
					height = rowheight_[i];
					height = (int)(height * sclerate);
					rowheight_[i] = height ;
    			}
    		}
    	}
    
    	// The first cell's content starts past the border, its padding and one spacing: border 1,
    	// padding 4 and spacing 1 put it at (6,6).
    	int tdlocationX = border_ + cellpadding_ + cellspacing_;
    	int tdlocationY = tdlocationX;
    	int tdstartX = tdlocationX;
    	for(i = 0; i < rowCnt_; i++){
    		View view = this.getChildView(i);
    		if(view == null)
    			continue;
    		if(view.cssTable_.getDisplay(-1) == 1)
    			continue;

    		for(j = 0; j < colCnt_; j++){
    			TdView tdview = this.tdviewlist_[i][j];
    			// Empty and non-origin slots still advance x by one column step, so later cells
    			// stay aligned with their columns. A zero-width column adds no gap.
    			if(tdview == null){
    				if(colwidth_[j] > 0)
    					tdlocationX +=  (colwidth_[j] + 2* cellpadding_ + cellspacing_);
    				continue;
    			}

    			if(tdview.Startrow() != i||tdview.Startcol() != j){
    				if(colwidth_[j] > 0)
    					tdlocationX +=  (colwidth_[j] + 2* cellpadding_ + cellspacing_);
    				continue;
    			}
    			
    			Rect_ cellrc = new Rect_(0,0,0,0);
    			cellrc.x_ = tdlocationX;
    			cellrc.y_ = tdlocationY;
    			if(tdview.Colspan() > 1){
    				
    				for(int k = 0; k < tdview.Colspan(); k ++){
    					int n = j +k;
    					if(n == colCnt_ - 1||( k == tdview.Colspan() -1)){
    						cellrc.width_ += colwidth_[n];
    						
    					}else if(colwidth_[n] > 0){
    						cellrc.width_ += colwidth_[n] + 2* cellpadding_ + cellspacing_;
    					}
    				}			
    			}else{
    			    cellrc.width_ = colwidth_[j];
    			}
    			
    			// Rowspan heights are summed like colspan widths, with inner gaps included and the
    			// loop stopping at the last table row.
    			if(tdview.Rowspan() > 1){
    				for(int k = 0; k < tdview.Rowspan(); k ++){
    					int n = i + k ;
    					if(n > rowCnt_-1)
    						break;
    					if(n == rowCnt_-1 || (k == tdview.Rowspan() - 1))
    						cellrc.height_ += rowheight_[n];
    					else if(rowheight_[n] > 0)
    						cellrc.height_ += rowheight_[n] + 2*cellpadding_ + cellspacing_	;
    				}
    			}else{
    				cellrc.height_ = rowheight_[i];
    			}
    		
    			Location location = new Location();
    			location.x_ = cellrc.x_;
    			location.y_ = cellrc.y_;
    			Size size = new Size();
    			size.width_  = cellrc.width_;
    			size.height_ = cellrc.height_;
    			// Tloction/Tsize hold the cell's content rectangle relative to the table. paint,
    			// drawTD, getfixedrowAndcolChipRc and the pen handlers read them back.
    			tdview.Tloction(location);
    			tdview.Tsize(size);
    			
    			Size  tdsize = new Size(cellrc.width_,cellrc.height_);
    			// The final measure runs with alignment enabled at the exact cell size, and the
    			// content size is then forced to that rectangle.
    			tdview.setAlign();
    			tdview.setSize( tdsize.width_, tdsize.height_,parentwidth, parentheight, context);
    			tdview.ContentSize(tdsize);
    	
    			if(colwidth_[j] > 0)
    				tdlocationX +=  (colwidth_[j] + 2* cellpadding_ + cellspacing_);
    			tdview.locationX_ = cellrc.x_;
       		} 
    		// x goes back to the row start. y advances by one row step, except when the row
    		// collapsed to height 0.
    		tdlocationX =  tdstartX;
    		if(rowheight_[i] > 0)
    			tdlocationY += rowheight_[i] + 2*cellpadding_+ cellspacing_	;
    	}

    	for(i = 0; i < colCnt_; i++){
    		contentSize_.width_ += colwidth_[i];
    	}
    	
    	// Counts rows that have a view, a display value other than 1 and a non-zero height; only
    	// these add vertical padding and spacing to the content height.
    	int validrowcnt = 0;
    	for(i = 0; i < rowCnt_; i++){
    		View view = this.getChildView(i);
    		if(view == null)
    			continue;
    		if(view.cssTable_.getDisplay(-1) == 1)
    			continue;
    		
    		if(rowheight_[i] == 0)
    			continue;
    		validrowcnt ++;
        }
    
    	for(i = 0; i < rowCnt_; i++){
    		View view = this.getChildView(i);
    		if(view == null)
    			continue;
    		if(view.cssTable_.getDisplay(-1) == 1)
    			continue;
    		
    		contentSize_.height_ += rowheight_[i];
        }
    	
    	// The width adds border_ once and the height adds it twice, along with per-column or
    	// per-row padding and spacing. For example, 371 + 1 + 24 + 4 = 400 for 3 columns with
    	// border 1, padding 4 and spacing 1.
    	if(contentSize_.width_ > 0)
    		contentSize_.width_ += border_ + cellpadding_ * (2 * colCnt_) + cellspacing_ * (colCnt_ + 1);
    	
    	if(contentSize_.height_ > 0){
            contentSize_.height_ += border_ * 2 + cellpadding_ * (2 * validrowcnt) + cellspacing_ * (validrowcnt + 1);
    	}
    	// Rows are stacked from border+padding+spacing down by one row step each. Each row is
    	// recorded with x at the border, the table's visible width and its own row height.
    	tableheight = border_  + cellpadding_  + cellspacing_;
    	for(i = 0; i < rowCnt_; i++){
    		View view = this.getChildView(i);
    		if(view == null)
    			continue;
    		if(view.cssTable_.getDisplay(-1) == 1)
    			continue;
    		
    		Location location = new Location();
    		location.x_ = border_;
    		location.y_ = tableheight ;
    		addChildLocation(location);
    		view.locationX_ = border_;
    		view.locationY_ = tableheight ;
    		
    		Size size = new Size();
    		size.width_ = this.visiableSize_.width_;
    		size.height_ = this.rowheight_[i];
    		addChildSize(size);
    		view.viewWidth_ = visiableSize_.width_;
    		view.viewHeight_ =rowheight_[i] ;
    		if(rowheight_[i] > 0)
    			tableheight += rowheight_[i] +  2 *cellpadding_ + cellspacing_;
        }
    	
    	// The visible width is the smaller of maxwidth and the content width. The visible height
    	// is maxheight when it is non-zero, otherwise the whole content height, which leaves
    	// nothing to scroll vertically.
    	if( maxwidth > contentSize_.width_ ) {
            visiableSize_.width_ = contentSize_.width_;
        }
        else {
            visiableSize_.width_ = maxwidth;
        }
        if( maxheight != 0 ) {
            visiableSize_.height_ = maxheight;
        }
        else {
            visiableSize_.height_ = contentSize_.height_;
        }
    	
    	// rowchilds gets, for each grid row, the list of cells whose canStop() is true. Rows with
    	// no such cell add no entry.
    	for(i = 0; i < rowCnt_; i++){
    		ArrayList<View> children = new ArrayList<View>();
    		for(j = 0; j < colCnt_; j++){
    			TdView tdview = this.tdviewlist_[i][j];
    			if(tdview != null)
    				if(tdview.canStop()){
    					children.add(tdview);
    				}
        			
       		} 
    		if(children.size() > 0){
    			 rowchilds.add(children);
    		}
        }    	
    }
    
    // ---------------------------------------------------------------------------------------------
    /**
     * 表格绘制
     *
     * @param g      - 画笔设备
     * @param vpRect - 窗口矩形
     */
    @Override
    public void paint(Graphic g, Rect_ vpRect, Context context,EventObj.DrawViewEvent drawEvent)
    {    
    	// Clips to the overlap of the current clip and the viewport, capped at the visible height,
    	// and clamps scroll offsets into range. It then draws the background and up to four
    	// regions, each with its own clip: the fixed corner (no scroll), fixed rows (horizontal
    	// scroll only), fixed columns (vertical scroll only) and the body (both). Scroll
    	// indicators, the outer border and a container-scroll message follow.
    	if (isPreview_) {
			PreviewManager.getInstance().foucsView_ = this;
		}
    	boolean resetclip = false;
    	Rect_ oldClip = g.getClipBounds();
    	Rect_ preClip = Rect_.Intersect(oldClip, vpRect);
    	if(preClip.height_ > visiableSize_.height_)
    		preClip.height_= visiableSize_.height_;
		int clipID = 0;
		// The canvas is saved only for a non-empty clip; restoreToCount at the end undoes exactly
		// this save.
		if (preClip.width_ > 0 && preClip.height_ > 0) {
			clipID = g.getCanvas().save();
			g.setClip(preClip, this.getPage());
			resetclip = true;
		}
		
    	// Set scroll position...
    	if( this.visiableSize_.width_ - scrollPosX_ > this.contentSize_.width_ ) {
    		scrollPosX_ = this.visiableSize_.width_ - this.contentSize_.width_;
        }
    	if( this.visiableSize_.height_ - scrollPos_ > this.contentSize_.height_ ) {
    		scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
        }
        if( scrollPosX_ > 0 ) {
        	scrollPosX_ = 0;
        }
        if( scrollPos_ > 0 ) {
            scrollPos_ = 0;
        }
    	
        Rect_ rc = new Rect_(vpRect);
        Rect_ fixedCrc = new Rect_(vpRect);
        Rect_ oldrc = new Rect_(vpRect);
    	// Update cached values...
        if( !isInitial_ ) {
            isInitial_ = true;
            bgColor_ = cssTable_.getBackgroundColor(0, true);
        }
    	// Draw background...
        if( bgColor_ != 0 && bgColor_ != 0) {
        	  rc.x_ = vpRect.x_;
              rc.y_ = vpRect.y_;
              rc.width_ = vpRect.width_;
              rc.height_ = vpRect.height_;

              // rc and fixedCrc both still equal vpRect here, so the overlap is the whole
              // viewport.
              Rect_ bgrc = Rect_.Intersect(rc, fixedCrc);
              if( bgrc.width_ > 0 && bgrc.height_ > 0 ) 
            	  g.drawRect(rc, bgColor_,0,-1,Paint.Style.FILL);
          	
        }
        
		String background = this.cssTable_.getBackgroundImage("");
		Drawable dw = GaeaMain.imagemanager_.getCustomImage(getUrlPath(background), HtmlPage.getHtmlPageUID());
		
		if (dw!= null && vpRect != null)
			g.drawImageInfo(dw, g.getCanvas(), vpRect, this);
		
    	int sx = rc.x_; 
        int sy = rc.y_;
        // Draw fixed rows within fixed columns
    	if(this.fixedrow_!= 0 &&this. fixedcol_!=0){
    		int px =  rc.x_ + border_ + cellpadding_;
    		int py = rc.y_ + border_ + cellpadding_;
    		for(int i = 0;i < fixedrow_ && i < rowCnt_;i++){
    			View view = this.childViews_.get(i);
    			if( view == null )
                    continue;
    			 if( view.cssTable_.getDisplay(-1) == 1) 
    				 continue;
    			 
    			 // Every child is treated as a TrView. Its background colour and image path are
    			 // computed on first paint and cached through isInitial_.
    			 TrView tview = (TrView)view;
    			 if( !tview.isInitial_ ) {
    				 tview.backgroundColor = tview.cssTable_.getBackgroundColor(0, true);
    				 tview.backgroundImagePath= getUrlPath(view.cssTable_.getBackgroundImage("")) ;
    				 view.isInitial_ = true;
    				
    			 }
    			 Rect_ backgroundrc = new Rect_();
    			   // figure out bgcolor and image...
    			   TdView tmpfixedcTdView = null;
    			   // The row band is sized from the cell at column fixedcol_. If that slot is
    			   // empty or out of range, backgroundrc stays empty and the band draws nothing
    			   // visible.
    			   if(fixedcol_ < colCnt_){
		    	       tmpfixedcTdView =  tdviewlist_[i][fixedcol_];
    			   }
    			 if(tmpfixedcTdView != null){
    				
    				 	Location loc = tmpfixedcTdView.Tloction();
    			    	Size size = tmpfixedcTdView.Tsize();

    			    	backgroundrc.x_ = px - border_ -cellpadding_ ;
    			    	backgroundrc.y_ = loc.y_ + rc.y_;
    			    	backgroundrc.width_ = vpRect.width_;
    			    	backgroundrc.height_ = size.height_;
    			    }
    			 
		            if( tview.backgroundColor != 0 ) {
		            	g.drawRoundRect(backgroundrc, tview.backgroundColor,borderRadius, 0,Paint.Style.FILL);
		            }
		            if( tview.backgroundImagePath != null && tview.backgroundImagePath.length() > 0 ) {
		            	Drawable customDrawable = GaeaMain.imagemanager_.getCustomImage(tview.backgroundImagePath, HtmlPage.getHtmlPageUID());
						if(customDrawable != null)
		            		g.drawImageInfo(customDrawable,g.getCanvas(), backgroundrc, this);
		            }
    			 for(int j = 0; j < fixedcol_ && j < colCnt_;j++){
    				 TdView tdview = tdviewlist_[i][j];
    				 px = drawTD(tdview, px, j, i,rc,g,0,0, context,drawEvent);
    			 }
    			 // px now stands just past the fixed columns, so stepping back over padding and
    			 // spacing gives the left edge of the scrolling columns. The same is done for the
    			 // bottom of each fixed row.
    			 fixedCrc.x_ = px - (cellpadding_ + cellspacing_);
    			 fixedCrc.width_ = oldrc.width_ - (fixedCrc.x_- oldrc.x_);
    			 px = rc.x_ + border_ + cellpadding_;
    			 py = py + rowheight_[i] + 2*cellpadding_+cellspacing_;
    			 fixedCrc.y_ = py - (cellpadding_+cellspacing_);
    			 fixedCrc.height_ = oldrc.height_ - (fixedCrc.y_- oldrc.y_);
    		}
    		fixedCrc.height_ -= border_;
    	}
    	
		// 下半部部分
		Rect_ tmpRc = new Rect_(fixedCrc);
		tmpRc.y_ = preClip.y_;
		tmpRc.height_ = preClip.height_;

		Rect_ paintRc = Rect_.Intersect(tmpRc, preClip);
		if(fixedcol_ > 0 && fixedrow_ > 0){
			paintRc.x_ += border_  + cellpadding_;
			paintRc.width_ -= border_  + cellpadding_;
		}
		
		g.setClip(paintRc, this.getPage());
		
    	// Draw fixedRow
    	if(this.fixedrow_!= 0)
    	{
    		int px =  rc.x_ + border_ + cellpadding_;
    		int py = rc.y_ + border_ + cellpadding_;
    	
    		for(int i = 0;i < fixedrow_ && i < rowCnt_;i++){
    			View view = this.childViews_.get(i);
    			if( view == null )
                    continue;
    			 if( view.cssTable_.getDisplay(-1) == 1) 
    				 continue;
    			 
    			 TrView tview = (TrView)view;
    			 if( !tview.isInitial_ ) {
    				 tview.backgroundColor = tview.cssTable_.getBackgroundColor(0, true);
    				 tview.backgroundImagePath= getUrlPath(view.cssTable_.getBackgroundImage("")) ;
    				 view.isInitial_ = true;	
    			 }
    			Rect_ backgroundrc = new Rect_();
    			 
    			TdView tmpfixedcTdView = null;
  			   	if(fixedcol_ < colCnt_){
		    	      tmpfixedcTdView =  tdviewlist_[i][fixedcol_];
  			   	}
		    	   if(tmpfixedcTdView != null){

    			    	Location loc = tmpfixedcTdView.Tloction();
    			    	Size size = tmpfixedcTdView.Tsize();

    			    	backgroundrc.x_ = px - border_ -cellpadding_ ;
    			    	backgroundrc.y_ = loc.y_ + rc.y_ ;
    			    	backgroundrc.width_ = vpRect.width_ ;
    			    	backgroundrc.height_ = size.height_;
    			    }
    			 
			            if( tview.backgroundColor != 0 ) {
			            	g.drawRoundRect(backgroundrc, tview.backgroundColor,borderRadius, 0,Paint.Style.FILL);
			            }
			            if( tview.backgroundImagePath != null && tview.backgroundImagePath.length() > 0 ) {
			            	Drawable customDrawable = GaeaMain.imagemanager_.getCustomImage(tview.backgroundImagePath, HtmlPage.getHtmlPageUID());
							if(customDrawable != null)
			            		g.drawImageInfo(customDrawable,g.getCanvas(), backgroundrc, this);
			            }
    			 	 for(int j = this.fixedcol_; j < colCnt_;j++){
    				 TdView tdview = tdviewlist_[i][j];
    				 px = drawTD(tdview, px, j, i,rc,g,this.scrollPosX_,0,context,drawEvent);
    			 }
    			 px = rc.x_ + border_ + cellpadding_;
    			 py = py + rowheight_[i] + 2*cellpadding_+cellspacing_;
    			 fixedCrc.y_ = py - (cellpadding_+cellspacing_);
    			 fixedCrc.height_ = oldrc.height_ - (fixedCrc.y_- oldrc.y_);
    			 
    		}
    		fixedCrc.height_ -= border_;
    	}

		// Clip for the fixed columns: fixedCrc's vertical extent, below the fixed rows, across the
		// full clip width.
		Rect_ tmpfRc = new Rect_(fixedCrc);
		tmpfRc.x_ = preClip.x_;
		tmpfRc.width_ = preClip.width_;
		Rect_ paintfRc= Rect_.Intersect(tmpfRc, preClip);
		if(fixedcol_ > 0 && fixedrow_ > 0){
			paintfRc.y_ += border_  + cellpadding_;
			paintfRc.height_ -= border_  + cellpadding_;
		}
		// The previous clip is restored before the fixed-column clip is applied.
		g.restoreClip(rc, this.getPage());
		g.setClip(paintfRc, this.getPage());
		// Draw fixedCol
		if(this.fixedcol_!= 0){
			int px =  rc.x_ + border_ + cellpadding_;
    		int py = rc.y_ ;
    		for(int i = this.fixedrow_;i < rowCnt_;i++){
    			View view = this.childViews_.get(i);
    			if( view == null )
                    continue;
    			 if( view.cssTable_.getDisplay(-1) == 1) 
    				 continue;
    			 
    			 TrView tview = (TrView)view;
    			 if( !tview.isInitial_ ) {
    				 tview.backgroundColor = tview.cssTable_.getBackgroundColor(0, true);
    				 tview.backgroundImagePath= getUrlPath(view.cssTable_.getBackgroundImage("")) ;
    				 view.isInitial_ = true;
    				
    			 }
    			 Rect_ backgroundrc = new Rect_();
    			TdView tmpfixedcTdView = null;
		    	  if(fixedcol_ < colCnt_){
		    	       tmpfixedcTdView =  tdviewlist_[i][fixedcol_];
		    	  }
		    			   if(tmpfixedcTdView != null){
    			    	Location loc = tmpfixedcTdView.Tloction();
    			    	Size size = tmpfixedcTdView.Tsize();

    			    	backgroundrc.x_ = px - border_ -cellpadding_ ;
    			    	// The band's y includes scrollPos_ so the row background moves with the
    			    	// scrolled cells.
    			    	backgroundrc.y_ = loc.y_ + rc.y_ + scrollPos_;
    			    	backgroundrc.width_ = vpRect.width_;
    			    	backgroundrc.height_ = size.height_;
    			      
    			    }
    			 
    			 	  if( tview.backgroundColor != 0 ) {
    			            	g.drawRoundRect(backgroundrc, tview.backgroundColor,borderRadius, 0,Paint.Style.FILL);
    			              }
    			              if( tview.backgroundImagePath != null && tview.backgroundImagePath.length() > 0 ) {
    			            	  Drawable customDrawable = GaeaMain.imagemanager_.getCustomImage(tview.backgroundImagePath, HtmlPage.getHtmlPageUID());
								if(customDrawable != null)
    			            		g.drawImageInfo(customDrawable,g.getCanvas(), backgroundrc, this);
    			            }
    			 for(int j = 0; j < this.fixedcol_ && j < colCnt_;j++){
    				 TdView tdview = tdviewlist_[i][j];
    				 px = drawTD(tdview, px, j, i,rc,g,0,this.scrollPos_,context,drawEvent);
    			 }
    			 fixedCrc.x_ = px - (cellpadding_ + cellspacing_);
    			 fixedCrc.width_ = oldrc.width_ - (fixedCrc.x_- oldrc.x_);
    			 px = rc.x_ + border_ + cellpadding_;
    			 py = py + rowheight_[i] + 2*cellpadding_+cellspacing_;
    			 
    		}
    		fixedCrc.width_ -= border_;
		}
		
		// Body clip: the area right of the fixed columns and below the fixed rows, inset on all
		// sides by border and padding when both are fixed.
		sx = preClip.x_;
		Rect_ tmpcRc = Rect_.Intersect(fixedCrc, preClip);
		if (fixedcol_ > 0 && fixedrow_ > 0) {
			tmpcRc.x_ += border_ + cellpadding_;
			tmpcRc.y_ += border_ + cellpadding_;
			tmpcRc.width_ -= border_ + cellpadding_;
			tmpcRc.height_ -= border_ + cellpadding_;
		}
		g.setClip(tmpcRc, this.getPage());
		// Draw the other Cells
    		int px =  tmpcRc.x_ + border_ + cellpadding_;
    		int py = tmpcRc.y_ ;
    		
    		for(int i = this.fixedrow_;i < rowCnt_;i++){
    			View view = this.childViews_.get(i);
    			if( view == null )
                    continue;
    			 if( view.cssTable_.getDisplay(-1) == 1) 
    				 continue;
    			
    			 TrView tview = (TrView)view;
    			 if( !tview.isInitial_ ) {
    				 tview.backgroundColor = tview.cssTable_.getBackgroundColor(0, true);
    				 tview.backgroundImagePath= getUrlPath(view.cssTable_.getBackgroundImage("")) ;
    				 view.isInitial_ = true;
    				
    			 }
    			 Rect_ backgroundrc = new Rect_();

    			TdView tmpfixedcTdView = null;
			      if(fixedcol_ < colCnt_){
		    	        tmpfixedcTdView =  tdviewlist_[i][fixedcol_];
			      }
		    			   if(tmpfixedcTdView != null){
    			    	Location loc = tmpfixedcTdView.Tloction();
    			    	Size size = tmpfixedcTdView.Tsize();
    			    	backgroundrc.x_ = px - border_ -cellpadding_ ;
    			    	backgroundrc.y_ = loc.y_ + rc.y_ + scrollPos_;
    			    	backgroundrc.width_ = vpRect.width_;
    			    	backgroundrc.height_ = size.height_;
    			    }
    			 	  if( tview.backgroundColor != 0 ) {
    			            	g.drawRoundRect(backgroundrc, tview.backgroundColor,borderRadius, 0,Paint.Style.FILL);
	              	 }
    			              if( tview.backgroundImagePath != null && tview.backgroundImagePath.length() > 0 ) {
    			            	  Drawable customDrawable = GaeaMain.imagemanager_.getCustomImage(tview.backgroundImagePath, HtmlPage.getHtmlPageUID());
								if(customDrawable != null)
    			            		g.drawImageInfo(customDrawable,g.getCanvas(), backgroundrc, this);
    			            }
    			 for(int j = this.fixedcol_ ; j < colCnt_;j++){
    				 TdView tdview = tdviewlist_[i][j];
    				 px = drawTD(tdview, px, j, i,rc,g,this.scrollPosX_,this.scrollPos_, context,drawEvent);
    			 }
    			 px = tmpcRc.x_ + border_ + cellpadding_;
    			 py = py + rowheight_[i] + 2*cellpadding_+cellspacing_;
    		}
    		
    	// With a corner present, the scroll indicators are clipped to exclude the top and left
    	// border-plus-padding strips.
    	if(fixedcol_ > 0 && fixedrow_ > 0){
    		preClip.x_ += border_ + cellpadding_;
    		preClip.y_ += border_ + cellpadding_;
    		preClip.width_ -= border_ + cellpadding_;
    		preClip.height_ -= border_ + cellpadding_;
    	}
    	
    	g.setClip(preClip, this.getPage());
    	 // scrollShow_ is set by pen moves and fling starts and cleared on pen up.
    	 if(this.scrollShow_){
         	// 是否绘制滚动index
         	if (drawScrollbar_){
         		//----------------绘制垂直滚动条
         		if(this.visiableSize_.width_ != 0 &&  this.visiableSize_.height_ < this.contentSize_.height_){
         			//：滚动条的长度=(显示区域/内容高度)*显示区域高度
         			//scrollPos_ < 0,但我们应该的数值是高于0的，所以取反
             		int indexHeight = (this.visiableSize_.height_ * this.visiableSize_.height_) / this.contentSize_.height_;
             		if( indexHeight < Utils.getScreenHeightNum(10) ) {
             			indexHeight = Utils.getScreenHeightNum(10);
                     }
             		int indexWidth = Utils.getScreenHeightNum(2);
             		int indexYPos = ( scrollPos_  * this.visiableSize_.height_) / this.contentSize_.height_;
             		Rect_  indexRect = new Rect_(rc);
             		indexRect.x_ = rc.GetRight() - Utils.getScreenHeightNum(1) - indexWidth;
             		indexRect.y_ = rc.y_ - indexYPos;
             		indexRect.width_ = indexWidth;
             		indexRect.height_ = indexHeight;
             		g.drawRoundRect(indexRect, UIbase.COLOR_Gray, 3,0,Paint.Style.FILL);
             	}	
             	//----------------绘制水平滚动条

             	if(this.visiableSize_.height_ != 0  &&  this.visiableSize_.width_ < this.contentSize_.width_){
         			//：滚动条的长度=(显示区域/内容宽度)*显示区域宽度
         			//scrollPosX_ < 0,但我们应该的数值是高于0的，所以取反
             		int indexWidth = (this.visiableSize_.width_ * this.visiableSize_.width_) / this.contentSize_.width_;
             		if( indexWidth < Utils.getScreenHeightNum(10) ) {
             			indexWidth = Utils.getScreenHeightNum(10);
                     }
             		int indexHeight = Utils.getScreenHeightNum(2);
             		int indexXPos = ( scrollPosX_  * this.visiableSize_.width_) / this.contentSize_.width_;
             		Rect_  indexRect = new Rect_(rc);
             		indexRect.x_ = rc.x_ - indexXPos;
             		indexRect.y_ = rc.GetBottom() - Utils.getScreenHeightNum(1) - indexHeight ;
             		indexRect.width_ = indexWidth ;
             		indexRect.height_ = indexHeight;
             		g.drawRoundRect(indexRect, UIbase.COLOR_Gray, 3,0,Paint.Style.FILL);
             	}	
         	}	
         }
        
    	// The outer border is stroked around the original viewport rectangle at twice border_
    	// width, after all cells so it lies on top.
    	if(this.border_ != 0){
    		g.drawRect(oldrc, bordercolor_, border_*2,-1,Paint.Style.STROKE);

    	}
    	// The caller's clip goes back first, then the canvas state saved above is restored.
    	g.setClip(oldClip, this.getPage());
		if( resetclip ) {
            g.getCanvas().restoreToCount(clipID);
        }
		//paintControl 当前行上次绘制区
        this.lastDrawRect_.copy(rc);
		
		// While a fling started by pen up is running and the table is scrolled off 0, each paint
		// posts message 1030 carrying this table to the handler.
		if (isContainerScroll && this.scrollPos_ != 0 && this.handler != null) {
			Message msg = new Message();
			msg.what = 1030;
			msg.obj = this;
			this.handler.sendMessage(msg);
		}
    }
    
  
    
    /**
     * Starts a gesture: it resets the scroll, fling and move state and records the press position
     * and time. It then finds the cell under the pen and forwards a PenDownEvent in that cell's
     * coordinates. It returns false for an empty table, a press outside the grid or an empty slot.
     */
    @Override
    public boolean handlePenDownEvent(PenDownEvent event)
    {
    	move_x = false;
		move_y = false;
    	isScroll_ = false;
		if(getChildSize() == 0)
			return false;
    	this.lastPenDown_.x_ = event.x_;
        this.lastPenDown_.y_ = event.y_;

        this.lastPenMove_.x_ = event.x_;
        this.lastPenMove_.y_ = event.y_;

        childmove_ = false;
        penDown_ = true;
        penMove_ = false;
        penMoveInit_= false;
        penDownTime_ = System.currentTimeMillis() ;
        penMoveStartTime_ = 0;
        penUpTime_ = 0;
        // Fling duration starts at 10 for each gesture; pen up recomputes it from the drag speed.
        this.scrollMoveDur_ = 10;
        tmpValue_ = 0;
        penFling_ = false;
        // Rows are found by subtracting row steps until the remainder falls inside a row's padded
        // height. The scroll offset is added once on reaching the first non-fixed row. With
        // heights 20 and 20, padding 4, spacing 1 and y-border 35: row 0 fails because 35 is not
        // below 28, leaving 35-29 = 6, and row 1 matches since 6 is below 28.
        int indexX = event.x_ - border_;
        int indexY = event.y_ - border_;
     	int row = 0;
     	
     	boolean isprelineCnt = true;
     	while(row < rowCnt_){
     		if(fixedrow_ >= 0 && row >= fixedrow_&& isprelineCnt){
     			indexY -= scrollPos_;
     			isprelineCnt = false;
     		}
     		if(indexY < rowheight_[row] + cellpadding_* 2)
     			break;
     		indexY -= (rowheight_[row] + cellpadding_* 2 + cellspacing_);	
     		row ++;
     	}

     	// Columns are found the same way, with scrollPosX_ applied from column fixedcol_ on.
     	int col = 0;
     	boolean iscollineCnt = true;
      	while(col < colCnt_){
      		if(fixedcol_ >= 0 && col >= fixedcol_&& iscollineCnt){
     			indexX -= scrollPosX_;
     			iscollineCnt = false;
     		}
     		if(indexX < colwidth_[col] + cellpadding_* 2)
     			break;
     		indexX -= (colwidth_[col] + cellpadding_* 2 + cellspacing_);	
     		col ++;
     	}
     	
     	if(col >= colCnt_ || row >= rowCnt_)
     		return false;
 
     	TdView tdview = tdviewlist_[row][col];

     	if(tdview == null)
     		return false;
     	
     	Location l = tdview.Tloction();
     	PenDownEvent cellEvent = new PenDownEvent();

    	// Event coordinates become cell-local by removing the cell's stored location, plus the
    	// scroll offset when the cell is past the fixed rows or columns.
    	if(fixedcol_ >= 0 && col >= fixedcol_)
    		cellEvent.x_ = event.x_ - scrollPosX_ -  l.x_;
    	else
    		cellEvent.x_ = event.x_  -  l.x_;
    		
    	if(fixedrow_ >= 0 && row >= fixedrow_)
    		cellEvent.y_ = event.y_ - scrollPos_  - l.y_;
    	else
    		cellEvent.y_ = event.y_   - l.y_;
    		
        cellEvent.viewClick = event.viewClick;
        return tdview.handlePenDownEvent(cellEvent);
    }

    /**
     * Ends a gesture. It first flags a quick flick (over 10 px vertically in under 500 ms without
     * a move), then forwards a PenUpEvent to the cell under the pen. Unless a cell took the move,
     * it may start a fling; it then clears the gesture state, clamps both scroll offsets and
     * invalidates. It returns whether the cell handled the event.
     */
    @Override
    public boolean handlePenUpEvent(PenUpEvent event)
    { 
    	move_x = false;
		move_y = false;
    	isScroll_ = false;
    	if(getChildSize() == 0)
    		return false;
    	// Hiding the indicators here means paint only shows them again once a move or fling sets
    	// scrollShow_.
    	this.scrollShow_ = false;
        if( !penDown_ ) {
            return false;
        }

        penUpTime_ = System.currentTimeMillis();
       //判断是否是快速滑动
        if(!this.penMove_ && !this.childmove_) {
            long timeLong = penUpTime_ - penDownTime_;
            if (Math.abs(event.y_ - this.lastPenDown_.y_) > 10&& timeLong < 500) {
                penFling_ = true;
            }
        }
    
        int indexX =  event.x_ - border_;
        int indexY =  event.y_ - border_;

        int row = 0,col = 0;
      	
        boolean isprelineCnt = true;
     	while(row < rowCnt_){
     		if(fixedrow_ >= 0 && row >= fixedrow_&& isprelineCnt){
     			indexY -= scrollPos_;
     			isprelineCnt = false;
     		}
     		if(indexY < rowheight_[row] + cellpadding_* 2)
     			break;
     		indexY -= (rowheight_[row] + cellpadding_* 2 + cellspacing_);	
     		row ++;
     	}
     		

     	boolean iscollineCnt = true;
      	while(col < colCnt_){
      		if(fixedcol_ >= 0 && col >= fixedcol_&& iscollineCnt){
     			indexX -= scrollPosX_;
     			iscollineCnt = false;
     		}
     		if(indexX < colwidth_[col] + cellpadding_* 2)
     			break;
     		indexX -= (colwidth_[col] + cellpadding_* 2 + cellspacing_);	
     		col ++;
     	}
     	
     	boolean handle = false;
     	if(col < colCnt_ && row < rowCnt_){
     		TdView tdview = tdviewlist_[row][col];
     		if(tdview != null){
     		
     			Location l = tdview.Tloction();
     			PenUpEvent cellEvent = new PenUpEvent();
     		
     			if(fixedcol_ >= 0 && col >= fixedcol_)
     				cellEvent.x_ = event.x_ - scrollPosX_ -  l.x_;
     			else
     				cellEvent.x_ = event.x_    -  l.x_;
     		
     			if(fixedrow_ >= 0 && row >= fixedrow_)
     				cellEvent.y_ = event.y_ - scrollPos_  - l.y_;
     			else
     				cellEvent.y_ = event.y_   - l.y_;
         	     
         		cellEvent.viewClick = event.viewClick;
           		handle = tdview.handlePenUpEvent(cellEvent);
           	
           		if(handle)
    			{
        			if( tdview.childScrollPenMove(false) )
    	        		this.childmove_=true;
    		
           		}
     		}
    	}
      
    	
    	// After a drag, a fling needs the last move within 100 ms of release, more than 3 px of
    	// travel and over 10 ms since the move began. Speed is offset*1000/(up-down time): 200 px
    	// over 400 ms gives 500, above the 100 minimum, so the duration is 500/15 = 33.
    	if(!this.childmove_){
    		if(this.penMove_){
    		    //判断是否是快速滑动
    			long time = penUpTime_ - penMoveStartTime_ ;
    			int offset =lastPenMoveEnd_.y_ - lastPenMoveStart_.y_ ;

    			if((penUpTime_ - penMoveEndTime_ <=100) && (Math.abs(offset) > 3) && time > 10){
    				float sppe = (float)(offset * 1000.0 / (penUpTime_ - penDownTime_));
    				if(Math.abs(sppe) >= 100 ){
    					this.scrollShow_ = true;
    					this.scrollMoveDur_ = (int)(sppe / 15.0F);
    					this.isThreadRun = true;
    					this.isContainerScroll = true;
    					startScroll();
    				}
    				
    			}
    		}else if(penFling_){
    			float spps = (float)((event.y_ - this.lastPenDown_.y_) * 1000.0) / (penUpTime_ - penDownTime_) ;	
				if(Math.abs(spps) >= 100 ){
					this.scrollShow_ = true;
					this.scrollMoveDur_ = (int)(spps / 15.0F);
					this.isThreadRun = true;
					this.isContainerScroll = true;
					startScroll();
				}
    		}
    	}
    	
        penDown_ = false;
    	childmove_ = false;
    	penMove_ = false;
    	penMoveInit_= false;
    	penFling_  = false;
    	
        // With vertical overflow, scrollPos_ is clamped to [visible-content, 0]; without it, any
        // offset returns to 0. The horizontal block below does the same with scrollPosX_.
        if(  this.visiableSize_.width_ > 0 &&  this.visiableSize_.height_ < this.contentSize_.height_){
        	if( scrollPos_ < this.visiableSize_.height_ - this.contentSize_.height_ ) {
        		scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
            }
            else if( scrollPos_ > 0 ) {
                scrollPos_ = 0;
            }
        }else if(scrollPos_ != 0){
        	if(this.visiableSize_.height_ >= this.contentSize_.height_){
        		scrollPos_ = 0;
        	}
    	}  
        if(this.visiableSize_.height_ > 0 &&  this.visiableSize_.width_ < this.contentSize_.width_){
        	if( scrollPosX_ < this.visiableSize_.width_ - this.contentSize_.width_ ) {
        		scrollPosX_ = this.visiableSize_.width_ - this.contentSize_.width_;
            }
            else if( scrollPosX_ > 0 ) {
            	scrollPosX_ = 0;
            }
        }else if(scrollPosX_ != 0){
        	if(this.visiableSize_.width_ >= this.contentSize_.width_){
        		scrollPosX_ = 0;
        	}
    	}  

        this.invalidate();
    	
    	return handle;
    }
    /**
     * Returns true when there is horizontal room in the requested direction. Moving right is
     * refused at offset 0; moving left is refused once visible width minus scrollPosX_ reaches the
     * content width. With visible 300, content 500 and scrollPosX_ -200, 300+200 = 500, so the
     * leftward request returns false.
     */
    @Override
    public boolean handleScroll_XEvent(ScrollEvent_X event)
	{
		if(event.moveToRight )
		{
			if( this.scrollPosX_ == 0 )
				return false;
		}else{
			if( this.visiableSize_.width_ - this.scrollPosX_ >= this.contentSize_.width_ ) {
				return false;
			}
		}

		return true;
	}
    /**
     * Needs a pen-down and ignores moves outside the visible area. Hit-testing here adds both
     * scroll offsets to every row and column. If the cell under the pen takes the move, the table
     * marks childmove_ and claims the event. Otherwise, when content overflows, it locks to one
     * axis and scrolls by the move's delta.
     */
    @Override
    public boolean handlePenMoveEvent(PenMoveEvent event)
    {
    	if(getChildSize() == 0)
    		return false;
    	
    	if( !penDown_ ) {
            return false;
        }

        if( event.x_ < 0 || event.y_ < 0 ||
        	event.x_ > visiableSize_.width_ ||
                event.y_ > visiableSize_.height_ ) {
            return false;
        }
        
        // The first move sets both ends of the move window and its start time; pen up uses them to
        // judge a fling.
        if(!penMoveInit_){
        	penMoveInit_ = true;
        	lastPenMoveStart_.x_ = event.x_;
        	lastPenMoveStart_.y_ = event.y_;
        	
 
        	lastPenMoveEnd_.x_ = event.x_;
        	lastPenMoveEnd_.y_ = event.y_;
        	
        	penMoveStartTime_ = System.currentTimeMillis();
        }
        int indexX = event.x_ - scrollPosX_ - border_;
        int indexY = event.y_ - scrollPos_ - border_;
        int row = 0,col = 0;
     	
     	while(row < rowCnt_){

     		if(indexY < rowheight_[row] + cellpadding_* 2)
     			break;
     		indexY -= (rowheight_[row] + cellpadding_* 2 + cellspacing_);	
     		row ++;
     	}
     	
     	while(col < colCnt_){
     		
     		if(indexX < colwidth_[col] + cellpadding_* 2)
     			break;
     		indexX -= (colwidth_[col] + cellpadding_* 2 + cellspacing_);	
     		col ++;
     	}
     	
     	boolean handle = false;
     	
     	if(col < colCnt_ && row < rowCnt_){
     		TdView tdview = tdviewlist_[row][col];
     		if(tdview != null){
     			Location l = tdview.Tloction();
     			PenMoveEvent cellEvent = new PenMoveEvent();
     	    	cellEvent.y_ = event.y_ - scrollPos_  - l.y_;
     	    	cellEvent.x_ = event.x_ - scrollPosX_ -  l.x_;
    			handle = tdview.handlePenMoveEvent(cellEvent);
    			if(handle)
    			{
    				if( tdview.childScrollPenMove(false) )
    					this.childmove_=true;	
    				this.childmove_ = true;
    			}
     		}
    	}
    	
    	if(this.childmove_){
    		this.isScroll_ = true;
    		return true;
    	}
        // Scroll ?
         if(    (this.visiableSize_.width_ > 0     
        		&& this.visiableSize_.height_ < this.contentSize_.height_)
        		|| (this.visiableSize_.height_ > 0 
        		 && this.visiableSize_.width_ < this.contentSize_.width_))
         {
        	 // penMove_ becomes true once the vertical span of the move window passes 3 px, and
        	 // stays true for the rest of the gesture.
        	 if(!penMove_)
             	penMove_ = (Math.abs(lastPenMoveEnd_.y_ - lastPenMoveStart_.y_ ) > 3);
        	 scrollShow_ = true;
        	 //使上下、左右滑动不同时发生
        	int linelengthY =  event.y_ - lastPenMove_.y_;
        	int linelengthX = event.x_- lastPenMove_.x_;
        	if( move_x==false&&move_y==false){
        		if(Math.abs(linelengthX)> 5){//判断为水平方向上滑动
 	        		move_x=true;
 	        		move_y=false;
        		}else if(Math.abs(linelengthY)> 5){//判断为垂直方向上滑动
			        move_y=true;
  	        		move_x=false;
        		}
        	}
        	 if ( (this.visiableSize_.height_ < this.contentSize_.height_) && move_y  ||  (this.visiableSize_.width_ < this.contentSize_.width_) && move_x)
        	 {
		    	// Without vertical overflow, a purely vertical drag, or one whose integer
		    	// |dy|/|dx| exceeds 5 (so at least 6), is not consumed.
		    	if( this.visiableSize_.height_ >= this.contentSize_.height_   ){
		    		if(Math.abs(linelengthX) == 0)
		    			return false;
		    		if (Math.abs(linelengthY) /Math.abs(linelengthX)>5) {
		    			return false;
					}
		
		    	}
        	 
			    // A downward drag at the top, or an upward drag at the bottom, pins the offset and
			    // returns false.
			    if( Math.abs(linelengthY) > Math.abs(linelengthX) && Math.abs(linelengthY) > 5) {
			    	//整体内容已经滚到顶了， 不允许再滚动
			        if(this.scrollPos_ == 0 && linelengthY >= 0)
			        {
			        	scrollPos_ = 0;
			        	return false;
			        }
			     	//整体内容已经滚到最下面了， 不允许再滚动
			        if( Math.abs(this.scrollPos_) >= Math.abs(this.contentSize_.height_ - this.visiableSize_.height_) && linelengthY < 0){
			        	this.scrollPos_ = this.visiableSize_.height_ - this.contentSize_.height_;
			        	return false;     	
			        	}
			        }
			    
			    this.prePosX = scrollPosX_;
				this.prePosY = scrollPos_;
			     // The larger delta component decides the axis for this step, even after the axis
			     // lock has been set.
			     if(Math.abs(linelengthY) > Math.abs(linelengthX)){
			    	 scrollPos_ += linelengthY;
			     }
			     //横向滚动
			     else{
			    	 this.scrollPosX_ += linelengthX; 
			     }
				 // On a pop page the page's own vertical offset mirrors the table's.
				 HtmlPage page = this.getPage();
		         if( page.isPopPage_ ) {
					page.scrollPos_ = this.scrollPos_;
				 }     

			     this.invalidate();
			     
			     if (linelengthY != 0 || linelengthX != 0 ) {

			    	 penMoveEndTime_ = System.currentTimeMillis();
					}				     	    	
			     //方向改变时重置起始点
			     if (tmpValue_ == 0) {
			    	 tmpValue_ = linelengthY;
				} else if (linelengthY > 0 && tmpValue_ < 0 || linelengthY < 0 && tmpValue_ > 0) {
					tmpValue_ = linelengthY;
					penMoveStartTime_ = System.currentTimeMillis();
					lastPenMoveStart_.x_ = event.x_;
		        	lastPenMoveStart_.y_ = event.y_;
				}

			     
			     lastPenMoveEnd_.x_ = event.x_;
		        	
			     lastPenMoveEnd_.y_ = event.y_;
			     
			     
			     lastPenMove_.x_ = event.x_;
		         
			     lastPenMove_.y_ = event.y_;

			     // A vertical step that left both offsets unchanged is not consumed.
			     if(Math.abs(linelengthY) > 0){
			    	 if(Math.abs( scrollPosX_ - prePosX ) == 0 && Math.abs(scrollPos_ - prePosY) == 0){
			    		 return false;
			    	 }
			     }
			                  	 
				//横向内容已经滚到边界了， 不允许再滚动
				if( scrollPosX_ > 0 ) {
		        	if(Math.abs(linelengthX) > 0 && (this.visiableSize_.width_ + Math.abs(this.scrollPosX_)) >= this.contentSize_.width_) {
		            	return false;
		        	}
		     	}
				
		    	// Reaching here marks the gesture as a table scroll for handleScreenScrollEvent.
		    	this.isScroll_ = true;
			    return true; 
        	 }
        }
        
        return  false;
    }
    
    /**
     * Passes the size on to every row view; the table's own visible size is not changed here.
     */
    @Override
    public void setVisableSize(Size s, Context context)
    {
    	int cnt = this.getChildSize();
        for( int i = 0 ; i < cnt ; i++ ) {
            this.getChildView(i).setVisableSize(s, context);
        }
    }
    /**
     * draw table cell
     */
    public int drawTD(TdView tdview,int px,int col,int row,Rect_ rc,Graphic g,int scrollx,int scrolly, Context context,EventObj.DrawViewEvent drawEvent){
    	// Draws one grid slot and returns px advanced by one column step. The step is taken for
    	// every slot, including empty and non-origin ones, so the caller's x tracks the grid. Only
    	// an origin slot that intersects the current clip is painted, and its bordered rectangle
    	// is drawn whenever border_ is non-zero.
    	if(tdview == null)
		{
			 px += colwidth_[col] + 2*cellpadding_ + cellspacing_;
			return px;
		}

         if(tdview.Startrow() != row||tdview.Startcol() != col)
         {

        	 px += colwidth_[col] +  2*cellpadding_+ cellspacing_;
      
            
			return px;
         }
         
    	 Location loc = tdview.Tloction();
		 Size size  = tdview.Tsize();
		 Rect_ rect = new Rect_(0,0,0,0);
         // The cell's screen rectangle is the table rectangle plus its stored location plus the
         // region's scroll offsets, which are 0 on the fixed axis.
         rect.x_ = rc.x_ + loc.x_  + scrollx;
         rect.y_ = rc.y_ + loc.y_  + scrolly;
         rect.width_ = size.width_;
         rect.height_ = size.height_;
                           
         Rect_ tdRc = new Rect_(rect);
         Rect_ tmpRect = g.getClipBounds();
         Rect_ tmpRc = new Rect_(rect);
         tmpRc = Rect_.Intersect(tmpRect, tmpRc);
           
	      if( tmpRc.width_ > 0 && tmpRc.height_ > 0 ) {
	           
	          tdview.paint( g, tdRc , context,drawEvent);
	      }

       px +=  colwidth_[col] +  2*cellpadding_+ cellspacing_;
       
       if(border_ == 0)
    	   return px;
      
       // The border box grows by the padding on each side. A zero-height cell gets a zero-height
       // border box. The forced cell is outlined again in forcecolor_ on top.
       Rect_ bdrc = new Rect_(0,0,0,0);
       bdrc.x_ = rect.x_ - cellpadding_;
       bdrc.y_ = rect.y_ - cellpadding_;
       bdrc.width_ = rect.width_ + cellpadding_ * 2;
       if(rect.height_ > 0)
    	   bdrc.height_ = rect.height_ + cellpadding_*2;
	   g.drawRect(bdrc, bordercolor_,border_*2,-1,Paint.Style.STROKE);
	   if(forcerow == row && forcecol == col)
		   g.drawRect(bdrc, forcecolor_,0,-1,Paint.Style.STROKE);
    	
    	return px;
    }

   
    /**
     * Only the pen flags are reset; scroll offsets are kept.
     */
    @Override
    public void clearStatus()
    {
        this.penMove_ = false;
        this.penDown_ = false;
        this.penMoveInit_= false;
    }
    
    /**
     * Passes the stop request to every non-null grid slot.
     */
    @Override
    public void stopViewThread()
    {
    	for(int i = 0 ; i < this.rowCnt_; i ++){
    		for(int j = 0; j < this.colCnt_; j++){
    			if(tdviewlist_[i][j] != null)
    				tdviewlist_[i][j].stopViewThread();
    		}
    	}
    	

    }
    
    /**
     * Passes the start request to every non-null grid slot.
     */
    @Override
    public void startViewThread()
    {
    	for(int i = 0 ; i < this.rowCnt_; i ++){
    		for(int j = 0; j < this.colCnt_; j++){
    			if(tdviewlist_[i][j] != null)
    				tdviewlist_[i][j].startViewThread();
    		}
    	}
    	

    }
    
    /**
     * Disposes every non-null slot and drops the grid and size arrays. The preview focus is
     * released only if it still points at this table.
     */
    @Override
    public void dispose()
    {
    	for(int i = 0 ; i < this.rowCnt_; i ++){
    		for(int j = 0; j < this.colCnt_; j++){
    			if(tdviewlist_[i][j] != null){
    				tdviewlist_[i][j].dispose();
    	    		tdviewlist_[i][j] = null;
    			}
    		}
    		tdviewlist_[i] = null;
    	}
    	tdviewlist_ = null;
    	this.rowheight_ = null;
    	this.colwidth_ = null;
    	if(isPreview_){
    		if (PreviewManager.getInstance().foucsView_ == this) {
    			PreviewManager.getInstance().foucsView_ = null;
			}
		
    	}
    	this.viewRc = null;
    }
    /**
     * Soft-keyboard close events are not consumed.
     */
    @Override
    public boolean handleSipCloseEvent(SipCloseEvent event){
    	return false;
    }
    /**
     * Soft-keyboard open events are not consumed.
     */
    @Override
    public boolean handleSipOpenEvent(SipOpenEvent event){
    	return false;
    }
    /**
     * Generic events are not consumed.
     */
    public  boolean handleEvent(EventObj event)
    {
    	return false;
    }
    
   
   
	/**
	 * Claims screen scrolling only during a pen-down gesture in which the table has already
	 * scrolled or passed a move to a cell.
	 */
	@Override
	public boolean handleScreenScrollEvent(ScreenScrollEvent event){
		if( !this.penDown_ ) {
	            return false;
	    }

		if( isScroll_ ){
	        return true;
	    }
		return false;
    }
	
	/**
	 * Visibility changes are ignored.
	 */
	@Override
	public void setVisible(boolean visible){
		
	}
	
	 //初始化列表组件
    public void reload(Context context)
    {
        // Rebuilds from the element tree. Each child element with tag id 11 is tied to the table's
        // document and page, then turned into a view and parented. rowCnt_ counts the element even
        // when no view is created. Column counts come from the rows, and the grid is refilled by
        // the rows themselves.
        clear();
        
        Element pElemCopy = pElement_;

        //获取当前tb下所有标签行
        // Top level....
        int cnt = pElemCopy.getElementCount();
        if( cnt >= 0 ) {
            for( int i = 0 ; i < cnt ; i ++ ) {
                Element elem = pElemCopy.getElement(i);
                if( elem.getTagId() == 11 ) {
                	// The row's document and page must be bound before UpdateChildeElementData and
                	// view creation.
                	elem.pDocument = pElement_.pDocument;
                	elem.getDocument().setPage(getPage());
                	
                	UpdateChildeElementData(elem);
                	
                    rowCnt_ ++;
                    View tdView = ViewFactory.create(elem);
                    if(tdView != null){
                    	
                    	if(topParentTag != -1){
                    		tdView.setTopParentTag(topParentTag);
                    	}
                    	tdView.setParent(this,context);
                    	
                    	this.addChildView(-1,  tdView);
                    }
                        
                }
            }
        }
        
        // The location and size lists are recreated empty; setSize fills them with one entry per
        // row shown.
        childLocations_= new ArrayList<Location>(rowCnt_);
        childSizes_= new ArrayList<Size>(rowCnt_);
        int maxcols = 0;
        for(int i = 0; i < this.getChildSize(); i ++){
        	TrView trview = (TrView)this.getChildView(i);
        	int cols  = trview.getMaxCols();
        	if(maxcols < cols)
        		maxcols = cols;
        }

        // getcols writes each row's column count, given the widest row, into cols[i]; colCnt_
        // becomes the largest value seen.
        int cols[] = new int[rowCnt_];
        for(int i = 0; i < this.childViews_.size(); i++){
        	TrView trview = (TrView)this.childViews_.get(i);
        	trview.getcols(cols,i,this.childViews_.size(),maxcols);

        	if( this.colCnt_ < cols[i] )
                this.colCnt_ = cols[i];
        }
        int validCnt = 0;
        for(int i = 0; i < this.childViews_.size(); i++){
        	TrView trview = (TrView)this.childViews_.get(i);
        	if( trview == null ) {
               continue;
            }
        	if(trview.cssTable_.getDisplay(-1) != 1)
        		validCnt ++;
          
        }
        //如果可见行只有一行，则该行所有单元格的colspan置为1
        if(validCnt == 1){
        	for(int i = 0; i < this.childViews_.size(); i++){
             	TrView trview = (TrView)this.childViews_.get(i);
             	if( trview == null ) {
                    continue;
                 }
             	if(trview.cssTable_.getDisplay(-1) == 0){
             		for(int j = 0; j < trview.childViews_.size(); j++)
                		 ((TdView)trview.childViews_.get(j)).Colspan(1);
             	}
             	
            }
        }
        this.tdviewlist_ = new TdView[this.rowCnt_][this.colCnt_];
        for(int i = 0; i < this.rowCnt_; i++){
			this.tdviewlist_[i] = new TdView[this.colCnt_];
        }
		
		for(int i = 0; i < this.rowCnt_; i++){
			for(int j = 0; j < this.colCnt_; j++){
				this.tdviewlist_[i][j] = null;
        	}
        }

        // Each row learns its index and writes its cells into the slots they cover.
        for(int i = 0; i < this.childViews_.size(); i++){
        	TrView trview = (TrView)this.childViews_.get(i);
        	trview.setrowIndex(i);
        	trview.initTdviews(this.tdviewlist_,i,this.rowCnt_,this.colCnt_);
        }
    }
    
    /**
     * Returns the first row whose id matches, ignoring case, or null for a null or empty id or no
     * match.
     */
    public TrView getRowById(String id)
	{
		 if(id != null && id.length() > 0 ){
	       	for( int i = 0; i < this.childViews_.size(); i ++ ) {
                TrView view = (TrView)this.childViews_.get(i);
                if( view.id_ != null && view.id_.equalsIgnoreCase(id) ) {
                    return view;
                }
            }
		 }
		 
		 return null;
	}
    
    

	/**
	 * Drops the child views, resets rowCnt_ and releases the grid.
	 */
	@Override
	public void clear() {
		this.clearChildViews();
		this.childViews_.clear();
		this.rowCnt_ = 0;
		if(this.tdviewlist_ != null){
			for(int i = 0 ; i < this.rowCnt_; i ++){
				this.tdviewlist_[i] = null;
			}
			this.tdviewlist_	= null;
		}
	}
	
	/**
	 * Searches each row's cells in order and returns the first whose id matches, ignoring case, or
	 * null.
	 */
	public TdView getCellById(String id)
	{		
		 if(id != null && id.length() > 0 ){
		 	 for( int i = 0; i < this.childViews_.size(); i ++ ) {		
				 TrView trview = (TrView)this.childViews_.get(i);
				 for( int j = 0; j < trview.childViews_.size(); j ++ ) {
			            TdView view = (TdView)trview.childViews_.get(j);
			            if( view.id_ != null && view.id_.equalsIgnoreCase(id) ) {
			                return view;
			            }
			         }
		        }    
		}
	    return null;
	}
	/**
	 * Includes rows whose display value is 1.
	 */
	public int getRowSize()
	{		
	    return this.rowCnt_;
	}
	
	public int getColSize()
	{
		return this.colCnt_;
	}
	/**
	 * A null id is stored as an empty string, and the same value is written to attribute 228.
	 */
	public void setID(String id)
	{		
	
		 this.id_ = (id==null)?new String():id;
	     this.getAttributes().setAttribute(228,id_);
	}
	@Override
	public String getID()
	{

	    return this.id_;
	}
	

	/**
	 * 插入一行
	 *
	 * @param row_value - 行数据
	 * @param rowIndex  - 插入位置，越界时追加到末尾
	 * @return 是否插入成功
	 */
	public boolean insertRow(JSTableRowValue row_value,int rowIndex)
	{
		// Builds a row element with tag id 11 under the table element. Its attributes and cells
		// come from the markup made by parseXml, parsed in a separate HtmlDocument. Each cell is
		// re-parented, given its raw inner HTML as appendXml_ and bound to the table's document.
		// An index outside 0..rows-1 appends at the end. Returns false only when parsing yields no
		// root.
		HtmlPage page = this.getPage();
		
		Element pRootElem  = new Element(page.getDocument(), pElement_, 0, 0);
    	pRootElem.tagId =  11;
    	pRootElem.childElements.clear();
    	
		String strXML = parseXml(row_value);
		HtmlDocument pDoc = new HtmlDocument(this.getPage());
		pDoc.loadXHtml(strXML);
		
		Element root_elem = pDoc.getRootElement();
		if(root_elem == null)
			return false;
		pRootElem.attributes_ = root_elem.getAttributes();
		int cnt = root_elem.getElementCount();
		for ( int i = 0 ; i < cnt ; i ++ ) {
            Element celem = root_elem.getElement( i );
            celem.pParentElement = pRootElem;
            celem.appendXml_ = this.getInnerHtml(row_value, i);
            
            celem.pDocument = page.getDocument();
            // The second assignment wins, so cells belong to the table element's document.
            celem.pDocument = pElement_.pDocument;
        	celem.getDocument().setPage(getPage());
        	
            UpdateChildeElementData(celem);
            
            pRootElem.childElements.add( celem );
        }
		
		if( rowIndex < 0 || rowIndex >= childViews_.size())
			pElement_.childElements.add(pRootElem);
		else 
			pElement_.childElements.add(rowIndex,pRootElem);
		// refresh rebuilds the row views from the updated elements and asks for relayout; the page
		// then recollects its views.
		this.refresh();
		page.getAllClildViews();
		return true;
	}
	
	/**
	 * Writes one row as markup: a tr tag with id, inline style and class, then one td per cell
	 * with the same plus width and height, and the cell's inner HTML inserted as-is. Every style
	 * part but the background colour starts with a semicolon, so when the colour is empty the
	 * final replace strips the leading one: ' style=";display:none" ' becomes '
	 * style="display:none" '.
	 */
	public String  parseXml(JSTableRowValue value)
	{
		 StringBuffer strBuf;
	        strBuf = new StringBuffer(500);
	        strBuf.append("<tr");
	        
	        if(value.tableRow.id_.length() > 0){
	        	strBuf.append(" id=\"");
	        	strBuf.append(value.tableRow.id_);
	        	strBuf.append("\" ");
	        }

	        if(value.tableRow != null && 
	           (value.tableRow.backgroundColor_.length() > 0
	           || value.tableRow.backgroundImage_.length() > 0
	           || value.tableRow.display_.length() > 0)){
	        	strBuf.append(" style=\"");	
	        	if(value.tableRow.backgroundColor_.length() > 0){
	        		strBuf.append("background-color:").append(value.tableRow.backgroundColor_);
	        	}
	        	
	        	if(value.tableRow.backgroundImage_.length() > 0){
	        		strBuf.append(";background-image:").append(value.tableRow.backgroundImage_);
	        	}
	        	
	        	if(value.tableRow.display_.length() > 0){
	        		strBuf.append(";display:").append(value.tableRow.display_);
	        	}
	        	strBuf.append("\" ");
	        }
	        if(value.tableRow.class_.length() > 0){
	        	strBuf.append(" class=\"");
	        	strBuf.append(value.tableRow.class_);
	        	strBuf.append("\" ");
	        }
	       
	        strBuf.append(">\r\n");
	      
	        for(int i = 0 ; i < value.tableRow.tableCells.size(); i ++){
	        	TableCell tablecell = value.tableRow.tableCells.get(i);
	        	strBuf.append("<td");
	        	if(tablecell.id_.length() > 0){
		        	strBuf.append(" id=\"");
		        	strBuf.append(tablecell.id_);
		        	strBuf.append("\" ");
		        }
	        	
	        	if(tablecell.backgroundColor_.length() > 0
	   	           || tablecell.backgroundImage_.length() > 0
	   	           || tablecell.width_.length() > 0
	   	           || tablecell.height_.length() > 0){
	   	        	strBuf.append(" style=\"");	
	   	        	if(tablecell.backgroundColor_.length() > 0){
	   	        		strBuf.append("background-color:").append(tablecell.backgroundColor_);
	   	        	}
	   	        	
	   	        	if(tablecell.backgroundImage_.length() > 0){
	   	        		strBuf.append(";background-image:").append(tablecell.backgroundImage_);
	   	        	}
	   	        	
	   	        	if(tablecell.width_.length() > 0){
	   	        		strBuf.append(";width:").append(tablecell.width_);
	   	        	}
	   	        	
	   	        	if(tablecell.height_.length() > 0){
	   	        		strBuf.append(";height:").append(tablecell.height_);
	   	        	}
	   	        	strBuf.append("\" ");
	   	        }
	   	        if(tablecell.class_.length() > 0){
		        	strBuf.append(" class=\"");
		        	strBuf.append(tablecell.class_);
		        	strBuf.append("\" ");
		        }
	   	     strBuf.append(">");
	   	     strBuf.append(tablecell.innerHTML_);
	   	     strBuf.append("</td>\r\n");
	        }
	        
	        strBuf.append("</tr>");
	        
	        String strXML = strBuf.toString ();
	        strXML = strXML.replace("style=\";", "style=\"");
	        
		return strXML;
	}
	/**
	 * Clears isInitial_ so the background is re-read, reloads with the app context and signals
	 * that width and height both changed.
	 */
	public void refresh()
	{
		// Set preference values...
        isInitial_= false;
        reload(GaeaMain.getContext());

        // Efficient way of reflowing text on page...
        EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
        event.changWidth = true;
        event.changHeight = true;
        
        preferenceChanged( event );
	}
	
	/**
	 * Returns false for an index outside the current rows. It removes the row view and the row
	 * element at the same index, which assumes both lists line up, then reloads and lets the page
	 * recollect its views.
	 */
	public boolean deleteRow(int rowIndex)
	{
		if( rowIndex < 0 || rowIndex >= childViews_.size())
			return false;
		
		if( rowIndex >= 0 && rowIndex < childViews_.size() ) {
            View view = this.childViews_.get(rowIndex);
            if( view != null ) {
                view.clearChildViews();
                view.removeView();    
            }
        }
		
		childViews_.remove(rowIndex);
		pElement_.childElements.remove(rowIndex);
	
		refresh();
		this.getPage().getAllClildViews();
		return true;
	}
	
	/**
	 * Returns the inner HTML of cell colIndex, or an empty string when the row value is null or
	 * the index is out of range.
	 */
	public String getInnerHtml(JSTableRowValue row_value,int colIndex)
	{
		String innerHTML = new String();
		
		if(row_value != null
		 &&(colIndex >=0 && colIndex < row_value.tableRow.tableCells.size())){
			innerHTML =  row_value.tableRow.tableCells.get(colIndex).innerHTML_;
		}
		
		return innerHTML;
	}
	
	/**
	 * Returns the area covered by the fixed header. With both fixed rows and columns it is an
	 * empty rectangle at 0,0. With only fixed rows it is offset by border+spacing, as wide as all
	 * first-row cells with padding (108+128 = 236 for cells 100 and 120 with padding 4) and one
	 * padded cell high. With only fixed columns it sums just the first fixedcol_ cells.
	 */
	public Rect_ getfixedrowAndcolChipRc(Rect_ rc){
		
		Rect_ tableRc = new Rect_(rc);

		if(fixedrow_ > 0 && fixedcol_ > 0){
			tableRc.SetRect(0, 0, 0, 0);
			return tableRc;
		}
		else if(fixedrow_ > 0){
			tableRc.width_ = 0;
			tableRc.height_ = 0;
			tableRc.x_  += border_ + cellspacing_;
			tableRc.y_  += border_ + cellspacing_;
			if( fixedrow_ > 0 && this.rowCnt_ > 0) {
				TdView tmpView = null;
				int eachHeight = 0;
				for (int i = 0; i < this.colCnt_ && i < colCnt_; i++) {

					tmpView = tdviewlist_[0][i];
					if (tmpView == null)
						continue;

					Location loc = tmpView.Tloction();
					Size size = tmpView.Tsize();

					Rect_ rcc = new Rect_();
					rcc.x_ = loc.x_ + rc.x_ + 0;
					rcc.y_ = loc.y_ + rc.y_ + 0;
					rcc.width_ = size.width_;
					rcc.height_ = size.height_;
					
					Rect_ fixedCellRc = new Rect_();
					fixedCellRc.x_ = rcc.x_ - cellpadding_;
					fixedCellRc.y_ = rcc.y_ - cellpadding_;

					fixedCellRc.width_ = rcc.width_ + cellpadding_ * 2;
					fixedCellRc.height_ = rcc.height_ + cellpadding_ * 2;
					
					tableRc.width_ += fixedCellRc.width_;
					eachHeight = fixedCellRc.height_;
				}
				tableRc.height_ += eachHeight ;
				return tableRc;
			}
		}
		else if(fixedcol_ > 0){

			tableRc.width_ = 0;
			tableRc.height_ = 0;
			tableRc.x_  += border_ + cellspacing_;
			tableRc.y_  += border_ + cellspacing_;

			if (this.rowCnt_ > 0 && this.rowCnt_ > 0) {
				TdView tmpView = null;
				int eachHeight = 0;
				for (int i = 0; i < fixedcol_ && i < colCnt_; i++) {

					tmpView = tdviewlist_[0][i];
					if (tmpView == null)
						continue;

					Location loc = tmpView.Tloction();
					Size size = tmpView.Tsize();

					Rect_ rcc = new Rect_();
					rcc.x_ = loc.x_ + rc.x_ + 0;
					rcc.y_ = loc.y_ + rc.y_ + 0;
					rcc.width_ = size.width_;
					rcc.height_ = size.height_;

					Rect_ fixedCellRc = new Rect_();
					fixedCellRc.x_ = rcc.x_ - cellpadding_;
					fixedCellRc.y_ = rcc.y_ - cellpadding_;

					fixedCellRc.width_ = rcc.width_ + cellpadding_ * 2;
					fixedCellRc.height_ = rcc.height_ + cellpadding_ * 2;

					tableRc.width_ += fixedCellRc.width_;
					eachHeight = fixedCellRc.height_;
				}
				tableRc.height_ += eachHeight;
			}
		}
		return tableRc;
	}
	
	/**
	 * When srcRc's top edge lies within the fixed-row area, trims srcRc in place to start below it
	 * and returns it. For example, area y 10 height 40 and source y 30 height 100 give y 50 and
	 * height 80. Fixed columns trim from the left the same way. Otherwise, or with both fixed, an
	 * empty rectangle is returned, and negative sizes are zeroed.
	 */
	public Rect_ getChipRc(Rect_ tableRC, Rect_ srcRc){
	
		Rect_ chip = new Rect_(0,0,0,0);
		if (fixedrow_ > 0 && fixedcol_ > 0) {
			return chip;
		}
		else if (fixedrow_ > 0) {
			if((srcRc.y_ >= tableRC.y_ && srcRc.y_ <= tableRC.y_ + tableRC.height_))
			{
				srcRc.height_ -= tableRC.y_ + tableRC.height_ - srcRc.y_;
				srcRc.y_ = tableRC.y_ + tableRC.height_;
				chip = srcRc;
			}
			else{
				return chip;
			}
		} else if (fixedcol_ > 0) {
			if((srcRc.x_ >= tableRC.x_ && srcRc.x_ <= tableRC.x_ + tableRC.width_))
			{
				srcRc.width_ -= tableRC.x_ + tableRC.width_ - srcRc.x_;
				srcRc.x_ = tableRC.x_ + tableRC.width_;
				chip = srcRc;
			}
			else{
				return chip;
			}
		}
		
		if(chip.width_ < 0 || chip.height_ < 0){
			chip.width_ = 0;
			chip.height_ = 0;
		}
		
		
		return chip;
	}
	
	/**
	 * Recounts rows from the child views, gives each row its index, recomputes the column count
	 * and rebuilds the grid.
	 */
	public void initTableGroup(){
		this.rowCnt_ = this.childViews_.size();
		int maxcols = 0 , i = 0;
        for( i = 0; i < this.rowCnt_ ; i ++ ) {
            TrView trview = (TrView) this.childViews_.get( i );
            trview.rowIndex_ = i;
        	int cols  = trview.getMaxCols();
        	if(maxcols < cols)
        		maxcols = cols;
        }

        int cols[] = new int[rowCnt_];
        for(i = 0; i < this.childViews_.size(); i++){
        	TrView trview = (TrView)this.childViews_.get(i);
        	trview.getcols(cols,i,this.childViews_.size(),maxcols);

        	if( this.colCnt_ < cols[i] )
                this.colCnt_ = cols[i];
        }


        this.tdviewlist_ = new TdView[this.rowCnt_][this.colCnt_];
		for( i = 0; i < this.childViews_.size(); i++){
        	TrView trview = (TrView)this.childViews_.get(i);
        	trview.initTdviews(this.tdviewlist_,i,this.rowCnt_,this.colCnt_);
		}
	}
	
	/**
	 * The table always reports itself as a stop target, the test setSize applies to cells when
	 * filling rowchilds.
	 */
	@Override
    public boolean canStop()
    {
    	return true;
    }
}
