/*
 * Handles a single activity result: when the result arrives, the action removes itself from its
 * manager and then calls run. Because it is removed first, a later result with the same request
 * code cannot reach this action again.
 */
package com.quaviro.utils.activity;

import android.content.Intent;

/**
 * 一次 startActivityForResult 的结果处理；结果到达后从管理器中移除自己再执行 {@link #run}
 */
public abstract class ActivityResultAction {
    protected final IActivityResultActionManager activityResultActionManager;

    public ActivityResultAction(IActivityResultActionManager activityResultActionManager) {
        this.activityResultActionManager = activityResultActionManager;
    }

    /**
     * Package-private, so only the manager in this package dispatches results to it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultActionManager.removeActivityResultHandler(this);
        run(requestCode, resultCode, data);
    }

    public abstract void run(Integer requestCode, Integer resultCode, Intent data);
}
