/*
 * Sets up push delivery at application start: it applies the per-vendor settings, registers a
 * click handler with the push SDK, and then creates and initializes a vendor push manager when the
 * factory returns one. A notification click registers a listener that forwards the click data to
 * the push plugin once MainActivity starts, and then launches that activity. The created manager
 * is kept in a static field for use elsewhere. A "Normal" notification channel is created on
 * Android 8 and above.
 */
package com.quaviro.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.quaviro.app.activity.MainActivity;
import com.quaviro.nativeplugin.plugins.PushPlugin;
import com.quaviro.push.AbstractPushManager;
import com.quaviro.push.PushManagerFactory;
import com.quaviro.push.PushSdk;
import com.quaviro.push.emui.EmuiPushManager;
import com.quaviro.push.flyme.FlymePushManager;
import com.quaviro.push.miui.MiuiPushManager;
import com.quaviro.push.oppo.OppoPushManager;

public class PushSetting {

    public static AbstractPushManager pushManager;

    static public void init(Application application) {
        // Vendor settings are applied before any manager is created or initialized.
        setting();

        PushSdk.init(params -> {

            // The forwarding waits on MainActivity start, so the plugin gets the click data only
            // once the activity is up.
            MainActivity.addOnStartListener(() -> {
                PushPlugin.onPushNotificationClick(params);
            });
            Intent intent = new Intent(application, MainActivity.class);
            // The launch uses the Application context, which has no task of its own, so NEW_TASK
            // is required.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);

        });
        // This local shadows the static field, which is set only when the factory returns a
        // manager; otherwise the field keeps its previous value.
        AbstractPushManager pushManager = PushManagerFactory.createPushManager();
        if (pushManager != null) {
            PushSetting.pushManager = pushManager;
            pushManager.init(application, new AbstractPushManager.PushManagerListener() {
                @Override
                public void onInitSuccess() {
                    String pushId = pushManager.getPushId();
                    if (!TextUtils.isEmpty(pushId)) {
                        // The push ID is saved only when non-empty; the log line runs either way.
                        pushManager.savePushId();
                    }
                    Log.d("pushId", "pushId:" + pushId);
                }

                @Override
                public void onInitFail() {
                }
            });
            // Runs right after init is called, without waiting for the success callback.
            pushManager.clearNotification();
        }
        createNormalChannel(application);
    }

    protected static void setting() {
        EmuiPushManager.setting();
        MiuiPushManager.setting("YOUR_MIUI_APP_ID", "YOUR_MIUI_APP_KEY");
        FlymePushManager.setting("YOUR_FLYME_APP_ID", "YOUR_FLYME_APP_KEY");
        OppoPushManager.setting("YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
    }

    protected static void createNormalChannel(Application application) {
        //Android 8以上必须创建app组件【Channel】，不然不显示通知
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only if none with this ID exists, so repeated init calls add
            // nothing.
            if (notificationManager.getNotificationChannel("Normal") == null) {
                NotificationChannel channel = new NotificationChannel("Normal", "Normal", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
