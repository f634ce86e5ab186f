/*
 * Sends a vehicle card photo to one of two remote recognition endpoints and returns the reply. One
 * endpoint handles a full card and the other a card photo whose border has been removed. Each kind
 * has four entry points (Bitmap or file path, plain or secure), and each repeats the same steps
 * inline. They null-check the three arguments, encode the image and build a JSON body with
 * HWCloudManager.UID. They then append key, a fixed per-endpoint code and whitelist to the URL and
 * post it. Plain calls send empty lang and color and catch every exception; secure calls send only
 * uid and image over https and catch only JSONException.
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
 * 行驶证识别接口. </p><p>支持完整行驶证照片和去掉边框后的行驶证照片，提供普通传输(http)和安全加密传输(https)两种识别方式。</p>
 */
public final class VehicleCardRecognizer {
	
	/**
	 * 识别行驶证图片，传入图片Bitmap方式
	 * 
	 * @param bitmap
	 * 			行驶证照片
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 返回包含行驶证各部分说明性的中文信息的JSON数据
	 */
	public static String recognizeVehicleCard(Bitmap bitmap, String key,
			String whitelist) {
		// A null argument returns ResultUtil.paramError() before any work is done; empty key or
		// whitelist strings are not rejected.
		if(bitmap == null || key == null || whitelist == null) {
			return ResultUtil.paramError();
		}
		
		try {
			String imageData = BitmapUtil.encodeBitmapData(bitmap);
			JSONObject requestObject = new JSONObject();
			requestObject.put("uid", HWCloudManager.UID);
			requestObject.put("lang", "");
			requestObject.put("color", "");
			requestObject.put("image", imageData);
			
			// This is the full-card endpoint. The cropped methods below use a separate path and a
			// separate code, and each path must stay paired with its own code.
			String server = "http://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/recg";
			String code = "6e8d31e0-f55b-4c22-8bcb-1211fd42596d";
			// key is appended first because it carries the '?' that opens the query; code and
			// whitelist follow with '&'.
			server += ("?key=" + key);
			server += ("&code=" + code);
			server += ("&whitelist=" + whitelist);
			
			return HttpUtil.sendPost(server,	requestObject.toString());
		} catch (Exception e) {
			// Catching Exception means anything thrown by encoding, JSON building or the post is
			// printed and turned into a null return.
			e.printStackTrace();
		}

		return null;
	}
	
