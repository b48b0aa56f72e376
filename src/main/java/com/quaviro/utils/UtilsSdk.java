/*
 * Holds the Application that the other utilities use as their context, and registers the shared
 * activity lifecycle monitor with it.
 */
package com.quaviro.utils;

import android.app.Application;

import com.quaviro.utils.activity.ActivityLifecycleMonitor;

/**
 * 工具库入口：保存 Application 并开始监听 Activity 生命周期
 */
public class UtilsSdk {
    public static Application application;

    public static void init(Application app) {
        // Calling init again with the same Application does nothing, so the monitor is not
        // registered twice.
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(ActivityLifecycleMonitor.getInstance());
    }
}
