package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.DefaultResultUtil;
import com.gardanex.utils.GardanexHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdCardOcr {
    public static String recognizeIdCard(Bitmap bitmap, String str, String str2) {
        if (bitmap != null && str != null && str2 != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("uid", HWCloudManager.UID);
                jSONObject.put("lang", "");
                jSONObject.put("color", "");
                jSONObject.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/recg?key=" + str + "&code=YOUR_ID_CARD_CODE&whitelist=" + str2, jSONObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeIdCardSecure(Bitmap bitmap, String str, String str2) {
        if (bitmap != null && str != null && str2 != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("uid", HWCloudManager.UID);
                jSONObject.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/recg?key=" + str + "&code=YOUR_ID_CARD_CODE&whitelist=" + str2, jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeIdCardFile(String str, String str2, String str3) {
        if (str != null && str2 != null && str3 != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(str, options));
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("uid", HWCloudManager.UID);
                jSONObject.put("lang", "");
                jSONObject.put("color", "");
                jSONObject.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/recg?key=" + str2 + "&code=YOUR_ID_CARD_CODE&whitelist=" + str3, jSONObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeIdCardSecureFile(String str, String str2, String str3) {
        if (str != null && str2 != null && str3 != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(str, options));
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("uid", HWCloudManager.UID);
                jSONObject.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/recg?key=" + str2 + "&code=YOUR_ID_CARD_CODE&whitelist=" + str3, jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeCroppedIdCard(Bitmap bitmap, String str, String str2) {
        if (bitmap != null && str != null && str2 != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("uid", HWCloudManager.UID);
                jSONObject.put("lang", "");
                jSONObject.put("color", "");
                jSONObject.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/cropped/recg?key=" + str + "&code=YOUR_ID_CARD_CROPPED_CODE&whitelist=" + str2, jSONObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeCroppedIdCardFile(String str, String str2, String str3) {
        if (str != null && str2 != null && str3 != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(str, options));
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("uid", HWCloudManager.UID);
                jSONObject.put("lang", "");
                jSONObject.put("color", "");
                jSONObject.put("image", encodeBitmapData);
                return GardanexHttpUtil.post("http://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/cropped/recg?key=" + str2 + "&code=YOUR_ID_CARD_CROPPED_CODE&whitelist=" + str3, jSONObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeCroppedIdCardSecure(Bitmap bitmap, String str, String str2) {
        if (bitmap != null && str != null && str2 != null) {
            try {
                String encodeBitmapData = BitmapUtil.encodeBitmapData(bitmap);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("uid", HWCloudManager.UID);
                jSONObject.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/cropped/recg?key=" + str + "&code=YOUR_ID_CARD_CROPPED_CODE&whitelist=" + str2, jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }

    public static String recognizeCroppedIdCardSecureFile(String str, String str2, String str3) {
        if (str != null && str2 != null && str3 != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(str, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                String encodeBitmapData = BitmapUtil.encodeBitmapData(BitmapFactory.decodeFile(str, options));
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("uid", HWCloudManager.UID);
                jSONObject.put("image", encodeBitmapData);
                return GardanexHttpUtil.postSecure("https://api.cloud-ocr.example/rt/ws/v1/ocr/idcard/cropped/recg?key=" + str2 + "&code=YOUR_ID_CARD_CROPPED_CODE&whitelist=" + str3, jSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return DefaultResultUtil.invalidParamsResult();
        }
    }
}
