/*
 * Exposes a CheckBoxView to scripts. setView caches the view cast to CheckBoxView, and every
 * accessor then forwards to it. The onclick and target setters write both the view's attribute set
 * and its matching field, so both stay in step, and target is limited to a few allowed values.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.ButtonView;
import com.welmerex.gaea.client.html.view.CheckBoxView;
import com.welmerex.gaea.client.html.view.View;

public class JSCheckBoxValue extends JSCtrlValue {
	
	private static final long serialVersionUID = -8003170965209314398L;
	
	private CheckBoxView checkBox_;

	public void setView(View v) {
		super.setView(v);
		// The cast throws ClassCastException if v is not a CheckBoxView; this must run before any
		// accessor, since they all use checkBox_.
		checkBox_ = (CheckBoxView) v;
	}

	
	public boolean jsGet_disabled() {
		return checkBox_.getDisabled();
	}

	
	public String jsGet_id() {
		return checkBox_.getID();
	}

	
	public String jsGet_name() {
		return checkBox_.getName();
	}

	
	public String jsGet_caption() {
		return checkBox_.getCaption();
	}
	
	public void jsSet_caption(String s) {
		checkBox_.setCaption(s);
	}

	
	public String jsGet_type() {
		return checkBox_.getType();
	}

	
	public String jsGet_value() {
		return checkBox_.getValue();
	}

	
	public boolean jsGet_checked() {
		return checkBox_.getChecked();
	}

	/**
	 * No separate default is tracked, so this reports the current checked state.
	 */
	public boolean jsGet_defaultChecked() {
		return checkBox_.getChecked();
	}
	
	public void jsSet_disabled(boolean disabled){
		checkBox_.setDisabled(disabled);
	}
	
	public String jsGet_target() {
		String target = checkBox_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		// A missing or empty target attribute reads back as "_blank".
		if(target.equals("")) {
			return "_blank";
		} else {
			return target;
		}
	}
	public String jsGet_onclick() {
		return checkBox_.onclick_;
	}
	public void jsSet_onclick(String onclick) {
		checkBox_.getAttributes().setAttribute(HtmlConst.ATTR_ONCLICK, onclick);
		checkBox_.onclick_ = onclick;
	}
	
	public void jsSet_target(String t) {
		AttributeSet atts = checkBox_.getAttributes();
		// Only "_self", "_parent" and "_top" are kept; any other value, for example "main", is
		// stored as "_blank".
		if ("_self".equals(t) || "_parent".equals(t) || "_top".equals(t)) {
		} else {
			t = "_blank";
		}
		atts.setAttribute(HtmlConst.ATTR_TARGET, t);
		checkBox_.target_ = t;
	}
	
	public void jsSet_value(String value){
		checkBox_.setValue(value);
	}
	
	public void jsSet_checked(String checked){
		// The string is compared case-insensitively to "true": "TRUE" checks the box, while "yes"
		// or "1" clears it.
		if("true".equalsIgnoreCase(checked)){
			checkBox_.setChecked(true);
		}else{
			checkBox_.setChecked(false);
		}
	}

	public void jsFunction_blur() {
		checkBox_.setFocus(false);
	}
	
	
	public void jsFunction_click(){
		// The page's lastLink is cleared before the simulated click.
		checkBox_.getPage().lastLink = null;
		checkBox_.imitateClick();
	}
	
	
	public void jsFunction_focus(){
		checkBox_.setFocus(true);
	}
	
	/**
	 * A call whose argument has the static type ButtonView resolves to this overload and leaves
	 * the cached view unchanged.
	 */
	public void setView(ButtonView b) {

	}

	public CheckBoxView getView() {
		return checkBox_;
	}
	
	public String jsGet_className() {
		return checkBox_.getCssClassName();
	}
	
	public void jsSet_className(String className) {
		checkBox_.setCssClassName(className);
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}

	public String getClassName() {
		// The class name differs from the "checkbox" that jsGet_objName reports.
		return "JSCheckBoxValue";
	}

	public String jsGet_objName() {
		return "checkbox";
	}
}
