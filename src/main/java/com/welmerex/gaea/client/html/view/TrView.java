/*
 * Builds the view for one table row and keeps its cell views in step with the row's element model.
 * setParent must run first: it resolves the row alignment, creates a cell view for each td or th
 * child element, counts cells and the extra rows their rowspans cover, and renumbers cellIndex.
 * The parent table then calls getcols and initTdviews to work out how many columns each row fills
 * and to place cells into a row-by-column grid. insertCell builds markup through parseXml, adds
 * the new element to the model and calls refresh, which rebuilds the cells through loadChindView
 * and reloads the parent table. Positions are measured from the parent TableView, including its
 * scroll offsets, and the row paints nothing itself.
 */
package com.welmerex.gaea.client.html.view;

import android.content.Context;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.js.JSTableCellValue;
import com.welmerex.gaea.client.html.model.Element;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.Graphic;
import com.welmerex.gaea.client.os.Location;
import com.welmerex.gaea.client.os.Rect_;
import com.welmerex.gaea.client.os.Size;

import java.util.ArrayList;

/**
 * 便于table中树形信息的获取，所建立的tr对象类
 */
public class TrView  extends DivView {
	/**
	 * Row alignment read in setParent. The value -1 is replaced by a default, and any value above
	 * -1 is copied onto each cell view as it is created.
	 */
	public int align_;
	public int valign_;
	//rowIndex_ 代表所在行
	public int rowIndex_;
	/**
	 * Grid row this row starts at, set by initTdviews.
	 */
	public int rownum;
	/**
	 * Cell count plus the extra rows covered by rowspans: three cells, one with rowspan 3, give 3
	 * + 2 = 5. Only setParent resets it, so loadChindView keeps adding to the old total.
	 */
	public int tdgenum;
	/**
	 * Count of td/th elements seen, including those for which no view could be built.
	 */
	public int tdnum;
	public TrView(Element element) {
		super(element);
	}
	/**
	 * Records the full width, then lays out the cells in the width left after horizontal padding.
	 * Vertical layout runs only when a positive height is given.
	 */
	public void setSize(int l, int h, int bl, int bh, Context context) {
		contentSize_.width_ = l;
		
		// For example, l = 100 with padding 5 + 5 gives 90; l = 6 with the same padding clamps to
		// 0 instead of going negative.
		l = Math.max(l - this.viewPadding.leftPadding - this.viewPadding.rightPadding, 0);
		
		// rowchilds is cleared so layoutX rebuilds the groups rather than adding to stale ones.
		rowchilds.clear();
		layoutX(l, context);
		
		if (h > 0) {
			h = Math.max(h - viewPadding.topPadding - viewPadding.bottomPadding, 0);

			layoutY(h);
		}
		
		viewWidth_ = contentSize_.width_;
		viewHeight_ = contentSize_.height_;
		// A row with no cells returns here, so the body-size update below never runs for it.
		if(getChildSize()==0)return ;
		// body
		if(getTagType() == 3){
			HtmlPage page  = this.getPage();
			page.bodySize_.width_ = this.contentSize_.width_;
			page.bodySize_.height_ = this.contentSize_.height_;
		}
	}
	/**
	 * Sets up the row and creates its cell views. It has to run before setSize, because layout
	 * reads the child lists built here.
	 */
	public void setParent(View pParentView, Context context) {
		parseBaseAttribute();
		boolean isNewApp = isNewApp();
		cssTable_.setNewApp(isNewApp);
		
		// The attribute pair used for alignment depends on isNewApp.
		if (!isNewApp) {
			align_ = set.getAttribute_Int(337, -1);
			valign_ = set.getAttribute_Int(338, -1);
		} else {
			align_ = set.getAttribute_Int(339, -1);
			valign_ = set.getAttribute_Int(340, -1);
		}
		// -1 means unset and becomes the default (0 for align, 50 for valign). A value below -1
		// leaves the row's CSS alignment untouched.
		if (align_ >= -1) {
			if (align_==-1) {
				align_ = 0;
			}
			cssTable_.setAlign(align_);
		}
		if (valign_>= -1) {
			if (valign_==-1) {
				valign_ = 50;
			}
			cssTable_.setVerticalAlign(valign_);
		}
		tdgenum = 0;
		tdnum = 0;
		this.pParentView_ = pParentView;
		pushStyleTable(pElement_);
		cssTable_.beginCSS(this.hCSS_);
		
		Element pElement2_ = pElement_;
		View pView;
		int num_ = pElement2_.getElementCount();
		Element mElement_;
		if (num_ >= 0) {
			for (int i = 0; i < num_; i++) {
				// td 或 th
				if (pElement2_.getElement(i).getTagId() == 7
						|| pElement2_.getElement(i).getTagId() == 12) {
					mElement_ = pElement2_.getElement(i);
					tdgenum+=1;
					tdnum+=1;
					pView = ViewFactory.create(mElement_);
					
					// An element that ViewFactory cannot build has already been counted in tdgenum
					// and tdnum, but no view is added for it.
					if(null == pView)continue;
					if (align_ > -1) {
						pView.cssTable_.setAlign(align_);
					}
					if (valign_ > -1) {
						pView.cssTable_.setVerticalAlign(valign_);
					}
					if(topParentTag!=-1)
						pView.setTopParentTag(topParentTag);
					pView.setParent(this, context);
					// The cast relies on ViewFactory returning a TdView for tags 7 and 12. A
					// rowspan of 3 adds 2 to tdgenum.
					if(((TdView)pView).Rowspan()>1)tdgenum+=((TdView)pView).Rowspan()-1;
					addChildView(-1, pView);
				}
			}
		}
		// Location and size lists are sized to the cell count and filled later by layout.
		childLocations_ = new ArrayList<Location>(getChildSize());
		childSizes_ = new ArrayList<Size>(getChildSize());
		int viewCounts = getChildSize();
		View child;
		// Cells whose canStop is true are gathered into one group, and the group is added to
		// rowchilds only when it is non-empty.
		ArrayList<View> ret = new ArrayList<View>(viewCounts);
		for(int j=0;j<viewCounts;j++){
			child = getChildView(j);
			TdView tdView=(TdView)child;
			if(tdView.canStop()) ret.add(tdView);
		}
		if(ret.size()>0) rowchilds.add(ret);
		
		/**重构tdview的cellindex重新赋值*/
		for (int i = 0; i < childViews_.size(); i++) {
			TdView tdView = (TdView) childViews_.get(i);
			tdView.cellIndex = i;
		}
	}
	
