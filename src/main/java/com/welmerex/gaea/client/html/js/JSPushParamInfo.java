/*
 * Script-visible holder for one key/value pair, exposed to Rhino as PushParamInfo, with key and
 * value properties that scripts read and write through the jsGet_ and jsSet_ accessors.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSPushParamInfo extends ScriptableObject{
	private static final long serialVersionUID = -4102694498485789187L;
	public String key;
	public String value;
	
	/**
	 * Both properties start as empty strings when built this way.
	 */
	public JSPushParamInfo(JSWindowValue window, Object[] pushInfo){
		key = "";
		value = "";
	}
	public JSPushParamInfo(){}
	public String jsGet_key(){
		return key;
	}
	
	public String jsGet_value(){
		return value;
	}
	
	public void jsSet_key(String pushid){
		key = pushid;
	}
	
	public void jsSet_value(String pushtokenrecordid){
		value = pushtokenrecordid;
	}
	
	public String getClassName() {
		return "PushParamInfo";
	}
	public String jsGet_objName() {
		return "pushParamInfo";
	}
}
