/*
 * Declares the Cordova plugin name "RotationPlugin" through its annotation and, after the base
 * initialization, sets a RotationShadowPlugin over the native channel as its shadow.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.RotationShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "RotationPlugin")
public class RotationPlugin extends PluginMappingBase {
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new RotationShadowPlugin(getNativePluginChannel()));
    }
}