	/**
	 * Returns 0 when display code 1 is set. For axis 1 it returns the tallest cell and for axis 0
	 * the sum of cell widths, each capped by the screen size, or by the page rect when the page is
	 * not a pop page. For example, cells 100 and 200 wide on a page 250 wide give 250.
	 */
	public int getPreferredSpan(int axis, Context context) {
		if(cssTable_.getDisplay(-1) == 1 )//css设置了不显示
			return 0;
		int Sw = Global.getGlobal().getScreenWidth();
		int Sh = Global.getGlobal().getScreenHeight();
		
		HtmlPage page = this.getPage();
		if(!page.isPopPage_){
			Sw = page.pageRect_.width_;
			Sh = page.pageRect_.height_;
		}
		switch (axis) {
		case 1:
			int count=getChildSize();
			int w=0;
			for(int i=0;i<count;i++){
				View child = getChildView(i);
				// The child's preferred span is computed twice when it wins the comparison.
				if(w<=child.getPreferredSpan(axis, context))
				w = child.getPreferredSpan(axis, context);
			}
			return w<Sh?w:Sh;
		case 0:
			int count2=getChildSize();
			int totalWidth=0;
			for(int h=0;h<count2;h++){
				totalWidth+= getChildView(h).getPreferredSpan(axis, context);
			}
			return totalWidth<Sw?totalWidth:Sw;
		default:
			break;
		}
		return 0;
	}
	
