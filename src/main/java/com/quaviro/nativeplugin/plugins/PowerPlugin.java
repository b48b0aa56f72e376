/*
 * Exposes the system battery-optimization exemption to plugin callers: one action reports whether
 * this app's package is exempt, and the other opens the system prompt asking the user to exempt
 * it.
 */
package com.quaviro.nativeplugin.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.exception.PromptException;

import java.util.Map;

@NativePluginHandlerRegister(
        pluginName = PowerPlugin.PLUGIN_CODE
)
public class PowerPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "power";

    @NativeMethod
    public void isIgnoringBatteryOptimizations(Map<String, Object> params, final ICallbackContext callbackContext) {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // isIgnoringBatteryOptimizations exists from API 23 on; below that the PromptException is
        // caught by execMethod and returned through callbackContext.error.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean bolean = pm.isIgnoringBatteryOptimizations(getContext().getPackageName());
            callbackContext.success(bolean);
        } else {
            throw new PromptException("Not Support Api");
        }
    }

    @NativeMethod
    public void requestIgnoringBatteryOptimizations(Map<String, Object> params, final ICallbackContext callbackContext) {
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        getContext().startActivity(intent);
        // Success is reported as soon as the settings activity is started, not after the user
        // answers.
        callbackContext.success();

    }

}
