/*
 * Request event with code 3 that carries a version string.
 */
package com.welmerex.xloc.http.event;

public class ReqQuerylatestclientEvt extends XLocEvent { 

	private String version = "";
	
	public ReqQuerylatestclientEvt(String version){
		super(3);
		this.version = version;
	}
	
}
