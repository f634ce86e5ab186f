/*
 * Holds script source that evaluates the given text by wrapping it in a parenthesized eval call;
 * the constructors differ in how they escape the text.
 */
package org.mozilla.javascript;

import com.welmerex.gaea.client.util.Utils;

/**
 * convert String to json
 * 
 */
public class NativeJson extends ScriptableObject {

	public String jsonString_;

	public NativeJson() {
		
	}

	public NativeJson(String value) {
		String jsonOld = Utils.string2Json(value);
		jsonString_ = "eval(\"(" + jsonOld + ")\")";
	}
	
	public NativeJson(String value, int type) {
		// Backslashes are doubled before quotes are escaped, so a"b becomes a\"b and the added
		// backslash is not doubled again.
		jsonString_ = "eval(\"(" + value.replace("\\", "\\\\").replace("\"", "\\\"") + ")\")";
	}
	
	public NativeJson(String value, boolean isObject) {
		String jsonOld = Utils.string2Json(value);
		jsonString_ = "eval('(" + jsonOld.replace("'", "\\'") + ")')";
	}

	public String getValue(){
		return jsonString_;
	}

	public void setValue(String jsonString){
		jsonString_ = jsonString;
	}
}
