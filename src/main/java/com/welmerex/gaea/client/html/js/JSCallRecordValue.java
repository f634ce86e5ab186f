/*
 * Plain Rhino script object for one call record: five string properties, all starting null, each
 * read and written through a matching jsGet_/jsSet_ pair. The script class name is CallRecord.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSCallRecordValue extends ScriptableObject {
	private static final long serialVersionUID = -5378614890024798722L;
	
	/**
	 * Every field is free text with no format checks. The times and the call type hold whatever
	 * string was last set.
	 */
	private String phoneNumber;
	private String name;
	private String startTime;
	private String endTime;
	private String callType;
	
	
	public String jsGet_phoneNumber() {
		return phoneNumber;
	}
	
	public void jsSet_phoneNumber(String s) {
		phoneNumber = s;
	}
	
	public String jsGet_name() {
		return name;
	}
	
	public void jsSet_name(String s) {
		name = s;
	}
	
	public String jsGet_startTime() {
		return startTime;
	}
	
	public void jsSet_startTime(String s) {
		startTime = s;
	}
	
	public String jsGet_endTime() {
		return endTime;
	}
	
	public void jsSet_endTime(String s) {
		endTime = s;
	}
	
	public String jsGet_callType() {
		return callType;
	}
	
	public void jsSet_callType(String s) {
		callType = s;
	}
	
	
	
	public String getClassName() {
		return "CallRecord";
	}

	public String jsGet_objName(){
		return "callrecord";
	}
}
