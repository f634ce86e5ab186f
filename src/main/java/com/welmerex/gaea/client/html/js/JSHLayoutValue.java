/*
 * Script wrapper for a horizontal layout view. Id and name come from the view's attributes with an
 * empty-string default, inner HTML is read or replaced, and append and scroll calls are forwarded.
 * setView stores the cast view that every other member relies on.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.HlayoutView;
import com.welmerex.gaea.client.html.view.View;

public class JSHLayoutValue extends  JSCtrlValue{

	
	private static final long serialVersionUID = 4507984111823185129L;

	private HlayoutView hLayout;
	
	public void setView(View view) {
		super.setView(view);
		this.hLayout = (HlayoutView)view;
	}
	
	public String jsGet_id()
	{		
		// 228: id attribute
		return hLayout.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}
	public String jsGet_name()
	{
		// 200: name attribute
		return hLayout.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}
	
	public String jsGet_innerHTML()
	{
		return hLayout.getInnerHtml();
	}
	
	public void  jsSet_innerHTML(String html)
	{
		// Replacing the content resets the horizontal scroll offset to 0, so the new content is
		// shown from its left edge.
		hLayout.setInnerHtml(html, super.window_.context_);
		hLayout.scrollPosX_ = 0;
	}
	
	public boolean jsFunction_append(Object[] args)
	{
	    String html = JSUtil.getParamString(args, 0);
	    Integer direction = JSUtil.getParamInteger(args, 1);
	    // A missing direction defaults to 0. A missing HTML string makes the call return false
	    // without touching the view.
	    if (direction == null)  direction = 0;
	    if(html==null||direction==null)
	    {
	    	return false;
	    }
	    return hLayout.appendHtml(html, direction);
	}

    public void jsFunction_scrollTo(Object[] args)
    {
    	String align=JSUtil.getParamString(args, 0);
    	hLayout.scrollTo(align);
    } 
    
    public void jsFunction_scrollToCtrl(Object[] args)
    {
    	String ctrlId=JSUtil.getParamString(args, 0);
    	hLayout.scrollToCtrl(ctrlId); 
    	
    }
	
	
	public String getClassName()
	{
		return "JSHLayoutValue";
	}
	


	public String jsGet_objName() {
		return "h";
	}
}
