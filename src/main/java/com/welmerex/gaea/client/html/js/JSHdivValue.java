/*
 * Script wrapper for an HDivView. Id and name come from the view's attributes with an empty
 * default, isup returns the view's getType flag, and onscroll stores any script value as the
 * view's callBackFun_. Inner HTML is replaced through the window's context, so window_ must be set
 * before jsSet_innerHTML is used.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.HDivView;
import com.welmerex.gaea.client.html.view.View;

public class JSHdivValue extends  JSCtrlValue{

	private static final long serialVersionUID = 4507984111823185129L;

	private HDivView hdiv_;
	
	public void setView(View view) {
		super.setView(view);
		hdiv_ = (HDivView)view;
	}
	
	public String jsGet_id()
	{		
		// 228: id attribute
		return hdiv_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}
	public String jsGet_name()
	{
		// 200: name attribute
		return hdiv_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}
	
	
	public boolean jsGet_isup()
	{		
		return hdiv_.getType();
	}
	
	
	public Object jsGet_onscroll()
	{		
		return hdiv_.getOnScroll();
	}
	public void jsSet_onscroll(Object callBackFun) {
		if(hdiv_!=null)
		{
			hdiv_.callBackFun_ = callBackFun;
		}
		 
	}
	public String jsGet_innerHTML()
	{
		return hdiv_.getInnerHtml();
	}
	
	public void jsSet_innerHTML(String html)
	{
		hdiv_.setInnerHtml(html, super.window_.context_);
	}
	
	public String getClassName()
	{
		return "JSHdivValue";
	}
}
