/*
 * Base64 helpers for strings and byte arrays, plus a lenient string-to-int parser that logs
 * failures and returns a caller-chosen fallback.
 */
package com.welmerex.gaea.client.apppluginauth.utils;

import com.welmerex.gaea.client.util.Log;
import com.welmerex.pushsdk.utils.Base64;

import java.io.UnsupportedEncodingException;

public class Utils {
	private static final String TAG = "Utils";
	
	public static String base64Encode(String content) {
		byte[] str;
		try {
			// Encodes as UTF-8 first and falls back to the platform charset only if UTF-8 is
			// reported unsupported.
			str = content.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("Utils", "base64Encode() " + e.getMessage());
			str = content.getBytes();
		}
		return base64Encode(str);
	}

	public static String base64Encode(byte[] content) {
		content = Base64.encodeBase64(content);
		return new String(content);
	}

	/**
	 * Returns notFoundCode for null, empty or unparseable text. Text with a dot is parsed as float
	 * and truncated toward zero: "3.9" gives 3 and "-2.5" gives -2.
	 */
	public static int parseToInt(String ret_code, int notFoundCode) {
		if(ret_code == null || ret_code.length() == 0){
			return notFoundCode;
		}
		try{
			if(ret_code.indexOf(".") != -1) {
				return (int)Float.parseFloat(ret_code);
			}
			return Integer.parseInt(ret_code);
		}catch (Exception e) {
			Log.e("parseToInt() ", e.getMessage());
		}
		return notFoundCode;
	}
}
