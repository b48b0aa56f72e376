/*
 * Declares the Cordova plugin name "MediaProcessPlugin" through its annotation and, after the base
 * initialization, sets a MediaProcessShadowPlugin over the native channel as its shadow.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.MediaProcessShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "MediaProcessPlugin")
public class MediaProcessPlugin extends PluginMappingBase {


    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new MediaProcessShadowPlugin(getNativePluginChannel()));
    }

}
