/*
 * Sends an image of a formula to a remote recognition service and returns its reply string. The
 * four public methods take a Bitmap or a file path and pass the image through
 * BitmapConverter.convert and then BitmapUtil.encodeBitmapData. They hand the encoded string to
 * one of two private builders, which add uid and a fixed color of original and post to the formula
 * path over http or, with postSecure, over https. A null encoding is answered locally with a JSON
 * object built from ResponseCode.IMAGE_DATA_IS_ERROE, so no request is made. Null arguments give
 * the invalid-params result, and any thrown exception gives null.
 */
package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.HWCloudManager;
import com.gardanex.ResponseCode;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.BitmapConverter;
import com.gardanex.utils.DefaultResultUtil;
import com.gardanex.utils.GardanexHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class FormulaOcr {
    /**
     * Bitmap input over plain http. The bitmap is converted before encoding, unlike the card
     * classes, which encode the bitmap as passed.
     */
    public static String recognizeFormula(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(bitmap));
                // A null encoding skips the network call entirely and falls through to the local
                // error reply.
                if (encodeBitmapData != null) {
                    return buildFormulaRequest(encodeBitmapData, key, whitelist);
                }
                // The error reply is a two-key JSON object carrying the code and result of
                // ResponseCode.IMAGE_DATA_IS_ERROE.
                JSONObject errorResult = new JSONObject();
                errorResult.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                errorResult.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return errorResult.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Same flow as recognizeFormula, but the request goes through buildFormulaRequestSecure.
     */
    public static String recognizeFormulaSecure(Bitmap bitmap, String key, String whitelist) {
        if (bitmap != null && key != null && whitelist != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(bitmap));
                if (encodeBitmapData != null) {
                    return buildFormulaRequestSecure(encodeBitmapData, key, whitelist);
                }
                JSONObject errorResult = new JSONObject();
                errorResult.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                errorResult.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return errorResult.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeFormulaFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // Formula images are sampled against a 1280 by 720 target, larger than the 960 by
                // 640 used for cards and numbers. For example, a sample size of 2 turns 2560 by
                // 1440 into 1280 by 720.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280, 720);
                options.inJustDecodeBounds = false;
                // Decoding, conversion and encoding are chained in one expression, and only the
                // final result from encodeBitmapData is checked below.
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(BitmapFactory.decodeFile(imagePath, options)));
                if (encodeBitmapData != null) {
                    return buildFormulaRequest(encodeBitmapData, key, whitelist);
                }
                JSONObject errorResult = new JSONObject();
                errorResult.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                errorResult.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return errorResult.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * File input sent through postSecure, with the same two-pass decode and null-encoding check as
     * recognizeFormulaFile.
     */
    public static String recognizeFormulaSecureFile(String imagePath, String key, String whitelist) {
        if (imagePath != null && key != null && whitelist != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280, 720);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(BitmapFactory.decodeFile(imagePath, options)));
                if (encodeBitmapData != null) {
                    return buildFormulaRequestSecure(encodeBitmapData, key, whitelist);
                }
                JSONObject errorResult = new JSONObject();
                errorResult.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                errorResult.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return errorResult.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    /**
     * Shared by the two plain-http methods, which have already ensured imageData is non-null. Any
     * JSONException thrown here is caught by those callers.
     */
    private static String buildFormulaRequest(String imageData, String key, String whitelist) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("uid", HWCloudManager.UID);
        // color is fixed to original for formulas, whereas the card classes send an empty color or
        // none.
        requestJson.put("color", "original");
        requestJson.put("image", imageData);
        return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/formula/recg?key=" + key + "&code=YOUR_FORMULA_CODE&whitelist=" + whitelist, requestJson.toString());
    }

    /**
     * Secure builder, with the same body as buildFormulaRequest, sent through postSecure on the
     * https scheme.
     */
    private static String buildFormulaRequestSecure(String imageData, String key, String whitelist) throws JSONException {
        JSONObject requestJson = new JSONObject();
        requestJson.put("uid", HWCloudManager.UID);
        requestJson.put("color", "original");
        requestJson.put("image", imageData);
        return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/formula/recg?key=" + key + "&code=YOUR_FORMULA_CODE&whitelist=" + whitelist, requestJson.toString());
    }
}
