/*
 * Wraps an EFontView for scripts as an "efont" object. setView stores the view in efontview, and
 * every other member forwards to that view. Besides id, name, disabled, href, class and inner
 * HTML, setSubFontText replaces the text of one sub-font piece, found by its id.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.EFontView;
import com.welmerex.gaea.client.html.view.View;

public class JSEFontValue extends JSCtrlValue {
	private EFontView efontview;

	public void setView(View view_) {
		super.setView(view_);
		efontview = (EFontView) view_;
	}

	public boolean jsGet_disabled() {
		return efontview.getDisabled();
	}

	public String jsGet_id() {
		return efontview.getID();
	}

	public String jsGet_name() {
		return efontview.getName();
	}

	public void jsSet_disabled(boolean olValue_) {
		efontview.setDisabled(olValue_);
	}

	public String jsGet_href() {
		// A missing href attribute reads as "".
		return efontview.getAttributes().getAttribute_Str(HtmlConst.ATTR_HREF,
				"");
	}
	
	public void jsSet_href(String hrefValue_) {
		efontview.getAttributes().setAttribute(HtmlConst.ATTR_HREF,
				hrefValue_);
	}

	
	 public String jsGet_className() { 
		 return efontview.getCssClassName(); 
	 }
	  
	 public void jsSet_className(String val_) {		
		 efontview.setCssClassName(val_);
	 }
	 

	public String jsGet_innerHTML() {
		return efontview.getInnerHTML();
	}

	public void jsSet_innerHTML(String html_) {
		efontview.setInnerHTML(html_);
	}

	public void jsFunction_setSubFontText(Object[] params_) {
		// Needs exactly two arguments, the sub-font id and then the text. Any other count, or an
		// id that matches no sub-font, leaves the view unchanged.
		if (params_.length == 2) {
			String subId_ = JSUtil.getParamString(params_, 0);
			String text_ = JSUtil.getParamString(params_, 1);

			EFontView.EFontSubText subFont_ = efontview
					.getSubFontById(subId_);
			if (subFont_ != null) {
				efontview.setSunFontText(subFont_, text_);
			}
		}
	}
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	@Override
	public String getClassName() {
		return "JSEFontValue";
	}

	public String jsGet_objName() {
		return "efont";
	}
}
