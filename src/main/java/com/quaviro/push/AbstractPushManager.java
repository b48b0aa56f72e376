/*
 * Base class for vendor push integrations: a subclass supplies the push id and device OS details,
 * and calls onInitSuccess or onInitFail to report registration to the listener given in init. The
 * shared helpers read the Application stored by init, so init must come before clearNotification,
 * savePushId or getPushIdWithCache. The push id is cached in the private "push" preferences so it
 * can still be returned when registration has not completed.
 */
package com.quaviro.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 厂商推送管理基类
 */
public abstract class AbstractPushManager {
    protected Application application;
    protected PushManagerListener listener;

    public void init(Application application, PushManagerListener listener) {
        this.application = application;
        this.listener = listener;
    }

    /**
     * Called by subclasses when registration succeeds; does nothing when no listener was given.
     */
    public void onInitSuccess() {
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    public void onInitFail() {
        if (listener != null) {
            listener.onInitFail();
        }
    }

    /**
     * 通知是否由推送SDK展示
     */
    public boolean isPushNotification() {
        // Subclasses return true when the vendor SDK shows notifications itself.
        return false;
    }

    /**
     * 清除本应用的通知
     */
    public void clearNotification() {
        ((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * 缓存推送id
     */
    public void savePushId() {
        // apply writes asynchronously; if getPushId returns null, null is stored under the key.
        application.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString("pushId", getPushId()).apply();
    }

    /**
     * 推送id，未注册成功时取缓存的
     */
    public String getPushIdWithCache() {
        String pushId = getPushId();
        // The stored id is used only when the live id is null or empty; if nothing was ever saved
        // the result is null.
        if (TextUtils.isEmpty(pushId)) {
            pushId = application.getSharedPreferences("push", Context.MODE_PRIVATE).getString("pushId", null);
        }
        return pushId;
    }

    public abstract String getPushId();

    public abstract String getDeviceOs();

    public abstract String getDeviceOsVersion();

    public interface PushManagerListener {
        void onInitSuccess();

        void onInitFail();
    }
}
