/*
 * Carries an HTTP result: status, headers, body text or a file path holding it, and its length.
 * headers starts null, while the body fields start empty.
 */
package com.welmerex.xpush.valueobj;

import java.util.LinkedHashMap;

public class WebResponse {
	public int statusCode;
	public LinkedHashMap<String, String> headers;
	public String body = "";
	public int bodyLength;
	public String bodyFilepath = "";
	
	public static final int HTTP_SUCCESS = 200;
	public static final int HTTP_SOTIMEOUT = 1000;
	public static final int HTTP_CONTIMEOUT = 1001;
	public static final int HTTP_CANCELED = 1002;
	public static final int HTTP_OTHER = 1002;
	
	public static final int HTTP_NOTEXIST = 7001;
}
