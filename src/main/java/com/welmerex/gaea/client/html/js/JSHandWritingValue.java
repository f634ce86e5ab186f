/*
 * Script wrapper for a handwriting view, forwarding disabled, focus, click, clear and CSS class to
 * the HandWritingView set in setView. It also exposes where the drawing is stored: filepath and
 * foldername read from the view, and load points the view at a folder named by the script.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HandWritingView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.export.mam.StringUtils;

public class JSHandWritingValue extends JSCtrlValue{

	private static final long serialVersionUID = -3231030091709000599L;

	private HandWritingView handWritingView;
	
	public void setView(View view) {
		super.setView(view);
		this.handWritingView = (HandWritingView)view;
	}
	
	public void jsSet_disabled(boolean disabled_)
	{
		handWritingView.setDisabled(disabled_);
	}
	
	public boolean jsGet_disabled()
	{
		return handWritingView.isDisabled_;
	}
	
	public String jsGet_id()
	{		
		return handWritingView.id_;
	}
	public String jsGet_name()
	{
		return handWritingView.getName();
	}
	
	public String jsGet_filepath()
	{
		// A non-empty nailPath takes priority; the view's own file path comes back only when
		// nailPath is null or empty.
		if(StringUtils.isNotEmpty(handWritingView.nailPath)){
			return handWritingView.nailPath;
		}
		return handWritingView.getFilePath();
	}
	
	public String jsGet_foldername()
	{
		return handWritingView.getForderName();
	}
	
	/**
	 * Returns false when no first argument is given, otherwise whatever setForderName reports for
	 * that folder name.
	 */
	public boolean jsFunction_load(Object[] args)
	{
		String  idstring = JSUtil.getParamString(args, 0);
		boolean bok = false;
		if(idstring!=null)
		{
			bok = handWritingView.setForderName(idstring);
		}
		return bok;
	}
	
	public Object jsGet_style(){
		
		return super.jsGet_style();
	}
	
	public String jsGet_className()
	{
		return handWritingView.getCssClassName();
	}
	
	public void jsSet_className(String className)
	{
		handWritingView.setCssClassName(className);;
	}
	
	
	public void jsFunction_blur()
	{
		handWritingView.setFocus(false);
	}
	
	public void jsFunction_click()
	{
	  handWritingView.showHandSign();
	}
	
	public void jsFunction_clear()
	{
		// 清除当前手写屏上的内容
		handWritingView.clearPaintPlane();
	}
	
	public void jsFunction_focus()
	{
			handWritingView.setFocus(true);
	}	
	
	public String getClassName()
	{
		return "JSHandWritingValue";
	}
	

	public String jsGet_objName() {
		return "handwriting";
	}
}
