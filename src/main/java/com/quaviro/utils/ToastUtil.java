/*
 * Shows a toast from any thread by posting it to the main thread, with the Application stored by
 * UtilsSdk.init as its context.
 */
package com.quaviro.utils;

import android.widget.Toast;

public class ToastUtil {

    /**
     * 可在任意线程调用，在主线程弹出
     */
    public static void show(String message, int duration) {
        MainThreadUtil.runOnMainThread(() -> Toast.makeText(UtilsSdk.application, message, duration).show());
    }
}
