/*
 * Script-visible e-mail entry of a contact, holding a type and an address that both start as "" so
 * a new object never reads back null.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSVcardEmailInfoValue extends ScriptableObject {

	private static final long serialVersionUID = -5378614890024798724L;
	/**
	 * 邮箱类型
	 */
	private String type = "";
	/**
	 * 邮箱地址
	 */
	private String value = "";
	public JSVcardEmailInfoValue(){
		
	}
	/**
	 * The window and arguments are ignored; the entry starts empty and is filled through the
	 * property setters.
	 */
	public JSVcardEmailInfoValue(JSWindowValue glob,Object[] obj){
	}

	public String jsGet_type() {
		return type;
	}

	public void jsSet_type(String type) {
		this.type = type;
	}

	public String jsGet_value() {
		return value;
	}

	public void jsSet_value(String value) {
		this.value = value;
	}
	
	@Override
	public String getClassName() {
		return "EmailInfo";
	}

	public String jsGet_objName() {
		return "emailinfo";
	}
	
}
