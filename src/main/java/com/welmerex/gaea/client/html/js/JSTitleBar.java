/*
 * Lets page scripts read and change a title bar: its id, name, CSS class, title, left and right
 * button captions, icons, links and hide flags. Icon getters read the view's attribute set, while
 * icon setters go through the view's change methods. Text and hide flags are plain view fields,
 * and each is followed by invalidate.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.TitleBarView;
import com.welmerex.gaea.client.html.view.View;

public class JSTitleBar extends JSCtrlValue {

	private static final long serialVersionUID = 6502758085784080365L;
	private TitleBarView titleBar;
	
	@Override
	public void setView(View view) {
		super.setView(view);
		titleBar = (TitleBarView)view;
	}
	
	public String jsGet_id() {
		return titleBar.getId();
	}
	
	public String jsGet_name() {
		return titleBar.getName();
	}
	
	public String jsGet_className() {
		return titleBar.getCssClassName();
	}
	
	public void jsSet_className(String val) {
		titleBar.setCssClassName(val);
	}
	
	public Object jsGet_style() {
		return super.jsGet_style();
	}
	
	public String jsGet_icon() {
		// Returns the icon attribute trimmed, or "" when it is absent; the other three icon
		// getters work the same way.
		return titleBar.set.getAttribute_Str(HtmlConst.ATTR_ICON, "").trim();
	}
	
	public void jsSet_icon(String val) {
		titleBar.changeIcon(val);
	}
	
	public String jsGet_clickicon() {
		return titleBar.set.getAttribute_Str(HtmlConst.ATTR_CLICKICON, "").trim();
	}
	
	public void jsSet_clickicon(String val) {
		titleBar.changeClickIcon(val);
	}
	
	public String jsGet_ricon() {
		return titleBar.set.getAttribute_Str(HtmlConst.ATTR_RICON, "").trim();
	}
	
	public void jsSet_ricon(String val) {
		titleBar.changeRicon(val);
	}
	
	public String jsGet_clickricon() {
		return titleBar.set.getAttribute_Str(HtmlConst.ATTR_CLICKRICON, "").trim();
	}
	
	public void jsSet_clickricon(String val) {
		titleBar.changeClickRicon(val);
	}
	
	public String jsGet_title() {
		return titleBar.title;
	}
	
	public void jsSet_title(String val) {
		// The field is set before invalidate so that the call sees the new title; caption,
		// rcaption and both hide flags follow the same order.
		titleBar.title = val;
		titleBar.invalidate();
	}
	
	public String jsGet_iconhref() {
		// The icon link belongs to the left button; riconhref below maps to the right button.
		return titleBar.getLeftBtnHref();
	}
	
	public void jsSet_iconhref(String val) {
		titleBar.setLeftBtnHref(val);
	}
	
	public String jsGet_riconhref() {
		return titleBar.getRightBtnHref();
	}
	
	public void jsSet_riconhref(String val) {
		titleBar.setRighrBtnHref(val);
	}
	
	public String jsGet_caption() {
		// caption is the left button's text, and rcaption is the right button's.
		return titleBar.leftBtnText;
	}
	
	public void jsSet_caption(String val) {
		titleBar.leftBtnText = val;
		titleBar.invalidate();
	}
	
	public String jsGet_rcaption() {
		return titleBar.rightBtnText;
	}
	
	public void jsSet_rcaption(String val) {
		titleBar.rightBtnText = val;
		titleBar.invalidate();
	}
	
	public boolean jsGet_ishideicon() {
		return titleBar.isHideIcon;
	}
	
	public void jsSet_ishideicon(boolean val) {
		titleBar.isHideIcon = val;
		titleBar.invalidate();
	}
	
	public boolean jsGet_ishidericon() {
		return titleBar.isHideRicon;
	}
	
	public void jsSet_ishidericon(boolean val) {
		titleBar.isHideRicon = val;
		titleBar.invalidate();
	}
	
	public String getClassName() {
		return "JSTitleBar";
	}
	
	public String jsGet_objName(){
		return "titlebar";
	}
}
