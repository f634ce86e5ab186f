/*
 * Request event with code 5 and no fields of its own.
 */
package com.welmerex.xloc.http.event;

public class ReqQueryTaskEvt extends XLocEvent { 
	public ReqQueryTaskEvt() {
		super(5);
		
	}
	
}
