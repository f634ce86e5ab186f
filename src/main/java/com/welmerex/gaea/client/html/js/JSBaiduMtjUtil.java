/*
 * Forwards statistics calls from scripts to ExMobBaiduMTJSdkEngine, passing the page window's
 * Android context. Each function requires exactly one argument and returns silently when given any
 * other number. Empty values are skipped. Because glob_ is read on each call, the object has to be
 * built with one of the window constructors.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.BaiduMTJ.ExMobBaiduMTJSdkEngine;
import com.selrelio.util.StringUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class JSBaiduMtjUtil extends ScriptableObject {
	public JSBaiduMtjUtil() {
	}

	public JSBaiduMtjUtil(JSWindowValue aglob, Object[] param) {
		this.glob_ = aglob;
	}
	
	public JSBaiduMtjUtil(JSWindowValue aglob) {
		this.glob_ = aglob;
	}
	
	//init baidu mtj statistics
	public void jsFunction_init(Object[] value) {
		if(value == null || value.length != 1){
			return;
		}
		// The settings argument goes through Context.jsonToString, whereas the page functions read
		// their argument with getParamString.
		String metas = Context.jsonToString(value[0]);
		if(StringUtil.isNotEmpty(metas)){
			ExMobBaiduMTJSdkEngine.initBaiduMTJ(metas, glob_.getPageWindow().getContext());
		}
	}

	//baidu statistics on page start
	public void jsFunction_onPageStart(Object[] value) {
		if(value == null || value.length != 1){
			return;
		}
		String pagename = JSUtil.getParamString(value, 0);
		if(StringUtil.isNotEmpty(pagename)){
			ExMobBaiduMTJSdkEngine.onPageStart(pagename, glob_.getPageWindow().getContext());
		}
	}
	
	//baidu statistics on page end
	public void jsFunction_onPageEnd(Object[] value) {
		if(value == null || value.length != 1){
			return;
		}
		String pagename = JSUtil.getParamString(value, 0);
		if(StringUtil.isNotEmpty(pagename)){
			ExMobBaiduMTJSdkEngine.onPageEnd(pagename, glob_.getPageWindow().getContext());
		}
	}
	
	public void jsFunction_onEvent(Object[] value) {
		if(value == null || value.length != 1){
			return;
		}
		// Like init, the event argument goes through Context.jsonToString rather than
		// getParamString.
		String eventId = Context.jsonToString(value[0]);
		if(StringUtil.isNotEmpty(eventId)){
			ExMobBaiduMTJSdkEngine.onEvent(eventId, glob_.getPageWindow().getContext());
		}
	}

	@Override
	public String getClassName() {
		return "JSBaiduMtjUtil";
	}

}
