/*
 * Declares the Cordova plugin name "Setting" and, after the base initialization, installs a
 * SettingShadowPlugin built on the plugin's native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.SettingShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "Setting")
public class SettingPlugin extends PluginMappingBase {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new SettingShadowPlugin(getNativePluginChannel()));
    }
}
