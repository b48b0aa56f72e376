/*
 * Base for a foreground service whose subclasses decide, through the abstract methods, whether to
 * hold a partial wake lock and whether to loop a raw media resource, and supply the notification
 * channel and title. onCreate sets up the wake lock, then the media. Each onStartCommand posts an
 * ongoing notification and makes the service foreground. exitService, called from onDestroy,
 * releases all of it and stops the service.
 */
package com.quaviro.util;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.quaviro.plugins.R;
import com.quaviro.utils.NotificationUtil;
import com.quaviro.utils.UtilsSdk;

public abstract class TimerService extends Service {

    public abstract boolean isWakeMediaEnable();
    public abstract boolean isWakeLock();
    public abstract String notificationChannelName();
    public abstract String notificationTitle();

    private PowerManager.WakeLock wakeLock = null;
    private MediaPlayer mediaPlayer = null;

    @Override
    public void onCreate() {
        super.onCreate();
        wakeLock();
        wakeMedia();
    }

    /**
     * The lock is not reference-counted, so the repeated acquire calls from the minute-tick
     * receiver need no matching releases; the single release in exitService frees it.
     */
    protected void wakeLock(){
        if(!isWakeLock()) return;
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, TimerService.class.getName());
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, filter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Relies on wakeLock being set, which holds because the receiver is registered only
            // after the lock is created.
            wakeLock.acquire();
        }
    };

    protected void wakeMedia(){
        if(!isWakeMediaEnable()) return;
        try {
            // If creation returns null, the next call throws, the catch absorbs it, and
            // mediaPlayer stays null so exitService skips it.
            MediaPlayer m = MediaPlayer.create(getBaseContext(), R.raw.mute);
            m.setWakeMode(this.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            m.setLooping(true);
            m.start();
            mediaPlayer = m;
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification(intent, startId);
        // Asks the system not to recreate the service after it is killed.
        return START_NOT_STICKY;
    }

    protected void showNotification(Intent intent, int startId){
        try {
            PackageInfo packageInfo = UtilsSdk.application.getPackageManager().getPackageInfo(UtilsSdk.application.getPackageName(),0);
            NotificationCompat.Builder builder = NotificationUtil.newNotificationCompatBuilder(this, notificationChannelName());
            builder.setOngoing(true);
            builder.setShowWhen(false);
            builder.setSmallIcon(packageInfo.applicationInfo.icon);
            builder.setContentTitle(notificationTitle());
            // startId doubles as the notification id. Any failure is only printed, so the service
            // keeps running without becoming foreground.
            startForeground(startId, builder.build());
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        exitService();
        super.onDestroy();
    }

    public void exitService() {
        stopForeground(true);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        try {
            // Throws when the receiver was never registered, which happens when isWakeLock
            // returned false, so the error is ignored.
            unregisterReceiver(receiver);
        } catch (Throwable e) {
        }
        if (mediaPlayer != null) {
            try {
                // A failing stop is ignored so that release below still runs.
                mediaPlayer.stop();
            } catch (Throwable e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        stopSelf();
    }

}
