/*
 * Sends a face image to a remote recognition service, for either age or kpl, and returns the
 * service's reply as a string. Each public method first checks its three arguments. It then turns
 * the image into Base64 text, wraps it in a JSON body under "data" and posts it with HttpUtil:
 * over http, or over https through postSecure for the Secure variants. The file-path variants also
 * run validateImageFile to check file size and pixel count, and they send HWCloudManager.UID as
 * "uid"; the Bitmap variants do neither. No state is kept between calls, and every failure ends as
 * either a small JSON error string or null.
 */
package com.gardanex.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.gardanex.HWCloudManager;
import com.gardanex.ResultCode;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.FileUtil;
import com.gardanex.utils.HttpUtil;
import com.gardanex.utils.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each request is built from its arguments alone.
 */
public final class FaceRecognizer {

	/**
	 * API function: recognize age with image imputed as Java-Bitmap-Object.
	 * @param img the image to recognize.
	 * @param iBaseApiKey the apikey of base api.
	 * @param whitelist the whitelist parameter of the request.
	 * @return the result of recognization in a josonobject, or null if an exception occurred.
	 */
	public static String recognizeAgeFromBitmap(Bitmap img, String iBaseApiKey, String whitelist) {
		try {
			//如果传入参数都合法，继续执行，否则返回错误信息
			String URL_image2text;
			// All three arguments must be non-null. The key and whitelist are pasted into the
			// query string as given, with no URL encoding, so callers must pass values already fit
			// for a query string.
			if (img != null && iBaseApiKey != null && whitelist != null) {
				URL_image2text = "http://api.gardanex.com/rt/ws/v1/face/age/recg?key=" + iBaseApiKey + "&code=2f873139-c6d0-462c-81d9-3623f96ecaa8&whitelist=" + whitelist;
			} else {
				// A null argument returns ErrorResult.invalidParam() at once, before any image
				// work or network call.
				return ErrorResult.invalidParam();
			}
			
			//获取图片base64码
			String strBase64 = BitmapUtil.encodeBitmapData(img);
			
			//对获取到的图片码进行解析，如有问题返回错误信息
			if (strBase64 == null) {
				// Local errors use the same two-key shape, code and result, that validateImageFile
				// produces, so callers can read both alike.
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_DATA_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_DATA_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			
			//发送请求
			JSONObject jsRequest = new JSONObject();
			// The Bitmap variants send only the image data; unlike the file variants they add no
			// uid.
			jsRequest.put("data", strBase64);
			// The server's reply is returned unchanged, so parsing it is left to the caller.
			return HttpUtil.post(URL_image2text, jsRequest.toString());
			
		} catch (Exception e) {
			// Every exception ends here, including JSONException from building the body and
			// anything thrown by HttpUtil.post. Callers must therefore handle three outcomes:
			// null, a local error JSON string, or the server reply.
			e.printStackTrace();
			return null;
		}
		
	}
	
	/**
	 * 判断图片路径或大小是否合法，但没有验证图片格式是否为png or jpg
	 */
	private static String validateImageFile( String imgPathString ) throws JSONException {
		// File.length() yields 0 for a missing or unreadable path, so such a path fails the size
		// check below instead of throwing.
		File file = new File(imgPathString);
		long size = file.length();
		// Accepted sizes run from 51200 bytes (50 KiB) to 1258292 bytes (about 1.2 MiB), both
		// inclusive. For example, a 40000-byte file or a 2000000-byte file is rejected with
		// IMAGE_DATA_SIZE_IS_ERROE.
		if(size > 1258292L || size < 51200L) {
			Log.e("hanvoncloud", "picture size required 50K ~ 1.2M");
			JSONObject jsResult = new JSONObject();
			jsResult.put("code", ResultCode.IMAGE_DATA_SIZE_IS_ERROE.getCode());
			jsResult.put("result", ResultCode.IMAGE_DATA_SIZE_IS_ERROE.getMessage());
			return jsResult.toString();
		}else {
			//获取图片的分辨率
			Bitmap bitmap = BitmapFactory.decodeFile(imgPathString);
			// If the file is not a decodable image, decodeFile returns null and this line throws.
			// That exception is not a JSONException, so it passes up to the calling method's
			// catch, which returns null.
			int resolution = bitmap.getWidth() * bitmap.getHeight();
			// The decoded bitmap is needed only for its pixel count, so it is recycled right away
			// to free its memory before the file is read again for upload.
			if (!bitmap.isRecycled())
	            bitmap.recycle();
			//判断是否满足分辨率约束
			if (resolution > 3916490 || resolution < 61490) {
				Log.e("hanvoncloud", "picture resolution is unexpected");
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_SIZE_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_SIZE_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			// Null signals that both checks passed; the callers go on only when StringUtil.isEmpty
			// reports the result empty.
			return null;
		}
	}
	/**
	 * API function: recognize age with image imputed as file absoluted path.
	 * @param imgPath the file absoluted path of image to recognize.
	 * @param iBaseApiKey the apikey of base api.
	 * @param whitelist the whitelist parameter of the request.
	 * @return the result of recognization, or null if an exception occurred.
	 */
	public static String recognizeAgeFromFile(String imgPath, String iBaseApiKey, String whitelist) {
		// Steps run in a fixed order: argument check, file validation, reading and encoding the
		// bytes, then the post. Each early return skips all later steps.
		try {
			//如果传入参数都合法，继续执行，否则返回错误信息
			String URL_image2text;
			if (imgPath != null && iBaseApiKey != null && whitelist != null) {
				URL_image2text = "http://api.gardanex.com/rt/ws/v1/face/age/recg?key=" + iBaseApiKey + "&code=2f873139-c6d0-462c-81d9-3623f96ecaa8&whitelist=" + whitelist;
			} else {
				return ErrorResult.invalidParam();
			}
			
			//对输入图片是否合法进行判断
			String result = validateImageFile(imgPath);
			if (!StringUtil.isEmpty(result)) {
				return result;
			}
			
			//获取图片base64码
			String strBase64 = Base64.encodeToString(FileUtil.readFile(imgPath), Base64.DEFAULT);
			
			//对获取到的图片码进行解析，如有问题返回错误信息
			if (strBase64 == null) {
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_DATA_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_DATA_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			
			//发送请求
			JSONObject jsRequest = new JSONObject();
			// Only the file variants include HWCloudManager.UID in the body, read from that class
			// when this line runs.
			jsRequest.put("uid", HWCloudManager.UID);
			jsRequest.put("data", strBase64);
			return HttpUtil.post(URL_image2text, jsRequest.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * API function: recognize kpl with image imputed as Java-Bitmap-Object.
	 * @param img the image to recognize.
	 * @param iBaseApiKey the apikey of base api.
	 * @param whitelist the whitelist parameter of the request.
	 * @return the result of recognization, or null if an exception occurred.
	 */
	public static String recognizeKplFromBitmap(Bitmap img, String iBaseApiKey, String whitelist) {
		// Same flow as recognizeAgeFromBitmap; only the endpoint path (kpl instead of age) and the
		// fixed code parameter in the URL differ.
		try {
			//如果传入参数都合法，继续执行，否则返回错误信息
			String URL_image2text;
			if (img != null && iBaseApiKey != null && whitelist != null) {
				URL_image2text = "http://api.gardanex.com/rt/ws/v1/face/kpl/recg?key=" + iBaseApiKey + "&code=7815ff0e-aac8-4d74-8b7e-b190398cc649&whitelist=" + whitelist;
			} else {
				return ErrorResult.invalidParam();
			}
			
			//获取图片base64码
			String strBase64 = BitmapUtil.encodeBitmapData(img);
			
			//对获取到的图片码进行解析，如有问题返回错误信息
			if (strBase64 == null) {
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_DATA_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_DATA_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			
			//发送请求
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("data", strBase64);
			return HttpUtil.post(URL_image2text, jsRequest.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	/**
	 * API function: recognize kpl with image imputed as file absoluted path.
	 * @param imgPath the file absoluted path of image to recognize.
	 * @param iBaseApiKey the apikey of base api.
	 * @param whitelist the whitelist parameter of the request.
	 * @return the result of recognization, or null if an exception occurred.
	 */
	public static String recognizeKplFromFile(String imgPath, String iBaseApiKey, String whitelist) {
		// Same flow as recognizeAgeFromFile, including validation and the uid field, but aimed at
		// the kpl endpoint with its own code parameter.
		try {
			//如果传入参数都合法，继续执行，否则返回错误信息
			String URL_image2text;
			if (imgPath != null && iBaseApiKey != null && whitelist != null) {
				URL_image2text = "http://api.gardanex.com/rt/ws/v1/face/kpl/recg?key=" + iBaseApiKey + "&code=7815ff0e-aac8-4d74-8b7e-b190398cc649&whitelist=" + whitelist;
			} else {
				return ErrorResult.invalidParam();
			}
			
			//对输入图片是否合法进行判断
			String result = validateImageFile(imgPath);
			if (!StringUtil.isEmpty(result)) {
				return result;
			}
			
			//获取图片base64码
			String strBase64 = Base64.encodeToString(FileUtil.readFile(imgPath), Base64.DEFAULT);
			
			//对获取到的图片码进行解析，如有问题返回错误信息
			if (strBase64 == null) {
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_DATA_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_DATA_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			
			//发送请求
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("uid", HWCloudManager.UID);
			jsRequest.put("data", strBase64);
			return HttpUtil.post(URL_image2text, jsRequest.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	//https
	
	public static String recognizeAgeFromBitmapSecure(Bitmap img, String iBaseApiKey, String whitelist) {
		// Https counterpart of recognizeAgeFromBitmap: the URL scheme is https and the body goes
		// through HttpUtil.postSecure. Checks, error strings and the null-on-exception rule are
		// the same.
		try {
			
			String URL_image2text;
			if (img != null && iBaseApiKey != null && whitelist != null) {
				URL_image2text = "https://api.gardanex.com/rt/ws/v1/face/age/recg?key=" + iBaseApiKey + "&code=2f873139-c6d0-462c-81d9-3623f96ecaa8&whitelist=" + whitelist;
			} else {
				return ErrorResult.invalidParam();
			}
			
			//获取图片base64码
			String strBase64 = BitmapUtil.encodeBitmapData(img);
			
			//对获取到的图片码进行解析，如有问题返回错误信息
			if (strBase64 == null) {
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_DATA_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_DATA_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			
			//发送请求
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("data", strBase64);
			return HttpUtil.postSecure(URL_image2text, jsRequest.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Https counterpart of recognizeAgeFromFile: it validates the file and sends uid with the
	 * data, posting through HttpUtil.postSecure.
	 */
	public static String recognizeAgeFromFileSecure(String imgPath, String iBaseApiKey, String whitelist) {
		try {
			//如果传入参数都合法，继续执行，否则返回错误信息
			String URL_image2text;
			if (imgPath != null && iBaseApiKey != null && whitelist != null) {
				URL_image2text = "https://api.gardanex.com/rt/ws/v1/face/age/recg?key=" + iBaseApiKey + "&code=2f873139-c6d0-462c-81d9-3623f96ecaa8&whitelist=" + whitelist;
			} else {
				return ErrorResult.invalidParam();
			}
			
			//对输入图片是否合法进行判断
			String result = validateImageFile(imgPath);
			if (!StringUtil.isEmpty(result)) {
				return result;
			}
			
			//获取图片base64码
			String strBase64 = Base64.encodeToString(FileUtil.readFile(imgPath), Base64.DEFAULT);
			
			//对获取到的图片码进行解析，如有问题返回错误信息
			if (strBase64 == null) {
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_DATA_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_DATA_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("uid", HWCloudManager.UID);
			jsRequest.put("data", strBase64);
			return HttpUtil.postSecure(URL_image2text, jsRequest.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Https counterpart of recognizeKplFromBitmap; the body holds only the image data.
	 */
	public static String recognizeKplFromBitmapSecure(Bitmap img, String iBaseApiKey, String whitelist) {
		try {
			
			String URL_image2text;
			if (img != null && iBaseApiKey != null && whitelist != null) {
				URL_image2text = "https://api.gardanex.com/rt/ws/v1/face/kpl/recg?key=" + iBaseApiKey + "&code=7815ff0e-aac8-4d74-8b7e-b190398cc649&whitelist=" + whitelist;
			} else {
				return ErrorResult.invalidParam();
			}
			
			//获取图片base64码
			String strBase64 = BitmapUtil.encodeBitmapData(img);
			
			//对获取到的图片码进行解析，如有问题返回错误信息
			if (strBase64 == null) {
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_DATA_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_DATA_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			
			//发送请求
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("data", strBase64);
			return HttpUtil.postSecure(URL_image2text, jsRequest.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}

	/**
	 * Https counterpart of recognizeKplFromFile; validation, uid and error handling match the
	 * plain version.
	 */
	public static String recognizeKplFromFileSecure(String imgPath, String iBaseApiKey, String whitelist) {
		try {
			//如果传入参数都合法，继续执行，否则返回错误信息
			String URL_image2text;
			if (imgPath != null && iBaseApiKey != null && whitelist != null) {
				URL_image2text = "https://api.gardanex.com/rt/ws/v1/face/kpl/recg?key=" + iBaseApiKey + "&code=7815ff0e-aac8-4d74-8b7e-b190398cc649&whitelist=" + whitelist;
			} else {
				return ErrorResult.invalidParam();
			}
			
			//对输入图片是否合法进行判断
			String result = validateImageFile(imgPath);
			if (!StringUtil.isEmpty(result)) {
				return result;
			}
			
			//获取图片base64码
			String strBase64 = Base64.encodeToString(FileUtil.readFile(imgPath), Base64.DEFAULT);
			
			//对获取到的图片码进行解析，如有问题返回错误信息
			if (strBase64 == null) {
				JSONObject jsResult = new JSONObject();
				jsResult.put("code", ResultCode.IMAGE_DATA_IS_ERROE.getCode());
				jsResult.put("result", ResultCode.IMAGE_DATA_IS_ERROE.getMessage());
				return jsResult.toString();
			}
			
			//发送请求
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("uid", HWCloudManager.UID);
			jsRequest.put("data", strBase64);
			return HttpUtil.postSecure(URL_image2text, jsRequest.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}		
	}
	
	
}