	/**
	 * cols[r] counts the columns already filled in row r. Each cell adds 1 to its own row, plus
	 * its colspan minus 1. A rowspan above 1 adds the cell's colspan to the following rows within
	 * rows, except that the row's last cell adds only 1. Example: maxcols 4, cols[row] 2, first
	 * cell colspan 3; 3 exceeds the 2 columns left, tempCol = 4 - 0 - 2 = 2, so colspan becomes 2
	 * and cols[row] ends at 4.
	 */
	public void getcols(int cols[],int row,int rows,int maxcols){
		int viewCounts = getChildSize();
		for(int j=0;j<viewCounts;j++){
			TdView child = (TdView) getChildView(j);
			if(child.Rowspan()>1){
				for(int r=row+1;r<row+child.Rowspan();r++){
					//判断是否超出总行数
					if(r>rows-1)break;
					if(j!=viewCounts-1)
						cols[r]+=child.Colspan();
					else
						cols[r]++;
				}
			}
			if(child.Colspan()>1){
				int tmlcol;
				tmlcol = cols[row];
				if(child.Colspan()>(maxcols - tmlcol)){
					int tempCol =maxcols-j-cols[row];
					if(tempCol<1){
						child.Colspan(1);
					}
					else{
						child.Colspan(maxcols - cols[row]);
					}
				}
				cols[row] += child.Colspan();
				cols[row]--;
			}
			cols[row]++;
		}
	}
	
	/**
	 * Writes this row's cells into tdviews[gerow], skipping slots already taken by rowspans from
	 * earlier rows, and stops once maxcols columns are filled. Each cell is copied into the
	 * following rows of its rowspan (never beyond the grid's rowspan rows) and into the following
	 * columns of its colspan. Example: maxcols 3 with slot 0 already taken, a first cell with
	 * colspan 2 fills slots 1 and 2.
	 */
	public void initTdviews(TdView tdviews[][],int gerow,int rowspan,int maxcols){
		rownum = gerow;
		int count = childViews_.size();
		int j = 0;
		for (int i = 0; i < count; i++) {
			while (j < maxcols && tdviews[gerow][j] != null) {
				j++;
			}
			if (j >= maxcols)
				break;
			TdView view = (TdView) childViews_.get(i);
			if(view.Rowspan()>1){
				for(int c=1;c<view.Rowspan();c++){
					//判断放到表格最后边时剩余空间放不下rowspan时
					if(c+gerow>=rowspan) break;
					for(int v=0;v<view.Colspan();v++){
						if(j+v>=maxcols)break;
						tdviews[gerow+c][j+v]=view;
					}
				}
			}
			if(j<maxcols)
				tdviews[gerow][j]= view;
			// Start row and column are recorded on the cell so the table can find where the
			// spanned block begins.
			view.Startrow(gerow);
			view.Startcol(j);
			j++;
			if(view.Colspan()>1){
				for (int c=1;c<view.Colspan();c++){
					if(j>=maxcols)break;
					tdviews[gerow][j]=view;
					j++;
				}
			}
		}
	}
	
	/**
	 * Counts cell views only, so colspans are not included.
	 */
	public int getMaxCols(){
		return getChildSize();
	}
	
	/**
	 * The parent must be a TableView; any other parent type throws ClassCastException. The table's
	 * vertical scroll position is added on top of its own absolute Y.
	 */
	public int getAbsoluteLocationY() {
		int y = locationY_;
		View current = pParentView_;

		if (current != null) {
			View parent = (TableView) current;
			y += parent.getAbsoluteLocationY()
					+ ((TableView) parent).ScrollPos();
		}
		return y;
	}

