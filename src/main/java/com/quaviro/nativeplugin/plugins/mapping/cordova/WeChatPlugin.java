/*
 * Cordova-registered WeChatPlugin that, once initialized, hands its calls to a WeChatShadowPlugin
 * bound to this plugin's native channel.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.WeChatShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;

@CordovaPluginRegister(
        pluginName = "WeChatPlugin"
)
public class WeChatPlugin extends PluginMappingBase {
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // The channel is read after super.pluginInitialize, so the shadow receives an initialized
        // channel.
        WeChatShadowPlugin shadow = new WeChatShadowPlugin(getNativePluginChannel());
        setCordovaPluginShadow(shadow);
    }
}
