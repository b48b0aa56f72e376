/*
 * Lets the caller make its activity show over the lock screen and dismiss the keyguard, or undo
 * both. Both methods are marked uiThread = true because they change window flags, and on API 27
 * and later they also call Activity.setShowWhenLocked.
 */
package com.quaviro.nativeplugin.plugins;

import android.os.Build;
import android.view.WindowManager;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.Map;

@NativePluginHandlerRegister(pluginName = LockScreenPlugin.PLUGIN_CODE)
public class LockScreenPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "lockScreen";
    
    /**
     * Only delegates to the parent; there is no state of its own to release.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    @NativeMethod(uiThread = true)
    public void showWhenLocked(Map<String, Object> data, ICallbackContext callback){
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); // 有锁屏, 才显示
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Activity.setShowWhenLocked exists only from API 27 (O_MR1); on older versions the window
        // flags alone apply.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            getActivity().setShowWhenLocked(true); // 锁屏后显示
        }
        callback.success();
    }

    @NativeMethod(uiThread = true)
    public void hideWhenLocked(Map<String, Object> data, ICallbackContext callback){
        // Clears the same two flags that showWhenLocked adds, in the same order.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1){
            getActivity().setShowWhenLocked(false); // 锁屏后不显示
        }
        callback.success();
    }
}