	public int getAbsoluteLocationX() {
		int x = locationX_;
		View current = pParentView_;

		if (current != null) {
			TableView parent = ((TableView) current);
			x += parent.getAbsoluteLocationX() + parent.ScrollPosX();
		}
		return x;
	}
	
	
	/**
	 * 在当前行的td中插入一个td
	 * @param jsTableCellValue
	 * @param index
	 * @return
	 */
	public boolean insertCell (JSTableCellValue jsTableCellValue, int index) {
		// Returns false when the generated markup gives no root element, and in that case nothing
		// is added to the model. Otherwise the new td takes the parsed root's attributes, and the
		// root's children are re-parented onto it.
		HtmlPage page = this.getPage();
		Element tdE = new Element(page.getDocument(), pElement_, 0, 0);
		// td
		tdE.tagId = 7;
		// appendXml_ keeps the raw inner HTML of the cell.
		tdE.appendXml_ = jsTableCellValue.tableCell.innerHTML_;
		
		tdE.childElements.clear();
		String pagetxt = parseXml(jsTableCellValue);
		HtmlDocument doc = new HtmlDocument(getPage());
		doc.loadXHtml(pagetxt);
		
		Element root = doc.getRootElement();
		if(root == null) return false;
		
		tdE.attributes_ = root.getAttributes();
		
		Element child2;
		int count = root.getElementCount();
		for (int i = 0; i < count; i++) {
			child2 = root.getElement(i);
			child2.pParentElement = tdE;
			//在这儿数据模型做处理
			child2.pDocument = page.getDocument();
			// This assignment replaces the one above, so each child ends up in the row element's
			// document, and that document then gets this page.
			child2.pDocument = pElement_.pDocument;
			child2.getDocument().setPage(this.getPage());
			UpdateChildeElementData(child2);
			
			tdE.childElements.add(child2);
		}
		
		// The index is checked against the number of cell views but used as a position among all
		// child elements. An out-of-range index appends the cell at the end.
		if (index >= 0 && index < this.childViews_.size()) {
			pElement_.childElements.add(index, tdE); 
		} else {
			pElement_.childElements.add(tdE);   
		}
		
		// refresh rebuilds the cell views from the updated element list, and getAllClildViews then
		// recollects the page's views.
		this.refresh();
		
		page.getAllClildViews();

		return true;
	}
	
	
	/**
	 * 根据单元格的值生成td的xml文本
	 * @param jsTableCellValue
	 * @return
	 */
	public String parseXml (JSTableCellValue jsTableCellValue) {
		// Produces markup of the form <td id=".." style=".." class="..">inner</td>. Every style
		// part except background-color is written with a leading ";".
		StringBuffer buffer = new StringBuffer(500);
		buffer.append("<td");
		if (jsTableCellValue.tableCell.id_.length() > 0) {
			buffer.append(" id=\"");
			buffer.append(jsTableCellValue.tableCell.id_);
			buffer.append("\" ");
		}
		if (null != jsTableCellValue.tableCell) {
			int count = 0;
			if (jsTableCellValue.tableCell.backgroundColor_.length() > 0 ) {
				count ++;
			}
			if (jsTableCellValue.tableCell.backgroundImage_.length()> 0) {
				count ++;
			}
			if (jsTableCellValue.tableCell.width_.length() > 0) {
				count ++;
			}
			if (jsTableCellValue.tableCell.height_.length() > 0) {
				count ++;
			}
			// count only decides whether a style attribute is written at all.
			if (count != 0) {
				buffer.append(" style=\"");
				if (jsTableCellValue.tableCell.backgroundColor_.length() > 0) {
					buffer.append("background-color:");
					buffer.append(jsTableCellValue.tableCell.backgroundColor_);
				}
				if (jsTableCellValue.tableCell.backgroundImage_.length() > 0) {
					buffer.append(";background-image:");
					buffer.append(jsTableCellValue.tableCell.backgroundImage_);
				}
				if (jsTableCellValue.tableCell.width_.length() > 0) {
					buffer.append(";width:");
					buffer.append(jsTableCellValue.tableCell.width_);
				}
				if (jsTableCellValue.tableCell.height_.length() > 0) {
					buffer.append(";height:");
					buffer.append(jsTableCellValue.tableCell.height_);
				}
				buffer.append("\" ");
			}
		}
		if(jsTableCellValue.tableCell.class_.length() > 0){
			buffer.append(" class=\"");
			buffer.append(jsTableCellValue.tableCell.class_);
			buffer.append("\" ");
		}
		buffer.append(">");
			buffer.append(jsTableCellValue.tableCell.innerHTML_);
		buffer.append("</td>");
		String pagetxt = buffer.toString();
		// Removes the leading ";" when background-color is absent: width 50 alone gives
		// style=";width:50", which becomes style="width:50".
		pagetxt = pagetxt.replace("style=\";", "style=\"");
		return pagetxt;
	}
	
