/*
 * Checks the draw-over-other-apps permission and calls the success callback once it is granted.
 * request calls the callback at once when the permission is already granted. Otherwise it opens
 * the system settings page, and it checks again on return only when the context is an
 * IActivityResultActionManager.
 */
package com.quaviro.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.quaviro.utils.activity.ActivityResultAction;
import com.quaviro.utils.activity.IActivityResultActionManager;

/**
 * 悬浮窗权限：已有则回调成功，否则打开系统设置页，返回后再判断一次
 */
public class OverlayPermissionDetector {
    protected Context context;
    protected Method.Action successCallback;

    public OverlayPermissionDetector(Context context) {
        this.context = context;
    }

    public OverlayPermissionDetector setSuccessCallback(Method.Action action) {
        successCallback = action;
        return this;
    }

    protected boolean isGranted() {
        // Before Android M the permission is granted at install, so it counts as granted there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public void request() {
        if (isGranted()) {
            onSuccess();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (context instanceof IActivityResultActionManager) {
            IActivityResultActionManager manager = (IActivityResultActionManager) context;
            manager.startActivityForResult(intent, new ActivityResultAction(manager) {
                @Override
                public void run(Integer requestCode, Integer resultCode, Intent data) {
                    if (isGranted()) {
                        onSuccess();
                    }
                }
            });
        } else {
            // Needed to start an activity from a non-Activity context; this path gets no result
            // back, so the callback is not run after the user returns.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    protected void onSuccess() {
        try {
            if (successCallback != null) {
                successCallback.invoke();
            }
        } catch (Throwable e) {
            // Errors from the callback are printed and not passed to the caller.
            e.printStackTrace();
        }
    }
}
