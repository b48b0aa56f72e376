/*
 * Copies a string from the call's args onto the system clipboard as plain text and reports success
 * with no value.
 */
package com.quaviro.nativeplugin.plugins;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.MapUtil;

import java.util.Map;

/**
 * 剪切板
 */
@NativePluginHandlerRegister(pluginName = ClipboardPlugin.PLUGIN_CODE)
public class ClipboardPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "clipboard";

    @NativeMethod(uiThread = true)
    protected void setText(Map<String, Object> args, ICallbackContext callBack) {
        // A missing text entry yields null, which is still placed on the clipboard as a plain-text
        // clip.
        String text = (String) MapUtil.getOrDefault(args, "text", null);
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label, only the text.
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboardManager.setPrimaryClip(clipData);

        callBack.success();
    }
}
