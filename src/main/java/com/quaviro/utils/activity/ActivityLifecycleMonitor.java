/*
 * Tracks the most recently created or resumed activity, and whether any activity is started, from
 * callbacks the Application delivers once UtilsSdk.init registers the single instance. The top
 * activity is held through a weak reference, so it can still be garbage collected. The started
 * count rises in onActivityStarted and falls in onActivityStopped, and the app counts as
 * foreground while the count is above zero. Resume events are also passed on to the registered app
 * listeners.
 */
package com.quaviro.utils.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录栈顶 Activity 与应用是否在前台；由 UtilsSdk.init 注册到 Application
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * 应用级的 Activity 生命周期监听，按需覆写
     */
    public abstract static class IAppLifecycleListener {
        protected void onActivityResumed(Activity activity) {
        }
    }

    private static final ActivityLifecycleMonitor instance = new ActivityLifecycleMonitor();
    /**
     * Copy-on-write, so listeners can be added or removed while onActivityResumed iterates over
     * them.
     */
    private static final List<IAppLifecycleListener> appLifecycleListeners = new CopyOnWriteArrayList<>();
    /**
     * Starts empty, so getTopActivity returns null before any activity is created.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Changed only from lifecycle callbacks, which Android delivers on the main thread.
     */
    private static int startedCount;

    public static ActivityLifecycleMonitor getInstance() {
        return instance;
    }

    public static Activity getTopActivity() {
        return topActivity.get();
    }

    public static boolean isAppForeground() {
        // During a switch from A to B, B starts before A stops, so the count goes 1, 2, 1 and
        // never reads zero in between.
        return startedCount > 0;
    }

    public static void addAppLifecycleListener(IAppLifecycleListener listener) {
        appLifecycleListeners.add(listener);
    }

    public static void removeAppLifecycleListener(IAppLifecycleListener listener) {
        appLifecycleListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
        for (IAppLifecycleListener listener : appLifecycleListeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the one recorded, so destroying
        // a background activity keeps the current top.
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }
}
