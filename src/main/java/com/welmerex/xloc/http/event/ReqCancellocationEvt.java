/*
 * Request event built with code 4. It optionally carries a report id, which defaults to an empty
 * string.
 */
package com.welmerex.xloc.http.event;

public class ReqCancellocationEvt extends XLocEvent{

	private String reportid = ""; 
	
	public ReqCancellocationEvt(){
		super(4);
	}
	
	public ReqCancellocationEvt(String reportid){
		super(4);
		this.reportid = reportid;
	}

}