	/**
	 * 识别行驶证图片，传入图片文件路径方式
	 * 
	 * @param imageFile
	 *            行驶证照片文件全路径
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 返回包含行驶证各部分说明性的中文信息的JSON数据
	 */
	public static String recognizeVehicleCardFromFile(String imageFile, String key,
			String whitelist) {
		if(imageFile == null || key == null || whitelist == null)
			return ResultUtil.paramError();
		
		try {
			// load the bitmap in a memory efficient manner.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Bounds-only pass: decodeFile fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageFile, options);
			// The sample size comes from the real dimensions and the 960x640 target. A value of 2
			// halves both sides, so a 2592x1944 file decodes to 1296x972.
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
					960, 640);
			// Must be false again before the second decode, or no bitmap would be returned.
			options.inJustDecodeBounds = false;

			Bitmap bp = BitmapFactory.decodeFile(imageFile, options);
			String imageData = BitmapUtil.encodeBitmapData(bp);

			JSONObject requestObject = new JSONObject();
			requestObject.put("uid", HWCloudManager.UID);
			requestObject.put("lang", "");
			requestObject.put("color", "");
			requestObject.put("image", imageData);

			String server = "http://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/recg";
			String code = "6e8d31e0-f55b-4c22-8bcb-1211fd42596d";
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
	 * 识别行驶证图片，采用一种安全加密传输的方式，返回包含行驶证各部分说明性的中文信息的JSON数据
	 * 
	 * @param bitmap
	 *            行驶证照片
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 返回包含行驶证各部分说明性的中文信息的JSON数据
	 */
    public static String recognizeVehicleCardSecure(Bitmap bitmap, String key,
            String whitelist) {
        if (bitmap == null || key == null || whitelist == null) {
            return ResultUtil.paramError();
        }

        try {
            String imageData = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject requestObject = new JSONObject();
            requestObject.put("uid", HWCloudManager.UID);
            // Secure requests carry only uid and image; lang and color are left out, unlike the
            // plain calls.
            requestObject.put("image", imageData);

            String server = "https://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/recg";
            String code = "6e8d31e0-f55b-4c22-8bcb-1211fd42596d";
            server += ("?key=" + key);
            server += ("&code=" + code);
            server += ("&whitelist=" + whitelist);

            // Posts over https through sendPostSecure and returns the reply unchanged.
            return HttpUtil.sendPostSecure(server, requestObject.toString());
        } catch (JSONException e) {
            // Only JSONException is caught here, so other exceptions thrown in the block propagate
            // to the caller.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 识别行驶证图片，采用一种安全加密传输的方式，返回包含行驶证各部分说明性的中文信息的JSON数据
     * 
     * @param imageFile
     *            行驶证照片文件全路径
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return 返回包含行驶证各部分说明性的中文信息的JSON数据
     */
    public static String recognizeVehicleCardFromFileSecure(String imageFile,
            String key, String whitelist) {
        if (imageFile == null || key == null || whitelist == null) {
            return ResultUtil.paramError();
        }

        try {
            // load the bitmap in a memory efficient manner.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Same two-pass decode as recognizeVehicleCardFromFile: bounds first, then a
            // subsampled decode after clearing inJustDecodeBounds.
            BitmapFactory.decodeFile(imageFile, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                    960, 640);
            options.inJustDecodeBounds = false;

            Bitmap bp = BitmapFactory.decodeFile(imageFile, options);

            String imageData = BitmapUtil.encodeBitmapData(bp);
            JSONObject requestObject = new JSONObject();
            requestObject.put("uid", HWCloudManager.UID);
            requestObject.put("image", imageData);

            String server = "https://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/recg";
            String code = "6e8d31e0-f55b-4c22-8bcb-1211fd42596d";
            server += ("?key=" + key);
            server += ("&code=" + code);
            server += ("&whitelist=" + whitelist);

            return HttpUtil.sendPostSecure(server, requestObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
	
	/**
	 * 识别去掉边框后的行驶证照片
	 * 
	 * @param bitmap
	 * 			行驶证照片
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 返回包含行驶证各部分说明性的中文信息的JSON数据
	 */
	public static String recognizeCroppedVehicleCard(Bitmap bitmap, String key,
			String whitelist) {
		if(bitmap == null || key == null || whitelist == null) {
			return ResultUtil.paramError();
		}
		
		try {
			String imageData = BitmapUtil.encodeBitmapData(bitmap);
			
			JSONObject requestObject = new JSONObject();
	        requestObject.put("uid", HWCloudManager.UID);
	        requestObject.put("lang", "");
	        requestObject.put("color", "");
	        requestObject.put("image", imageData);
	        
			// Cropped endpoint with its own code, for card photos whose border has been removed.
			// It is not interchangeable with the full-card path.
			String server = "http://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/cropped/recg";
			String code = "2bdab410-71b7-4f6d-9b91-8db27c9197e4";
			server += ("?key=" + key);
			server += ("&code=" + code);
			server += ("&whitelist=" + whitelist);
			
			return HttpUtil.sendPost(server,	requestObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 识别去掉边框后的行驶证照片
	 * 
	 * @param imageFile
	 *            行驶证照片文件全路径
	 * @param key
	 *            用户密钥
	 * @param whitelist
	 *            识别类型列表
	 * @return 返回包含行驶证各部分说明性的中文信息的JSON数据
	 */
	public static String recognizeCroppedVehicleCardFromFile(String imageFile, String key,
			String whitelist) {
		if(imageFile == null || key == null || whitelist == null)
			return ResultUtil.paramError();
		
		try {
			// load the bitmap in a memory efficient manner.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Bounds are read first so the sample size reflects the file's real size before any
			// pixels are loaded.
			BitmapFactory.decodeFile(imageFile, options);
			options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
					960, 640);
			options.inJustDecodeBounds = false;

			Bitmap bp = BitmapFactory.decodeFile(imageFile, options);
			String imageData = BitmapUtil.encodeBitmapData(bp);

			JSONObject requestObject = new JSONObject();
			requestObject.put("uid", HWCloudManager.UID);
			requestObject.put("lang", "");
			requestObject.put("color", "");
			requestObject.put("image", imageData);

			String server = "http://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/cropped/recg";
			String code = "2bdab410-71b7-4f6d-9b91-8db27c9197e4";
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
     * 识别去掉边框后的行驶证照片，采用一种安全加密传输的方式，返回包含行驶证各部分说明性的中文信息的JSON数据
     * 
     * @param image
     *            行驶证照片
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return 返回包含行驶证各部分说明性的中文信息的JSON数据
     */
    public static String recognizeCroppedVehicleCardSecure(Bitmap image, String key,
            String whitelist) {
        if (image == null || key == null || whitelist == null) {
            return ResultUtil.paramError();
        }
        try {
            String imageData = BitmapUtil.encodeBitmapData(image);
            JSONObject requestObject = new JSONObject();
            requestObject.put("uid", HWCloudManager.UID);
            // Only uid and image go into the secure body.
            requestObject.put("image", imageData);

            String server = "https://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/cropped/recg";
            String code = "2bdab410-71b7-4f6d-9b91-8db27c9197e4";
            server += ("?key=" + key);
            server += ("&code=" + code);
            server += ("&whitelist=" + whitelist);

            // Posts over https to the cropped endpoint. Only a JSONException is caught below, and
            // it turns into a null return.
            return HttpUtil.sendPostSecure(server, requestObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 识别去掉边框后的行驶证照片，采用一种安全加密传输的方式，返回包含行驶证各部分说明性的中文信息的JSON数据
     * 
     * @param imageFile
     *            行驶证照片文件全路径
     * @param key
     *            用户密钥
     * @param whitelist
     *            识别类型列表
     * @return 返回包含行驶证各部分说明性的中文信息的JSON数据
     */
    public static String recognizeCroppedVehicleCardFromFileSecure(String imageFile,
            String key, String whitelist) {
        if (imageFile == null || key == null || whitelist == null) {
            return ResultUtil.paramError();
        }
        try {
            // load the bitmap in a memory efficient manner.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decode followed by a subsampled decode, as in the other file-based
            // methods. Resetting the flag before the second call is what makes that call return
            // pixels.
            BitmapFactory.decodeFile(imageFile, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options,
                    960, 640);
            options.inJustDecodeBounds = false;

            Bitmap bp = BitmapFactory.decodeFile(imageFile, options);
            String imageData = BitmapUtil.encodeBitmapData(bp);
            JSONObject requestObject = new JSONObject();
            requestObject.put("uid", HWCloudManager.UID);
            requestObject.put("image", imageData);

            String server = "https://api.gardanex.com/rt/ws/v1/ocr/vehiclecard/cropped/recg";
            String code = "2bdab410-71b7-4f6d-9b91-8db27c9197e4";
            server += ("?key=" + key);
            server += ("&code=" + code);
            server += ("&whitelist=" + whitelist);

            // The secure cropped request uses the same code as the plain cropped one; only the
            // transport and the body fields differ.
            return HttpUtil.sendPostSecure(server, requestObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
