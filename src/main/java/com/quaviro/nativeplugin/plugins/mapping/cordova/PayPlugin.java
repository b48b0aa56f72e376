/*
 * Declares the Cordova plugin name "PayPlugin" and, after the base initialization, installs a
 * PayShadowPlugin built on the plugin's native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.PayShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "PayPlugin")
public class PayPlugin extends PluginMappingBase {


    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new PayShadowPlugin(getNativePluginChannel()));
    }
}
