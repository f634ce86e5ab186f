/*
 * Lets scripts start navigation: start converts its first argument with Context.jsonToString and
 * passes the non-empty text, along with the page window's context, to
 * ExmobiSdkBaiduNaviEngine.start. Calls with no arguments or empty text do nothing.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.baidunavi.ExmobiSdkBaiduNaviEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class JSBaiduNavigationUtil extends ScriptableObject {

	private static final long serialVersionUID = 7184917521283517643L;

	public JSBaiduNavigationUtil() {

	}

	public JSBaiduNavigationUtil(JSWindowValue aglob, Object[] param) {
		this.glob_ = aglob;
	}

	public JSBaiduNavigationUtil(JSWindowValue aglob) {
		this.glob_ = aglob;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void jsFunction_start(Object[] value) {
		// 开始导航功能
		if (value != null && value.length > 0) {
			String turnParams = Context.jsonToString(value[0]);
			if (turnParams != null && turnParams.length() > 0) {
				ExmobiSdkBaiduNaviEngine.start(glob_.getPageWindow()
						.getContext(), turnParams);
			}
		}
	}

	@Override
	public String getClassName() {
		return "BaiduNavigationUtil";
	}

	public String jsGet_objName() {
		return "baidunavigationutil";
	}
}
