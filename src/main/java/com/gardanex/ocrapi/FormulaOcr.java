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
    public static String recognizeFormula(Bitmap bitmap, String str, String str2) {
        if (bitmap != null && str != null && str2 != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(bitmap));
                if (encodeBitmapData != null) {
                    return buildFormulaRequest(encodeBitmapData, str, str2);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                jSONObject.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return jSONObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeFormulaSecure(Bitmap bitmap, String str, String str2) {
        if (bitmap != null && str != null && str2 != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(bitmap));
                if (encodeBitmapData != null) {
                    return buildFormulaRequestSecure(encodeBitmapData, str, str2);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                jSONObject.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return jSONObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeFormulaFile(String str, String str2, String str3) {
        if (str != null && str2 != null && str3 != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280, 720);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(BitmapFactory.decodeFile(str, options)));
                if (encodeBitmapData != null) {
                    return buildFormulaRequest(encodeBitmapData, str2, str3);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                jSONObject.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return jSONObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeFormulaSecureFile(String str, String str2, String str3) {
        if (str != null && str2 != null && str3 != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 1280, 720);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapConverter.convert(BitmapFactory.decodeFile(str, options)));
                if (encodeBitmapData != null) {
                    return buildFormulaRequestSecure(encodeBitmapData, str2, str3);
                }
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", ResponseCode.IMAGE_DATA_IS_ERROE.getCode());
                jSONObject.put("result", ResponseCode.IMAGE_DATA_IS_ERROE.getResult());
                return jSONObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    private static String buildFormulaRequest(String str, String str2, String str3) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("uid", HWCloudManager.UID);
        jSONObject.put("color", "original");
        jSONObject.put("image", str);
        return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/formula/recg?key=" + str2 + "&code=YOUR_FORMULA_CODE&whitelist=" + str3, jSONObject.toString());
    }

    private static String buildFormulaRequestSecure(String str, String str2, String str3) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("uid", HWCloudManager.UID);
        jSONObject.put("color", "original");
        jSONObject.put("image", str);
        return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/formula/recg?key=" + str2 + "&code=YOUR_FORMULA_CODE&whitelist=" + str3, jSONObject.toString());
    }
}
