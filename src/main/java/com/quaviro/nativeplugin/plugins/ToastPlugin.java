/*
 * Shows a short toast on the main thread with a message from the caller, placed at the top, center
 * or bottom of the screen.
 */
package com.quaviro.nativeplugin.plugins;

import android.view.Gravity;
import android.widget.Toast;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.Util;

import java.util.Map;

@NativePluginHandlerRegister(
        pluginName = ToastPlugin.PLUGIN_CODE
)
public class ToastPlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "toast";

    @NativeMethod(uiThread = true)
    public void show(Map<String, Object> params, final ICallbackContext callbackContext) {
        String message = (String) params.get("message");
        String position = Util.getMapValue(params, "gravity", "");
        int googTriggerGravity = Gravity.BOTTOM;
        // Any gravity other than top or center, including the empty fallback passed to
        // getMapValue, falls to bottom.
        switch (position) {
            case "top":
                googTriggerGravity = Gravity.TOP;
                break;
            case "center":
                googTriggerGravity = Gravity.CENTER;
                break;
            case "bottom":
            default:
                googTriggerGravity = Gravity.BOTTOM;
                break;
        }
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // Keeps the toast's own default offsets and changes only the gravity.
        toast.setGravity(googTriggerGravity, toast.getXOffset(), toast.getYOffset());
        toast.show();
    }
}
