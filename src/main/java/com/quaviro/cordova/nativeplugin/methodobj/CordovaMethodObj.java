/*
 * Turns a Cordova callback into a method object whose invokeMethod sends its argument to the
 * JavaScript side as an OK result on that callback, keeping it open so it can fire many times.
 */
package com.quaviro.cordova.nativeplugin.methodobj;

import com.quaviro.cordova.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.nativeplugin.methodobj.IMethodObj;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class CordovaMethodObj<T,R> extends IMethodObj<T,R> {
    protected CallbackContext callbackContext;
    protected String methodId;
    public CordovaMethodObj(CallbackContext cb) {
        this.callbackContext = cb;
        // The id is the callback's hash code as a decimal string.
        this.methodId = ""+cb.hashCode();
    }
    @Override
    public R invokeMethod(T param) throws Throwable{
        PluginResult result = CordovaCallbackContext.formatPluginResult(PluginResult.Status.OK,param);
        // Without keepCallback, Cordova would close the callback after the first result.
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
        return null;
    }
    @Override
    public String getMethodId() {
        return methodId;
    }
}
