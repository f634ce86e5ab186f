/*
 * Wraps a DivView for page scripts, mapping id, name, href, target, class name, innerHTML and
 * append onto the view and its attribute set. setView must run before any getter or setter,
 * because div_ is only assigned there.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.DivView;
import com.welmerex.gaea.client.html.view.View;

/**
 * div 的js对象封装
 * 
 */
public class JSDivValue extends JSCtrlValue {
	private static final long serialVersionUID = 4507984111823185129L;

	private DivView div_;

	@Override
	public void setView(View ctrl_) {
		super.setView(ctrl_);
		div_ = (DivView) ctrl_;
	}

	// for "id"
	public String jsGet_id() {
		// A missing attribute reads as "" rather than null.
		return div_.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}

	// for "name"
	public String jsGet_name() {
		return div_.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}

	// for "innerHTML"
	public String jsGet_innerHTML() {
		return div_.toinnerXml();
	}
	
	// for "href"
	public String jsGet_href() {
		AttributeSet a = div_.getAttributes();
		// Reading href also copies the attribute into the view's href_ field, keeping the two in
		// step.
		div_.href_ = a.getAttribute_Str(HtmlConst.ATTR_HREF, "");
		return div_.href_;
	}
	// for "href"
	public void jsSet_href( String value ) {
		AttributeSet a = div_.getAttributes();
		a.setAttribute(HtmlConst.ATTR_HREF, value);
		div_.href_ = value;
	}
	// for "target"
	public String jsGet_target() {
		AttributeSet a = div_.getAttributes();
		String target = a.getAttribute_Str(HtmlConst.ATTR_TARGET, "");
		// Only _self, _parent and _top are kept; anything else, including an empty or missing
		// value, reads as "_blank".
		if( !"_self".equals(target) &&
			!"_parent".equals(target) &&
			!"_top".equals(target) ){
			target = "_blank";
		}
		return target;
	}
	// for "target"
	public void jsSet_target( String target  ) {
		AttributeSet a = div_.getAttributes();
		// The same rule applies on write, e.g. "frame1" is stored as "_blank" in both the
		// attribute and target_.
		if( !"_self".equals(target) &&
			!"_parent".equals(target) &&
			!"_top".equals(target) ){
			target = "_blank";
		}
		a.setAttribute(HtmlConst.ATTR_TARGET, target);
		div_.target_ = target;
	}
	

	// for "innerHTML" set
	public void jsSet_innerHTML(String text) {
		// The new markup is handled with the owning window's context_.
		div_.setInnerHtml(text, window_.context_);
	}

	/**
	 * 向div里添加元素
	 * 
	 * @param args
	 *            元素字符串及添加的位置，位置默认为0
	 */
	public boolean jsFunction_append(Object[] args) {
		String addstr = JSUtil.getParamString(args, 0);
		Integer position = JSUtil.getParamInteger(args, 1);
		// With no position argument the element is inserted at position 0.
		if (position == null) {
			position = 0;
		}
		if (addstr != null && position != null) {
			return div_.appendHtml(addstr, position);
		}
		return false;
	}

	public DivView getView() {
		return div_;
	}

	/**
	 * 获得div的classname属性
	 */
	public String jsGet_className() {
		return div_.getCssClassName();
	}

	/**
	 * 设置div的classname属性
	 */
	public void jsSet_className(String str) {
		div_.setCssClassName(str);
	}

	@Override
	public Object jsGet_style() {
		return this.style;
	}
	
	@Override
	public String getClassName() {
		// getClassName returns "JSDivValue", while objName reports "div".
		return "JSDivValue";
	}

	public String jsGet_objName() {
		return "div";
	}
}
