/*
 * Lets scripts open a chat screen. show turns its first argument into JSON text and passes it,
 * with the page's Android context, to ExmobiSdkMechatEngine.show. glob_ is set only by the
 * constructors that take a JSWindowValue.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.export.mechat.ExmobiSdkMechatEngine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class JSMeChatUtil extends ScriptableObject  {	
	private static final long serialVersionUID = 7184917521283517643L;

	public JSMeChatUtil() {
		super();
	}

	public JSMeChatUtil(JSWindowValue jswin) {		
		
		glob_ = jswin;		
	}
	
	public JSMeChatUtil(JSWindowValue jswin, Object[] args) {		
		
		glob_ = jswin;
	}
	
	public void onDestroy() {
		super.onDestroy();		
	}
	
	public String getClassName() {
		return "MeChatUtil";
	}

	public String jsGet_objName() {
		return "mechatutil";
	}
	
	public void jsFunction_show(Object[] args){
		// No arguments, or an argument that yields empty JSON text, returns without calling the
		// engine.
		if(args == null || args.length <= 0){
			return;
		}
		String param = Context.jsonToString(args[0]);
		if(param == null || param.length() <= 0){			
			return;
		}
		
		
		// Takes the Android context from the page that owns the window object.
		HtmlPage window = glob_.getPageWindow();
		android.content.Context cxt = window.getContext();
		ExmobiSdkMechatEngine.show(cxt, param);
	}
	
		
}
