/*
 * Registers WheelSelectPlugin as a subclass of the date time picker mapping. Its initialize runs
 * the parent's, which sets a DateTimePickerShadowPlugin, then sets a WheelPickerShadowPlugin, so
 * the wheel shadow is the one set last.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova260;

import bingo.cordova.shadow.plugins.WheelPickerShadowPlugin;

import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CordovaInterface;

@Cordova260PluginRegister(pluginName = "WheelSelectPlugin")
public class WheelPickerPlugin extends DateTimePickerPlugin {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		setCordovaPluginShadow(new WheelPickerShadowPlugin(getNativePluginChannel()));
	}

}
