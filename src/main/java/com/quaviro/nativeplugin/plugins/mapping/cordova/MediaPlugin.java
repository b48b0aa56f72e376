/*
 * Declares the Cordova plugin name "MediaPlugin" and, after the base initialization, installs a
 * MediaShadowPlugin built on the plugin's native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.MediaShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "MediaPlugin")
public class MediaPlugin extends PluginMappingBase {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new MediaShadowPlugin(getNativePluginChannel()));
    }
}
