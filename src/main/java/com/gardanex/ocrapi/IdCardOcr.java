/*
 * Sends an identity-card image to a remote recognition service and returns the service's reply
 * string. Each public method checks its three arguments for null and encodes the image with
 * BitmapUtil.encodeBitmapData. It builds a JSON body keyed by HWCloudManager.UID and posts it with
 * GardanexHttpUtil, appending key and whitelist to the query string. The eight methods cover every
 * mix of Bitmap or file input, whole-card or cropped path, and post over http or postSecure over
 * https. Null arguments yield the invalid-params result without a request; caught exceptions yield
 * null.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.DefaultResultUtil;
import com.gardanex.utils.GardanexHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods and no fields, so there is no state to initialize or share between calls.
 */
public final class IdCardOcr {
    /**
     * Whole-card recognition from a bitmap over plain http; the reply string from post is returned
     * without inspection.
     */
    public static String recognizeIdCard(Bitmap bitmap, String key, String whitelist) {
        // Any null among bitmap, key and whitelist short-circuits to the invalid-params result,
        // and no request is sent.
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                // The plain-http variants include lang and color as empty strings; the secure ones
                // omit both.
                requestJson.put("lang", "");
                requestJson.put("color", "");
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=YOUR_ID_CARD_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Whole-card bitmap recognition through postSecure, with a body of only uid and image.
     */
    public static String recognizeIdCardSecure(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=YOUR_ID_CARD_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File-path input. The image is decoded in two passes so that it arrives already scaled down,
     * then sent like recognizeIdCard.
     */
    public static String recognizeIdCardFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The bounds-only pass fills outWidth and outHeight without allocating the bitmap,
                // which is what the sample-size calculation reads.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // Sized against 960 by 640. For example, a sample size of 4 makes a 4000 by 3000
                // image decode as 1000 by 750.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                // Cleared so that the second decodeFile returns real pixels rather than only
                // bounds.
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(imagePath, options));
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("lang", "");
                requestJson.put("color", "");
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=YOUR_ID_CARD_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input, whole-card path, postSecure; the decode steps match recognizeIdCardFile and the
     * catch is limited to JSONException.
     */
    public static String recognizeIdCardSecureFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(imagePath, options));
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/recg?key=" + key + "&code=YOUR_ID_CARD_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Bitmap input sent to the cropped path with its own code parameter, over plain http, with
     * every exception turned into null.
     */
    public static String recognizeCroppedIdCard(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("lang", "");
                requestJson.put("color", "");
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/cropped/recg?key=" + key + "&code=YOUR_ID_CARD_CROPPED_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input sent to the cropped path over plain http, using the same two-pass decode as
     * recognizeIdCardFile.
     */
    public static String recognizeCroppedIdCardFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(imagePath, options));
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("lang", "");
                requestJson.put("color", "");
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/cropped/recg?key=" + key + "&code=YOUR_ID_CARD_CROPPED_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Bitmap input sent to the cropped path through postSecure, with a uid-and-image body.
     */
    public static String recognizeCroppedIdCardSecure(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/cropped/recg?key=" + key + "&code=YOUR_ID_CARD_CROPPED_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input sent to the cropped path through postSecure; decoding matches the other file
     * methods, and only JSONException is caught.
     */
    public static String recognizeCroppedIdCardSecureFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(imagePath, options));
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/cropped/recg?key=" + key + "&code=YOUR_ID_CARD_CROPPED_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }
}
