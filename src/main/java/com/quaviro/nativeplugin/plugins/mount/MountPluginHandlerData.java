/*
 * Keeps a per-channel map from plugin code to mounted plugin handler, stored in the channel's data
 * provider under one fixed key. Lookups return null until a handler is put, and the channel
 * overloads delegate to the data-provider overloads.
 */
package com.quaviro.nativeplugin.plugins.mount;

import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.IPluginHandler;

import java.util.HashMap;
import java.util.Map;

public class MountPluginHandlerData {

    public static IPluginHandler get(INativePluginChannel nativePluginChannel, String pluginCode) {
        return get(nativePluginChannel.getDataProvider(), pluginCode);
    }

    public static void put(INativePluginChannel nativePluginChannel, String pluginCode, IPluginHandler handler) {
        put(nativePluginChannel.getDataProvider(), pluginCode, handler);
    }

    /**
     * A single shared key, so all handlers of one data provider live in one map.
     */
    public static final String MOUNT_PLUGINS_KEY = "__MountPlugins";

    public static IPluginHandler get(IDataProvider dataProvider, String pluginCode) {
        Map<String, IPluginHandler> mountPlugins = (Map<String, IPluginHandler>) dataProvider.get(MOUNT_PLUGINS_KEY);
        // With no map yet, or no entry for the code, the result is null.
        return mountPlugins == null ? null : mountPlugins.get(pluginCode);
    }

    public static void put(IDataProvider dataProvider, String pluginCode, IPluginHandler handler) {
        Map<String, IPluginHandler> mountPlugins = (Map<String, IPluginHandler>) dataProvider.get(MOUNT_PLUGINS_KEY);
        // The map is created lazily on the first put and stored back, so later gets and puts on
        // the same provider share it. A second put with the same code replaces the earlier
        // handler.
        if(mountPlugins == null) {
            mountPlugins = new HashMap<>();
            dataProvider.put(MOUNT_PLUGINS_KEY, mountPlugins);
        }
        mountPlugins.put(pluginCode, handler);
    }
}