	/**
	 * Clearing isInitial_ marks the row for re-initialisation. When the parent has tag type 8
	 * (table) it is reloaded, and the parent is then told both width and height changed so it lays
	 * out again.
	 */
	public void refresh () {
		isInitial_ = false;
		loadChindView();
		if (pParentView_ != null) {
			// table
			if (8 == pParentView_.getTagType()) {
				((TableView) pParentView_).reload(GaeaMain.getContext());
			}
			EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
			event.changWidth = true;
			event.changHeight = true;
			pParentView_.preferenceChanged(event);
		}
	}
	
	
	/**
	 * Repeats the td/th scan done by setParent, but it does not reset the counters, apply
	 * topParentTag or renumber cellIndex. Views are added straight to childViews_.
	 */
	public void loadChindView() {
		childViews_.clear();
		
		Element child;
		View view;
		int count = this.pElement_.getElementCount();
		Element element = this.pElement_;
		if (count >= 0) {
			for (int i = 0; i < count; i++) {
				// td 或 th
				if (element.getElement(i).getTagId() == 7
						|| element.getElement(i).getTagId() == 12) {
					child = element.getElement(i);
					tdgenum+=1;
					tdnum+=1;
					view = ViewFactory.create(child);
					if(null == view) continue;
					if (align_ > -1) {
						view.cssTable_.setAlign(align_);
					}
					if (valign_ > -1) {
						view.cssTable_.setVerticalAlign(valign_);
					}
					view.setParent(this, GaeaMain.getContext());
					if(((TdView)view).Rowspan()>1)tdgenum+=((TdView)view).Rowspan()-1;
					childViews_.add(view);
				}
			}
		}
		//初始化保存孩子坐标的枚举List
		childLocations_ = new ArrayList<Location>(childViews_.size());
		childSizes_ = new ArrayList<Size>(childViews_.size());
		int viewCounts = childViews_.size();
		
		View child2;
		ArrayList<View> ret = new ArrayList<View>();
		for(int j=0;j<viewCounts;j++){
			child2 = childViews_.get(j);
			TdView tdView=(TdView)child2;
			if(tdView.canStop()) ret.add(tdView);
		}
		// The group is appended, so it adds to rowchilds until setSize clears the list.
		if(ret.size()>0) rowchilds.add(ret);
	}
	
	public void setID(String id) {
		// A null id is stored as an empty string, and the id is also written into the element's
		// attributes so the two stay the same.
		id_ = id == null ? new String() : id;
		getAttributes().setAttribute(228, id_);
	}
	
	public String getID() {
		return id_;
	}
	
	void setrowIndex(int rowIndex_) {
		this.rowIndex_ = rowIndex_;
	}
	
	int getrowIndex() {
		return rowIndex_;
	}

	/**
	 * The row draws nothing, because its cells are drawn by their own views.
	 */
	public void paint(Graphic graphic, Rect_ rect_, Context context, EventObj.DrawViewEvent event) {
		// tr 本身不绘制
	}
}
