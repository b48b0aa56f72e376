// Stand-in for com.xiaomi.mipush.sdk.MiPushClient: Xiaomi's push service is not here, so no registration result ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    /**
     * Empty here; the real client also clears the notifications its push service has shown.
     */
    public static void clearNotification(Context context) {
    }
}
