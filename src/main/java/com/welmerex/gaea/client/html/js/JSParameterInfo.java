/*
 * Holds a plain key/value pair for scripts as a ParameterInfo object, whose key and value
 * properties read and write the two public fields directly.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSParameterInfo extends ScriptableObject {

	private static final long serialVersionUID = -7324192750515847035L;
	// js属性
	public String key, value;

	public JSParameterInfo() {

	}

	/**
	 * Both arguments are ignored, so key and value stay null until a script sets them.
	 */
	public JSParameterInfo(JSWindowValue glob_, Object[] multiArgs) {

	}

	
	public String jsGet_key() {
		return key;
	}

	
	public void jsSet_key(String key) {
		this.key = key;
	}

	
	public String jsGet_value() {
		return value;
	}

	
	public void jsSet_value(String value) {
		this.value = value;
	}
	
	
	public String jsGet_objName() {
		return "parameterinfo";
	}

	@Override
	public String getClassName() {
		return "ParameterInfo";
	}

}
