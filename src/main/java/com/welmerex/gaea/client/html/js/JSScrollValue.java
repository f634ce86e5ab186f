/*
 * Wraps a ScrollContainerView as the script object scroll, giving scripts its id, name, markup,
 * link href and target, CSS class, and scroll and append operations. setView has to be called
 * first, since it assigns the scroll field that every other member uses. href and target are kept
 * both in the view's attribute set and in its href_ and target_ fields. The scroll functions send
 * ScrollPageEvents typed 0, 1 or 2 to the view.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.core.event.ScrollPageEvent;
import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.ScrollContainerView;
import com.welmerex.gaea.client.html.view.View;
import com.welmerex.gaea.client.util.Utils;

/**
 * CSScrollContainer类
 *
 */
public class JSScrollValue extends JSCtrlValue {

	private static final long serialVersionUID = -3510381378024066391L;

	private ScrollContainerView scroll;
	
	@Override
	public void setView(View view) {
		super.setView(view);
		scroll = (ScrollContainerView) view;
	}
	
	/**
	 * cid
	 * @return
	 */
	public String jsGet_id(){
		AttributeSet att = scroll.getAttributes();
		String cid = att.getAttribute_Str(HtmlConst.ATTR_ID, "");
		return cid;
	}
	
	/**
	 * cname
	 * @return
	 */
	public String jsGet_name(){
		AttributeSet att = scroll.getAttributes();
		String cname = att.getAttribute_Str(HtmlConst.ATTR_NAME, "");
		return cname;
	}
	
	public String jsGet_innerHTML(){
		return scroll.getInnerHtml();
	}
	
	public String jsGet_href() {
		AttributeSet attrs = scroll.getAttributes();
		// Each read refreshes href_ from the attribute, so the field follows attribute changes
		// made elsewhere.
		scroll.href_ = attrs.getAttribute_Str(HtmlConst.ATTR_HREF, "");
		return scroll.href_;
	}

	public void jsSet_href(String href) {
		AttributeSet attrs = scroll.getAttributes();
		attrs.setAttribute(HtmlConst.ATTR_HREF, href);
		scroll.href_ = href;
	}
	
	public String jsGet_target() {
		AttributeSet attrs = scroll.getAttributes();
		
		String tar = attrs.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		// Only _self, _parent and _top are kept; anything else, including an empty or missing
		// attribute, reads as _blank, so "main" becomes "_blank".
		if (!"_self".equals(tar) && !"_parent".equals(tar) && !"_top".equals(tar)) {
			tar = "_blank";
		}
		return tar;
	}

	public void jsSet_target(String target) {
		AttributeSet attrs = scroll.getAttributes();
		if (!"_self".equals(target) && !"_parent".equals(target) && !"_top".equals(target)) {
			target = "_blank";
		}
		// The normalised value goes to both the attribute and target_, so later reads through
		// either agree.
		attrs.setAttribute(HtmlConst.ATTR_TARGET, target);
		scroll.target_ = target;
	}
	
	public void jsSet_innerHTML(String innerHTML){
		scroll.setInnerHtml(innerHTML, window_.context_);
	}
	
	public boolean jsFunction_append(Object[] params) {
		String content = JSUtil.getParamString(params, 0);
		Integer isRefleshListArea = JSUtil.getParamInteger(params, 1);
		// Null content means there is no usable first argument and returns false without touching
		// the view; a missing second argument is treated as 0.
		if(content== null){
			return false;
		}else{
			if(isRefleshListArea == null){
				isRefleshListArea = 0;
			}
			return scroll.appendHtml(content, isRefleshListArea);
		}
	}

	public ScrollContainerView getView() {
		return scroll;
	}
	
	public String jsGet_className(){
		return scroll.getCssClassName();
	}
	
	public void jsSet_className(String cname){
		scroll.setCssClassName(cname);
	}
	
	@Override
	public Object jsGet_style() {
		return style;
	}
	
	public void jsFunction_scrollTo(Object[] params){
		String action = "";
		// Exactly one argument is required; otherwise nothing is scrolled.
		if(params.length == 1){
			action = JSUtil.getParamString(params, 0);
		}
		if(action.length()>0){
			ScrollPageEvent sce = new ScrollPageEvent();
			sce.type_ = 1;
			sce.pPage_ = glob_.getPageWindow();
			// Keywords match case-insensitively, so "Bottom" and "BOTTOM" both set MoveDown.
			if(action.equalsIgnoreCase("bottom")){
				sce.lParam_ = EventObj.MoveStatus.MoveDown;
			}else if(action.equalsIgnoreCase("top")){
				sce.lParam_ = EventObj.MoveStatus.MoveUP;
			}else if(action.equalsIgnoreCase("middle")){
				sce.lParam_ = EventObj.MoveStatus.MoveToCenter;
			}else{
				int wParam = Utils.parseToInt(action, 0);
				// Non-keywords become an absolute position, with anything not above zero clamped
				// to 0; "300" gives wParam_ 300.
				if(wParam>0){
					sce.wParam_ = wParam;
				}else{
					sce.wParam_ = 0;
				}
			}
			scroll.handleScrollPageEvent(sce);
		}
	}
	
	public void jsFunction_scrollBy(Object[] params){
		String scroll1 = "";
		if(params.length == 1){
			scroll1 = JSUtil.getParamString(params, 0);
		}
		if(scroll1.length()>0){
			ScrollPageEvent sce = new ScrollPageEvent();
			sce.type_ = 2;
			int wParam = Utils.parseToInt(scroll1, 0);
			// The parsed offset is sent as is, negative values included.
			sce.wParam_ = wParam;
			sce.pPage_ = glob_.getPageWindow();
			scroll.handleScrollPageEvent(sce);
		}
	}
	
	public void jsFunction_scrollToCtrl(Object[] params){
		String id = "";
		if(params.length == 1){
			id = JSUtil.getParamString(params, 0);
		}
		if(id.length()>0){
			ScrollPageEvent sce = new ScrollPageEvent();
			sce.type_ = 0;
			// Type 0 carries the target control id instead of a position.
			sce.ctrlID_ = id;
			sce.pPage_ = glob_.getPageWindow();
			scroll.handleScrollPageEvent(sce);
		}
	}

	@Override
	public String getClassName() {
		return "JSScrollValue";
	}
	
	public String jsGet_objName(){
		return "scroll";
	}
}
