/*
 * Hook for resolving plugins per channel: it can snapshot plugins for an entry, engine and page,
 * create a handler by code and name, or look up an existing handler by code.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

public interface IPluginInterceptor {
    void snapshotPlugin(INativePluginChannel nativePluginChannel, String entryName, EntryInfo.Engine engine, String pageName, ICallbackContext callbackContext) throws Throwable;
    IPluginHandler requirePlugin(INativePluginChannel nativePluginChannel, String pluginCode, String name) throws Throwable;
    IPluginHandler getPluginHandler(INativePluginChannel nativePluginChannel, String pluginCode) throws Throwable;
}
