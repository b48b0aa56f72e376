/*
 * Declares the Cordova plugin name "WheelSelectPlugin", which differs from the class name, and
 * after the base initialization installs a WheelPickerShadowPlugin on the native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.WheelPickerShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "WheelSelectPlugin")
public class WheelPickerPlugin extends PluginMappingBase {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new WheelPickerShadowPlugin(getNativePluginChannel()));
    }
}
