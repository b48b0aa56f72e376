/*
 * Lets plugin callers lock the current Activity to landscape or portrait, or hand orientation back
 * to the user's setting.
 */
package com.quaviro.nativeplugin.plugins;

import android.content.pm.ActivityInfo;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.Map;

/**
 * 屏幕
 */
@NativePluginHandlerRegister(
        pluginName = ScreenOrientationPlugin.PLUGIN_CODE
)
public class ScreenOrientationPlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "screenRotation";

    @NativeMethod
    public void setOrientation(Map<String, Object> params, final ICallbackContext callbackContext) {
        String type = (String) params.get("type");
        // Any other type string matches no case and leaves the orientation unchanged; a missing
        // type makes the switch on null throw NullPointerException, which execMethod reports as an
        // error.
        switch (type) {
            case "landscape":
                //横屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case "portrait":
                //竖屏
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "user":
                //用户设置
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
        }
    }

}
