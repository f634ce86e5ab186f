/*
 * Sends a passport photo to a remote passport recognition service and returns the server's reply
 * text, which the Javadoc describes as JSON. Each of the four static methods first checks its
 * arguments. It then turns the image into a string with BitmapUtil.encodeBitmapData and wraps it
 * with HWCloudManager.UID in a JSON body. Finally it posts that body to a URL whose query carries
 * key, a fixed code and whitelist. The file-based variants first decode the image from disk,
 * subsampled toward 960x640. The Secure variants use https via HttpUtil.sendPostSecure and send a
 * body with only uid and image.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.HttpUtil;
import com.gardanex.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 通行证识别接口. </p><p>提供普通传输(http)和安全加密传输(https)两种识别方式。</p>
 * 
 */
public final class PassportRecognizer {
	
	/**
	 * Target size handed to BitmapUtil.calculateInSampleSize by the two file-based methods. It
	 * only steers the choice of sample size; the decoded bitmap's exact size depends on that
	 * helper's result.
	 */
	private static final int IMAGE_WIDTH = 960;
	private static final int IMAGE_HEIGHT = 640;

	/**
	 * 识别通行证.
	 * 
	 * @param bitmap
	 *            通行证照片
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 包含通行证信息的JSON数据
	 */
	public static String recognizePassport(Bitmap bitmap, String key,
			String whitelist) {
		// A null argument short-circuits before any encoding or network work and returns
		// ResultUtil.paramError() rather than null. Empty strings pass this check.
		if (bitmap == null || key == null || whitelist == null)
			return ResultUtil.paramError();
		try {
			String imageData = BitmapUtil.encodeBitmapData(bitmap);
			JSONObject requestObject = new JSONObject();
			requestObject.put("uid", HWCloudManager.UID);
			// Plain requests send lang and color as empty strings, while the secure variants leave
			// both keys out of the body.
			requestObject.put("lang", "");
			requestObject.put("color", "");
			requestObject.put("image", imageData);

			String server = "http://api.gardanex.com/rt/ws/v1/ocr/passport/recg";
			String code = "48aa4d87-5e12-42a9-82cd-4abb75577039";
			// Parameters are appended in a fixed order. key must come first because only it
			// carries the '?' that opens the query string, and code and whitelist follow with '&'.
			server += ("?key=" + key);
			server += ("&code=" + code);
			server += ("&whitelist=" + whitelist);

			// The body is the JSON object's string form, and whatever sendPost returns goes
			// straight back to the caller.
			return HttpUtil.sendPost(server, requestObject.toString());
		} catch (Exception e) {
			// Anything thrown in the block, whether by encoding, JSON building or the post, is
			// printed, and the method falls through to return null. Callers must therefore handle
			// both null and the paramError string.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 识别通行证.
	 * 
	 * @param imageFile
	 *            通行证照片文件全路径
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 包含通行证信息的JSON数据
	 */
	public static String recognizePassportFromFile(String imageFile,
			String key, String whitelist) {
		if(imageFile == null || key == null || whitelist == null) {
			return ResultUtil.paramError();
		}
		try {
			// load the bitmap in a memory efficient manner.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
			// returns no bitmap, so the full-size image is never held in memory for this pass.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile, options);
			// The sample size is computed from the bounds just read. For example, a value of 2
			// makes the next decode return half the width and half the height, so a 3840x2560
			// photo becomes 1920x1280.
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
					IMAGE_WIDTH, IMAGE_HEIGHT);
			// This flag must be cleared before the second decode, otherwise decodeFile would again
			// return no pixels.
			options.inJustDecodeBounds = false;

			Bitmap bp = BitmapFactory.decodeFile(imageFile, options);
			String imageData = BitmapUtil.encodeBitmapData(bp);
			JSONObject requestObject = new JSONObject();
			requestObject.put("uid", HWCloudManager.UID);
			requestObject.put("lang", "");
			requestObject.put("color", "");
			requestObject.put("image", imageData);

			String server = "http://api.gardanex.com/rt/ws/v1/ocr/passport/recg";
			String code = "48aa4d87-5e12-42a9-82cd-4abb75577039";
			server += ("?key=" + key);
			server += ("&code=" + code);
			server += ("&whitelist=" + whitelist);

			return HttpUtil.sendPost(server, requestObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 识别通行证，这是一种安全加密传输识别通行证的方式
	 * 
	 * @param bitmap
	 *            通行证照片
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 包含通行证信息的JSON数据
	 */
    public static String recognizePassportSecure(Bitmap bitmap, String key,
            String whitelist) {
        if (bitmap == null || key == null || whitelist == null) {
            return ResultUtil.paramError();
        }
        try {
            String imageData = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject requestObject = new JSONObject();
            requestObject.put("uid", HWCloudManager.UID);
            // Only uid and image are sent here; unlike the plain variant, there are no lang or
            // color keys.
            requestObject.put("image", imageData);

            String server = "https://api.gardanex.com/rt/ws/v1/ocr/passport/recg";
            String code = "48aa4d87-5e12-42a9-82cd-4abb75577039";
            server += ("?key=" + key);
            server += ("&code=" + code);
            server += ("&whitelist=" + whitelist);

            // Same query layout as the plain variant, but sent over https through sendPostSecure.
            return HttpUtil.sendPostSecure(server, requestObject.toString());
        } catch (JSONException e) {
            // Only JSONException is caught here, so any other exception thrown in the block
            // propagates to the caller instead of becoming null.
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 识别通行证，这是一种安全加密传输识别通行证的方式
	 * 
	 * @param imageFile
	 *            通行证照片文件全路径
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 包含通行证信息的JSON数据
	 */
    public static String recognizePassportFromFileSecure(String imageFile,
            String key, String whitelist) {
        if (imageFile == null || key == null || whitelist == null) {
            return ResultUtil.paramError();
        }
        try {
            // load the bitmap in a memory efficient manner.
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Same two-pass decode as recognizePassportFromFile: the first pass reads bounds only,
            // then the image is decoded subsampled after the flag is cleared.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                    IMAGE_WIDTH, IMAGE_HEIGHT);
            options.inJustDecodeBounds = false;

            Bitmap bp = BitmapFactory.decodeFile(imageFile, options);
            String imageData = BitmapUtil.encodeBitmapData(bp);
            JSONObject requestObject = new JSONObject();
            requestObject.put("uid", HWCloudManager.UID);
            requestObject.put("image", imageData);

            String server = "https://api.gardanex.com/rt/ws/v1/ocr/passport/recg";
            String code = "48aa4d87-5e12-42a9-82cd-4abb75577039";
            server += ("?key=" + key);
            server += ("&code=" + code);
            server += ("&whitelist=" + whitelist);

            return HttpUtil.sendPostSecure(server, requestObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
