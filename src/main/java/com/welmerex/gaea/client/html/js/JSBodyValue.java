/*
 * Exposes a page's body view to scripts: the jsGet_/jsSet_ accessors read and write the BodyView
 * stored by setView, so setView must run before any of them. Setting innerHTML first clears the
 * window manager's htmlViewList_, then hides the screen's web view when there is one, then
 * replaces the body content.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.html.view.BodyView;
import com.welmerex.gaea.client.html.view.View;
import com.tencent.smtt.sdk.WebView;

public class JSBodyValue extends JSCtrlValue {
	private static final long serialVersionUID = -5777574271374817169L;
	private BodyView bodyView;
	
	public void setView(View view) {
		super.setView(view);
		// The cast means setView must receive a BodyView, or it throws ClassCastException.
		bodyView = (BodyView)view;
	}
	
	public String jsGet_id(){
		String id_ = bodyView.id_;
		return id_;
	}
	
	public String jsGet_className(){
		String className_ = bodyView.getCssClassName();
		return className_;
	}
	
	public void jsSet_className(String className_) {
		bodyView.setCssClassName(className_);
	}
	
	
	public Object jsGet_style(){
		return super.jsGet_style();
	}
	
	/**
	 * The window manager's view list is cleared before the new markup is set, so views built from
	 * the old body content are no longer listed.
	 */
	public void jsSet_innerHTML(String innerHTML_) {
		// A missing screen view leaves webView null, so the hide step below is skipped.
		WebView webView = bodyView.getPage().getScreenView() != null
				? bodyView.getPage().getScreenView().getWebView() : null;
		
		((WinManagerModule) EventManager.getInstance().getModule(Module.MODULE_WINMANAGER)).htmlViewList_.clear();
		if(webView != null && bodyView.getPage().getScreenView() != null){
			bodyView.getPage().getScreenView().hideWebView(false);
		}
		bodyView.setInnerHtml(innerHTML_, GaeaMain.context_);
	}
	
	/**
	 * The first argument is the HTML and the second is the insert position. If the position comes
	 * back null, 0 is used, so append("<b>x</b>") calls appendHtml("<b>x</b>", 0). A null HTML
	 * string returns false and the view is left unchanged.
	 */
	public boolean jsFunction_append(Object[] args){
		String htmlStr = JSUtil.getParamString(args, 0);
		Integer pos = JSUtil.getParamInteger(args, 1);
		if(pos == null)
			pos = 0;
		if(htmlStr != null && pos != null){
			return bodyView.appendHtml(htmlStr, pos);
		}
		return false;
	}
	
	public String jsGet_innerHTML(){
		String innerHTML_ = bodyView.getInnerHtml();
		return innerHTML_;
	}
	
	public String getClassName() {
		return "JSBodyValue";
	}
	
	public String jsGet_objName(){
		return "body";
	}
}
