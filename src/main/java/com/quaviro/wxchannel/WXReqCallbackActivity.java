/*
 * Hands the Intent that launched this Activity to the oldest pending callback, then closes at
 * once. Callbacks wait in a static list filled by addCallback, and cancel withdraws one that has
 * not been served yet.
 */
package com.quaviro.wxchannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class WXReqCallbackActivity extends Activity {
    private static List<IReqCallback> wxCallbacks = new ArrayList<>();

    private IReqCallback callback;

    public static void addCallback(IReqCallback callback) {
        wxCallbacks.add(callback);
    }

    public static void cancel(IReqCallback callback) {
        wxCallbacks.remove(callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    protected void handleIntent(Intent intent) {
        if (wxCallbacks.isEmpty()) {
            finish();
            return;
        }
        // The list works first-in, first-out: each launch serves and drops one callback, so one
        // registration answers one launch.
        callback = wxCallbacks.remove(0);
        callback.handleIntent(intent);
        finish();
    }
}
