/*
 * Exposes access-authorization setup and token requests to scripts as init and getToken,
 * forwarding JSON text with the page window's context and appid_ to ExmobiSdkAccessAuthEngine.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.export.accessauth.ExmobiSdkAccessAuthEngine;
import com.selrelio.util.StringUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

public class JSAccessAuthUtil extends ScriptableObject {
	
	public JSAccessAuthUtil(JSWindowValue window){
		this.glob_=window;
	}
	
	 public JSAccessAuthUtil(){
		   
	   }

	@Override
	public String getClassName() {
		return JSAccessAuthUtil.class.getSimpleName();
	}
	
	/**
	 * 初始化配置
	 * @param obj 初始化json
	 */
	public void jsFunction_init(Object[] obj){
		// Needs exactly one argument; any other count, or empty JSON text, does nothing.
		if(obj!=null && obj.length==1){
			String initJson=Context.jsonToString(obj[0]);
			if(StringUtil.isNotEmpty(initJson)){
				ExmobiSdkAccessAuthEngine.init(initJson, glob_.getPageWindow().getContext(), glob_.getPageWindow().appid_);
			}
		}
	}
	
	/**
	 * 获取token
	 * @param obj 请求json和回调函数
	 */
	public void jsFunction_getToken(Object[] obj){
		// Needs exactly two arguments, non-empty JSON first and a function second; otherwise
		// nothing is sent.
		if(obj!=null && obj.length==2){
			String reqjson=Context.jsonToString(obj[0]);
			Function listener=JSUtil.getParamFunction(obj, 1);
			if(StringUtil.isNotEmpty(reqjson)&&listener!=null){
				ExmobiSdkAccessAuthEngine.getToken(reqjson, glob_.getPageWindow().getContext(), listener, glob_.getPageWindow().appid_);
			}
		}
	}
	

}
