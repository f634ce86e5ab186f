/*
 * Exposes a time input view to page scripts as a time object. It forwards id, name, value,
 * disabled state, focus, CSS class and style to the TimeView cached by setView, which must run
 * before any accessor. The target and onchange setters also write into the view's attribute set as
 * well as a view field.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.TimeView;
import com.welmerex.gaea.client.html.view.View;

public class JSTimeValue extends JSCtrlValue{

    private static final long serialVersionUID = 4785611529844138460L;
    private TimeView timeView_;
    
    public void setView(View view) {
        super.setView(view);
        timeView_ = (TimeView)view;
    }
    
    public String jsGet_target() {
        String val = timeView_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET, "");
        // A missing or empty target attribute reads as "_blank".
        if(val.equals("")){
            val = "_blank";
        }
        return val;
    }
    
    public String jsGet_onchange() {
    	return timeView_.onChange;
    }
    
    public void jsSet_onchange(String val) {
    	// jsGet_onchange reads the onChange field below, not the attribute set.
    	timeView_.getAttributes().setAttribute(HtmlConst.ATTR_ONCLICK, val);
    	timeView_.onChange = val;
    }
    
    public void jsSet_target(String val) {
        AttributeSet as = timeView_.getAttributes();
        // Only "_self", "_parent" and "_top" pass through; any other value, null included, is
        // stored as "_blank".
        val = "_self".equals(val) || "_parent".equals(val) || "_top".equals(val) ? val : "_blank";
        as.setAttribute(HtmlConst.ATTR_TARGET, val);
        timeView_.target = val;
    }
    
    public void jsSet_disabled(boolean val) {
    	timeView_.setDisabled(val);
    }
    
    public void jsSet_value(String val) {
    	timeView_.setValue(val);
    }
    
    public String jsGet_id() {
    	return timeView_.getID();
    }
    
    public String jsGet_name() {
    	return timeView_.getName();
    }
    
    public boolean jsGet_disabled() {
    	return timeView_.getDisabled();
    }
    
    public String jsGet_value() {
    	return timeView_.getValue();
    }
    
    public void jsFunction_focus() {
    	timeView_.setFocus(true);
    }
    
    public void jsFunction_blur() {
    	timeView_.setFocus(false);
    }
    
    public String jsGet_className() {
        return timeView_.getCssClassName();
    }
    
    public void jsSet_className(String val) {
        timeView_.setCssClassName(val);
    }
    
    public Object jsGet_style() {
        return super.jsGet_style();
    }
    
    public String getClassName() {
        return "JSTimeValue";
    }
    
    public String jsGet_objName(){
    	return "time";
    }
    public String jsGet_type(){
    	return "time";
    }
}
