/*
 * Script wrapper for a header block, forwarding id, CSS class and inner HTML to the BlockView set
 * in setView. Unlike the layout and div wrappers, it replaces inner HTML using the
 * application-wide GaeaMain.context_ rather than the window's context.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.html.view.View;

/**
 * 对header对象属性的操作
 *
 */
public class JSHeaderValue extends JSCtrlValue{

	private static final long serialVersionUID = -5777574271374817169L;
	private BlockView headerView;
	
	public void setView(View view) {
		super.setView(view);
		this.headerView = (BlockView)view;
	}
	
	
	public String jsGet_id()
	{		
		return headerView.id_;
	}
	
	
	public String jsGet_className()
	{
		return headerView.getCssClassName();
	}
	
	public void jsSet_className(String className)
	{
		headerView.setCssClassName(className);;
	}
	
	public void jsSet_innerHTML(String html)
	{
		headerView.setInnerHtml(html, GaeaMain.context_);
	}
	
	public String jsGet_innerHTML() {
		return headerView.getInnerHtml();
	}
	
	public Object jsGet_style(){
		
		return super.jsGet_style();
	}
	
	public String getClassName()
	{
		return "JSHeaderValue";
	}
	

	public String jsGet_objName() {
		return "header";
	}
}
