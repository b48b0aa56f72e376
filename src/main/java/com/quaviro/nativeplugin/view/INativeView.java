/*
 * Contract a native view implements: build its View, run named actions that report through a
 * callback context, apply property maps, and tear down.
 */
package com.quaviro.nativeplugin.view;

import android.view.View;

import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.Map;

public interface INativeView {

    View createView();

    void exec(String action, Object args, ICallbackContext callbackContext) throws Throwable;

    void updateProperties(Map<String, Object> properties);

    void onDestory();
}
