/*
 * Request event with code 8 carrying an upload URL, a task id, a report type, a push flag, two
 * location success flags and a Rhino Function callback.
 */
package com.welmerex.xloc.http.event;

import org.mozilla.javascript.Function;

public class ReqUploadImmXlocDataEvt extends XLocEvent {
	 
	public String uploadUrl_;  
	
	public boolean isPushLoc_;
	
	public boolean isBaiduLocSucess; //百度是否定位成功
	
	public boolean isGpsLocSucess; //GPS是否定位成功
	
	public Function callBack_;
	
	public ReqUploadImmXlocDataEvt( String uploadUrl, String taskid_, int reporttype_) {
		super(8);
		this.uploadUrl_ = uploadUrl; 
		this.taskid_ = taskid_;
		this.reporttype_ = reporttype_;
		isBaiduLocSucess = false;
		isGpsLocSucess = false;
	}

}
