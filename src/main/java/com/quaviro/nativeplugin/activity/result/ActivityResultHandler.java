/*
 * Delivers each activity result to the most recently added interceptor; the stack means
 * interceptors are served last-in, first-out and each one is used for one result only.
 */
package com.quaviro.nativeplugin.activity.result;

import android.content.Intent;

import java.util.Stack;

public class ActivityResultHandler {
    Stack<IActivityResultIntercept> activityResultInterceptStack = new Stack<>();

    public void addActivityResultIntercept(IActivityResultIntercept activityResultIntercept) {
        activityResultInterceptStack.push(activityResultIntercept);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no interceptor waiting, the result is dropped and nothing is called.
        if (activityResultInterceptStack.size() == 0) {
            return;
        }
        // Popping rather than peeking removes the interceptor, so it never sees a second result.
        IActivityResultIntercept interceptor = activityResultInterceptStack.pop();
        interceptor.onActivityResult(requestCode, resultCode, data);
    }
}
