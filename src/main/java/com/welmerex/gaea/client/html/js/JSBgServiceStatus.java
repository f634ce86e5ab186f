package com.welmerex.gaea.client.html.js;

import org.mozilla.javascript.ScriptableObject;

/**
 * Read-only job status that JS gets from JSBgServiceUtil.jsFunction_getJobStatus; its status is 0
 * when the job is finished and 1 when it is not.
 */
public class JSBgServiceStatus extends ScriptableObject {

	private static final long serialVersionUID = -4102694498485789187L;

	public JSBgServiceStatus() {};

	/**
	 * Script constructor: starts the text fields empty and sets status and result to -1, which
	 * means unknown.
	 */
	public JSBgServiceStatus(JSWindowValue status_, Object[] args) {
		id = "";
		name = "";
		type = "";
		status = -1;
		startTime = "";
		endTime = "";
		result = -1;
		resultText = "";
	}

	public String id;
	
	public String jsGet_id() {
		return id;
	}
	
	
	public String name;
	
	public String jsGet_name(){
		return name;
	}
	
	public String type;
	
	public String jsGet_type() {
		return type;
	}
	
	
	public int status;
	
	public int jsGet_status() {
		return status;
	}
	
	public int result;
	
	public int jsGet_result() {
		return result;
	}
	
	public String startTime;
	
	public String jsGet_startTime() {
		return startTime;
	}
	
	public String endTime;
	
	public String jsGet_endTime() {
		return endTime;
	}
	
	public String resultText;
	
	public String jsGet_resultText() {
		return resultText;
	}
	
	public void jsSet_id(String id) {
		this.id = id;
	}

	/**
	 * Despite the name, this setter sets name; there is no jsSet_name.
	 */
	public void jsSet_value(String name) {
		this.name = name;
	}
	
	public void jsSet_type(String type) {
		this.type = type;
	}
	
	public void jsSet_status(int status) {
		this.status = status;
	}
	
	public void jsSet_startTime(String startTime) {
		this.startTime = startTime;
	}
	
	public void jsSet_endTime(String endTime) {
		this.endTime = endTime;
	}
	
	public void jsSet_result(int result) {
		this.result = result;
	}
	
	public void jsSet_resultText(String resultText) {
		this.resultText = resultText;
	}
	
	@Override
	public String getClassName() {
		return "BgServiceStatus";
	}
	
	public String jsGet_objName(){
		return "bgServiceStatus";
	}
	

}
