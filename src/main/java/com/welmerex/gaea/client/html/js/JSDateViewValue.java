/*
 * Exposes a DateView to scripts as properties and functions: change handler, target, disabled,
 * value, alt, id, name, type, CSS class, focus and blur. Each accessor reads or writes the wrapped
 * view; setView must run first to store it.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.DateView;
import com.welmerex.gaea.client.html.view.View;

public class JSDateViewValue extends JSCtrlValue{
	private static final long serialVersionUID = -168140925109172520L;
	private DateView dateView_;
	
	public void setView(View view){
		super.setView(view);
		// The cast restricts this wrapper to DateView instances.
		this.dateView_ = (DateView)view;
	}
	public JSDateViewValue(){
		
	}

	/**
	 * date控件onchange事件脚本
	 */
	public String jsGet_onchange() {
		return dateView_.onChange;
	}
	public void jsSet_onchange(String s) {
		// The attribute map and the onChange field are written together so they stay consistent.
		dateView_.getAttributes().setAttribute(HtmlConst.ATTR_ONCHANGE, s);
		dateView_.onChange = s;
	}
	public String jsGet_target(){
		// A missing or empty target attribute reads as "_blank".
		String target = dateView_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		if(target.equals("")){
			return "_blank";//默认为blank
		}else{
			return target;
		}
	}
	
	public void jsSet_target(String s) {
		// Any value other than "_self", "_parent" or "_top", including null, is stored as
		// "_blank".
		if (!"_self".equals(s)
				&& !"_parent".equals(s)
				&& !"_top".equals(s))
			s = "_blank";
		dateView_.getAttributes().setAttribute(HtmlConst.ATTR_TARGET, s);
		dateView_.target = s;
	}
	

	public void jsSet_disabled(boolean newvalue) {
		dateView_.setDisabled(newvalue);
	}
	
	public void jsSet_value(String s) {
		dateView_.setValue(s);
	}
			
	public void jsSet_alt(String s) {
		dateView_.setAlt(s);
	}
			
	public String jsGet_id(){
		return dateView_.getID();
	}
			
	public String jsGet_name(){
		return dateView_.getName();
	}
			
	public boolean jsGet_disabled() {
		return dateView_.getDisabled();
				
	}
	
	public String jsGet_value() {
		return dateView_.getValue();
				
	}
			
	public String jsGet_alt() {
		return dateView_.getAlt();
				
	}
			
	public String jsGet_type(){
		return dateView_.getType();
	}
	
	public void jsFunction_blur(){
		// blur and focus both go through setFocus, with false and true respectively.
		dateView_.setFocus(false);
	}
	
	public void jsFunction_focus(){
		dateView_.setFocus(true);
	}
	
	public  String jsGet_className(){
        return dateView_.getCssClassName();
	}
	
	public void jsSet_className(String css) {
		dateView_.setCssClassName(css);
	}
	
	public Object jsGet_style() {
		// Returns the style wrapper created by setView, or an empty one if setView has not run.
		return super.jsGet_style();
			
	}
	
	public String getClassName() {
		return "JSDateViewValue";
	}
	
	public String jsGet_objName(){
		return "date";	
	}
}
