/*
 * Resolves plugin codes to mounted plugin handlers for a channel, caching each handler through
 * MountPluginHandlerData so later calls reuse it. requirePlugin asks RequirePluginsManager for the
 * plugin, while getPluginHandler looks in the app's dependent plugins, then in the newest plugin
 * stored for the code, and only mounts a plugin that PluginInstaller reports as available.
 * snapshotPlugin stores a SnapshotPlugin under the code, replacing any cached handler.
 */
package com.quaviro.nativeplugin.plugins.mount;

import com.quaviro.app.AppEntryInfo;
import com.quaviro.app.IAppModel;
import com.quaviro.db.PluginModel;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.IPluginHandler;
import com.quaviro.nativeplugin.plugins.IPluginInterceptor;
import com.quaviro.nativeplugin.plugins.mount.installer.PluginInstaller;

public class MountPluginInterceptor implements IPluginInterceptor {
    @Override
    public IPluginHandler requirePlugin(INativePluginChannel nativePluginChannel, String pluginCode, String version) throws Throwable {
        // A cached handler is returned as is; the requested version is not compared against it.
        IPluginHandler pluginHandler = MountPluginHandlerData.get(nativePluginChannel, pluginCode);
        if(pluginHandler == null) {
            PluginModel pluginModel = RequirePluginsManager.getInstance().requirePlugin(nativePluginChannel, pluginCode, version);
            // When the manager returns no model, nothing is cached and null is returned, so a
            // later call will ask again.
            if(pluginModel != null) {
                pluginHandler = new MountPlugin(pluginModel, nativePluginChannel);
                MountPluginHandlerData.put(nativePluginChannel, pluginCode, pluginHandler);
            }
        }
        return pluginHandler;
    }

    @Override
    public IPluginHandler getPluginHandler(INativePluginChannel nativePluginChannel, String pluginCode) {
        IPluginHandler pluginHandler = MountPluginHandlerData.get(nativePluginChannel, pluginCode);
        if(pluginHandler == null) {
            //  直接从app信息中找这个插件，如果当前应用中包含当前插件，则直接使用插件
            IAppModel appModel = AppEntryInfo.getAppModelFromChannel(nativePluginChannel);
            PluginModel pluginModel = null;
            if(appModel != null) {
                // The first dependent plugin whose code equals pluginCode wins. pluginCode must
                // not be null, since equals is called on it.
                for (PluginModel dependentPlugin : appModel.getDependentPluginsArray()) {
                    if(pluginCode.equals(dependentPlugin.getCode())) {
                        pluginModel = dependentPlugin;
                        break;
                    }
                }
            }
            if(pluginModel == null) {
                //  如果没有从应用获取到插件，则直接从系统中查找最新的插件
                pluginModel = PluginModel.getLatestByCode(pluginCode);
            }
            // Availability is checked against the channel's Context, and a plugin that is not
            // available yields null without being cached.
            if(pluginModel != null && PluginInstaller.getInstance().isAvailable(nativePluginChannel.getContext(), pluginModel, null)) {
                pluginHandler = new MountPlugin(pluginModel, nativePluginChannel);
                MountPluginHandlerData.put(nativePluginChannel, pluginCode, pluginHandler);
            }
        }
        return pluginHandler;
    }

    @Override
    public void snapshotPlugin(INativePluginChannel nativePluginChannel, String pluginCode, EntryInfo.Engine engine, String snapshotUrl, ICallbackContext callbackContext) throws Throwable {
        // Any handler already cached for this code is replaced, so later lookups return the
        // snapshot handler.
        MountPluginHandlerData.put(nativePluginChannel, pluginCode, new SnapshotPlugin(nativePluginChannel, engine, snapshotUrl));
    }
}
