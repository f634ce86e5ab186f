/*
 * Sends a driver-card image to a remote recognition service and returns the service's reply string
 * unchanged. Every public method follows the same path. It rejects null arguments with
 * DefaultResultUtil.invalidParamsResult(), turns the image into a string with
 * BitmapUtil.encodeBitmapData, and wraps that string in a JSON body tagged with
 * HWCloudManager.UID. It then posts the body through GardanexHttpUtil, with key and whitelist in
 * the query string. The eight methods differ along three choices: Bitmap or file-path input,
 * whole-card or cropped path, and post over http or postSecure over https. Nothing is stored
 * between calls; the only shared value is HWCloudManager.UID.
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
 * Holds only static methods and no fields, so one call never affects another.
 */
public final class DriverCardOcr {
    /**
     * Recognizes a whole driver card from an in-memory bitmap over plain http. It returns the
     * reply, the invalid-params result when any argument is null, or null when anything inside the
     * try throws.
     */
    public static String recognizeDriverCard(Bitmap bitmap, String key, String whitelist) {
        // All three inputs must be non-null; an empty whitelist passes this check and is sent as
        // an empty query value.
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                // The plain-http variants send lang and color as empty strings, while the secure
                // variants leave both keys out of the body.
                requestJson.put("lang", "");
                requestJson.put("color", "");
                requestJson.put("image", encodeBitmapData);
                // The reply from post is returned as is; this method neither parses nor checks it.
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/drivercard/recg?key=" + key + "&code=YOUR_DRIVER_CARD_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Same recognition as recognizeDriverCard, but sent through postSecure on the https scheme
     * with a body holding only uid and image.
     */
    public static String recognizeDriverCardSecure(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/drivercard/recg?key=" + key + "&code=YOUR_DRIVER_CARD_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Sends to the cropped path with its own code parameter; the body and error handling match
     * recognizeDriverCard.
     */
    public static String recognizeCroppedDriverCard(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("lang", "");
                requestJson.put("color", "");
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "&code=YOUR_DRIVER_CARD_CROPPED_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Cropped-path counterpart of recognizeDriverCardSecure, with the same uid-and-image body and
     * the same JSONException-only catch.
     */
    public static String recognizeCroppedDriverCardSecure(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "&code=YOUR_DRIVER_CARD_CROPPED_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Loads the image from a file, shrinking it while decoding, then sends the same plain-http
     * request as recognizeDriverCard.
     */
    public static String recognizeDriverCardFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight
                // in options and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // The sample size is computed from those bounds and the 960 by 640 target. For
                // example, a value of 2 makes a 3840 by 2560 photo decode as 1920 by 1280, a
                // quarter of the pixels.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                // This must be reset before the second decode, because while inJustDecodeBounds is
                // true decodeFile returns no bitmap.
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(imagePath, options));
                JSONObject requestJson = new JSONObject();
                requestJson.put("uid", HWCloudManager.UID);
                requestJson.put("lang", "");
                requestJson.put("color", "");
                requestJson.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/drivercard/recg?key=" + key + "&code=YOUR_DRIVER_CARD_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input sent to the whole-card path through postSecure. It uses the same two-pass decode
     * as recognizeDriverCardFile and the same JSONException-only catch as the secure bitmap
     * methods.
     */
    public static String recognizeDriverCardSecureFile(String imagePath, String key, String whitelist) {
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
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/drivercard/recg?key=" + key + "&code=YOUR_DRIVER_CARD_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input sent to the cropped path over plain http, with every exception turned into null.
     */
    public static String recognizeCroppedDriverCardFile(String imagePath, String key, String whitelist) {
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
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "&code=YOUR_DRIVER_CARD_CROPPED_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input sent to the cropped path through postSecure; any exception other than
     * JSONException propagates to the caller.
     */
    public static String recognizeCroppedDriverCardSecureFile(String imagePath, String key, String whitelist) {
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
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/drivercard/cropped/recg?key=" + key + "&code=YOUR_DRIVER_CARD_CROPPED_CODE&whitelist=" + whitelist, requestJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }
}
