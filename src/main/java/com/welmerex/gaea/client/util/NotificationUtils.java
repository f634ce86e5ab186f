/*
 * Registers a notification channel with a fixed id and name at default importance. Below API 26,
 * where channels do not exist, it does nothing. Calling it again with the same id does not create
 * a second channel.
 */
package com.welmerex.gaea.client.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

public class NotificationUtils{
    public static final String CHANNEL_ID = "newInfo";
    public static final String CHANNEL_NAME = "新消息通知";

    public static void initNotificationChannel(Context context) {
        createNotificationChannel(context);
    }

    private static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    public static void emptyNotification(Service service) {
    }
}
