/*
 * Holds one cached key/value pair as a Rhino script object whose key and value properties map to
 * two strings, both starting empty; JSCacheValue.getCaches fills one per matching row.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSCacheInfoValue extends ScriptableObject {
	private static final long serialVersionUID = -5378614890024798722L;
	private String key_ = "";
	private String value_ = "";
	
	public String jsGet_key() {
		return key_;
	}
	
	public void jsSet_key(String s) {
		key_ = s;
	}
	
	public String jsGet_value() {
		return value_;
	}
	
	public void jsSet_value(String s) {
		value_ = s;
	}
	
	public String getClassName() {
		return "CacheInfo";
	}

	public String jsGet_objName(){
		return "cacheinfo";
	}
}
