/*
 * Contract for a plugin instance: exec runs a named method with its arguments and reports through
 * the callback, and destroy ends the instance.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.channel.ICallbackContext;

public interface IPluginHandler {
    void exec(String methodName, Object arguments, final ICallbackContext callbackContext) throws Throwable;
    void destroy();
}
