/*
 * Script object for a dialog control. It forwards each property, and show and hide, to its
 * DialogView: the OK and Cancel button text, link and target, the icon, whether the title and
 * footer are shown, the title, the inner HTML and the CSS class. setView must run first, because
 * it stores the view cast to DialogView that every accessor dereferences. id and name come from
 * the element's attributes with "" as the default, not from view getters.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.model.HtmlConst;
import com.welmerex.gaea.client.html.view.DialogView;
import com.welmerex.gaea.client.html.view.View;

public class JSDialogValue extends JSCtrlValue {

	private static final long serialVersionUID = 3668676000062804703L;
	/**
	 * Set only by setView and null before it.
	 */
	private DialogView dialog;
	
	/* (non-Javadoc)
	 * @see com.welmerex.gaea.client.html.js.JSCtrlValue#setView(com.welmerex.gaea.client.html.view.View)
	 */
	@Override
	public void setView(View v) {
		super.setView(v);
		// Assumes the control's view is a DialogView.
		this.dialog = (DialogView) v;
	}
	
	/**
	 * 返回DialogView对应的id属性
	 */
	public String jsGet_id(){
		// Reads the raw attribute and returns "" when the element has none.
		return this.dialog.getAttributes().getAttribute_Str(HtmlConst.ATTR_ID, "");
	}
	
	/**
	 * 返回DialogView对应的name属性
	 */
	public String jsGet_name() {
		// Reads the raw attribute and returns "" when the element has none.
		return this.dialog.getAttributes().getAttribute_Str(HtmlConst.ATTR_NAME, "");
	}
	
	/**
	 * 获取确定按钮的显示文字
	 */
	public String jsGet_oktext(){
		return this.dialog.getOkText();
	}
	
	/**
	 * 设置确定按钮的显示文字
	 */
	public void jsSet_oktext(String text){
		this.dialog.setOkText(text);
	}
	
	/**
	 * 获取确定按钮超链接的显示
	 */
	public String jsGet_okhref(){
		return this.dialog.getOkHref();
	}
	
	/**
	 * 设置确定按钮超链接的显示
	 */
	public void jsSet_okhref(String href) {
		this.dialog.setOkHref(href);
	}
	
	/**
	 * 获取确定按钮的超链接的target属性
	 */
	public String jsGet_oktarget(){
		return this.dialog.getOkTarget();
	}
	
	/**
	 * 设置确定按钮的超链接的target属性
	 */
	public void jsSet_oktarget(String value){
		this.dialog.setOkTarget(value);
	}
	
	/**
	 * 获取取消按钮的显示文字
	 */
	public String jsGet_canceltext(){
		return this.dialog.getCancelText();
	}
	
	/**
	 * 设置取消按钮的显示文字
	 */
	public void jsSet_canceltext(String text){
		this.dialog.setCancenText(text);
	}
	
	/**
	 * 获取取消按钮的超链接显示
	 */
	public String jsGet_cancelhref(){
		return this.dialog.getCancelHref();
	}
	
	/**
	 * 设置取消按钮的超链接显示
	 */
	public void jsSet_cancelhref(String href){
		this.dialog.setCancelHref(href);
	}
	
	/**
	 * 获取取消按钮的超链接显示的target属性
	 */
	public String jsGet_canceltarget(){
		return this.dialog.getCancelTarget();
	}
	
	/**
	 * 设置取消按钮的超链接显示的target属性
	 */
	public void jsSet_canceltarget(String value){
		this.dialog.setCancelTarget(value);
	}
	
	/**
	 * 获取图标
	 */
	public String jsGet_icon(){
		return this.dialog.getIcon();
	}
	
	/**
	 * 设置图标
	 */
	public void jsSet_icon(String text){
		this.dialog.setIcon(text);
	}
	
	/**
	 * 获取是否显示标题底部
	 */
	public boolean jsGet_isshowfooter(){
		// Reads the view's public field directly, while the setter goes through setShowFooter.
		return this.dialog.isShowFooter_;
	}
	
	/**
	 * 设置是否显示标题底部
	 */
	public void jsSet_isshowfooter(boolean value){
		this.dialog.setShowFooter(value);
	}
	
	/**
	 * 获取是否显示标题按钮
	 */
	public boolean jsGet_isshowtitle(){
		// Reads the view's public field directly, while the setter goes through setShowTitle.
		return this.dialog.isShowTile_;
	}
	
	/**
	 * 设置是否显示标题按钮
	 */
	public void jsSet_isshowtitle(boolean value){
		this.dialog.setShowTitle(value);
	}
	
	/**
	 * 获取标题按钮的显示文字
	 */
	public String jsGet_title(){
		return this.dialog.getTitle();
	}
	
	/**
	 * 设置标题按钮的显示文字
	 */
	public void jsSet_title(String value){
		this.dialog.setTitle(value);;
	}
	
	/**
	 * 获取DialogView对应的innerHTML属性
	 */
	public String jsGet_innerHTML(){
		return this.dialog.getInnerHtml();
	}
	
	/**
	 * 设置InnerHTML属性
	 */
	public void jsSet_innerHTML(String html){
		// The inherited window_ supplies the context_ passed with the markup, so the window must
		// be set before inner HTML is assigned.
		this.dialog.setInnerHtml(html, window_.context_);
	}
	
	/**
	 * 执行JS的show方法
	 */
	public void jsFunction_show(){
		this.dialog.show();
	}
	
	/**
	 * 执行JS的hide方法
	 */
	public void jsFunction_hide(){
		this.dialog.hide();
	}

	/**
	 * 返回DialogView对应的classname属性
	 */
	public String jsGet_className() {
		return this.dialog.getCssClassName();
	}
	
	/**
	 * 设置DialogView对应的classname属性
	 */
	public void jsSet_className(String classname) {
		this.dialog.setCssClassName(classname);
	}
	
	/**
	 * 返回DialogView对应的style属性
	 */
	@Override
	public Object jsGet_style() {
		// Returns the inherited style field directly instead of calling super.jsGet_style.
		return style;
	}

	@Override
	public String getClassName() {
		return "JSDialogValue";
	}

	/**
	 * 返回dialog
	 */
	public String jsGet_objName() {
		return "dialog";
	}

}
