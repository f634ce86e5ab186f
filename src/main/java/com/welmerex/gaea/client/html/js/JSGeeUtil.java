/*
 * Gives scripts one method, show, which turns its first argument into JSON and passes it, together
 * with a callback Function, to ExmobiSdkGeeEngine on the page window's context.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.geetest.ExmobiSdkGeeEngine;
import com.selrelio.util.StringUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

class JSGeeUtil extends ScriptableObject {
	
	public JSGeeUtil() {
	}

	JSGeeUtil(JSWindowValue glob_){
		this.glob_ = glob_;
		
	}

	public void jsFunction_show(Object[] objs) {
		// Needs exactly two arguments. An empty JSON string or a missing callback also returns
		// without doing anything.
		if (objs==null||objs.length != 2){
			return;
		}
		String param = Context.jsonToString(objs[0]);
		Function onGeetest = JSUtil.getParamFunction(objs, 1);
		if (!StringUtil.isNotEmpty(param)||onGeetest ==null){
			return;
		}
		ExmobiSdkGeeEngine.show(glob_.getPageWindow().getContext(), param,onGeetest);
	}

	/**
	 * 获取类名称
	 */
	@Override
	public String getClassName() {
		return JSGeeUtil.class.getSimpleName();
	}


}
