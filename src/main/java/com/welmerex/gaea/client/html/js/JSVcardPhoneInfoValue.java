/*
 * Script-visible phone entry of a contact, holding a type and a number that both start as "" so a
 * new object never reads back null.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSVcardPhoneInfoValue extends ScriptableObject {

	private static final long serialVersionUID = -5378614890024798723L;
	/**
	 * 电话类型
	 */
	private String type = "";
	/**
	 * 电话号码
	 */
	private String value = "";

	public JSVcardPhoneInfoValue() {
		
	}
	
	/**
	 * The window and arguments are ignored; the entry starts empty and is filled through the
	 * setters.
	 */
	public JSVcardPhoneInfoValue(JSWindowValue glob,Object[] obj){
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
		return "PhoneInfo";
	}

	public String jsGet_objName() {
		return "phoneinfo";
	}
	

}
