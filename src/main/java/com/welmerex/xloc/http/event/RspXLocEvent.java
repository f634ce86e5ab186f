/*
 * Base for parsed server responses. It holds the validity flag, result code, detail, request
 * state, context and callback fields. Subclasses override parserResponse for XML or
 * parserResponseJson for an HTTP response. Either base version marks the event invalid and returns
 * false.
 */
package com.welmerex.xloc.http.event;

import android.content.Context;

import org.mozilla.javascript.Function;

public class RspXLocEvent {

	public static final int RSP_STATUSNOTIFY_EVENT = 201;
	public static final int RSP_LOCATIONINFO_EVENT = 202;
	public static final int RSP_QUERYLATESTCLIENT_EVENT = 203;
	public static final int RSP_CANCELLOCATION_EVENT = 204;
	public static final int RSP_QUERYTASK_EVENT = 205;
	public static final int RSP_UPLOADXLOG_EVENT = 206;
	public static final int RSP_TASKCHECK_EVENT = 207;
	
	/**
	 * Starts true, and the shown parsers only set it to false. A fresh instance therefore reports
	 * valid until a parse fails.
	 */
	protected boolean isValid = true;

	public int resultcode = 0;  
	protected int requestStateCode = 0;
	public int result = -1;
	public String detail = "";
	public int reportTimes = 0; 
	

	public String ecid = "";
	public String userid = "";
	 
	/**
	 * The id is not stored.
	 */
	public RspXLocEvent(int reqid) {
	}

	public RspXLocEvent() {
		
	}

	public boolean parserResponse( String msg) {
		isValid = false;
		return isValid;
	}
	
	public boolean parserResponseJson( LocRspEvent msg) {
		isValid = false;
		return isValid;
	}
	
	/**
	 * Null is ignored, so detail keeps its previous value.
	 */
	public void setDetailMsg(String msg) {
		if (msg != null)
			detail = msg;
	}

	public String getDetailMsg() {
		return detail;
	}

	public int getReqStateCode() {
		return requestStateCode;
	}

	public boolean isValidResult() {
		return isValid;
	}

	public void setisValid(boolean isValid) {
		this.isValid = isValid;
	}

	public void setReqStateCode(int code) {
		requestStateCode = code;
	}
	
	public int reporttype_ = 0 ;

	public Context mContext ; 
	public boolean isPushLoc_;
	public boolean isBaiduLocSucess; //百度是否定位成功
	public boolean isGpsLocSucess ;
	public Function callBack_;
}
