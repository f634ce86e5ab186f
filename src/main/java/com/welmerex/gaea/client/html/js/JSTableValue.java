/*
 * Exposes a TableView to scripts. Row and cell lookups walk the view's children, treating each
 * table child as a TrView and each row child as a TdView. Matches are wrapped in new
 * JSTableRowValue or JSTableCellValue objects on each call. Inserting and deleting rows parse the
 * script arguments and hand the work to the TableView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TableView;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTableValue extends JSCtrlValue {
	
	private static final long serialVersionUID = -6072121828860793440L;
	
	public TableView tableView;

	/**
	 * Must receive a TableView. The other accessors use tableView without a null check, so this
	 * has to run before them.
	 */
	public void setView(View v) {
		super.setView(v);
		tableView = (TableView) v;
	}

	public String jsGet_id() {
		return tableView.getID();
	}
	
	/**
	 * Counts are returned as strings, so scripts get "3" rather than the number 3.
	 */
	public String jsGet_rowSize() {
		return "" + tableView.rowCnt_;
	}

	public String jsGet_colSize() {
		return "" + tableView.colCnt_;
	}

	/**
	 * 得到表格中的行信息对象(TR)
	 * @return
	 */
	public Object jsGet_rows(){
		// Each wrapper gets only its TrView, leaving its row model empty and its glob_ unset.
		ArrayList<View> arrayListTRs = tableView.childViews_;
		int rowCount = arrayListTRs.size();
		ArrayList<JSTableRowValue> retList = new ArrayList<JSTableRowValue>(rowCount);
		for (int i = 0; i < rowCount; i++) {
			JSTableRowValue jsTr = new JSTableRowValue();
			jsTr.setTrView((TrView)(arrayListTRs.get(i)));
			retList.add(jsTr);
		}
		return new NativeArray(retList.toArray());
	}
	
	/**
	 * 插入一行
	 * @param p1	行实例
	 * @param p2	插入位置
	 * @return
	 */
	public boolean jsFunction_insertRow(Object []args){
		JSTableRowValue jstablerRow = (JSTableRowValue)args[0];
		jstablerRow.glob_ = this.glob_; 
		if(args.length == 1){
			// A single argument passes -1 as the position, the same value that an unparsable
			// second argument produces.
			return tableView.insertRow(jstablerRow,-1);
		}else if(args.length == 2){
            int index = -1;
            try {
            	// Position text is parsed as a double and truncated, so "1.9" gives 1.
            	index = (int)Double.parseDouble((JSUtil.getParamString(args, 1)));
            } catch (Exception e) { 
            }
			return tableView.insertRow(jstablerRow,index);
		}else{
			return false;
		}
	}
	
	/**
	 * 取得指定ID的行
	 * @param p1	行ID
	 * @return
	 */
	public Object jsFunction_getRowById(Object []args){
		// Returns a wrapper for the first row whose id_ equals the argument exactly, or null if
		// none does.
		String rowId = JSUtil.getParamString(args, 0);
		ArrayList<View> arrayListTRs = tableView.childViews_;
		int rowCount = arrayListTRs.size();
		for (int i = 0; i < rowCount; i++) {
			if(rowId.equals(((TrView)(arrayListTRs.get(i))).id_)){
				JSTableRowValue jsTr = new JSTableRowValue();
				jsTr.setTrView((TrView)(arrayListTRs.get(i)));
				return jsTr;
			}					
		}
		return null;
	}
	
	/**
	 * 取得指定ID的单元格
	 * @param p1	单元格ID
	 * @return
	 */
	public Object jsFunction_getCellById(Object []args){
		// Scans the rows in order and the cells within each row, returning the first match in the
		// whole table, or null.
		String cellId = JSUtil.getParamString(args, 0);
		ArrayList<View> arrayListTRs = tableView.childViews_;
		ArrayList<View> arrayListTDs = null;
		int rowCount = arrayListTRs.size();
		for (int i = 0; i < rowCount; i++) {
			arrayListTDs = ((TrView)(arrayListTRs.get(i))).childViews_;
			int tmpRowCount = arrayListTDs.size();
			for (int j = 0; j < tmpRowCount; j++) {
				if(cellId.equals(((TdView)(arrayListTDs.get(j))).id_)){
					JSTableCellValue jsTr = new JSTableCellValue();
					jsTr.setTdView((TdView)(arrayListTDs.get(j)));
					return jsTr;
				}		
			}
		}
		return null;
	}

	/**
	 * 删除指定索引的行
	 * @param p1	行索引
	 * @return
	 */
	public boolean jsFunction_deleteRow(Object []args){
		int rowIndex = -1;
		String rIndex = JSUtil.getParamString(args, 0);
		try {
			rowIndex = (int)Double.parseDouble(rIndex);
		} catch (Exception e) {
		}
		int rowCount = tableView.childViews_.size();
		// Only indexes in [0, row count) reach deleteRow. With 3 rows, "3" or "x" (which leaves
		// -1) returns false and leaves the table unchanged.
		if(rowIndex >= 0 && rowIndex < rowCount){
			return tableView.deleteRow(rowIndex);
		}else{
			return false;
		}
	}
	
	public String jsGet_className(){
		return tableView.getCssClassName();
	}
	
	public void jsSet_className(String str){
		tableView.setCssClassName(str);
	}

	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public String getClassName() {
		return ("JSTableValue");
	}
	
	public String jsGet_objName(){
		return "table";
	}
}
