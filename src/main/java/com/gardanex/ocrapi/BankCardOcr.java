/*
 * Sends bank card images to one of two recognition endpoints, a full-card one and a cropped-card
 * one, each with its own fixed code. It returns the server's response text unchanged. The Bitmap
 * methods encode the given bitmap directly with BitmapUtil.encodeBitmapData. The file methods
 * first decode the file downsampled toward 960 by 640 and then encode it the same way. The http
 * methods send empty lang and color fields, while the https methods send only uid and image. The
 * http methods catch every Exception and return null, whereas the https methods catch only
 * JSONException.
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
 * This is the bank card OCR recognition interface.
 *
 */
public final class BankCardOcr {
	/**
     * Bank card OCR recognition interface.
     *  
     * @param bitmap    Image of the card.
     * @param  key      Authorization key.
     * @param field     Whitelist of fields to recognize.
     * @return          The server's response, null on error, or the default result if an argument is null.
     */
    public static String recognizeBankCard(Bitmap bitmap, String key, String field) {
        // All three arguments must be non-null, otherwise control falls through to the default
        // result after the if.
        if (bitmap != null && key != null && field != null) {
            try {
                // The bitmap is encoded at its current size, with no downsampling, unlike the
                // file-based methods.
                String imageString = BitmapUtil.encodeBitmapData(bitmap);
                // Full-card endpoint. key and field are appended as given, and the code is the
                // fixed full-card value shared by all four full-card methods.
                String urlString = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg" // bank card recognition interface
                        + "?key=" + key + "&code=d72b071d-f407-42c9-b50c-8122bc4d5fc8"
                        + "&whitelist=" + field;
                // The http requests include lang and color as empty strings, while the https
                // requests leave these keys out entirely.
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("uid", HWCloudManager.UID);
                paramsJson.put("lang", "");
                paramsJson.put("color", "");
                paramsJson.put("image", imageString);

                // The reply is returned as is, with no Base64 decoding as in the handwriting
                // recognizers.
                String result = GardanexHttpUtil.post(urlString, paramsJson.toString());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Reached only when an argument is null, since every path through the try returns.
        return DefaultResultUtil.getDefaultResult();
    }

    /**
     * Bank card OCR recognition interface.
     *  
     * @param imagePath  Image file path.
     * @param key        Authorization key.
     * @param field      Whitelist of fields to recognize.
     * @return           The server's response, null on error, or the default result if an argument is null.
     */
    public static String recognizeBankCardFromFile(String imagePath, String key, String field) {
        if (imagePath != null && key != null && field != null) {
            // tBitmap is assigned twice, and only the second decode produces pixels.
            Bitmap tBitmap;
            try {
                // read the bounds first to downsample the image
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile allocates no pixel memory and returns
                // null. It only fills options.outWidth and outHeight, which calculateInSampleSize
                // then reads.
                tBitmap = BitmapFactory.decodeFile(imagePath, options);
                // inSampleSize shrinks each side by that factor. If it comes out as 4, a 3840 by
                // 2560 photo decodes at 960 by 640, using a sixteenth of the pixel memory.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                // This must be cleared before the second decode, or that call would again return
                // no bitmap.
                options.inJustDecodeBounds = false;
                // This decode honours inSampleSize and yields the bitmap that gets encoded.
                tBitmap = BitmapFactory.decodeFile(imagePath, options);
                String imageString = BitmapUtil.encodeBitmapData(tBitmap);
                String urlString = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg" // bank card recognition interface
                        + "?key=" + key + "&code=d72b071d-f407-42c9-b50c-8122bc4d5fc8"
                        + "&whitelist=" + field;
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("uid", HWCloudManager.UID);
                paramsJson.put("lang", "");
                paramsJson.put("color", "");
                paramsJson.put("image", imageString);

                // The body carries the same fields as recognizeBankCard.
                String result = GardanexHttpUtil.post(urlString, paramsJson.toString());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Default result, used only for null arguments.
        return DefaultResultUtil.getDefaultResult();
    }
    
    /**
     * Bank card OCR recognition interface (https).
     *  
     * @param bitmap Image of the card.
     * @param key    Authorization key.
     * @param field  Whitelist of fields to recognize.
     * @return       The server's response, null on error, or the default result if an argument is null.
     */
    public static String recognizeBankCardHttps(Bitmap bitmap, String key, String field) {
        // Same null rule as the http Bitmap method.
        if (bitmap != null && key != null && field != null) {
            try {
                String imageString = BitmapUtil.encodeBitmapData(bitmap);
                String urlString = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg" // bank card recognition interface
                        + "?key=" + key + "&code=d72b071d-f407-42c9-b50c-8122bc4d5fc8"
                        + "&whitelist=" + field;
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("uid", HWCloudManager.UID);
                // Only uid and image are sent on the https path.
                paramsJson.put("image", imageString);

                // postHttps sends the body, and the response comes back unchanged.
                String result = GardanexHttpUtil.postHttps(urlString, paramsJson.toString());
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Reached only when an argument is null.
        return DefaultResultUtil.getDefaultResult();
    }
    
    /**
     * Bank card OCR recognition interface (https).
     *  
     * @param imagePath Image file path.
     * @param key       Authorization key.
     * @param field     Whitelist of fields to recognize.
     * @return          The server's response, null on error, or the default result if an argument is null.
     */
    public static String recognizeBankCardFromFileHttps(String imagePath, String key, String field) {
        if (imagePath != null && key != null && field != null) {
            Bitmap tBitmap;
            try {
                // read the bounds first to downsample the image
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The bounds-only pass returns null and just records the file's dimensions in
                // options.
                tBitmap = BitmapFactory.decodeFile(imagePath, options);
                // Same 960 by 640 target as the http file method.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                // Cleared so the next decode returns real pixels.
                options.inJustDecodeBounds = false;
                tBitmap = BitmapFactory.decodeFile(imagePath, options);
                String imageString = BitmapUtil.encodeBitmapData(tBitmap);
                String urlString = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/recg" // bank card recognition interface
                        + "?key=" + key + "&code=d72b071d-f407-42c9-b50c-8122bc4d5fc8"
                        + "&whitelist=" + field;
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("uid", HWCloudManager.UID);
                // The https body omits lang and color, as in recognizeBankCardHttps.
                paramsJson.put("image", imageString);

                String result = GardanexHttpUtil.postHttps(urlString, paramsJson.toString());
                return result;
            } catch (JSONException e) {
                // Narrow catch, as in recognizeBankCardHttps.
                e.printStackTrace();
                return null;
            }
        }
        return DefaultResultUtil.getDefaultResult();
    }

    /**
     * Cropped bank card OCR recognition interface.
     *  
     * @param bitmap    Image of the card.
     * @param  key      Authorization key.
     * @param field     Whitelist of fields to recognize.
     * @return          The server's response, null on error, or the default result if an argument is null.
     */
    public static String recognizeCroppedBankCard(Bitmap bitmap, String key, String field) {
        // Cropped-card counterpart of recognizeBankCard. The argument rules and body are the same,
        // but the path and code differ.
        if (bitmap != null && key != null && field != null) {
            try {
                String imageString = BitmapUtil.encodeBitmapData(bitmap);
                // The cropped endpoint has its own fixed code, shared by all four cropped methods.
                String urlString = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg" // bank card recognition interface
                        + "?key=" + key + "&code=e954b425-6380-4946-83ae-9cc44f7d8331"
                        + "&whitelist=" + field;
                // Same empty lang and color fields as the full-card http requests.
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("uid", HWCloudManager.UID);
                paramsJson.put("lang", "");
                paramsJson.put("color", "");
                paramsJson.put("image", imageString);

                String result = GardanexHttpUtil.post(urlString, paramsJson.toString());
                return result;
            } catch (Exception e) {
                // Any failure becomes null, as in the full-card http methods.
                e.printStackTrace();
                return null;
            }
        }
        return DefaultResultUtil.getDefaultResult();
    }
    
    /**
     * Cropped bank card OCR recognition interface.
     *  
     * @param imagePath Image file path.
     * @param key       Authorization key.
     * @param field     Whitelist of fields to recognize.
     * @return          The server's response, null on error, or the default result if an argument is null.
     */
    public static String recognizeCroppedBankCardFromFile(String imagePath, String key, String field) {
        if (imagePath != null && key != null && field != null) {
            Bitmap tBitmap;
            try {
                // read the bounds first to downsample the image
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Bounds-only decode, which returns null and fills options with the image size.
                tBitmap = BitmapFactory.decodeFile(imagePath, options);
                // With a factor of 2, a 1920 by 1280 image would decode at 960 by 640.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                // Must be false again before the pixel decode.
                options.inJustDecodeBounds = false;
                tBitmap = BitmapFactory.decodeFile(imagePath, options);
                String imageString = BitmapUtil.encodeBitmapData(tBitmap);
                String urlString = "http://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg" // bank card recognition interface
                        + "?key=" + key + "&code=e954b425-6380-4946-83ae-9cc44f7d8331"
                        + "&whitelist=" + field;
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("uid", HWCloudManager.UID);
                paramsJson.put("lang", "");
                paramsJson.put("color", "");
                paramsJson.put("image", imageString);

                // The reply is returned unchanged.
                String result = GardanexHttpUtil.post(urlString, paramsJson.toString());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return DefaultResultUtil.getDefaultResult();
    }

    /**
     * Cropped bank card OCR recognition interface (https).
     *  
     * @param bitmap    Image of the card.
     * @param  key      Authorization key.
     * @param field     Whitelist of fields to recognize.
     * @return          The server's response, null on error, or the default result if an argument is null.
     */
    public static String recognizeCroppedBankCardHttps(Bitmap bitmap, String key, String field) {
        if (bitmap != null && key != null && field != null) {
            try {
                // The bitmap is encoded without resizing.
                String imageString = BitmapUtil.encodeBitmapData(bitmap);
                String urlString = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg" // bank card recognition interface
                        + "?key=" + key + "&code=e954b425-6380-4946-83ae-9cc44f7d8331"
                        + "&whitelist=" + field;
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("uid", HWCloudManager.UID);
                // Only uid and image are sent on the https path.
                paramsJson.put("image", imageString);

                String result = GardanexHttpUtil.postHttps(urlString, paramsJson.toString());
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return DefaultResultUtil.getDefaultResult();
    }
    
    /**
     * Cropped bank card OCR recognition interface (https).
     *  
     * @param imagePath Image file path.
     * @param key       Authorization key.
     * @param field     Whitelist of fields to recognize.
     * @return          The server's response, null on error, or the default result if an argument is null.
     */
    public static String recognizeCroppedBankCardFromFileHttps(String imagePath, String key, String field) {
        if (imagePath != null && key != null && field != null) {
            Bitmap tBitmap;
            try {
                // read the bounds first to downsample the image
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // This first call yields no bitmap, only bounds in options.
                tBitmap = BitmapFactory.decodeFile(imagePath, options);
                // Same 960 by 640 target as every file method in this class.
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
                options.inJustDecodeBounds = false;
                // The downsampled decode whose result is encoded and sent.
                tBitmap = BitmapFactory.decodeFile(imagePath, options);
                String imageString = BitmapUtil.encodeBitmapData(tBitmap);
                String urlString = "https://api.gardanex.com/rt/ws/v1/ocr/bankcard/cropped/recg" // bank card recognition interface
                        + "?key=" + key + "&code=e954b425-6380-4946-83ae-9cc44f7d8331"
                        + "&whitelist=" + field;
                JSONObject paramsJson = new JSONObject();
                paramsJson.put("uid", HWCloudManager.UID);
                paramsJson.put("image", imageString);

                // Response text is returned unchanged.
                String result = GardanexHttpUtil.postHttps(urlString, paramsJson.toString());
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        // Default result, only for null arguments.
        return DefaultResultUtil.getDefaultResult();
    }
}
