/*
 * Wraps an existing Cordova CallbackContext so that subclasses can rewrite success and error
 * payloads before they are sent. It reuses the wrapped context's callback id and reads its webView
 * field by reflection. success(Object) and error(Object) pass their payload through successMapping
 * or errorMapping, format it with CordovaCallbackContext, and send it to the real callback.
 */
package com.quaviro.cordova.nativeplugin.mapping;

import com.quaviro.cordova.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.utils.reflect.Reflector;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

/**
 * Callback的映射
 */
public class CallbackMappingBase<S, F> extends CallbackContext {

    protected CallbackContext realCallback;

    public CallbackMappingBase(CallbackContext callbackContext) {
        super(callbackContext.getCallbackId(), (CordovaWebView) Reflector.get(callbackContext, "webView"));
        realCallback = callbackContext;
    }

    public void success(Object obj) {
        obj = successMapping((S) obj);
        PluginResult pluginResult = CordovaCallbackContext.formatPluginResult(PluginResult.Status.OK, obj);
        realCallback.sendPluginResult(pluginResult);
    }

    public void error(Object obj) {
        obj = errorMapping((F) obj);
        PluginResult pluginResult = CordovaCallbackContext.formatPluginResult(PluginResult.Status.ERROR, obj);
        realCallback.sendPluginResult(pluginResult);
    }

    /**
     * By default both mappings return the value unchanged; subclasses override them to reshape it.
     */
    public Object errorMapping(F obj) {
        return obj;
    }

    public Object successMapping(S obj) {
        return obj;
    }

}
