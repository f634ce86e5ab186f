/*
 * Sends an image of numbers to a remote recognition service and returns its reply string. Each
 * public method takes a Bitmap or a file path, checks its arguments for null, and encodes the
 * image with BitmapUtil.encodeBitmapData. A null encoding is answered locally with a JSON object
 * built from ResponseCode.IMAGE_DATA_IS_ERROE. Any other encoding goes to one of two private
 * builders, which add uid and a color of original and post to the number path over http or, with
 * postSecure, over https. Only JSONException is turned into null; other exceptions reach the
 * caller.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.HWCloudManager;
import com.gardanex.ResponseCode;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.DefaultResultUtil;
import com.gardanex.utils.GardanexHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static methods and no fields; every call builds its own request from its arguments and
 * HWCloudManager.UID.
 */
public final class NumberOcr {
    /**
     * Bitmap input over plain http. Unlike FormulaOcr, the bitmap is encoded directly, with no
     * conversion step.
     */
    public static String recognizeNumber(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                // A null encoding avoids the network entirely and falls through to the local error
                // reply.
                if (encodeBitmapData != null) {
                    return buildNumberRequest(encodeBitmapData, key, whitelist);
                }
                // The error reply holds the code and result of ResponseCode.IMAGE_DATA_IS_ERROE as
                // a two-key JSON object.
                JSONObject errorResult = new JSONObject();
                errorResult.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                errorResult.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return errorResult.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input. The image is decoded twice, first for bounds only and then at a reduced sample
     * size, before the same null-encoding check.
     */
    public static String recognizeNumberFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // Sized against 960 by 640, the same target as the card classes. For example, a
                // sample size of 2 turns 1920 by 1280 into 960 by 640.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(imagePath, options));
                if (encodeBitmapData != null) {
                    return buildNumberRequest(encodeBitmapData, key, whitelist);
                }
                JSONObject errorResult = new JSONObject();
                errorResult.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                errorResult.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return errorResult.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Bitmap input routed through buildNumberRequestSecure and so through postSecure.
     */
    public static String recognizeNumberSecure(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                if (encodeBitmapData != null) {
                    return buildNumberRequestSecure(encodeBitmapData, key, whitelist);
                }
                JSONObject errorResult = new JSONObject();
                errorResult.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                errorResult.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return errorResult.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input routed through postSecure, with the same two-pass decode as recognizeNumberFile.
     */
    public static String recognizeNumberSecureFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(imagePath, options));
                if (encodeBitmapData != null) {
                    return buildNumberRequestSecure(encodeBitmapData, key, whitelist);
                }
                JSONObject errorResult = new JSONObject();
                errorResult.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                errorResult.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return errorResult.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Plain-http builder used by recognizeNumber and recognizeNumberFile, after they have ensured
     * imageData is non-null.
     */
    private static String buildNumberRequest(String imageData, String key, String whitelist) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("uid", HWCloudManager.UID);
        // color is fixed to original, as in FormulaOcr, while the card classes send an empty color
        // or none.
        requestJson.put("color", "original");
        requestJson.put("image", imageData);
        return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/number/recg?key=" + key + "&code=YOUR_NUMBER_CODE&whitelist=" + whitelist, requestJson.toString());
    }

    /**
     * Secure builder. It sends the same body as buildNumberRequest, but through postSecure on the
     * https scheme.
     */
    private static String buildNumberRequestSecure(String imageData, String key, String whitelist) throws JSONException {
        // The null check is repeated here, so this helper returns the invalid-params result by
        // itself when given a null argument.
        if (imageData == null || key == null || whitelist == null) {
            return DefaultResultUtil.invalidParamsResult();
        }
        JSONObject requestJson = new JSONObject();
        requestJson.put("uid", HWCloudManager.UID);
        requestJson.put("color", "original");
        requestJson.put("image", imageData);
        return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/number/recg?key=" + key + "&code=YOUR_NUMBER_CODE&whitelist=" + whitelist, requestJson.toString());
    }
}
