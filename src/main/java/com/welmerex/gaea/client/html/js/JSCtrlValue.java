/*
 * Base class for script-facing control wrappers. It holds the owning page and a JSStyleValue whose
 * view is the control's view, and getData and setData read and write keyed strings on that view.
 * setView must run before getData or setData, because style is null until then.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.View;

import org.mozilla.javascript.ScriptableObject;

public class JSCtrlValue extends ScriptableObject{

	private static final long serialVersionUID = 9113086282166111559L;
	protected HtmlPage window_;
	
	protected JSStyleValue style;
	
	 public HtmlPage getWindow(){
		return window_;
	 }
	 
	public String jsFunction_getData(Object[] element){
		// If style was created by jsGet_style rather than setView, its view is null and this
		// returns null.
		View pane = style.view;
		String key = JSUtil.getParamString(element, 0);
		if(key != null && pane != null){
			return pane.getData(key);
		}
		return null;
	}
	
	public void jsFunction_setData(Object[] element){
		View pane = style.view;
		String key = JSUtil.getParamString(element, 0);
		String value = JSUtil.getParamString(element, 1);
		if(key != null && value != null && pane != null){
			pane.setData(key,value);
		}
	}

	public void setValue(HtmlPage window){
		this.window_ = window;
	}
	
	public void setView(View view){
		// Each call replaces the style wrapper, so an earlier style object no longer reflects this
		// control.
		style = new JSStyleValue();
		style.setView(view);
	}
	
	public Object jsGet_style() {
		if(style == null){
			style = new JSStyleValue();
		}
		return style;
	}

	public void release() {
		this.window_ = null;
	}

	public String getClassName() {
		return "JSCtrlValue";
	}

	public String toString() {
		return "Object";
	}
}
