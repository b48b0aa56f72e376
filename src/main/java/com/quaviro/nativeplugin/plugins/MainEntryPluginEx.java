/*
 * Extends a main-entry plugin so that a start request whose arguments hold "_AnimationType" equal
 * to "Float" is shown as a LinkMainEntryFloat on the main thread, while any other request goes to
 * the parent's start. It also adds a UI-thread method that covers the activity with a full-screen
 * progress dialog and dismisses it when a page-start listener fires.
 */
package com.quaviro.nativeplugin.plugins;

import android.view.Window;

import com.quaviro.app.activity.FullScreenDialog;
import com.quaviro.appcontainer.LinkMainEntryFloat;
import com.quaviro.appcontainer.cordova.plugin.PageStartListenPlugin;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.Method;

import java.util.Map;

import yuwa.life.app.R;

public class MainEntryPluginEx extends MainEntryPlugin {

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void start(Map<String, Object> params, ICallbackContext callbackContext) throws Throwable {
        EntryInfo entryInfo = EntryInfo.parseMap(null, params);
        String animationType = (String) entryInfo.getArguments().get("_AnimationType");
        // Calling equals on the literal makes a missing or null "_AnimationType" fall through to
        // the parent.
        if ("Float".equals(animationType)) {
            MainThreadUtil.runOnMainThread(() -> {
                LinkMainEntryFloat linkMainEntryFloat = new LinkMainEntryFloat(entryInfo);
                linkMainEntryFloat.show();
                // Success is sent only after show runs on the main thread.
                callbackContext.success();
            });
        } else {
            // The raw params go to the parent, which does its own parsing.
            super.start(params, callbackContext);
        }
    }

    @NativeMethod(uiThread = true)
    public void startMainProgress(Map<String, Object> params, ICallbackContext callbackContext) {
        FullScreenDialog fullScreenDialog = new FullScreenDialog(getActivity());
        // The title feature must be requested before setContentView, or Android throws.
        fullScreenDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        fullScreenDialog.setContentView(R.layout.main_progress_view);
        fullScreenDialog.show();
        // -1 is MATCH_PARENT for width and height, so the dialog fills the screen.
        fullScreenDialog.getWindow().setLayout(-1, -1);
        PageStartListenPlugin.addListener(new Method.Action() {
            @Override
            public void invoke() throws Throwable {
                fullScreenDialog.dismiss();
            }
        });
        // Success returns at once, before the page-start listener dismisses the dialog.
        callbackContext.success();
    }
}
