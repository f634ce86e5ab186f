/*
 * Registers one notification channel with default importance; before Android 8.0 (API 26) channels
 * do not exist, so nothing happens there.
 */
package com.welmerex.pushsdk.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationUtils {
    public static final String CHANNEL_ID = "先维科技";
    public static final String CHANNEL_NAME = "示例通讯";

    public static void initNotificationChannel(Context context) {
        createNotificationChannel(context);
    }

    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = context.getSystemService(NotificationManager.class);

            // A missing NotificationManager skips registration without any error.
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }
}
