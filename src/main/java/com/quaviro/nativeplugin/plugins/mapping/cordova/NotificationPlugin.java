/*
 * Declares the Cordova plugin name "LocalNotification", which differs from the class name, and
 * after the base initialization installs a NotificationShadowPlugin on the native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.NotificationShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "LocalNotification" )
public class NotificationPlugin extends PluginMappingBase {


    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new NotificationShadowPlugin(getNativePluginChannel()));
    }
}
