/*
 * Lets Weex JavaScript register a broadcast receiver. The JS callback is placed inside the data
 * map and the whole request is forwarded to the "broadcast" channel's registerReceiver action.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module.broadcast;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

@SuppressWarnings({"unused", "NullableProblems"})
@WeexModuleRegister(forwardPluginName = "broadcast", moduleName = "BroadcastModule")
public class BroadcastModule extends ModuleMappingBase {

    /**
     * @param data             必填,广播数据,参数receiver会被jsCallback覆盖
     * @param jsCallback       接收广播的回调
     */
    @JSMethod(uiThread = false)
    public void registerReceiver(Map<String, Object> data, JSCallback jsCallback, JSCallback nativeCallback, JSCallback options) throws Throwable {
        // Any "receiver" already in data is replaced by jsCallback. data must not be null, or this
        // put throws.
        data.put("receiver", jsCallback);
        // nativeCallback and options take the channel call's two callback slots, after data.
        executeChannel("broadcast", "registerReceiver", data, nativeCallback, options);
    }

}
