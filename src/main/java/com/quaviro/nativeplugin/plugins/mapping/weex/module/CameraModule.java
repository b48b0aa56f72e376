/*
 * Exposes media capture, selection, cropping and compression to Weex JavaScript as "CameraModule".
 * Every method forwards its argument map and success callback unchanged to the "camera" channel
 * under its own method name, and no method passes a fail callback.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

@WeexModuleRegister(forwardPluginName = "camera", moduleName = "CameraModule")
public class CameraModule extends ModuleMappingBase {

    /**
     * With uiThread = false, Weex invokes this method off the UI thread, and every method here is
     * declared the same way, so a long-running channel call does not hold up the UI thread.
     */
    @JSMethod(uiThread = false)
    public void captureImage(Map<String, Object> args, JSCallback successCallback) throws Throwable {
        executeChannel("camera", "captureImage", args, successCallback, null);
    }

    @JSMethod(uiThread = false)
    public void selectImage(Map<String, Object> args, JSCallback successCallback) throws Throwable {
        executeChannel("camera", "selectImage", args, successCallback, null);
    }

    @JSMethod(uiThread = false)
    public void cropImage(Map<String, Object> args, JSCallback successCallback) throws Throwable {
        executeChannel("camera", "cropImage", args, successCallback, null);
    }

    @JSMethod(uiThread = false)
    public void compressImage(Map<String, Object> args, JSCallback successCallback) throws Throwable {
        executeChannel("camera", "compressImage", args, successCallback, null);
    }

    @JSMethod(uiThread = false)
    public void captureVideo(Map<String, Object> args, JSCallback successCallback) throws Throwable {
        executeChannel("camera", "captureVideo", args, successCallback, null);
    }

    @JSMethod(uiThread = false)
    public void captureAudio(Map<String, Object> args, JSCallback successCallback) throws Throwable {
        executeChannel("camera", "captureAudio", args, successCallback, null);
    }
}
