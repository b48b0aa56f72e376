/*
 * Forwards voice recording start and stop calls from Weex JavaScript to the "recordVoice" channel.
 * Both calls run off the UI thread and pass the JS callback and the native callback through
 * unchanged.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

@SuppressWarnings({"unused", "ConstantConditions"})
@WeexModuleRegister(forwardPluginName = "recordVoice", moduleName = "RecordVoice")
public class RecordVoiceModule extends ModuleMappingBase {
    public RecordVoiceModule() {
        super();
    }


    @JSMethod(uiThread = false)
    public void recordStart(Object[] params, JSCallback jsCallback, JSCallback nativeCallback) throws Throwable {
        // params[0] 为录音参数
        executeChannel("recordVoice", "recordStart", (Map) params[0], jsCallback, nativeCallback);
    }

    @JSMethod(uiThread = false)
    public void recordStop(Object[] params, JSCallback jsCallback, JSCallback nativeCallback) throws Throwable {
        // Stopping needs no arguments, so null is sent as the channel data and params is not read.
        executeChannel("recordVoice", "recordStop", null,
                jsCallback, nativeCallback);
    }
}
