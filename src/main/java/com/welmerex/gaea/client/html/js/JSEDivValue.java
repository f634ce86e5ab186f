/*
 * Exposes an EDivView to page scripts as an "ediv" object through jsGet_, jsSet_ and jsFunction_
 * members. setView must run first, because every other member reads the view through div_.
 * Attribute reads return "" when the attribute is absent. The href and target setters also copy
 * the value into the view's href_ and target_ fields.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.EDivView;
import com.welmerex.gaea.client.html.view.View;

public class JSEDivValue extends JSCtrlValue {

	private EDivView				div_;

	@Override
	public void setView(View view_) {
		super.setView(view_);
		div_ = (EDivView) view_;
	}
	
	public String jsGet_id() {
		return div_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}
	
	public String jsGet_name() {
		return div_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	public String jsGet_innerHTML() {
		return div_.toinnerXml();
	}
	
	public void jsSet_innerHTML(String text_) {
		div_.setInnerHtml(text_, window_.context_);
	}

	public boolean jsFunction_append(Object[] params_) {
		// Offset is optional and defaults to 0, so append("<b>x</b>") calls appendHtml with offset
		// 0.
		String text_ = JSUtil.getParamString(params_, 0);
		Integer offset_ = JSUtil.getParamInteger(params_, 1);
		if(offset_ == null){
			offset_ = 0;
		}
		if (text_ == null || offset_ == null) {
			return false;
		} else {
			return div_.appendHtml(text_, offset_);
		}
	}

	public EDivView getView() {
		return div_;
	}

	@Override
	public String getClassName() {
		return "JSEDivValue";
	}

	public String jsGet_objName() {
		return "ediv";
	}
	public String jsGet_href() {
		AttributeSet as = div_.getAttributes();
		// Reading also refreshes the href_ field from the attribute, so code that reads href_
		// directly sees the same value.
		div_.href_ = as.getAttribute_Str(HtmlConst.ATTR_HREF, "");
		return div_.href_;
	}

	public void jsSet_href(String cdata_) {
		AttributeSet as = div_.getAttributes();
		as.setAttribute(HtmlConst.ATTR_HREF,
				cdata_);
		div_.href_ = cdata_;
	}

	public String jsGet_target() {
		AttributeSet as = div_.getAttributes();
		String target_ = as.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		// Only "_self", "_parent" and "_top" pass through; any other value, including "" for a
		// missing attribute, is reported as "_blank".
		if("_self".equals(target_) || "_parent".equals(target_)
					|| "_top".equals(target_)){
			
		}else{
			target_ = "_blank";
		}
		return target_;
	}

	public void jsSet_target(String cdata_) {
		AttributeSet as = div_.getAttributes();
		
		// Uses the same rule as the getter before storing: setting "main" or null writes "_blank"
		// to both the attribute and target_.
		if("_self".equals(cdata_) || "_parent".equals(cdata_)
				|| "_top".equals(cdata_)){
			
		}else{
			cdata_ = "_blank";
		}
		as.setAttribute(HtmlConst.ATTR_TARGET,cdata_);
				
		div_.target_ = cdata_;
	}
	
	public String jsGet_className() {
		return div_.getCssClassName();
	}

	public void jsSet_className(String val_) {
		div_.setCssClassName(val_);
	}
	@Override
	public Object jsGet_style() {
		return style;
	}

}
