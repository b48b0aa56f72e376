/*
 * Exposes media helpers to the native channel under the code "media": reading a file's duration,
 * saving a screenshot of the current activity, and recording the screen to a file. Recording keeps
 * state. startScreenRecord stores a ScreenCapture in a field, and stopScreenRecord stops and
 * clears it, so a stop must follow a start on the same plugin instance.
 */
package com.quaviro.nativeplugin.plugins;

import android.Manifest;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.BitmapUtil;
import com.quaviro.utils.MediaDurationMeasurer;
import com.quaviro.utils.Method;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.utils.media.ScreenCapture;
import com.quaviro.utils.permissions.PermissionDetector;

import java.util.Map;

@NativePluginHandlerRegister(pluginName = MediaPlugin.PLUGIN_CODE)
public class MediaPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "media";

    /**
     * Holds the capture created by startScreenRecord; it is null when no recording has been
     * started or after a stop.
     */
    protected ScreenCapture screenCapture;

    @NativeMethod
    public void getDuration(Map<String, Object> params, ICallbackContext callbackContext) throws Exception {
        String filePath = (String) params.get("filePath");
        // The measured duration is returned as the success value; its unit comes from the
        // measurer.
        callbackContext.success(MediaDurationMeasurer.getDuration(filePath));
    }

    @NativeMethod
    public void screenShot(Map<String, Object> params, ICallbackContext callbackContext) throws Exception {
        String filePath = (String) params.get("filePath");
        // A fresh capture object is used here, so a screenshot never touches the recording held in
        // the field.
        BitmapUtil.save(new ScreenCapture().screenShot(getActivity()), filePath);
        callbackContext.success();
    }

    @NativeMethod
    public void startScreenRecord(Map<String, Object> params, ICallbackContext callbackContext) throws Exception {
        // Recording starts only after the audio and both storage permissions are granted; if they
        // are refused, the fail callback reports the error and no capture is created.
        new PermissionDetector().setSuccessCallback(() -> {
            String filePath = (String) params.get("filePath");
            // Each start replaces the field, so a second start drops the reference held from the
            // first.
            screenCapture = new ScreenCapture();
            screenCapture.startScreenRecord(getActivity(), filePath, new Method.Action() {
                @Override
                public void invoke() throws Throwable {
                    callbackContext.success();
                }
            }, new Method.Action1<Throwable>() {
                @Override
                public void invoke(Throwable throwable) throws Throwable {
                    // Errors raised during recording are reported with their underlying exception
                    // stack as text.
                    callbackContext.error(ExceptionUtil.getRealExceptionStack(throwable));
                }
            });
        })
        .setFailCallback(error -> callbackContext.error(error))
        .requestEach(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );
    }

    @NativeMethod
    public void stopScreenRecord(Map<String, Object> map, ICallbackContext callbackContext) throws Exception {
        // Stopping with no active recording throws instead of reporting success. Because the field
        // is cleared after a stop, a repeated stop throws too.
        if (screenCapture == null) {
            throw new Exception("are you forget startScreenRecord?");
        }
        if (screenCapture != null) {
            screenCapture.stopScreenRecord();
            screenCapture = null;
        }
        callbackContext.success();
    }
}
