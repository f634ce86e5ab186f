/*
 * Script wrapper for a radio button. setView stores the view typed as RadioButtonView, and each
 * property and function forwards to that view, so none may be used before setView has run. The
 * onchange, onclick and target setters write both the attribute map and the view's own field, so a
 * read through either one sees the new value.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.RadioButtonView;
import com.welmerex.gaea.client.html.view.View;

public class JSRadioButtonValue extends JSCtrlValue {
	private static final long serialVersionUID = -3276833250635136950L;
	/**
	 * Assigned only in setView; the cast there fails if the view is not a RadioButtonView.
	 */
	private RadioButtonView radioButton_;
	public String jsGet_onchange() {
		return radioButton_.onchange_;
	}
	public void jsSet_onchange(String onchange) {
		radioButton_.getAttributes().setAttribute(HtmlConst.ATTR_ONCHANGE, onchange);
		radioButton_.onchange_ = onchange;
	}

	/**
	 * An empty or absent target attribute reads as _blank.
	 */
	public String jsGet_target() {
		String sT = radioButton_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "") ;
		if (sT.equals("")) {
			sT = "_blank";
		}
		return sT;
	}
	/**
	 * Any value other than _self, _parent or _top, including null, is stored as _blank, so
	 * "frame1" becomes "_blank".
	 */
	public void jsSet_target(String sT) {
		if (!"_self".equals(sT) && !"_parent".equals(sT) && !"_top".equals(sT)) {
			sT = "_blank";
		}
		radioButton_.getAttributes().setAttribute(HtmlConst.ATTR_TARGET, sT);
		radioButton_.target_ = sT;
	}

	public String jsGet_onclick() {
		return radioButton_.onclick_;
	}
	public void jsSet_onclick(String onclick) {
		radioButton_.getAttributes().setAttribute(HtmlConst.ATTR_ONCLICK, onclick);
		radioButton_.onclick_ = onclick;
	}
	public void jsFunction_blur() {
		radioButton_.setFocus(false);
	}
	public void jsFunction_click() {
    	HtmlPage page=radioButton_.getPage();
    	// The page's lastLink is cleared before the click is performed.
    	page.lastLink=null;
    	radioButton_.performClick();
	}
	public void jsFunction_focus() {
		radioButton_.setFocus(true);
	}

    public void setView(View view){
        super.setView(view);
        radioButton_ = (RadioButtonView)view;
    }
	
	public JSRadioButtonValue() {
	}

	public String jsGet_className() {
		return radioButton_.getCssClassName();
	}
	public void jsSet_className(String value) {
		radioButton_.setCssClassName(value);
	}
	public String getClassName() {
		return "JSRadioButtonValue";
	}
	public String jsGet_objName() {
		return "radio";
	}
	public boolean jsGet_disabled() {
		return radioButton_.getDisabled();
	}
	public void jsSet_disabled(boolean b) {
	    radioButton_.setDisabled( b);
	}
	public String jsGet_caption() {
		return radioButton_.getCaption();
	}
	public void jsSet_caption(String value) {
		radioButton_.setCaption(value);
	}

	public String jsGet_id() {
		return radioButton_.getID();
	}

	public String jsGet_name() {
		return radioButton_.getName();
	}

	public String jsGet_value() {
		return radioButton_.getValue();
	}
	public void jsSet_value(String value) {
		radioButton_.setValue(value);
	}
	public boolean jsGet_checked() {
		return radioButton_.getChecked();
	}
	
	public void jsSet_checked(boolean b) {
		radioButton_.setChecked(b);
        // The view is redrawn only while visible; a hidden button just takes the new state.
        if(radioButton_.isVisible_) {
            radioButton_.invalidate();
        }
	}
	
	/**
	 * defaultChecked keeps no state of its own and reads and writes the same checked flag as
	 * checked.
	 */
	public boolean jsGet_defaultChecked() {
		return this.radioButton_.getChecked();
	}
	
	public void jsSet_defaultChecked(boolean b) {
		this.jsSet_checked(b);
	}

	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	public String jsGet_type() {
		return "radio";
	}
}
