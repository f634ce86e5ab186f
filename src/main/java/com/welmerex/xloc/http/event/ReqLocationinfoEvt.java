/*
 * Request event with code 2 that fills the inherited report type, report id and task id, and can
 * also take a location list.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.xloc.model.LocItemDetail;

import java.util.ArrayList;

public class ReqLocationinfoEvt extends XLocEvent {

	public ReqLocationinfoEvt(int reporttype,String reportid,String taskid_) {
		super(2);
		this.reporttype_ = reporttype;
		this.reportid = reportid;
		this.taskid_ = taskid_;
	}

	/**
	 * Stores the caller's list reference, not a copy.
	 */
	public void setLocList(ArrayList<LocItemDetail> locList){
		this.locList = locList; 
	}
	
}
