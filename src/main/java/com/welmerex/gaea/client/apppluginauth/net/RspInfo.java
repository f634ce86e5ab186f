/*
 * Carries one HTTP response from recvHttpHead through processData to RspEvent: status, lower-cased
 * headers, an encoding flag (1 for gzip, otherwise 0), and the body, first as a stream and then as
 * bytes.
 */
package com.welmerex.gaea.client.apppluginauth.net;

import java.io.InputStream;

/**
 * 应答数据
 * 
 */
public class RspInfo {
	public InputStream rspInputStream;
	public int enc_;
	public int command_;

	public byte[] httpBody = null;

	public String errmsg_;
	public int resultcode_;

	public int contentLength;
	public int contentType;

	public LinkeHashMap rHeaders_ = new LinkeHashMap();
}
