// Stand-in for com.heytap.mcssdk.PushManager: OPPO's push service is not here, so registering gets no answer.
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.callback.PushCallback;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
    }

    public void requestNotificationPermission() {
    }
}
