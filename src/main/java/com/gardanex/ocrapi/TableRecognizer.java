/*
 * Sends a table image to a remote table recognition service and returns the reply in the output
 * format the caller chooses: text, json or superjson. The four public entry points differ only in
 * input (Bitmap or file path) and in transport. Each one checks its arguments and encodes the
 * image. If encoding yields null it returns an error JSON built from
 * ErrorCode.IMAGE_DATA_IS_ERROE; otherwise it hands the data to buildTableRequest or
 * buildTableRequestSecure. Those builders pick the endpoint path from format and pair it with the
 * code from getFormatCode, so path and code follow the same format string.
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
 * 表格识别接口. </p><p>返回数据格式可为text，json或superjson，提供普通传输(http)和安全加密传输(https)两种识别方式。</p>
 */
public final class TableRecognizer {
	
	/**
	 * Maps the format name to the code query value. Null, empty and any unrecognized name fall
	 * back to the text code, so 'xml' produces the same code as 'text'. Matching is
	 * case-sensitive, so 'JSON' also falls back to text.
	 */
	private static String getFormatCode(String format) {
		String code = "0d3b7d23-915a-4c6f-9886-6312440aba51";
		if(format != null && !format.equals("")) {
            if(format.equals("text")) {
            	code = "0d3b7d23-915a-4c6f-9886-6312440aba51";
            } else if(format.equals("json")) {
            	code = "95738911-8f66-49af-813d-75e9fe4b1ec2";
            } else if(format.equals("superjson")) {
            	code = "540ab4a3-fa83-4fe2-b188-3edbac684d3f";
            }
		} 
		return code;
    }
	
