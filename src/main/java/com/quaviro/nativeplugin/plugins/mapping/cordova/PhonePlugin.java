/*
 * Declares the Cordova plugin name "PhonePlugin" and, once the base initialization has run, sets a
 * PhoneShadowPlugin over the native channel as its shadow.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.PhoneShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "PhonePlugin")
public class PhonePlugin extends PluginMappingBase {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new PhoneShadowPlugin(getNativePluginChannel()));
    }
}
