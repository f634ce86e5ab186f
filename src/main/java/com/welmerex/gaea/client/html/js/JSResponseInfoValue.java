/*
 * Carries a response status code and body text to scripts as responseinfo. Java code fills the
 * public fields, and scripts can only read them, because no jsSet_ methods exist.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * responseinfo对象
 *
 */
public class JSResponseInfoValue extends ScriptableObject {

	private static final long serialVersionUID = 7335823325303937252L;

	public int status;
	public String responseText;
	
	public JSResponseInfoValue(){}
	
	/**
	 * 构造函数
	 * @param win
	 * @param params
	 */
	public JSResponseInfoValue(JSWindowValue win,Object[] params){
	}
	
	/**
	 * 返回状态码
	 * @return
	 */
	public int jsGet_status(){
		return status;
	}
	
	public String jsGet_responseText(){
		return responseText;
	}

	@Override
	public String getClassName() {
		return "JSResponseInfoValue";
	}
	
	public String jsGet_objName(){
		return "responseinfo";
	}
}
