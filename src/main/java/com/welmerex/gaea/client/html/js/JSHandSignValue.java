/*
 * Script wrapper for a handwriting-signature view, mapping disabled, pen color and size, CSS
 * class, focus, click and clear onto the HandSignView set in setView. The savedcallback property
 * reads and writes the view's onCallBack field directly, so the view holds exactly the function a
 * script assigns.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.view.HandSignView;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.Function;

public class JSHandSignValue extends JSCtrlValue{

	private static final long serialVersionUID = -3231030091709000599L;

	private HandSignView handSignView;
	
	public void setView(View view) {
		super.setView(view);
		this.handSignView = (HandSignView)view;
	}
	
	public void jsSet_disabled(boolean disabled_)
	{
		handSignView.setDisabled(disabled_);
	}
	
	public boolean jsGet_disabled()
	{
		return handSignView.isDisabled_;
	}
	
	public Function jsGet_savedcallback(){
		return handSignView.onCallBack;
	}
	
	public void jsSet_savedcallback(Function savedcallback)
	{
		handSignView.onCallBack=savedcallback;
	}
	
	public String jsGet_id()
	{		
		return handSignView.id_;
	}
	public String jsGet_name()
	{
		return handSignView.getName();
	}
	
	public void jsSet_penColor(String color)
	{
		handSignView.setPenColor(color);
	}
	
	public String jsGet_penColor()
	{
		return handSignView.getPenColor();
	}
	
	public void jsSet_penSize(int penSize)
	{
		handSignView.nPenSize = penSize;
	}
	
	/**
	 * On read, a non-positive pen size is replaced by the CSS table's getPenSize(2) result and
	 * stored back. Later reads then return the stored value without another lookup; for example, a
	 * size of 0 becomes whatever the table returns.
	 */
	public int jsGet_penSize()
	{
		if (handSignView.nPenSize <= 0) {
			handSignView.nPenSize = handSignView.cssTable_.getPenSize(2);
		}
		return handSignView.nPenSize;
	}
	
	
	public void jsFunction_clear()
	{
		// 清除当前手写屏上的内容
		handSignView.clearPaintPlane();
	}
	
	public Object jsGet_style(){
		
		return super.jsGet_style();
	}
	
	public String jsGet_className()
	{
		return handSignView.getCssClassName();
	}
	
	public void jsSet_className(String className)
	{
		handSignView.setCssClassName(className);;
	}
	
	
	public void jsFunction_blur()
	{
		handSignView.setFocus(false);
	}
	
	public void jsFunction_click()
	{
	  handSignView.showHandSign();
	}
	
	
	public void jsFunction_focus()
	{
			handSignView.setFocus(true);
	}
	
	
	public String getClassName()
	{
		return "JSHandSignValue";
	}
	

	public String jsGet_objName() {
		return "handsign";
	}
}
