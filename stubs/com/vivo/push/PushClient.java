// Stand-in for com.vivo.push.PushClient: vivo's push service is not here, so turning push on or off answers a failure state.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    /** Any state but 0 is a failure; this one says the service is missing. */
    private static final int STATE_UNAVAILABLE = 1;
    private static final PushClient INSTANCE = new PushClient();

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_UNAVAILABLE);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_UNAVAILABLE);
    }
}
