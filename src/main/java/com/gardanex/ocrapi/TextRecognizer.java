/*
 * Sends an image of printed text to a remote text recognition service and returns the reply. The
 * public methods take either a Bitmap or a file path and use plain or secure transport. Each
 * rejects null arguments and encodes the image, returning an error JSON when encoding yields null.
 * Otherwise it calls buildTextRequest or buildTextRequestSecure. Those builders put the language
 * in the JSON body as lang and, via getLanguageCode, in the code query value, and always request
 * color 'original'. A JSONException makes the public methods return null.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.ErrorCode;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.HttpUtil;
import com.gardanex.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 文本识别接口.</p><p>提供普通传输(http)和安全加密传输(https)两种识别方式。</p>
 * <p>
 * 支持简体中文chns，繁体中文chnt和英文en，可以在请求的时候指明相关的语言。
 * </p>
 */
public final class TextRecognizer {
	
	/**
	 * Maps chns, chnt and en to their code values; null, empty and any other string fall back to
	 * the chns code. The lang body field still carries the raw string, so 'jp' is sent as lang
	 * 'jp' together with the chns code.
	 */
	private static String getLanguageCode(String language) {
		String code = "74e51a88-41ec-413e-b162-bd031fe0407e";
		if(language != null && !language.equals("")) {
	        if(language.equals("chns")) {
	            code = "74e51a88-41ec-413e-b162-bd031fe0407e";
	        } else if(language.equals("chnt")) {
	            code = "4060d49a-acf8-4897-9f61-5540bda01ed9";
	        } else if(language.equals("en")) {
	            code = "fe8b94d8-f34a-4804-abf0-4d1d072797cf";
	        }
		} 
        return code;
    }
	
	/**
	 * 识别图片上的文字
	 * 
	 * @param language
	 *            语言种类，只能是chns, chnt 或 en.
	 * @param bitmap
	 *            进行识别的文字照片
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 识别后的文字信息.
	 */
	public static String recognizeText(String language, Bitmap bitmap,
			String key, String whitelist) {
		// All four arguments must be non-null. An empty language passes this check and is later
		// treated as chns when the code is chosen.
		if(language == null || bitmap == null || key == null || whitelist == null) {
			return ResultUtil.paramError();
		}
		
		try {
			String imageData = BitmapUtil.encodeBitmapData(bitmap);
			// A null encoding becomes a JSON error built from ErrorCode.IMAGE_DATA_IS_ERROE, and
			// no request is sent.
			if(imageData != null)
				return buildTextRequest(language, imageData, key, whitelist);
			else {
				JSONObject errObj = new JSONObject();
				errObj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				errObj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				return errObj.toString();
			}
		} catch (JSONException e) {
			// Only JSONException is caught here, and the method then falls through to return null.
			e.printStackTrace();
		}

		return null;
	}
	
	/**
     * 识别图片上的文字
     * 
     * @param language
     *            语言种类，只能是chns, chnt 或 en.
     * @param imageFile
     *            进行识别的文字图片文件路径
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return 识别后的文字信息.
     */
	public static String recognizeTextFromFile(String language, String imageFile,
			String key, String whitelist) {
		if(language == null || imageFile == null || key == null || whitelist == null) {
			return ResultUtil.paramError();
		}

		try {
			// load the bitmap in a memory efficient manner.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile, options);
			// The first decode reads only the dimensions; the sample size chosen against 960x640
			// then shrinks the second decode. For example, a sample size of 4 turns a 4000x3000
			// file into a 1000x750 bitmap.
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
			// Must be cleared before the real decode, otherwise decodeFile returns no bitmap.
			options.inJustDecodeBounds = false;
			Bitmap bp = BitmapFactory.decodeFile(imageFile, options);
			
			String imageData = BitmapUtil.encodeBitmapData(bp);
			if(imageData != null)
				return buildTextRequest(language, imageData, key, whitelist);
			else {
				JSONObject errObj = new JSONObject();
				errObj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				errObj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				return errObj.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	/**
     * 识别图片上的文字详细信息，提供一种加密传输方式来识别文字
     * 
     * @param language
     *            语言种类，只能是chns, chnt 或 en.
     * @param bitmap
     *            进行识别的文字照片
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return 识别后的文字信息.
     */
	public static String recognizeTextSecure(String language, Bitmap bitmap,
			String key, String whitelist) {
		if(language == null || bitmap == null || key == null || whitelist == null) {
			return ResultUtil.paramError();
		}
		
		try {
			String imageData = BitmapUtil.encodeBitmapData(bitmap);
			if(imageData != null)
				return buildTextRequestSecure(language, imageData, key, whitelist);
			else {
				JSONObject errObj = new JSONObject();
				errObj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				errObj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				return errObj.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
     * 识别图片上的文字详细信息，提供一种加密传输方式来识别文字
     * 
     * @param language
     *            语言种类，只能是chns, chnt 或 en.
     * @param imageFile
     *            进行识别的文字图片文件路径
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return 识别后的文字信息.
     */
	public static String recognizeTextFromFileSecure(String language, String imageFile,
			String key, String whitelist) {
		if(language == null || imageFile == null || key == null || whitelist == null) {
			return ResultUtil.paramError();
		}

		try {
			// load the bitmap in a memory efficient manner.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile, options);
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
			options.inJustDecodeBounds = false;
			Bitmap bp = BitmapFactory.decodeFile(imageFile, options);

			String imageData = BitmapUtil.encodeBitmapData(bp);
			if(imageData != null)
				return buildTextRequestSecure(language, imageData, key, whitelist);
			else {
				JSONObject errObj = new JSONObject();
				errObj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
				errObj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
				return errObj.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	private static String buildTextRequest(String language, String imageData,
			String key, String whitelist) throws JSONException {
	    JSONObject requestObject = new JSONObject();
        requestObject.put("uid", HWCloudManager.UID);
        // Unlike the other recognizers, text requests pass the caller's language through as lang
        // and ask for color 'original'.
        requestObject.put("lang", language);
        requestObject.put("color", "original");
        requestObject.put("image", imageData);

        String server = "http://api.gardanex.com/rt/ws/v1/ocr/text/recg";
        // The code comes from the same language string, so body and query agree for the three
        // known languages. key is appended first because it carries the '?'.
        String code = getLanguageCode(language);
        server += ("?key=" + key);
        server += ("&code=" + code);
        server += ("&whitelist=" + whitelist);

        return HttpUtil.sendPost(server, requestObject.toString());
    }
	
	/**
	 * Same body and query as buildTextRequest, but sent over https via sendPostSecure. A null
	 * argument returns the paramError string instead of sending a request.
	 */
	private static String buildTextRequestSecure(String language, String imageData,
            String key, String whitelist) throws JSONException {
        if(language == null || imageData == null || key == null || whitelist == null) {
            return ResultUtil.paramError();
        }
        
        JSONObject requestObject = new JSONObject();
        requestObject.put("uid", HWCloudManager.UID);
        requestObject.put("lang", language);
        requestObject.put("color", "original");
        requestObject.put("image", imageData);
        
        String server = "https://api.gardanex.com/rt/ws/v1/ocr/text/recg";
        String code = getLanguageCode(language);
        server += ("?key=" + key);
        server += ("&code=" + code);
        server += ("&whitelist=" + whitelist);
        return HttpUtil.sendPostSecure(server, requestObject.toString());
    }
}
