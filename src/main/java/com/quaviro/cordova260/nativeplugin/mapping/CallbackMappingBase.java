/*
 * CallbackContext wrapper that lets subclasses reshape results by overriding successMapping and
 * errorMapping before the results reach the real callback. Because it is a CallbackContext, it can
 * be passed where Cordova expects one, and CordovaCallbackContext detects it and routes success
 * and error here. The superclass is built with null arguments, so every result has to be forwarded
 * through realCallback.
 */
package com.quaviro.cordova260.nativeplugin.mapping;

import com.quaviro.cordova260.nativeplugin.channel.CordovaCallbackContext;

import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.PluginResult;

public class CallbackMappingBase<S, F> extends CallbackContext {

    protected CallbackContext realCallback;

    public CallbackMappingBase(CallbackContext realCallback) {
        super(null,null);
        this.realCallback = realCallback;
    }

    public void sendPluginResult(PluginResult pluginResult) {
        realCallback.sendPluginResult(pluginResult);
    }

    public void success(Object result) {
        // The unchecked cast to S is erased at runtime, so a value of the wrong type only fails if
        // a subclass's successMapping uses it as S.
        result = successMapping((S) result);
        PluginResult pluginResult = CordovaCallbackContext.formatPluginResult(PluginResult.Status.OK, result);
        realCallback.sendPluginResult(pluginResult);
    }

    public void error(Object error) {
        error = errorMapping((F) error);
        PluginResult pluginResult = CordovaCallbackContext.formatPluginResult(PluginResult.Status.ERROR,error);
        realCallback.sendPluginResult(pluginResult);
    }

    public Object errorMapping(F errorResult) {
        return errorResult;
    }

    public Object successMapping(S successResult) {
        return successResult;
    }

}
