/*
 * Exposes network diagnostics to Weex scripts. Each method wraps the script's progress listener in
 * WeexMethodObj, stores it in the data map, and sends that map to the "network" channel with the
 * success and error callbacks.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.quaviro.weex.nativeplugin.methodobj.WeexMethodObj;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.Map;

@WeexModuleRegister(forwardPluginName = "network", moduleName = "NetworkModule")
public class NetworkModule extends ModuleMappingBase {
    @JSMethod
    public void ping(Map<String, Object> data, JSCallback callback, JSCallback errorCallback, JSCallback pingListenerCallback) throws Throwable {
        // Writes into the caller's map and replaces any existing "listener" entry; a null data map
        // throws NullPointerException here.
        data.put("listener", new WeexMethodObj<>(pingListenerCallback));

        executeChannel("network", "ping", data, callback, errorCallback);
    }

    @JSMethod
    public void traceRoute(Map<String, Object> data, JSCallback callback, JSCallback errorCallback, JSCallback traceListenerCallback) throws Throwable {
        // Same pattern as ping, using the trace listener instead.
        data.put("listener", new WeexMethodObj<>(traceListenerCallback));

        executeChannel("network", "traceRoute", data, callback, errorCallback);
    }
}
