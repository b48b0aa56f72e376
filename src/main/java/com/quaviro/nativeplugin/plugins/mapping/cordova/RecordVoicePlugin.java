/*
 * Declares the Cordova plugin name "RecordVoice", without the Plugin suffix, and after the base
 * initialization installs a RecordVoiceShadowPlugin on the native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.RecordVoiceShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(pluginName = "RecordVoice")
public class RecordVoicePlugin extends PluginMappingBase {


    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new RecordVoiceShadowPlugin(getNativePluginChannel()));
    }
}
