/*
 * Passes a host activity's callbacks on to the objects bound to it. Activity results go to the
 * registered listeners in order, until one reports that it handled the result. The listener list
 * is cleared when the given Lifecycle reaches ON_DESTROY. Hosts hand out their instance through
 * ActivityPluginBindingProvider.
 */
package com.quaviro.utils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把宿主 Activity 的回调转给绑定在它上面的页面（如 Cordova/Weex 宿主视图）；Activity 销毁时清空监听
 */
public class ActivityPluginBinding {
    public interface ActivityPluginBindingProvider {
        ActivityPluginBinding getActivityPluginBinding();
    }

    public interface ActivityResultListener {
        /**
         * @return true 表示已处理，不再交给后面的监听
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Copy-on-write, so a listener may register or unregister listeners while a result is being
     * dispatched.
     */
    protected final List<ActivityResultListener> activityResultListeners = new CopyOnWriteArrayList<>();

    public ActivityPluginBinding(Activity activity, Lifecycle lifecycle) {
        // Clearing on destroy drops the references to the listeners, so they are not kept alive by
        // this binding once the activity is gone.
        lifecycle.addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                activityResultListeners.clear();
            }
        });
    }

    public void addActivityResultListener(ActivityResultListener listener) {
        activityResultListeners.add(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : activityResultListeners) {
            // Stops at the first listener that returns true, so later listeners never see that
            // result; with no listeners, the result is dropped.
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }

    // 以下回调目前没有页面需要监听
    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onUserLeaveHint() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
