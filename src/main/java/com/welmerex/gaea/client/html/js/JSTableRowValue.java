/*
 * Exposes one table row to scripts, backed either by a live TrView or, before the row is attached,
 * by a detached TableRow model. Property getters prefer the view and fall back to the model.
 * insertCell copies the cell into the model and, when a view exists, renders it to td markup with
 * tdInnerHtml, builds a TdView from that markup, attaches it under the row and tells the owning
 * TableView so the table picks up the new cell. The style property hands out one JSTableStyleValue
 * that is pointed back at this row on each read.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.ViewFactory;
import com.welmerex.gaea.client.html.model.HtmlDocument;
import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.table.TableCell;
import com.welmerex.gaea.client.html.view.table.TableRow;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTableRowValue extends JSCtrlValue{
	private static final long serialVersionUID = -5908079158810789682L;
	
	/**
	 * Live row view, null while the row exists only as a model; setView and setTrView are the two
	 * places it is set.
	 */
	public TrView trView;
	/**
	 * Detached model that holds the id, class and inserted cells; insertCell writes to it even
	 * when a view is present.
	 */
	public TableRow tableRow = new TableRow();
	public JSTableStyleValue style = new JSTableStyleValue();
	
	
	public JSTableRowValue() {
			
	}
	
	public JSTableRowValue(JSWindowValue globalParam,Object[] args){
		
	}
	/**
	 * Passes the view to the base class first, then keeps it typed as TrView, so any view that is
	 * not a TrView throws ClassCastException here.
	 */
	public void setView(View v){
		super.setView(v);
		trView = (TrView)v;		
	}
	
	public void setTrView(TrView trView){
		this.trView = trView;
	}
	
	public String jsGet_id(){
		if(trView != null){
			return trView.getID();
		}else{
			return tableRow.id_;
		}
	}
	
	/**
	 * Unlike the className setter, this writes to both the view and the model when both exist, so
	 * the model keeps the id too.
	 */
	public void jsSet_id(String id){
		if(trView != null)
			trView.setID(id);
		if(tableRow != null){
			tableRow.id_ = id;
		}
	}
	
	/**
	 * Builds a new JSTableCellValue for each child of the row view on every call, so repeated
	 * reads give new wrappers over the same TdViews. This needs a live view, and every child must
	 * be a TdView.
	 */
	public Object jsGet_cells(){
		ArrayList<View> arrayListTDs = trView.childViews_;
		int rowCount = arrayListTDs.size();
		ArrayList<JSTableCellValue> retList = new ArrayList<JSTableCellValue>(rowCount);
		for (int i = 0; i < rowCount; i++) {
			JSTableCellValue jsTr = new JSTableCellValue();
			jsTr.setTdView((TdView)(arrayListTDs.get(i)));
			retList.add(jsTr);
		}
		return new NativeArray(retList.toArray());
	}
	
	/**
	 * 取得在表格中的索引
	 * @return
	 */
	public int jsGet_rowIndex(){
		
		// Reads the view's index when attached, otherwise the index stored in the model.
		if(trView != null){
			
			return trView.rowIndex_;
			
		}else{
			
			return tableRow.rowIndex;
			
		}
	}
	
	/**
	 * 插入单元格元素
	 * @param p1	cell实例
	 * @param p2	插入位置
	 * @return
	 */
	public boolean jsFunction_insertCell(Object [] args){
		// The first argument must be a cell wrapper, and it is given this row's glob_ before
		// insertion.
		JSTableCellValue jsTableCell = (JSTableCellValue)args[0];
		jsTableCell.glob_ = this.glob_; 
		// One argument appends, two arguments insert at a position, and any other count returns
		// false without inserting.
		if(args.length == 1){
			return insertCell(jsTableCell);
		}else if(args.length == 2){
		    int index = -1;
            try {
            	// The position is read as text, parsed as a double and truncated, so "2.7" becomes
            	// 2. An unparsable value leaves -1, which appends.
            	index = (int)Double.parseDouble((JSUtil.getParamString(args, 1)));
            } catch (Exception e) { 
            }
			return insertCell(jsTableCell,index);
		}else{
			return false;
		}
	}

	
	/**
	 * 插入单元格元素
	 * @param cellValue	cell实例
	 * @param index	插入位置
	 * @return
	 */
	public boolean insertCell(JSTableCellValue cellValue,int index){
		
		// Mirrors the cell into the model first, copying only its id and inner HTML. This happens
		// even when there is no view, in which case the method then returns false.
		TableCell tableCell = null;
		
		if(tableRow != null && cellValue!=null && cellValue.tableCell != null){
			
			tableCell = new TableCell();
			
			tableCell.id_ = cellValue.tableCell.id_;
			tableCell.innerHTML_ = cellValue.tableCell.innerHTML_;
			
			tableRow.tableCells.add(tableCell);
			
		}
		
		if (trView == null || cellValue == null) {
			return false;
		}
		
		// Serialises the cell model to td markup, loads it as a page document and builds a view
		// from its root, so the new TdView is made the same way as views from parsed HTML.
		String tdInnerHtml = tdInnerHtml(cellValue.tableCell);
		
		ArrayList<View> arrayListTDs = trView.childViews_;
		HtmlDocument htmldoc = new HtmlDocument(trView.getPage());
		htmldoc.loadXHtml(tdInnerHtml.toString());
		View eleTr = ViewFactory.create(htmldoc.getRootElement());
		if (eleTr == null)
			return false;
		// Links the wrapper to its new view and sets both parent references so the cell is tied to
		// this row.
		cellValue.setTdView((TdView)eleTr);
		eleTr.setParent(trView, GaeaMain.getContext());
		eleTr.pParentView_ = trView;

		int rowCount = arrayListTDs.size();
		// Negative or past-end indexes append; with 4 cells, index 9 goes to position 4. With 0
		// cells, any index appends at 0.
		if(index < 0 || index > rowCount - 1){
			arrayListTDs.add(rowCount, eleTr);
		}else{
			arrayListTDs.add(index, eleTr);
		}
		// 重新编号单元格索引
		for (int i = 0; i < arrayListTDs.size(); i++) {
			((TdView)arrayListTDs.get(i)).cellIndex = i;
		}
		// The row's parent is cast to TableView. After the cell list changes, initTableGroup is
		// called on it and a PreferenceChangedEvent with both change flags false is sent to it.
		TableView parentView = (TableView)trView.pParentView_;
		parentView.initTableGroup();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = false;
		event.changHeight = false;
		parentView.preferenceChanged(event);
		
		return true;	
	}
	
	/**
	 * 插入单元格元素
	 * @param cellValue	cell实例
	 * @return
	 */
	public boolean insertCell(JSTableCellValue cellValue){
		
		// Same flow as the indexed version, but the model copy also takes colour, image, size and
		// class. The cell always goes at the end, cellIndex values are left as they are, and
		// pParentView_ is not assigned.
		TableCell tableCell = null;
		
		if(tableRow != null && cellValue!=null && cellValue.tableCell != null){
			
			tableCell = new TableCell();
			
			tableCell.id_ = cellValue.tableCell.id_;
			tableCell.innerHTML_ = cellValue.tableCell.innerHTML_;
			tableCell.backgroundColor_ = cellValue.tableCell.backgroundColor_;
			tableCell.backgroundImage_ = cellValue.tableCell.backgroundImage_;
			tableCell.width_ = cellValue.tableCell.width_;
			tableCell.height_ = cellValue.tableCell.height_;
			tableCell.class_ = cellValue.tableCell.class_;
			
			tableRow.tableCells.add(tableCell);
			
		}
		
		if (trView == null || cellValue == null) {
			return false;
		}
		
		String tdInnerHtml = tdInnerHtml(cellValue.tableCell);
		
		ArrayList<View> arrayListTDs = trView.childViews_;
		HtmlDocument htmldoc = new HtmlDocument(trView.getPage());
		htmldoc.loadXHtml(tdInnerHtml.toString());
		View eleTr = ViewFactory.create(htmldoc.getRootElement());
		if (eleTr == null)
			return false;
		cellValue.setTdView((TdView)eleTr);
		eleTr.setParent(trView, GaeaMain.getContext());

		if(arrayListTDs.size() > 0){
			arrayListTDs.add(arrayListTDs.size(), eleTr);
		}else{
			arrayListTDs.add(eleTr);
		}
		
		TableView parentView = (TableView)trView.pParentView_;
		parentView.initTableGroup();
		EventObj.PreferenceChangedEvent event = new EventObj.PreferenceChangedEvent();
		event.changWidth = false;
		event.changHeight = false;
		parentView.preferenceChanged(event);
		
		return true;	
	}
	
	/**
	 * Renders a cell model as one td element: a single-quoted id when non-empty, a style attribute
	 * only if colour, image, width or height is set, a class when set, then the inner HTML. For
	 * colour "red", width "40", no id or class and inner "x", it yields <td
	 * style="background-color:red;width:40" >x</td>. A null cell gives an empty string, and the
	 * style and class fields must be non-null.
	 */
	public static String tdInnerHtml(TableCell tableCell) {
		
		StringBuffer buf = new StringBuffer();
		
		if (tableCell != null) {
			buf.append("<td");
			if(tableCell.id_ != null && tableCell.id_.length() > 0){
				buf.append(" id='");
				buf.append(tableCell.id_);
				buf.append("' ");
			}
			if(tableCell.backgroundColor_.length() > 0 || tableCell.backgroundImage_.length() > 0 || tableCell.width_.length() > 0 || tableCell.height_.length() > 0){
				buf.append(" style=\"");
				if(tableCell.backgroundColor_.length() > 0){
					buf.append("background-color:");
					buf.append(tableCell.backgroundColor_); 
				}
				if(tableCell.backgroundImage_.length() > 0){
					buf.append(";background-image:");
					buf.append(tableCell.backgroundImage_);  
				} 
				if(tableCell.width_.length() > 0){
					buf.append(";width:");
					buf.append(tableCell.width_);
				}
				if(tableCell.height_.length() > 0){
					buf.append(";height:");
					buf.append(tableCell.height_);					
				}
					
				buf.append("\" ");
			}
			if(tableCell.class_.length() > 0){
				buf.append(" class=\"");
				buf.append(tableCell.class_);
				buf.append("\" ");
			}
			buf.append(">");
			// Inner HTML is appended as is, so any markup inside it becomes child elements of the
			// cell.
			buf.append(tableCell.innerHTML_);
			buf.append("</td>");
		}
		return buf.toString();
	}

	/**
	 * Points the style object at this row on every read, so its accessors act on the row that last
	 * returned it.
	 */
	public Object jsGet_style(){
		if(style != null){
			style.row_ = this;
		}
		
		return style;
	}

	/**
	 * Reads the view when attached, otherwise the model; the setter below writes to only one of
	 * the two.
	 */
	public String jsGet_className(){
		if(trView!=null){
			return trView.getCssClassName();
		}else{
			return tableRow.class_;
		}
	}
	
	public void jsSet_className(String str){
		if(trView!=null){
			trView.setCssClassName(str);
		}else{
			tableRow.class_ = str;
		}
	}
	
	public String getClassName() {
		return ("TableRow");
	}
	
	public String jsGet_objName(){
		return "tablerow";
	}

}
