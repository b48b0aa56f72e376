/*
 * Customizes the base TimerService for location work by returning fixed notification title and
 * channel-name strings and returning true from both the wake-lock and wake-media hooks.
 */
package com.quaviro.nativeplugin.plugins.location;

import com.quaviro.util.TimerService;

public class LocationTimerService extends TimerService {
    @Override
    public String notificationTitle() {
        return "正在定位中...";
    }

    @Override
    public String notificationChannelName() {
        return "定位插件";
    }

    @Override
    public boolean isWakeLock() {
        return true;
    }

    @Override
    public boolean isWakeMediaEnable() {
        return true;
    }
}
