/*
 * Posts and removes Android notifications for callers that pass a parameter map and a callback
 * context. notify reads the title, text, icon, channel and timing options. On Android 8.0 and
 * later it also creates a channel. It then builds and posts the notification under an id, may
 * schedule its removal, and returns the id through the callback. cancel removes a notification by
 * that id. Both methods set the shared notificationManager field again before using it, so cancel
 * does not rely on an earlier notify.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.Util;

import java.util.Map;
import java.util.Random;

/**
 * Registers the class under PLUGIN_CODE, so the annotation's plugin name and the constant stay one
 * value.
 */
@NativePluginHandlerRegister(pluginName = NotificationPlugin.PLUGIN_CODE)
public class NotificationPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "notification";

    //定义的通知管理器  
    private NotificationManager notificationManager = null;

    @NativeMethod
    public void notify(Map<String, Object> params, ICallbackContext callbackContext) {
        // The id is also the key that cancel uses later. When the caller gives no id, the default
        // passed is a random number from 0 to 9999, and posting with an id that is already shown
        // replaces that notification.
        final int cancelId = Util.getMapValue(params, "id", new Random().nextInt(10000));
        String contentTitle = (String) params.get("contentTitle");
        String contentText = (String) params.get("contentText");

        boolean cancelAuto = Util.getMapValue(params, "cancelAuto", false);
        Long disappearTime = 0L;
        // Any Number type is accepted and read as milliseconds. If the key is missing the value
        // stays 0, which turns off the delayed removal below.
        if (params.containsKey("disappearTime")) {
            disappearTime = ((Number) params.get("disappearTime")).longValue();
        }
        String clickAction = (String) params.get("clickAction");
        String clickActionParams = (String) params.get("clickActionParams");

        Integer smallIcon = Util.getMapValue(params, "smallIcon", getContext().getApplicationInfo().icon);
        String channelId = Util.getMapValue(params, "channelId", getContext().getPackageName());
        String channelName = Util.getMapValue(params, "channelName", getContext().getPackageName());

        //创建自定义通知服务  
        notificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), channelId);
        // Notification channels exist only from API 26. Older versions skip this block, so
        // channelId and channelName have no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.canBypassDnd();//可否绕过，请勿打扰模式
            channel.canShowBadge();//桌面laucher消息角标
            channel.enableLights(true);//是否允许有灯光
            channel.enableVibration(true);//是否允许震动
            channel.setBypassDnd(true);//设置可以绕过，请勿打扰模式
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setLightColor(Color.RED);//设置指示灯颜色
            channel.getAudioAttributes();//获取系统通知响铃声音配置
            channel.setVibrationPattern(new long[]{100, 200, 100});//震动模式
            channel.shouldShowLights();
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId(channelId);
        }
        builder.setContentTitle(contentTitle);
        builder.setTicker(contentTitle);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(4);
        builder.setAutoCancel(cancelAuto);
        builder.setDefaults(Notification.DEFAULT_VIBRATE);
        builder.setContentText(contentText);
        builder.setSmallIcon(smallIcon);
        Notification notification = builder.build();
        notificationManager.notify(cancelId, notification);
        // Removal is scheduled only when auto-cancel is on and the delay is positive. For example,
        // cancelAuto true with disappearTime 3000 cancels the id about three seconds after
        // posting.
        if (cancelAuto && disappearTime > 0) {
            // A Handler built with no Looper argument posts to the calling thread's Looper, so
            // notify must run on a thread that has one.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    notificationManager.cancel(cancelId);
                }
            }, disappearTime);
        }
        // The id is returned so the caller can pass it to cancel later.
        callbackContext.success(cancelId);
    }

    @NativeMethod
    public void cancel(Map<String, Object> params, ICallbackContext callbackContext) {
        // The id must arrive as an Integer, because the cast unboxes it and any other Number type
        // throws ClassCastException.
        int id = (int) params.get("id");
        notificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
        callbackContext.success();
    }
}
