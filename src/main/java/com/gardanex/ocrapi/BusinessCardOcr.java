/*
 * Sends business card images to the card recognition endpoint and returns the server's response
 * text. Each public method checks its arguments for null and turns the bitmap, or the downsampled
 * file, into image data with BitmapConverter.convert and then BitmapUtil.encodeBitmapData. It
 * passes that data to buildBusinessCardRequest or buildBusinessCardRequestHttps. When encoding
 * yields null, it instead returns a local JSON error from ResponseCode.IMAGE_DATA_IS_ERROE without
 * contacting the server. getLanguageCode picks the query code from lang, and lang is also sent in
 * the body.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.HWCloudManager;
import com.gardanex.ResponseCode;
import com.gardanex.utils.BitmapConverter;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.DefaultResultUtil;
import com.gardanex.utils.GardanexHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * This is the business card OCR recognition interface.
 *
 */
public final class BusinessCardOcr {
	
	// Service code per language; anything other than chnt, en or auto uses the simplified Chinese code
	private static String getLanguageCode(String lang) {
		// Null, "", "chns" and unmatched values keep this code. Unlike the handwriting classes,
		// "auto" has its own code here, and all four codes are specific to this endpoint.
		String langCode = "91f6a58d-e418-4e58-8ec2-61b583c55ba2";
		if (lang != null && !(lang.equals("")) && !(lang.equals("chns"))) {
			// Comparisons are exact and case-sensitive, so "Auto" gets the simplified Chinese
			// code.
			if (lang.equals("chnt")) {
				langCode = "e6a41101-e7aa-4f7a-a8c7-719bad73a564";
			} else if (lang.equals("en")) {
				langCode = "a8ce6925-d91b-461b-bf18-99ae3663b23b";
			} else if (lang.equals("auto")) {
				langCode = "cf22e3bb-d41c-47e0-aa44-a92984f5829d";
			}
		}
		return langCode;
	}

