/*
 * Exposes a TabbarView to scripts as "tabbar". It covers selection, lookup of tabs by position or
 * id, and HTML insertion. Each lookup builds a new JSTabbarCellValue around the live TabCell from
 * tablist_, so changes made through it reach the bar. The wrapper does not track later reordering.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.TabbarView;
import com.welmerex.gaea.client.html.view.View;

import java.util.ArrayList;

import org.mozilla.javascript.NativeArray;

public class JSTabbarValue extends JSCtrlValue
{

	private static final long serialVersionUID = 5609666942467393296L;

	private TabbarView tabbar;

	public void setView(View v) {

		super.setView(v);
		tabbar = (TabbarView) v;
	}

	public int jsGet_selectedIndex() {

		return tabbar.selectIndex_;
	}

	public void jsSet_selectedIndex(int index) {

		tabbar.setSelectIndex(index);
	}

	public String jsGet_id() {

		return tabbar.getId();
	}

	public Object jsFunction_getTabs() {

		// New wrappers are made on every call, in list order, and each carries its position as
		// index_. An empty tab list gives an empty array.
		ArrayList<TabbarView.TabCell> tablist = tabbar.tablist_;
		int len = tablist.size();

		ArrayList<Object> args = new ArrayList<Object>(len);
		for (int i = 0; i < len; i++) {
			JSTabbarCellValue js = new JSTabbarCellValue();
			TabbarView.TabCell cell = tablist.get(i);
			js.index_ = i;
			js.cell_ = cell;
			js.tabbarView_ = tabbar;
			args.add(js);
		}
		return new NativeArray(args);
	}

	public Object jsFunction_getTabByIndex(Object index[]) {
		// A missing or non-integer first argument returns null. An index outside the list also
		// ends with null, for example 5 on a three-tab bar.
		Integer ind = JSUtil.getParamInteger(index, 0);
		if (ind == null)
			return null;
		ArrayList<TabbarView.TabCell> tablist = tabbar.tablist_;
		for (int i = 0; i < tablist.size(); i++) {
			TabbarView.TabCell cell = tablist.get(i);
			if (i == ind) {
				JSTabbarCellValue js = new JSTabbarCellValue();
				js.index_ = i;
				js.cell_ = cell;
				js.tabbarView_ = tabbar;
				return js;
			}
		}
		return null;
	}

	public Object jsFunction_getTab(Object arg[]) {
		// A null id returns null. Ids are compared ignoring case, and the first matching tab in
		// list order wins.
		String ind = JSUtil.getParamString(arg, 0);
		if(ind == null || ind.length() < 0)
			return null;
		ArrayList<TabbarView.TabCell> tablist = tabbar.tablist_;
		for (int i = 0; i < tablist.size(); i++) {
			TabbarView.TabCell cell = tablist.get(i);
			String id = cell.id_;
			if(id.equalsIgnoreCase(ind)){
				JSTabbarCellValue js = new JSTabbarCellValue();
				js.index_ = i;
				js.cell_ = cell;
				js.tabbarView_ = tabbar;
				return js;
			}
			
		}
		return null;
	}
	
	public void jsSet_innerHTML(String addstring)
	{		
		tabbar.innerHTML(addstring);
	}

	/**
	 * Appends HTML to the tab bar. A position of 0 appends at the end,
	 * 1 inserts at the front; a missing position counts as -1.
	 */
	public boolean jsFunction_append(Object args[])
	{
		// A missing position becomes -1 here, so it skips the next branch. With -1, the stored
		// innerHtml is left unchanged and -1 goes straight to appendHTML.
		String addstring = JSUtil.getParamString(args, 0);
		Integer pos = JSUtil.getParamInteger(args, 1);
		if (pos == null)
			pos = -1;
		Integer index = -1;
		// Only position 0 adds the text to the end of the stored innerHtml. In that case index
		// stays at -1.
		if (pos == null || pos == 0)
		{
			tabbar.innerHtml = tabbar.getinnerHTML() +addstring;
		}
		else
		{
			index = pos;
		}
		// For position 1, the stored text gets the new HTML as a prefix and index becomes 0. So
		// position 1 passes 0 to appendHTML, position 0 or missing passes -1, and any other value
		// such as 3 passes through unchanged.
		if (index == 1)
		{
			tabbar.innerHtml = addstring +tabbar.getinnerHTML() ;
			index = 0;
		}
		return tabbar.appendHTML(addstring, index);
	}

	public String jsGet_innerHTML()
	{
		return tabbar.getinnerHTML();
	}
	
	public String getClassName() {

		return "JSTabbarValue";
	}

	public String jsGet_objName() {
		return "tabbar";
	}
	
}
