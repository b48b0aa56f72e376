/*
 * Requests permissions on behalf of a queued detector when no other activity can host the request,
 * using an untouchable window. Callers add a detector to the shared static queue and then start or
 * re-deliver this activity with a string array under EXTRA_PERMISSIONS. Each launch or new intent
 * takes one detector from the queue and runs the request through a fresh detector bound to this
 * activity. On the outcome it finishes without animation and passes the result to the queued
 * detector.
 */
package com.quaviro.utils.permissions;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.quaviro.utils.Method;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 没有可用 Activity 时代为请求权限的 Activity。
 */
public class ShadowPermissionActivity extends FragmentActivity {
    /**
     * Shared first-in-first-out queue; each delivered intent consumes one entry, so a detector
     * must be enqueued before its intent arrives.
     */
    static public Queue<PermissionDetector> permissionDetectorQueue = new LinkedList<>();
    static public final String EXTRA_PERMISSIONS = "permissions";
    protected PermissionDetector permissionDetector;

    static public void addPermissionDetector(PermissionDetector permissionDetector) {
        permissionDetectorQueue.add(permissionDetector);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            // 窗口不接收触摸事件
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        // Sends the launch intent down the same path as later intents.
        this.onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
        permissionDetector = permissionDetectorQueue.poll();
        if (permissionDetector == null) {
            // Nothing is waiting, so the activity closes at once.
            finish();
            return;
        }
        // The intent must carry extras.
        String[] permissions = getIntent().getExtras().getStringArray(EXTRA_PERMISSIONS);
        PermissionDetector permissionDetector2 = new PermissionDetector(this);
        permissionDetector2.setSuccessCallback(new Method.Action() {
            @Override
            public void invoke() {
                // The activity finishes before the result is forwarded to the queued detector.
                finish();
                permissionDetector.onSuccess();
            }
        }).setFailCallback(new Method.Action1<String>() {
            @Override
            public void invoke(String content) {
                finish();
                permissionDetector.onFail(content);
            }
        }).requestEach(permissions);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animation resources make closing show no transition.
        overridePendingTransition(0, 0);
    }
}
