/*
 * Android Service that hosts plugin background services. Commands arrive as intent actions: START
 * adds the serialized EntryInfo extra through EntryServiceManager, STOP removes it, and KEEP_ALIVE
 * only wakes the service. onCreate restarts every stored entry. Below Android O it also sets a
 * one-shot alarm that sends KEEP_ALIVE 30 seconds later, and onDestroy cancels that alarm.
 * Returning START_STICKY asks the system to recreate the service after it is killed.
 */
package com.quaviro.nativeplugin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.quaviro.nativeplugin.EntryInfo;

import java.util.ArrayList;

public class NativePluginService extends Service {

    public static final String COMMAND_START_SERVICE = "START";
    public static final String COMMAND_STOP_SERVICE  = "STOP";
    public static final String COMMAND_KEEP_ALIVE_SERVICE = "KEEP_ALIVE";
    public static final String COMMAND_INTENT_ENTRY_INFO = "entryInfo";

    /**
     * A separate manager instance from EntryServiceManager.getInstance(); both read and write the
     * same cached list, so they agree on what is running.
     */
    protected static EntryServiceManager entryServiceManager = new EntryServiceManager();

    @Override
    public void onCreate() {
        super.onCreate();

        //重启所有服务
        ArrayList<EntryInfo> services = entryServiceManager.getRunningServices();
        // Only startService is called here, not addService, so restarting stored entries neither
        // checks for duplicates nor rewrites the saved list.
        for (EntryInfo entryInfo : services){
            entryServiceManager.startService(entryInfo);
        }
        startKeepAliveAlarm();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopKeepAliveAlarm();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_STICKY, Android may restart the service with a null intent, which is skipped
        // here.
        if(intent != null){
            String action = intent.getAction();

            switch (action){
                case COMMAND_START_SERVICE:
                    EntryInfo entryInfo = (EntryInfo) intent.getSerializableExtra(COMMAND_INTENT_ENTRY_INFO);
                    entryServiceManager.addService(entryInfo);
                    break;
                case COMMAND_STOP_SERVICE:
                    entryInfo = (EntryInfo) intent.getSerializableExtra(COMMAND_INTENT_ENTRY_INFO);
                    entryServiceManager.removeService(entryInfo);
                    break;
                // Nothing to do: delivering this action starts the service if it was gone, and
                // onCreate then restarts the stored entries.
                case COMMAND_KEEP_ALIVE_SERVICE:
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * 开始保活服务
     */
    protected void startKeepAliveAlarm(){
        // On Android O and later no alarm is scheduled, and stopKeepAliveAlarm returns early in
        // the same way.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, NativePluginService.class);
        intent.setAction(COMMAND_KEEP_ALIVE_SERVICE);//设置Action
        // Request code 0 with this class and action gives an intent that matches the one
        // stopKeepAliveAlarm builds, so PendingIntent.getService returns a matching PendingIntent
        // there and cancel can find the alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this,0,intent,0);

        AlarmManager alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device; 30 * 1000L is 30000 ms.
        // The alarm fires once and is set again only when onCreate runs.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 30 *  1000L,pendingIntent);//这里设置30秒后启动
    }

    /**
     * 关闭保活服务
     */
    protected void stopKeepAliveAlarm(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, NativePluginService.class);
        intent.setAction(COMMAND_KEEP_ALIVE_SERVICE);//设置Action
        // Must match the intent in startKeepAliveAlarm (same class, action and request code), or
        // cancel will not find the pending alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this,0,intent,0);

        AlarmManager alarm = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        alarm.cancel(pendingIntent);
    }
}
