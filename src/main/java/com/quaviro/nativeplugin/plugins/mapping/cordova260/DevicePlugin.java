/*
 * Binds the Cordova plugin name DevicePlugin to a DeviceShadowPlugin that wraps the native plugin
 * channel. It is set up during initialize, right after the base class has initialized with the
 * same cordova and webView.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova260;

import bingo.cordova.shadow.plugins.DeviceShadowPlugin;

import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;
import com.quaviro.cordova260.nativeplugin.mapping.PluginMappingBase;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CordovaInterface;

@Cordova260PluginRegister(pluginName = "DevicePlugin")
public class DevicePlugin extends PluginMappingBase {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		setCordovaPluginShadow(new DeviceShadowPlugin(getNativePluginChannel()));
	}

}
