/*
 * Carries one HTTP response: result fields, headers, and the body as a stream or bytes. The JSON
 * response parsers here read only httpBody.
 */
package com.welmerex.xloc.http.event;

import com.welmerex.gaea.client.os.LinkeHashMap;

import java.io.InputStream;

public class LocRspEvent {
	public int command_;
	public String errmsg_;
	public int resultcode_;
	public int enc_;
	/**
	 * Created in the constructor, so a new instance never has null headers.
	 */
	public LinkeHashMap rHeaders_ = null;

	public InputStream rspInputStream; 
	
	public int contentType;
	public int contentLength;
	
	public byte[] httpBody = null;
	
	public LocRspEvent(){
		rHeaders_ = new LinkeHashMap();
	}	
	
}
