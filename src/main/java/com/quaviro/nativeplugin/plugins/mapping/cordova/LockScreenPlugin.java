/*
 * Declares the Cordova plugin name "LockScreenPlugin" and, once the base initialization has run,
 * sets a LockScreenShadowPlugin over the native channel as its shadow.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.LockScreenShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "LockScreenPlugin")
public class LockScreenPlugin extends PluginMappingBase {


    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new LockScreenShadowPlugin(getNativePluginChannel()));
    }
}
