/*
 * Downloads one image URL on a new thread into a cache file named by the MD5 of the URL under
 * EventObj.IMG_CACHEDIR. It then records that hash and path through ImageManager and notifies the
 * observer. getHttpIconPath builds the same path, so callers can find the file without a download.
 * The observer is called only when the whole download succeeds; any failure is just logged.
 */
package com.welmerex.gaea.client.nativeapp.event;

import com.welmerex.gaea.client.core.event.EventObj;
import com.welmerex.gaea.client.html.activity.DownLoadManagerActivity;
import com.welmerex.gaea.client.html.view.ImageManager;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class NativeGetImageEvent {
    /**
     * 图片URl地址
     */
    String url;
    /**
     * onFinishTask is called with a null task after a successful download, so the observer cannot
     * learn from its argument which image finished.
     */
    DownLoadManagerActivity.TaskObserver observer;

    public NativeGetImageEvent(String url, DownLoadManagerActivity.TaskObserver observer) {
        this.url = url;
        this.observer = observer;
    }

    /**
     * 发送图片下载请求
     */
    public void send() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path depends only on the URL, so downloading the same URL again overwrites
                // the same file.
                String file = EventObj.IMG_CACHEDIR + Utils.md5(url);
                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                File imgfile = null;
                try {
                    // The connection is opened before the file is touched, so a failed connection
                    // leaves any cached copy unchanged.
                    inputStream = new URL(url).openConnection().getInputStream();
                    imgfile = new File(file);
                    // An existing file is deleted and created again, so each download starts from
                    // an empty file.
                    if (imgfile.exists()) {
                        imgfile.delete();
                    }
                    imgfile.createNewFile();
                    outputStream = new FileOutputStream(imgfile);
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);

                    }

                    ImageManager.getInstance().insertDataBase(Utils.md5(url),
                            file);


                    // The callback is posted to Utils.openPageHander with a 10 ms delay, so it
                    // runs on that handler's thread rather than on the download thread.
                    Utils.openPageHander.postDelayed(new Runnable() {
                        public void run() {
                            observer.onFinishTask(null);
                        }
                    }, 10);

                } catch (Exception e) {
                    // Any failure, in the connection, the file or the database insert, is logged,
                    // and the observer is not called.
                    Log.e(e.getMessage());
                } finally {
                    try {
                        if (inputStream != null)
                            inputStream.close();
                        if (outputStream != null)
                            outputStream.close();
                    } catch (IOException e) {
                        Log.e(e.getMessage());
                    }
                }
            }
        }).start();


    }

    /**
     * 根据url获取图片下载路径
     */
    public static String getHttpIconPath(String url) {
        // Uses the same formula as send(), so a URL maps to the same file both times.
        return EventObj.IMG_CACHEDIR + Utils.md5(url);
    }
}
