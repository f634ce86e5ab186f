/*
 * Lets scripts control a ListView and pairs it with a JSListDataProviderValue that scripts use to
 * change its items. setView must run before setDataProviderValue, because that method reads
 * listview to clear the page's lastLink and to give the provider its list.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.html.view.listview.ListView;

public class JSListViewValue extends JSCtrlValue {
	private static final long serialVersionUID = 112312879315L;
	private JSListDataProviderValue dataProvider;
	private ListView listview;

	public void setView(View v) {
		super.setView(v);
		listview = (ListView) v;
	}
	public void setDataProviderValue(JSListDataProviderValue dp) {
		dataProvider = dp;
		// The page's lastLink is reset whenever a provider is attached.
		listview.getPage().lastLink = null;
		// Links the provider to this list; without this, the provider's data methods have no list
		// to act on.
		dataProvider.setList(listview);
	}

	public JSListDataProviderValue jsFunction_getDataProvider() {
		return dataProvider;
	}

	public String jsGet_id() {
		return listview.id_;
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public void jsFunction_setFooterShow(Object[] args) {
		// The header, footer and display setters pass args[0] to the view as a boolean.
		listview.setFooterShow(JSUtil.getParamBoolean(args, 0));
	}

	public void jsFunction_setHeaderShow(Object[] args) {
		listview.setHeaderShow(JSUtil.getParamBoolean(args, 0));
	}

	public void jsFunction_setDisplay(Object[] args) {
		listview.setDisplay(JSUtil.getParamBoolean(args, 0));
	}

	public String getClassName() {
		return "JSListViewValue";
	}

	/**
	 * blur and focus have no effect on a list.
	 */
	public void jsFunction_blur() {
	}

	public void jsFunction_focus() {
	}
	public String jsGet_objName() {
		return "list";
	}
}
