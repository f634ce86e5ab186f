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

public final class NumberOcr {
    public static String recognizeNumber(Bitmap bitmap, String str, String str2) {
        if (bitmap != null && str != null && str2 != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                if (encodeBitmapData != null) {
                    return buildNumberRequest(encodeBitmapData, str, str2);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                jSONObject.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return jSONObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeNumberFile(String str, String str2, String str3) {
        if (str != null && str2 != null && str3 != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(str, options));
                if (encodeBitmapData != null) {
                    return buildNumberRequest(encodeBitmapData, str2, str3);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                jSONObject.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return jSONObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeNumberSecure(Bitmap bitmap, String str, String str2) {
        if (bitmap != null && str != null && str2 != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                if (encodeBitmapData != null) {
                    return buildNumberRequestSecure(encodeBitmapData, str, str2);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                jSONObject.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return jSONObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeNumberSecureFile(String str, String str2, String str3) {
        if (str != null && str2 != null && str3 != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(str, options));
                if (encodeBitmapData != null) {
                    return buildNumberRequestSecure(encodeBitmapData, str2, str3);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                jSONObject.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return jSONObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    private static String buildNumberRequest(String str, String str2, String str3) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("uid", HWCloudManager.UID);
        jSONObject.put("color", "original");
        jSONObject.put("image", str);
        return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/number/recg?key=" + str2 + "&code=YOUR_NUMBER_CODE&whitelist=" + str3, jSONObject.toString());
    }

    private static String buildNumberRequestSecure(String str, String str2, String str3) throws JSONException {
        if (str == null || str2 == null || str3 == null) {
            return DefaultResultUtil.invalidParamsResult();
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("uid", HWCloudManager.UID);
        jSONObject.put("color", "original");
        jSONObject.put("image", str);
        return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/number/recg?key=" + str2 + "&code=YOUR_NUMBER_CODE&whitelist=" + str3, jSONObject.toString());
    }
}
