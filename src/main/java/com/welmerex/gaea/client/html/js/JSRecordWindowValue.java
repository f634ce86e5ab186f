/*
 * Script object Record that exposes path, maxtime, recordtime, value and start and stop calls over
 * one static JSRecordWindowHolder. The first instance built by either constructor creates the
 * holder, so every Record object shares one recorder and its settings.
 */
package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

public class JSRecordWindowValue extends ScriptableObject {
	
	/**
	 * Later constructions reuse the existing holder rather than replacing it, so settings persist
	 * across Record objects.
	 */
	public static JSRecordWindowHolder recordwindowholder;
	private static final long serialVersionUID = 6730115550034869587L;

	public JSRecordWindowValue() {
		if(recordwindowholder == null){
			recordwindowholder = new JSRecordWindowHolder();
		}
		
	}

	public JSRecordWindowValue(JSWindowValue window, Object[] info) {
		if(recordwindowholder == null){
			recordwindowholder = new JSRecordWindowHolder();
		}
	}

	public String getClassName() {
		return "Record";
	}

	public String jsGet_objName() {
		return "record";
	}

	public String jsGet_path() {
		return JSRecordWindowValue.recordwindowholder.getRecordPath();
	}

	public void jsSet_path(String str) {
		JSRecordWindowValue.recordwindowholder.setRecordPath(str);
		
	}

	public int jsGet_maxtime() {
		return JSRecordWindowValue.recordwindowholder.getRecordMaxTime();
	}

	public void jsSet_maxtime(int maxTime) {
		JSRecordWindowValue.recordwindowholder.setRecordMaxTime(maxTime);
		
	}

	/**
	 * Reads 0 while recording, and the whole seconds of the last recording after it stops.
	 */
	public int jsGet_recordtime() {
		return JSRecordWindowValue.recordwindowholder.getRecordTime();
	}

	public String jsGet_value() {
		return JSRecordWindowValue.recordwindowholder.getRecordValue();
	
	}

	public void jsFunction_startRecord() {
		if(JSRecordWindowValue.recordwindowholder != null){
			JSRecordWindowValue.recordwindowholder.startRecord();;
		}
	}

	public void jsFunction_stopRecord() {
		if(JSRecordWindowValue.recordwindowholder != null){
			JSRecordWindowValue.recordwindowholder.stopRecord();;
		}
	}

	public boolean jsFunction_isRecord() {
		return JSRecordWindowValue.recordwindowholder.isRecord();
	}
}
