/*
 * Declares the entry points for dispatching calls to native plugins: acting on a plugin object,
 * obtaining a handler by class and instance id, and running a named plugin with arbitrary params.
 * Each one reports through a callback context and may throw.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.Map;

public interface INativePluginManager {
    void actionPluginObj(String pluginObj, final Map<String, Object> params, ICallbackContext callbackContext) throws Throwable;
    IPluginHandler requirePlugin(String actionClass, String instanceId, ICallbackContext callbackContext) throws Throwable;
    void execPlugin(final String name, final String actionClass, final Object params, ICallbackContext callbackContext) throws Throwable;
}
