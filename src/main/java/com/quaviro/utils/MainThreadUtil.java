/*
 * Tells whether the caller is on the main looper, and runs work there.
 */
package com.quaviro.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具
 */
public class MainThreadUtil {
    public static Handler uiHandler = new Handler(Looper.getMainLooper());

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程中执行：当前是主线程则立即执行，否则投递到主线程
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isOnMainThread()) {
            // On the main thread the runnable finishes before this returns; otherwise this returns
            // at once and the runnable runs later.
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
