/*
 * Exposes a ButtonView to scripts: each jsGet_/jsSet_/jsFunction_ member forwards to the button
 * stored by setView, which must run first. The target property is kept in two places, the
 * attribute set and button_.target_, and both are written on each set. click() clears the page's
 * lastLink before simulating the click.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSButtonValue extends JSCtrlValue {
	private static final long serialVersionUID = 3558511492531147003L;
	private ButtonView button_;
	
	public void setView(View view) {
		super.setView(view);
		button_ = (ButtonView)view;
	}
	
	public boolean jsGet_disabled(){
		boolean disabled_ = button_.getDisabled();
		return disabled_;
	}
	
	public String jsGet_id(){
		String id_ = button_.getID();
		return id_;
	}
	
	public String jsGet_name(){
		String name_ = button_.getName();
		return name_;
	}
	
	public String jsGet_type(){
		String type_ = button_.getType();
		return type_;
	}
	
	public String jsGet_value(){
		String value_ = button_.getValue();
		return value_;
	}
	
	public String jsGet_onclick(){
		String onclick_ = button_.getOnclick();
		return onclick_;
	}
	
	public void jsSet_disabled(boolean disabled_) {
		button_.setDisabled(disabled_);
	}
	
	public String jsGet_target(){
		AttributeSet attributeSet = (button_).getAttributes();
		// If the attribute is absent, this reads "_blank".
		String target_ = attributeSet.getAttribute_Str(HtmlConst.ATTR_TARGET, "_blank");
		return target_;
	}
	
	/**
	 * Any value other than "_self", "_parent" or "_top" is stored as "_blank". For example,
	 * "frame1" or null becomes "_blank". The attribute and the parsed target_ field are written
	 * together so the two stay in step.
	 */
	public void jsSet_target(String target_) {
		AttributeSet attributeSet = (button_).getAttributes();
		if(!"_self".equals(target_) && !"_parent".equals(target_) && !"_top".equals(target_))
			target_ = "_blank";
		attributeSet.setAttribute(HtmlConst.ATTR_TARGET, target_);
		button_.target_ = Utils.getTargetTypebyString(target_);
	}
	
	public void jsSet_value(String value_) {
		button_.setValue(value_);
	}
	
	public void jsSet_onclick(String onclick_) {
		button_.setOnclick(onclick_);
	}
	
	public void jsFunction_blur(){
		button_.setFocus(false);
	}
	
	/**
	 * lastLink is reset so the simulated click is not tied to an earlier link on the page.
	 */
	public void jsFunction_click(){
		button_.getPage().lastLink=null;
		(button_).imitateClick();
	}
	
	public void jsFunction_focus(){
		button_.setFocus(true);
	}
	
	public ButtonView getView() {
		return button_;
	}
	
	public String jsGet_className(){
		String className_ = button_.getCssClassName();
		return className_;
	}
	
	public void jsSet_className(String className_) {
		button_.setCssClassName(className_);
	}
	
	/**
	 * The script-visible object name is the button's type, not a fixed string.
	 */
	public String jsGet_objName(){
		return button_.getType();
	}
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	public String getClassName() {
		return "JSButtonValue";
	}
}
