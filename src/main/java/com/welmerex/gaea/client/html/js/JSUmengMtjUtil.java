/*
 * Forwards page-view, event and crash-reporting calls from page script to the static
 * ExmobiSdkUmengMtjEngine. Each script call must pass exactly one argument; any other count, or an
 * empty page name or event text, is dropped without error or return value.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.umeng.mtj.ExmobiSdkUmengMtjEngine;
import com.selrelio.util.StringUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class JSUmengMtjUtil extends ScriptableObject {

	public JSUmengMtjUtil() {
		
	}
	
	/**
	 * The stored glob_ supplies the page window whose context onEvent hands to the engine.
	 */
	public JSUmengMtjUtil(JSWindowValue glob){
		this.glob_ = glob;
	}
	
	@Override
	public String getClassName() {
		return "JSUmengMtjUtil";
	}

	/**
	 * onPageStart and onPageEnd read the argument as a string and forward it only when it is
	 * non-empty.
	 */
	public void jsFunction_onPageStart(Object[] obj) {
		if (obj != null && obj.length == 1) {
			String pageName = JSUtil.getParamString(obj, 0);
			if (StringUtil.isNotEmpty(pageName)) {
				ExmobiSdkUmengMtjEngine.onPageStart(pageName);
			}
		}
	}

	public void jsFunction_onPageEnd(Object[] obj) {
		if (obj != null && obj.length == 1) {
			String pageName = JSUtil.getParamString(obj, 0);
			if (StringUtil.isNotEmpty(pageName)) {
				ExmobiSdkUmengMtjEngine.onPageEnd(pageName);
			}
		}
	}

	/**
	 * The argument goes through Context.jsonToString, and the event is skipped when the result is
	 * empty.
	 */
	public void jsFunction_onEvent(Object[] obj) {
		if (obj != null && obj.length == 1) {
			String json = Context.jsonToString(obj[0]);
			if (StringUtil.isNotEmpty(json)) {
				ExmobiSdkUmengMtjEngine.onEvent(json,
						glob_.getPageWindow().getContext());
			}
		}
	}
	
	/**
	 * The single argument is read as a boolean through JSUtil.getParamBoolean and passed straight
	 * to the engine.
	 */
	public void jsFunction_setCatchUncaughtExceptions(Object[] obj) {
		if (obj != null && obj.length == 1) {
			ExmobiSdkUmengMtjEngine.setCatchUncaughtExceptions(JSUtil.getParamBoolean(obj, 0));
		}
	}

}
