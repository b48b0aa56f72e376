/*
 * Gives each activity launch its own request code, remembers the action for that code, and routes
 * the matching onActivityResult back to that action. The owning activity must pass its
 * onActivityResult calls here. The action removes itself from the map as its result is delivered.
 */
package com.quaviro.utils.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为每个 {@link ActivityResultAction} 分配请求码，并把 onActivityResult 的结果交给对应的 action
 */
public class ActivityResultActionManager implements IActivityResultActionManager {
    // 请求码只用低 16 位（FragmentActivity 的限制）
    private static final int FIRST_REQUEST_CODE = 0xA000;

    protected final Activity activity;
    protected final Map<Integer, ActivityResultAction> actions = new ConcurrentHashMap<>();
    protected final AtomicInteger nextRequestCode = new AtomicInteger();

    public ActivityResultActionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 可在任意线程调用，在主线程启动 Activity
     */
    @Override
    public void startActivityForResult(Intent intent, ActivityResultAction callback) {
        // Codes cycle through 0xA000 to 0xAFFF, e.g. the 4097th call (counter 4096) gets 0xA000
        // again and replaces any action still waiting on that code.
        int requestCode = FIRST_REQUEST_CODE + nextRequestCode.getAndIncrement() % 0x1000;
        // The action is stored before the launch is posted, so even a quick result finds it.
        actions.put(requestCode, callback);
        activity.runOnUiThread(() -> activity.startActivityForResult(intent, requestCode));
    }

    @Override
    public void removeActivityResultHandler(ActivityResultAction consumer) {
        // Removes by value because the action does not know its own code; values().remove deletes
        // only one matching entry.
        actions.values().remove(consumer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultAction action = actions.get(requestCode);
        // Codes that this manager did not hand out are ignored.
        if (action != null) {
            action.onActivityResult(requestCode, resultCode, data);
        }
    }
}