	/**
     * Business card OCR recognition interface.
     *  
     * @param lang    Recognition language: <b>chns</b> (simplified Chinese), <b>chnt</b> (traditional Chinese), <b>en</b> (English) or <b>auto</b>.
     * @param bitmap  Image of the card.
     * @param  key    Authorization key.
     * @param field  Whitelist of fields to recognize.
     * @return       The server's response, an error JSON if the image could not be encoded, null on error,
     *               or the default result if an argument is null.
     */
	public static String recognizeBusinessCard(String lang, Bitmap bitmap, String key, String field) {
		if (lang != null && bitmap != null && key != null && field != null) {
			try {
				// The bitmap goes through BitmapConverter.convert before encoding. A null result
				// from encoding is handled below rather than by the catch.
				String imageData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(bitmap));
	        	String result;
	        	
	        	// Only encoded data reaches the server, and a null skips the network call
	        	// entirely.
	        	if (imageData != null) {
	        		result = buildBusinessCardRequest(lang, imageData, key, field);
	        	} else {
	        		// The local error uses the same "code" and "result" keys with values from
	        		// ResponseCode. A caller can therefore receive server text, this error JSON,
	        		// null or the default result.
	        		JSONObject json = new JSONObject();
	        		json.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
	        		json.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getMessage());
	        		result = json.toString();
	        	}
				return result;
			} catch(Exception e) {
				e.printStackTrace();
	        	return null;
			}
		} else {
			String defaultResult = DefaultResultUtil.getDefaultResult();
			return defaultResult;
		}
	}
	
	/**
     * Business card OCR recognition interface.
     *  
     * @param lang      Recognition language: <b>chns</b> (simplified Chinese), <b>chnt</b> (traditional Chinese), <b>en</b> (English) or <b>auto</b>.
     * @param cardImage Card image file path.
     * @param key       Authorization key.
     * @param field     Whitelist of fields to recognize.
     * @return          See <code>recognizeBusinessCard</code>.
     */
	public static String recognizeBusinessCardFromFile(String lang, String cardImage, String key, String field) {
		if (lang != null && cardImage != null && key != null && field != null) {
			try {
				Bitmap tBitmap;
	        	String imageData;
	        	// read the bounds first to downsample the image
	        	BitmapFactory.Options option = new BitmapFactory.Options();
	        	option.inJustDecodeBounds = true;
	        	// With inJustDecodeBounds set, this returns null and only records the file's size
	        	// in option.
	        	tBitmap=BitmapFactory.decodeFile(cardImage, option);
	        	// Same 960 by 640 target as the bank card file methods.
	        	option.inSampleSize = BitmapUtil.calculateInSampleSize(option, 960,
	        			640);
	        	// Reset so the next call decodes real pixels.
	        	option.inJustDecodeBounds = false;
	  		    tBitmap=BitmapFactory.decodeFile(cardImage, option);
	  		    
	  		    // The downsampled bitmap goes through the same convert-then-encode step as the
	  		    // Bitmap method.
	  		    imageData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(tBitmap));
	  		    String result;
	  		    
	  		    if (imageData != null) {
	  		    	result = buildBusinessCardRequest(lang, imageData, key, field);
	  		    } else {
	  		    	JSONObject json = new JSONObject();
	        		json.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
	        		json.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getMessage());
	        		result = json.toString();
	  		    }
	  		    return result;
			} catch(Exception e) {
				e.printStackTrace();
	        	return null;
			}
		} else {
			String defaultResult = DefaultResultUtil.getDefaultResult();
			return defaultResult;
		}
	}
	
	/**
     * Business card OCR recognition interface (https).
     *  
     * @param lang    Recognition language: <b>chns</b> (simplified Chinese), <b>chnt</b> (traditional Chinese), <b>en</b> (English) or <b>auto</b>.
     * @param bitmap  Image of the card.
     * @param  key    Authorization key.
     * @param field  Whitelist of fields to recognize.
     * @return       See <code>recognizeBusinessCard</code>.
     *         
     */
	public static String recognizeBusinessCardHttps(String lang, Bitmap bitmap, String key, String field) {
		if (lang != null && bitmap != null && key != null && field != null) {
			try {
				// Same conversion and encoding as the http method.
				String imageData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(bitmap));
	        	String result;
	        	
	        	if (imageData != null) {
	        		// Only the builder differs from recognizeBusinessCard.
	        		result = buildBusinessCardRequestHttps(lang, imageData, key, field);
	        	} else {
	        		JSONObject json = new JSONObject();
	        		json.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
	        		json.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getMessage());
	        		result = json.toString();
	        	}
				return result;
			} catch(Exception e) {
				e.printStackTrace();
	        	return null;
			}
		} else {
			String defaultResult = DefaultResultUtil.getDefaultResult();
			return defaultResult;
		}
	}
	
	/**
     * Business card OCR recognition interface (https).
     *  
     * @param lang      Recognition language: <b>chns</b> (simplified Chinese), <b>chnt</b> (traditional Chinese), <b>en</b> (English) or <b>auto</b>.
     * @param cardImage Card image file path.
     * @param key       Authorization key.
     * @param field     Whitelist of fields to recognize.
     * @return          See <code>recognizeBusinessCard</code>.
     */
	public static String recognizeBusinessCardFromFileHttps(String lang, String cardImage, String key, String field) {
		if (lang != null && cardImage != null && key != null && field != null) {
			try {
				Bitmap tBitmap;
	        	String imageData;
	        	// read the bounds first to downsample the image
	        	BitmapFactory.Options option = new BitmapFactory.Options();
	        	option.inJustDecodeBounds = true;
	        	tBitmap=BitmapFactory.decodeFile(cardImage, option);
	        	option.inSampleSize = BitmapUtil.calculateInSampleSize(option, 960,
	        			640);
	        	option.inJustDecodeBounds = false;
	  		    tBitmap=BitmapFactory.decodeFile(cardImage, option);
	  		    String result;
	  		    // Encoding happens after the downsampled decode, and a null result takes the local
	  		    // error branch.
	  		    imageData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(tBitmap));
	  		    
	  		    if (imageData != null) {
	  		    	// The https builder re-checks its arguments, but these are already non-null
	  		    	// here.
	  		    	result = buildBusinessCardRequestHttps(lang, imageData, key, field);
	  		    } else {
	  		    	JSONObject json = new JSONObject();
	        		json.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
	        		json.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getMessage());
	        		result = json.toString();
	  		    }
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

	private static String buildBusinessCardRequest(String lang, String imageBase64, String key, String field) 
			throws JSONException {
		// The body always asks for color "original", unlike the empty color of the bank card
		// requests.
		JSONObject paramJson = new JSONObject();
		paramJson.put("uid", HWCloudManager.UID);
		paramJson.put("lang", lang);
		paramJson.put("color", "original");
		paramJson.put("image", imageBase64);
		
		// lang is mapped here for the query code while the raw value is also in the body. For
		// example, "auto" sends "auto" plus the auto code, and "fr" sends "fr" plus the simplified
		// Chinese code.
		String urlString = "http://api.gardanex.com/rt/ws/v1/ocr/bcard/recg" +
				"?key=" + key +
				"&code=" + BusinessCardOcr.getLanguageCode(lang) + 
				"&whitelist=" + field;

		// The response is returned unchanged to the public method.
		String result = GardanexHttpUtil.post(urlString, paramJson.toString());
        return result;
	}
	
	private static String buildBusinessCardRequestHttps(String lang, String imageBase64, String key, String field) 
			throws JSONException {
		// If any argument is null, this returns the default result instead of posting.
		if (lang != null && imageBase64 != null && key != null && field != null) {
			JSONObject paramJson = new JSONObject();
			paramJson.put("uid", HWCloudManager.UID);
			paramJson.put("lang", lang);
			paramJson.put("color", "original");
			paramJson.put("image", imageBase64);
			
			// Same query as the http builder, with only the scheme changed.
			String urlString = "https://api.gardanex.com/rt/ws/v1/ocr/bcard/recg" +
					"?key=" + key +
					"&code=" + BusinessCardOcr.getLanguageCode(lang) + 
					"&whitelist=" + field;

			// postHttps sends the same body as the http builder.
			String result = GardanexHttpUtil.postHttps(urlString, paramJson.toString());
	        return result;
		} else {
			String defaultResult = DefaultResultUtil.getDefaultResult();
			return defaultResult;
		}
	}
}
