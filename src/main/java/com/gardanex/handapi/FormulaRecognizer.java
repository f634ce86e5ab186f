/*
 * Sends image data for handwritten formula recognition to a remote service as a JSON POST and
 * returns the response text exactly as received. It does not Base64-decode the response, unlike
 * the line and single-word recognizers. Both methods build the same query string and body. They
 * differ only in the URL scheme and in whether GardanexHttpUtil.post or postHttps sends the
 * request. Whatever HWCloudManager.UID holds at call time goes into the body.
 */
package com.gardanex.handapi;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.DefaultResultUtil;
import com.gardanex.utils.GardanexHttpUtil;

import org.json.JSONObject;

/** 
 * This is the handwritten formula recognition interface
 *
 */
public final class FormulaRecognizer {
	/**
     * Formula recognition method.
     *  
     * @param img    Image data.
     * @param key    Authorization key.
     * @param field  Whitelist of fields to recognize.
     * @return       The server's response, null on error, or the default result if an argument is null.
     */
	public static String recognizeFormula(String img, String key, String field) {
		if (img != null && key != null && field != null) {
        	try {
                // key and field are concatenated into the query string as given, and the code
                // parameter is fixed for this endpoint.
                String urlString = "http://api.gardanex.com/rt/ws/v1/formula/hand/recg" + 
                		"?key=" + key + "&code=14b05be6-a9a5-45bc-980b-afc2e9847742" + 
                		"&whitelist=" + field;
                // The body is just uid and data, and img is passed through with no encoding here.
                JSONObject params = new JSONObject();
                params.put("uid", HWCloudManager.UID);
                params.put("data", img);
                
                String result = GardanexHttpUtil.post(urlString, params.toString());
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

	/**
     * Formula recognition interface (https).
     *  
     * @param data	 Image data.
     * @param key    Authorization key.
     * @param field  Whitelist of fields to recognize.
     * @return       The server's response, null on error, or the default result if an argument is null.
     */
	public static String recognizeFormulaHttps(String data, String key, String field) {
		if (data != null && key != null && field != null) {
        	try {
                // Identical to the http method's URL except for the scheme.
                String urlString = "https://api.gardanex.com/rt/ws/v1/formula/hand/recg" + 
                		"?key=" + key + "&code=14b05be6-a9a5-45bc-980b-afc2e9847742" + 
                		"&whitelist=" + field;
                JSONObject params = new JSONObject();
                params.put("uid", HWCloudManager.UID);
                params.put("data", data);
                
                // postHttps carries the same body.
                String result = GardanexHttpUtil.postHttps(urlString, params.toString());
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
