/*
 * Exposes an anchor (or font) label view to page scripts as a JS object. Its property getters and
 * setters read and write the view's attribute set, and its functions pass focus, blur and click on
 * to the view. setView must run before any accessor, because every accessor uses the LabelView it
 * caches there. The cast in setView requires the view to be a LabelView.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.LabelView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

public class JSAnchorValue extends JSCtrlValue {

	private static final long serialVersionUID = 5976590326274424219L;
	private LabelView label_;

	public void setView(View v) {
		super.setView(v);
		 label_ = (LabelView)v;
	}

	
	public String jsGet_href() {
		Object obj = label_.getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF, "");
		if (obj != null) {
			return (String) obj;
		}
		return "";
	}
	public String jsGet_id() {
		return label_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID,"");
	}
	public String jsGet_name() {
		return label_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME,"");
	}
	public String jsGet_innerHTML() {
		// innerHTML is read from the view's value, not from the ATTR_VALUE attribute, so the
		// setter below writes both to keep them in step.
		return label_.getValue();
	}
	
	public String jsGet_target() {
		// With no target attribute set, scripts see "_blank".
		return label_.getAttributes().getAttribute_Str(HtmlConst.ATTR_TARGET,"_blank");
	}

	public void jsSet_target(String value) {
		// A null or empty target is ignored, and any existing target attribute is kept.
		if(value!= null && value.length()>0){
			AttributeSet attr = label_.getAttributes();
			// The string is mapped to a target type code and back. The stored value is whatever
			// Utils.getTargetType returns for that code, not the raw input.
			String targetType = Utils.getTargetType(Utils.getTargetTypebyString(value));
			attr.setAttribute(HtmlConst.ATTR_TARGET, targetType);
		}
	}
	
	public void jsSet_href(String value) {
		// The value is stored as given, without the filtering that the target setter applies.
		label_.getAttributes().setAttribute(HtmlConst.ATTR_HREF, value);
	}
	
	public void jsSet_innerHTML(String value) {
		label_.getAttributes().setAttribute(HtmlConst.ATTR_VALUE, value);
		label_.setValue(value);
		// After the text changes, the view gets a preference-changed event with both the width and
		// the height flags set.
		EventObj.PreferenceChangedEvent laEvent = new EventObj.PreferenceChangedEvent();
		laEvent.changWidth=true;
		laEvent.changHeight=true;		
		label_.preferenceChanged(laEvent);
		
	}
	
	public void jsFunction_blur(){
		label_.setFocus(false);
	}

	public void jsFunction_click(){
		label_.imitateClick();
	}
	
	public void jsFunction_focus(){
		label_.setFocus(true);
	}
	
	
	@Override
	public String getClassName() {
		return "JSAnchorValue";
	}
	
	public LabelView getView() {
		return label_;
	}

	public String jsGet_className() {
		String className = label_.getCssClassName();
		return className;
	}

	public void jsSet_className(String cssClassName) {
		label_.setCssClassName(cssClassName);
	}
	
	@Override
	public Object jsGet_style(){
		return super.jsGet_style();
	}

	public String jsGet_objName(){
		// tag type 37 is the font tag
		if(label_.getTagType() == 37){
			return "font";
		}else{
			return "anchor";
		}
	}
	
	public String jsGet_type(){
		// Returns "A" even when jsGet_objName reports a font tag.
		return "A";
	}
}
