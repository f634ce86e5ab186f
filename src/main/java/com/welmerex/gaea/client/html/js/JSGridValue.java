/*
 * Exposes a grid view to scripts: selection index, id, cell lookup and inner HTML. Each cell
 * lookup builds a fresh JSGridCellValue around a GridCell from grid.cellLists_. Two lookups of the
 * same cell therefore give different wrappers that share one underlying cell. setView must run
 * before any member is used, since every member dereferences grid.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.GridView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSGridValue extends JSCtrlValue{
	
	private static final long serialVersionUID = 1817943553788455834L;
	
	private GridView grid;

	
	@Override
	public void setView(View view) {
		super.setView(view);
		this.grid = (GridView)view;
	}

	public int jsGet_selectedIndex() {
		return grid.currentIndex_;
	}
	
	public void jsSet_selectedIndex(int iIndex)
	{
		grid.setSelectIndex(iIndex);
	}
	
	public String jsGet_id()
	{
		return grid.getId();
	}
	
	/**
	 * Returns a JavaScript array with one wrapper per cell, in list order; an empty cell list
	 * yields an empty array.
	 */
	public Object jsFunction_getCells(){
		ArrayList<GridView.GridCell> cellLists_ = grid.cellLists_;
		int count = cellLists_.size();
		ArrayList<Object> list = new ArrayList<Object>(count);
		for (int i = 0; i < count; i++) {
			JSGridCellValue jSGridCellValue = new JSGridCellValue();
			GridView.GridCell go = cellLists_.get(i);
			jSGridCellValue.index_ = i;
			jSGridCellValue.gridCell = go;
			jSGridCellValue.gridView_ = grid;
			list.add(jSGridCellValue);
		}
		return new NativeArray(list);
	}
	
	
	public Object jsFunction_getCellByIndex(Object[] args)
	{
		String index = JSUtil.getParamString(args, 0);
		if(index==null)
		{
			return null;
		}
		// A non-numeric argument parses to -1, which no loop index matches, so the method returns
		// null. For example, "2" on a three-cell grid returns the third cell, and "5" returns
		// null.
		int iIndex=Utils.parseToInt(index, -1);

		ArrayList<GridView.GridCell> cellLists_ = grid.cellLists_;
		int count = cellLists_.size();
		GridView.GridCell tmpCell=null;
		for (int i = 0; i < count; i++) {
			tmpCell = cellLists_.get(i);
			if(i==iIndex)
			{
				JSGridCellValue jSGridCellValue = new JSGridCellValue();
				jSGridCellValue.index_ = i;
				jSGridCellValue.gridCell = tmpCell;
				jSGridCellValue.gridView_ = grid;
				return jSGridCellValue;
			}
		}
		return null;
	}
	
	public Object jsFunction_getCell(Object[] args)
	{

		String id = JSUtil.getParamString(args, 0);
		if(id==null || id.length()<0)
		{
			return null;
		}
		ArrayList<GridView.GridCell> cellLists_ = grid.cellLists_;
		int count = cellLists_.size();
		GridView.GridCell tmpCell=null;
		for (int i = 0; i < count; i++) {
			tmpCell = cellLists_.get(i);
			// Ids match case-insensitively, and the first match wins when ids repeat.
			if(tmpCell.id_.equalsIgnoreCase(id))
			{
				JSGridCellValue jSGridCellValue = new JSGridCellValue();
				jSGridCellValue.index_ = i;
				jSGridCellValue.gridCell = tmpCell;
				jSGridCellValue.gridView_ = grid;
				return jSGridCellValue;
			}
		}
		return null;
	}
	
	public void jsSet_innerHTML(String html)
	{
		grid.innerHTML(html);

	}
	
	public boolean jsFunction_append(Object[] args)
	{
		
			String htmlStr = JSUtil.getParamString(args, 0);
			Integer direction = JSUtil.getParamInteger(args, 1);
			// Direction 0, also the default, appends after the current HTML, and 1 prepends before
			// it. Each branch updates grid.innerHtml and then rewrites direction (0 to -1, 1 to 0)
			// before appendHTML receives it. Any other value reaches appendHTML unchanged, with
			// innerHtml untouched.
			if (direction == null)
				direction = 0;
			if (direction == null || direction == 0) {
				grid.innerHtml = (grid.getinnerHTML() + htmlStr);
				direction = -1;
			}
			if (direction == 1) {
				grid.innerHtml = (htmlStr + grid.getinnerHTML());
				direction = 0;
			}
			return grid.appendHTML(htmlStr, direction);
	}
	
	public String jsGet_innerHTML()
	{
		return grid.getinnerHTML();
	}
	

	@Override
	public String getClassName() {
		return "JSGridValue";
	}
	

	public String jsGet_objName() {
		return "grid";
	}
	

}
