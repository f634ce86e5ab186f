/*
 * Gives scripts a table cell, reported as "tablecell", that works with or without an attached
 * TdView. Getters prefer the view and fall back to the TableCell record. The id and innerHTML
 * setters write to both the view and the record. The className setter writes to only one of them.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.TdView;
import com.welmerex.gaea.client.html.view.TrView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.table.TableCell;

public class JSTableCellValue extends JSCtrlValue
{

	private static final long serialVersionUID = 6755047358893377359L;
	/**
	 * Typed as the table style, and handed out by jsGet_style instead of any style from the
	 * superclass.
	 */
	public JSTableStyleValue style;
	public TableCell tableCell;
	public TdView tdView;

	public JSTableCellValue()
	{
		tableCell = new TableCell();
		style = new JSTableStyleValue();
	}

	public JSTableCellValue(JSWindowValue glob, Object[] value)
	{

		// Keeps glob in glob_ and otherwise starts with a new cell record and style, like the
		// no-argument constructor.
		this.glob_ = glob;
		tableCell = new TableCell();
		style = new JSTableStyleValue();
	}

	public void setView(View v)
	{

		super.setView(v);
		tdView = (TdView) v;
	}
	public void setTdView(TdView tdView)
	{

		this.tdView = tdView;
	}

	public String jsGet_id()
	{

		if (tdView != null)
		{
			return tdView.getID();
		}
		return tableCell.id_;
	}

	public void jsSet_id(String id)
	{

		if (tdView != null)
		{
			tdView.setID(id);
		}
		if (tableCell != null)
		{
			tableCell.id_ = id;
		}
	}

	public int jsGet_colSpan()
	{

		if (tdView != null)
			return tdView.colspan_;
		return tableCell.colspan_;
	}

	public int jsGet_rowSpan()
	{

		if (tdView != null)
			return tdView.rowspan_;
		return tableCell.rowspan_;
	}

	public int jsGet_cellIndex()
	{

		if (tdView != null)
			return tdView.cellIndex;
		return tableCell.cellIndex;
	}

	public int jsGet_rowIndex()
	{

		// With a view, the row index comes from the parent view, which is cast to TrView. The
		// cell's parent must therefore be a row view.
		if (tdView != null)
			return ((TrView) tdView.pParentView_).rowIndex_;
		return tableCell.rowIndex;
	}

	public String jsGet_innerHTML()
	{

		if (tdView != null)
			return tdView.toinnerXml();
		// A cell with no stored HTML reads as "".
		return (tableCell.innerHTML_ == null) ? "" : tableCell.innerHTML_;
	}

	public void jsSet_innerHTML(String content)
	{

		if (tdView != null)
		{
			// Renders with the global context from GaeaMain rather than a window's context.
			tdView.setInnerHtml(content, GaeaMain.getContext());
		}
		if (tableCell != null)
		{
			tableCell.innerHTML_ = content;
		}
	}

	public Object jsGet_style()
	{

		if (style != null)
		{

			// Each read points the style back at this cell before returning it, so style changes
			// can reach the cell.
			style.cell_ = this;
		}
		return style;
	}

	public String jsGet_className()
	{

		if (tdView != null)
		{
			return tdView.getCssClassName();
		}
		return tableCell.class_;
	}

	public void jsSet_className(String value)
	{

		// Unlike id and innerHTML, the class goes only to the view when one is attached. In that
		// case tableCell.class_ keeps its old value.
		if (tdView != null)
		{
			tdView.setCssClassName(value);
		}
		else
		{
			tableCell.class_ = value;
		}
	}

	public String getClassName()
	{

		return "TableCell";
	}

	public String jsGet_objName()
	{
		return "tablecell";
	}

}
