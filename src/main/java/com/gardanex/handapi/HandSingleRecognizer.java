/*
 * Sends handwritten single-word image data to the single recognition endpoint and returns the
 * Base64-decoded UTF-8 response. getSingleCode maps lang to a query code from its own set,
 * separate from the line recognizers' codes. Unlike those, lang is not sent in the body, which
 * holds only uid, type and data. type is forwarded as the caller's string. The http and https
 * methods differ only in scheme and GardanexHttpUtil method.
 */
package com.gardanex.handapi;

import android.util.Base64;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.DefaultResultUtil;
import com.gardanex.utils.GardanexHttpUtil;

import org.json.JSONObject;

/** 
 * This is the handwritten single-word recognition interface
 *
 */
public final class HandSingleRecognizer {
	
	// Service code per language; anything other than chnt or en uses the simplified Chinese code
	private static String getSingleCode(String lang) {
		// Null, "", "chns" and any other unmatched string keep this default. "chnt" and "en"
		// replace it, compared case-sensitively.
		String singleCode = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
		if (lang != null && !(lang.equals("")) && !(lang.equals("chns"))) {
			if (lang.equals("chnt")) {
				singleCode = "961e5736-ccbf-437b-8cd2-d793b0a8f016";
			} else if (lang.equals("en")) {
				singleCode = "86ad4eac-97a7-483a-ae8e-ab2f7c1f8e7a";
			}
		}
		return singleCode;
	}
	
	/**
     * Handwritten single-word recognition interface.
     *  
     * @param type   Recognition type.
     * @param lang	 Recognition language: <b>chns</b> (simplified Chinese), <b>chnt</b> (traditional Chinese) or <b>en</b> (English).
     * @param data   Image data.
     * @param key    Authorization key.
     * @param field  Whitelist of fields to recognize.
     * @return       The Base64-decoded server response, null on error, or the default result if an argument is null.
     */
	public static String recognizeSingle(String type, String lang, String data, String key, String field) {
		// type is required as well, so a null type yields the default result even when everything
		// else is present.
		if (type != null && lang != null && data != null && key != null && field != null) {
        	try {
        		// lang has no other use than choosing this code, because it is not added to the
        		// body.
        		String singleCode = getSingleCode(lang);
                String urlString = "http://api.gardanex.com/rt/ws/v1/hand/single" + 
                		"?key=" + key + "&code=" + singleCode + 
                		"&whitelist=" + field;
                JSONObject params = new JSONObject();
                params.put("uid", HWCloudManager.UID);
                // type goes into the body as a string, with no check on its value here.
                params.put("type", type);
                params.put("data", data);
                
                String serverResult = GardanexHttpUtil.post(urlString, params.toString());
                // A response that is not valid Base64 makes decode throw, and the method then
                // returns null. Otherwise the bytes are read as UTF-8.
                String result = new String(Base64.decode(serverResult, Base64.DEFAULT), "UTF-8");
                return result;
            } catch (Exception e) {
            	// Every failure inside the try, including decoding, is printed and returned as
            	// null.
            	e.printStackTrace();
                return null;
            }
        } else {
        	String defaultResult = DefaultResultUtil.getDefaultResult();
        	return defaultResult;
        }
	}

	/**
     * Handwritten single-word recognition interface (https).
     *  
     * @param type   Recognition type.
     * @param lang	 Recognition language: <b>chns</b> (simplified Chinese), <b>chnt</b> (traditional Chinese) or <b>en</b> (English).
     * @param data   Image data.
     * @param key    Authorization key.
     * @param field  Whitelist of fields to recognize.
     * @return       The Base64-decoded server response, null on error, or the default result if an argument is null.
     */
	public static String recognizeSingleHttps(String type, String lang, String data, String key, String field) {
		if (type != null && lang != null && data != null && key != null && field != null) {
        	try {
        		// Same code selection as the http method.
        		String singleCode = getSingleCode(lang);
                String urlString = "https://api.gardanex.com/rt/ws/v1/hand/single" + 
                		"?key=" + key + "&code=" + singleCode +
                		"&whitelist=" + field;
                JSONObject params = new JSONObject();
                params.put("uid", HWCloudManager.UID);
                params.put("type", type);
                params.put("data", data);
                
                // Only the transport differs, and the response is decoded the same way.
                String serverResult = GardanexHttpUtil.postHttps(urlString, params.toString());
                String result = new String(Base64.decode(serverResult, Base64.DEFAULT), "UTF-8");
                return result;
            } catch (Exception e) {
            	e.printStackTrace();
                return null;
            }
        } else {
        	String defaultResult = DefaultResultUtil.getDefaultResult();
        	return defaultResult;
        }
	}
}
