/*
 * Declares the Cordova plugin name "LocationPlugin" through its annotation and, after the base
 * initialization, installs a LocationShadowPlugin built on the plugin's native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.LocationShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "LocationPlugin")
public class LocationPlugin extends PluginMappingBase {
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new LocationShadowPlugin(getNativePluginChannel()));
    }
}
