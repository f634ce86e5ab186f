/*
 * Helpers for handwritten signature images: decoding a file into a Bitmap, compressing a Bitmap to
 * a file, and exporting a signature view's drawing to disk. The two merging getHandsignViewContent
 * variants export the view's bitmap; if the target file already exists, they load it, delete it,
 * combine it with the new bitmap via HandCommonUtil.groupBitmap and save the result. The delete
 * comes first because saveBitmap2File does nothing when the file exists. The sized variant instead
 * replaces any existing file with a scaled copy. A string-grouping helper and an HTTP reachability
 * check sit alongside.
 */
package com.welmerex.gaea.handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.welmerex.gaea.client.picture.markers.Slate;
import com.welmerex.gaea.client.util.DrawableUtil;
import com.welmerex.gaea.client.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用的工具方法
 *
 */
public class HandCommonMethodUtil {

    /**
     * 根据文件得到一个图片
     *
     * @return
     */
    public static Bitmap getBitmapFromFile(File file) {
        // Returns null when decoding fails: decodeFile returns null for unreadable data, and a
        // null file throws NullPointerException, which the catch turns into a null result.
        Bitmap bt = null;
        try {
            bt = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return bt;
    }

    /**
     * 将图保存为文件
     *
     * @param fullPath
     * @param bitmap
     */
    public static void saveBitmap2File(String fullPath, Bitmap bitmap, CompressFormat format) {
        File file = new File(fullPath);
        // Never overwrites: callers that want to replace a file must delete it first.
        if (file.exists()) {
            return;
        }
        try {
            FileOutputStream stream = new FileOutputStream(file);
            // Quality 75 applies to JPEG; PNG compression is lossless and ignores this value.
            bitmap.compress(format, 75, stream);
            stream.close();
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * @param webString
     * @param origalItemLength
     * @param webSplitString
     * @return
     */
    public static List<String> parseWebString2ItemData(String webString, int origalItemLength, String webSplitString) {
        List<String> itemDataList = new ArrayList<String>();
        // split takes a regular expression, so separators such as "|" or "." must be escaped by
        // the caller.
        String[] items = webString.split(webSplitString);
        String item = "";
        // Groups items in runs of origalItemLength, each ending with a comma. Example: "a;b;c;d;e"
        // split on ";" with length 2 yields "a,b," and "c,d,", and the leftover "e" is dropped. A
        // length of 0 makes the division throw ArithmeticException.
        for (int i = 0; i < items.length / origalItemLength; i++) {
            item = "";
            for (int j = 0; j < origalItemLength; j++) {
                item = item + items[i * origalItemLength + j] + ",";
            }
            itemDataList.add(item);
        }
        return itemDataList;
    }

    /**
     * 网络检测
     *
     * @param url
     * @return 是否可以连通网络
     * @throws Exception
     */
    public static boolean checkNetConnected(String url) throws Exception {
        // Returns true only on HTTP 200. Any exception, including a timeout, a bad URL or a
        // NetworkOnMainThreadException on Android's main thread, is logged and yields false, so
        // the declared throws never fires from this body.
        boolean isConnected = false;
        try {
            URL urlCon = new URL(url);
            HttpURLConnection con = (HttpURLConnection) urlCon.openConnection();
            // The 2000 ms limit covers connecting only; no read timeout is set.
            con.setConnectTimeout(2000); // milliseconds
            con.setRequestMethod("POST");
            if (con.getResponseCode() == 200) {
                isConnected = true;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return isConnected;
    }

    /**
     * 获取手写签名内容并保存到文件
     * @param handsignView
     * @param fullPath
     */
    public static void getHandsignViewContent(NativeHandSignView handsignView, String fullPath) {
        if (!TextUtils.isEmpty(fullPath)) {
            Bitmap handsignBmp = null;
            CompressFormat format = CompressFormat.JPEG;
            // The match is a case-insensitive substring test anywhere in the path, so
            // "/x/sign.PNG" and "/png_dir/a.jpg" both select PNG; anything else stays JPEG.
            if (fullPath.toLowerCase().contains("png")) {
                format = CompressFormat.PNG;
            }
            File handSignFile = new File(fullPath);
            // An empty view writes nothing and leaves any existing file untouched.
            if (!handsignView.isEmpty()) {
                handsignBmp = handsignView.exportToBitmap(false, format, true);
                if(handsignBmp != null) {
                    if(!handSignFile.exists()) {
                        HandCommonMethodUtil.saveBitmap2File(fullPath, handsignBmp, format);
                    }
                    else{
                        // The old image is read before the delete, because the save below would
                        // skip an existing file.
                        Bitmap fileHandsignBmp = getBitmapFromFile(handSignFile);
                        handSignFile.delete();
                        Bitmap groupBitmap = HandCommonUtil.groupBitmap(fileHandsignBmp, handsignBmp);
                        HandCommonMethodUtil.saveBitmap2File(fullPath, groupBitmap, format);
                    }
                }
            }
        }
    }

    /**
     * 获取手写签名内容并保存到文件
     * @param handsignView
     * @param fullPath
     */
    public static void getHandsignViewContent(Slate handsignView, String fullPath) {
        // This variant always writes JPEG, regardless of the path's extension.
        if (!TextUtils.isEmpty(fullPath)) {
            File handSignFile = new File(fullPath);
            Bitmap handsignBmp;
            if (!handsignView.isEmpty()) {
                handsignBmp = handsignView.getBitmap();
                if(handsignBmp != null) {
                    if(!handSignFile.exists()) {
                        HandCommonMethodUtil.saveBitmap2File(fullPath, handsignBmp, CompressFormat.JPEG);
                    }
                    else{
                        Bitmap fileHandsignBmp = getBitmapFromFile(handSignFile);
                        handSignFile.delete();
                        Bitmap groupBitmap = HandCommonUtil.groupBitmap(fileHandsignBmp, handsignBmp);
                        HandCommonMethodUtil.saveBitmap2File(fullPath, groupBitmap, CompressFormat.JPEG);
                    }
                }
            }
            else{
                if(handsignView == null){
                    return;
                }
                // When the slate reports empty, its bitmap is still fetched and saved or merged
                // exactly as in the non-empty branch.
                handsignBmp = handsignView.getBitmap();
                if(handsignBmp != null) {
                    if(!handSignFile.exists()) {
                        HandCommonMethodUtil.saveBitmap2File(fullPath, handsignBmp, CompressFormat.JPEG);
                    }
                    else{
                        Bitmap fileHandsignBmp = getBitmapFromFile(handSignFile);
                        handSignFile.delete();
                        Bitmap groupBitmap = HandCommonUtil.groupBitmap(fileHandsignBmp, handsignBmp);
                        HandCommonMethodUtil.saveBitmap2File(fullPath, groupBitmap, CompressFormat.JPEG);
                    }
                }
            }
        }
    }

    /**
     * 获取手写签名内容并保存到文件
     * @param handsignView
     * @param originFullPath
     * @param originWidth
     * @param originHeight
     * @param maxFileLength
     * @param ctx
     */
    public static void getHandsignViewContent(NativeHandSignView handsignView, String originFullPath, int originWidth, int originHeight, int maxFileLength,Context ctx) {
        if (!TextUtils.isEmpty(originFullPath)) {
            Bitmap handsignBmp = null;
            // Always exported as PNG, regardless of the path's extension.
            CompressFormat format = CompressFormat.PNG;
            File originFile = new File(originFullPath);
            if (!handsignView.isEmpty()) {
                handsignBmp = handsignView.exportToBitmap(false, format, true);
                if(handsignBmp != null) {
                    if(!originFile.exists()) {
                        DrawableUtil.scaleAndSaveBitmap(handsignBmp, originFullPath, originWidth, originHeight, maxFileLength);
                    }
                    else{
                        // Unlike the merging variants, the existing file is discarded rather than
                        // combined, so only the current drawing is kept, scaled to the given size
                        // and file-length limits.
                        originFile.delete();
                        DrawableUtil.scaleAndSaveBitmap(handsignBmp, originFullPath, originWidth, originHeight, maxFileLength);
                    }
                }
            }
        }
    }
}
