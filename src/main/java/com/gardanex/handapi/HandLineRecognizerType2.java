/*
 * Sends image data of a handwritten text line to the same line recognition endpoint and language
 * codes as HandLineRecognizerType1, but marks the request with type 2 in the JSON body. The
 * response is Base64-decoded and returned as a UTF-8 string. getLanguageCode chooses the query
 * code from lang, and lang is also copied into the body. The http and https methods differ only in
 * scheme and in using GardanexHttpUtil.post or postHttps.
 */
package com.gardanex.handapi;

import android.util.Base64;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.DefaultResultUtil;
import com.gardanex.utils.GardanexHttpUtil;

import org.json.JSONObject;

/** 
 * This is the handwritten line text recognition interface (type 2).
 *
 */
public final class HandLineRecognizerType2 {
	
	// Service code per language; anything other than chnt or en uses the simplified Chinese code
	private static String getLanguageCode(String lang) {
			// The code starts at the simplified Chinese value and keeps it for null, empty, "chns"
			// or any string other than "chnt" and "en". For example, "jp" gives this code.
			String langCode = "d4b92957-78ed-4c52-a004-ac3928b054b5";
			if (lang != null && !(lang.equals("")) && !(lang.equals("chns"))) {
			// Matching is exact and case-sensitive, so "Chnt" falls back to the default.
			if (lang.equals("chnt")) {
				langCode = "05a7d172-ad21-4749-be0f-bfa4166d4da0";
			} else if (lang.equals("en")) {
				langCode = "f01d64a2-bd96-4554-8bcc-81d221f314a4";
			}
		}
		return langCode;
	}
	
	/**
     * Handwritten line text recognition interface (type 2).
     *  
     * @param lang	   	Recognition language: <b>chns</b> (simplified Chinese), <b>chnt</b> (traditional Chinese) or <b>en</b> (English).
     * @param  data  	Image data.
     * @param  key   Authorization key.
     * @param field	Whitelist of fields to recognize.
     * @return       The Base64-decoded server response, null on error, or the default result if an argument is null.
     */
	public static String recognizeLine(String lang, String data, String key, String field) {
		if (lang != null && data != null && key != null && field != null) {
        	try {
        		// The mapped code goes into the query, while the raw lang string goes into the
        		// body, so the two can disagree for unknown languages.
        		String langCode = getLanguageCode(lang);
                String urlString = "http://api.gardanex.com/rt/ws/v1/hand/line" + 
                		"?key=" + key + "&code=" + langCode + 
                		"&whitelist=" + field;
                JSONObject params = new JSONObject();
                params.put("uid", HWCloudManager.UID);
                params.put("lang", lang);
                // type 2 is what separates this request from the type 1 recognizer, and everything
                // else in the body matches.
                params.put("type", 2);
                params.put("data", data);
                
                String serverResult = GardanexHttpUtil.post(urlString, params.toString());
                // The server reply is treated as Base64. Invalid Base64 makes decode throw, and
                // the catch returns null.
                String result = new String(Base64.decode(serverResult, Base64.DEFAULT), "UTF-8");
                return result;
            } catch (Exception e) {
            	// Null signals any failure, and the default result is returned only for null
            	// arguments.
            	e.printStackTrace();
                return null;
            }
        } else {
        	String defaultResult = DefaultResultUtil.getDefaultResult();
        	return defaultResult;
        }
	}

	/**
     * Handwritten line text recognition interface (type 2, https).
     *  
     * @param lang	 Recognition language: <b>chns</b> (simplified Chinese), <b>chnt</b> (traditional Chinese) or <b>en</b> (English).
     * @param  data  Image data.
     * @param  key   Authorization key.
     * @param field  Whitelist of fields to recognize.
     * @return       The Base64-decoded server response, null on error, or the default result if an argument is null.
     */
	public static String recognizeLineHttps(String lang, String data, String key, String field) {
		if (lang != null && data != null && key != null && field != null) {
        	try {
        		// Same mapping as the http method.
        		String langCode = getLanguageCode(lang);
                String urlString = "https://api.gardanex.com/rt/ws/v1/hand/line" + 
                		"?key=" + key + "&code=" + langCode + 
                		"&whitelist=" + field;
                JSONObject params = new JSONObject();
                params.put("uid", HWCloudManager.UID);
                params.put("lang", lang);
                params.put("type", 2);
                params.put("data", data);
                
                // postHttps sends the same body, and the same decode follows.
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
