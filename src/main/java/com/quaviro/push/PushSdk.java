/*
 * Holds one process-wide listener for push notification clicks; init replaces it, and it stays
 * null until init is called.
 */
package com.quaviro.push;

/**
 * 推送通知点击的接收入口
 */
public class PushSdk {
    public static PushListener listener;

    public static void init(PushListener listener) {
        PushSdk.listener = listener;
    }

    public interface PushListener {
        void onPushClick(ReceivePushParams params);
    }
}
