/*
 * Exposes phone features to the plugin channel: composing SMS, placing calls, checking and
 * requesting exemption from battery optimization, and holding a wake lock. The single wakeLock
 * field is shared by acquire, release and destroy, so at most one lock is held at a time. Each
 * acquire replaces the previous lock, and destroy releases any lock still held when the plugin is
 * torn down.
 */
package com.quaviro.nativeplugin.plugins;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.quaviro.aspects.PermissionAnnotation;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.MapUtil;
import com.quaviro.utils.permissions.PermissionDetector;

import java.util.Map;

@NativePluginHandlerRegister(pluginName = "phone")
public class PhonePlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "phone";

    /**
     * Null whenever no lock is held; only acquireWakeLock assigns it.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    public void destroy() {
        super.destroy();
        // Releases a lock the caller never released, so it does not outlive the plugin.
        if(wakeLock!=null){
            wakeLock.release();
            wakeLock = null;
        }
    }

    @NativeMethod
    public void sendMessage(Map<String,Object> param, ICallbackContext callbackContext) {
        String phoneNum = (String) param.get("phoneNum");
        String content = (String) param.get("content");
        // Both values must be non-empty; SENDTO opens a messaging app with the body prefilled
        // instead of sending the message directly.
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(content)) {
            Uri smsToUri = Uri.parse("smsto:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", content);
            getActivity().startActivity(intent);
            callbackContext.success();
        } else {
            callbackContext.error("phoneNum and content require!");
        }
    }

    @PermissionAnnotation(
            permissions = {Manifest.permission.CALL_PHONE}
    )
    @NativeMethod
    public void call(Map<String,Object> param, ICallbackContext callbackContext) {
        // The permission is requested at run time; the call is placed only from the success
        // callback, and a denial passes the detector's message to the error callback.
        new PermissionDetector(getActivity()).setSuccessCallback(()->{
            String phoneNum = (String) param.get("phoneNum");
            if(TextUtils.isEmpty(phoneNum)){
                callbackContext.error("phoneNum require!");
                return;
            }
            // ACTION_CALL dials immediately, which is why CALL_PHONE must be granted first.
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNum));
            getActivity().startActivity(intent);
            callbackContext.success();
        }).setFailCallback(message -> callbackContext.error(message)).requestEach(Manifest.permission.CALL_PHONE);

    }


    @NativeMethod
    public void isIgnoringBatteryOptimizations(Map<String,Object> param, ICallbackContext callbackContext){
        // isIgnoringBatteryOptimizations exists only from API 23 (M); older devices get an error.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            callbackContext.success(((PowerManager) getContext().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getContext().getPackageName()));
        }else{
            callbackContext.error("该设备不支持");
        }
    }

    @NativeMethod
    public void settingIgnoringBatteryOptimizations(Map<String,Object> param, ICallbackContext callbackContext) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // Asks the user to exempt this app; success only means the screen opened, not that the
            // exemption was granted.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            getContext().startActivity(intent);
            callbackContext.success();
        }else{
            callbackContext.error("该设备不支持");
        }
    }

    @NativeMethod
    public void acquireWakeLock(Map<String, Object> param, ICallbackContext callbackContext) {
        // Releases any previous lock first, so repeated acquire calls never leave an unreleased
        // lock behind.
        if(wakeLock!=null){
            wakeLock.release();
            wakeLock = null;
        }
        // Defaults to PARTIAL_WAKE_LOCK, which keeps the CPU on while the screen may turn off;
        // callers may pass other PowerManager level and flag bits.
        int levelAndFlags = (int)MapUtil.getOrDefault(param,"levelAndFlags",PowerManager.PARTIAL_WAKE_LOCK);
        wakeLock = ((PowerManager)getContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(levelAndFlags,"PhonePlugin");
        // Acquired without a timeout, so the lock is held until releaseWakeLock or destroy.
        wakeLock.acquire();
        callbackContext.success();
    }

    @NativeMethod
    public void releaseWakeLock(Map<String, Object> param, ICallbackContext callbackContext) {
        // Releasing when no lock is held throws an exception instead of reporting through the
        // callback.
        if(wakeLock==null){
            throw new RuntimeException("wakeLock is null!");
        }
        wakeLock.release();
        wakeLock = null;
        callbackContext.success();
    }
}
