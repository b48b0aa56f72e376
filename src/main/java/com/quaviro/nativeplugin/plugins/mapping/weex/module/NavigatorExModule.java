/*
 * Exposes navigation calls to Weex scripts. Each method packs its arguments into a parameter map
 * and passes it, with an action name, to the inherited executeChannel on the "mainEntry" channel.
 * replace is built from close followed by push, so both use that channel in that order.
 */
package com.quaviro.nativeplugin.plugins.mapping.weex.module;

import com.quaviro.utils.MapUtil;
import com.quaviro.weex.nativeplugin.annotation.WeexModuleRegister;
import com.quaviro.weex.nativeplugin.mapping.ModuleMappingBase;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

@WeexModuleRegister(moduleName = "NavigatorExModule")
public class NavigatorExModule extends ModuleMappingBase {
    @JSMethod
    public void push(String entryPoint, Map options, JSCallback callback) throws Throwable {
        Map<String, Object> channelParams = new HashMap<>();
        channelParams.put("engine", "weex");
        channelParams.put("entryPoint", entryPoint);
        // The key is sent with a null value rather than left out.
        channelParams.put("arguments", null);
        // animated falls back to true when options has no such entry.
        channelParams.put("animated", MapUtil.getOrDefault(options, "animated", true));

        // Only the success callback is forwarded; no error callback is passed for start.
        executeChannel("mainEntry", "start", channelParams, callback, null);
    }

    @JSMethod
    public void close() throws Throwable {
        executeChannel("mainEntry", "close", null, null, null);
    }

    @JSMethod
    public void replace(String entryPoint, Map options, JSCallback callback) throws Throwable {
        // Close is sent before start, so the channel sees close and then start, with the same
        // options and callback as a plain push.
        close();
        push(entryPoint, options, callback);
    }

    @JSMethod
    public void setResult(Map<String, Object> result) throws Throwable {
        // The script's map is passed through as the parameters, with no checks.
        executeChannel("mainEntry", "setResult", result, null,null);
    }

    @JSMethod
    public void startSchemeUri(String uri, JSCallback callback, JSCallback errorCallback) throws Throwable {
        Map<String, Object> channelParams = new HashMap<>();
        channelParams.put("uri", uri);

        executeChannel("mainEntry", "startSchemeUri", channelParams, callback, errorCallback);
    }
}