	/**
	 * 识别图片中的表格，传入图片Bitmap方式
	 * 
	 * @param format
	 *            调用API出参的数据格式，只支持superjson, json 和 text.
	 * @param bitmap
	 *            进行识别的表格照片
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return recognize result.
	 */
	public static String recognizeTable(String format, Bitmap bitmap, 
			String key, String whitelist) {
		// format must be non-null here, although the builders treat an empty string as text.
		if(format == null || bitmap == null || key == null || whitelist == null)
			return ResultUtil.paramError();

        try {
            String imageData = BitmapUtil.encodeBitmapData(bitmap);
            // When encodeBitmapData returns null, the method answers with a JSON object whose code
            // and result come from ErrorCode.IMAGE_DATA_IS_ERROE, and no request is sent.
            if(imageData != null)
                return buildTableRequest(format, imageData, key, whitelist);
            else {
                JSONObject errObj = new JSONObject();
                errObj.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                errObj.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getMessage());
                return errObj.toString();
            }
        } catch (JSONException e) {
            // A JSONException from the builder or from the error object lands here, and the method
            // then returns null. Other exception types are not caught in this method.
            e.printStackTrace();
        }
		return null;
	}
	
	
	/**
     * 识别图片中的表格，传入图片文件路径方式
     * 
     * @param format
     *            调用API出参的数据格式，只支持superjson, json 和 text.
     * @param imageFile
     *            进行识别的表格图片文件路径
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return recognize result.
     */
	public static String recognizeTableFromFile(String format, String imageFile,
			String key, String whitelist) {
		if(format == null || imageFile == null || key == null || whitelist == null) {
			return ResultUtil.paramError();
		}
		try {
			// load the bitmap in a memory efficient manner.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile, options);
			// The first decode reads only the dimensions and the sample size is chosen against
			// 960x640. The flag is then cleared so the second decode returns pixels; without that
			// reset, decodeFile would return no bitmap.
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
			options.inJustDecodeBounds = false;
			Bitmap bp = BitmapFactory.decodeFile(imageFile, options);
			
			String imageData = BitmapUtil.encodeBitmapData(bp);
			if(imageData != null)
				return buildTableRequest(format, imageData, key, whitelist);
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
     * 识别图片中的表格详细信息，提供一种加密传输方式来识别表格
     * 
     * @param format
     *            调用API出参的数据格式，只支持superjson, json 和 text.
     * @param bitmap
     *            进行识别的表格照片
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return recognize result.
     */
    public static String recognizeTableSecure(String format, Bitmap bitmap, 
    		String key, String whitelist) {
        if(format == null || bitmap == null || key == null || whitelist == null) {
            return ResultUtil.paramError();
        }
        
        try {
            String imageData = BitmapUtil.encodeBitmapData(bitmap);
            // Same shape as recognizeTable, but routed to buildTableRequestSecure, which posts
            // over https.
            if(imageData != null)
                return buildTableRequestSecure(format, imageData, key, whitelist);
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
     * 识别图片中的表格详细信息，提供一种加密传输方式来识别表格
     * 
     * @param format
     *            调用API出参的数据格式，只支持superjson, json 和 text.
     * @param imageFile
     *            进行识别的表格图片文件路径
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return recognize result.
     */
    public static String recognizeTableFromFileSecure(String format, String imageFile,
            String key, String whitelist) {
        if(format == null || imageFile == null || key == null || whitelist == null) {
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
                return buildTableRequestSecure(format, imageData, key, whitelist);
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
	 * Builds a body with uid, empty lang and color, and the encoded image, then selects the
	 * endpoint path from format before posting with sendPost. Callers have already encoded the
	 * image and checked it is non-null.
	 */
	private static String buildTableRequest(String format, String imageData, 
			String key, String whitelist) throws JSONException {
		JSONObject requestObject = new JSONObject();
        requestObject.put("uid", HWCloudManager.UID);
        requestObject.put("lang", "");
        requestObject.put("color", "");
        requestObject.put("image", imageData);
        
        // The text endpoint is the default and stays selected for null, empty or unrecognized
        // format, matching the fallback in getFormatCode. For example, 'superjson' selects the
        // enhancedjson path together with the superjson code.
        String server = "http://api.gardanex.com/rt/ws/v1/ocr/table/text/recg";
        if(format == null || format.equals(""))
        	server = "http://api.gardanex.com/rt/ws/v1/ocr/table/text/recg";
        else {
            if(format.equals("text")) {
            	server = "http://api.gardanex.com/rt/ws/v1/ocr/table/text/recg";
            } else if(format.equals("json")) {
            	server = "http://api.gardanex.com/rt/ws/v1/ocr/table/json/recg";
            } else if(format.equals("superjson")) {
            	server = "http://api.gardanex.com/rt/ws/v1/ocr/table/enhancedjson/recg";
            }
        }

        // The code is computed separately from the path but with the same string tests. Adding a
        // format means updating both places, or the path and code will disagree.
        String code = getFormatCode(format);
        // key goes first because it carries the '?' that starts the query string.
        server += ("?key=" + key);
        server += ("&code=" + code);
        server += ("&whitelist=" + whitelist);
        // The server reply is returned unchanged.
        return HttpUtil.sendPost(server, requestObject.toString());
    }
	
	/**
	 * Mirror of buildTableRequest that posts over https via sendPostSecure. It returns
	 * ResultUtil.paramError() if any argument is null.
	 */
	private static String buildTableRequestSecure(String format, String imageData, 
	        String key, String whitelist) throws JSONException {
        if(format == null || imageData == null || key == null || whitelist == null)
            return ResultUtil.paramError();

        JSONObject requestObject = new JSONObject();
        requestObject.put("uid", HWCloudManager.UID);
        requestObject.put("lang", "");
        requestObject.put("color", "");
        requestObject.put("image", imageData);

        // Same format-to-path selection as the plain builder, using the https endpoints.
        String server = "https://api.gardanex.com/rt/ws/v1/ocr/table/text/recg";
        if(format == null || format.equals(""))
            server = "https://api.gardanex.com/rt/ws/v1/ocr/table/text/recg";
        else {
            if(format.equals("text")) {
            	server = "https://api.gardanex.com/rt/ws/v1/ocr/table/text/recg";
            } else if(format.equals("json")) {
            	server = "https://api.gardanex.com/rt/ws/v1/ocr/table/json/recg";
            } else if(format.equals("superjson")) {
            	server = "https://api.gardanex.com/rt/ws/v1/ocr/table/enhancedjson/recg";
            }
        }

        String code = getFormatCode(format);
        server += ("?key=" + key);
        server += ("&code=" + code);
        server += ("&whitelist=" + whitelist);
        return HttpUtil.sendPostSecure(server, requestObject.toString());
    }
}
