/*
 * Declares the Cordova plugin name "PowerPlugin" and, after the base initialization, installs a
 * PowerShadowPlugin built on the plugin's native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.PowerShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "PowerPlugin")
public class PowerPlugin extends PluginMappingBase {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new PowerShadowPlugin(getNativePluginChannel()));
    }
}
