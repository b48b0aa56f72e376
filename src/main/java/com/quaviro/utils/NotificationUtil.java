/*
 * Returns a NotificationCompat builder bound to a channel id, creating the channel first on
 * Android O and later.
 */
package com.quaviro.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtil {

    /**
     * 8.0 以上先建立以 channelName 为 id 和名称的通知渠道
     */
    public static NotificationCompat.Builder newNotificationCompatBuilder(Context context, String channelName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same values does nothing, so this
            // can run on every call; below O the channel id is ignored.
            manager.createNotificationChannel(new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, channelName);
    }
}
