/*
 * Maps the Cordova plugin named DateTimePicker onto a DateTimePickerShadowPlugin built from the
 * native plugin channel. The shadow is created only after super.initialize returns, so the base
 * setup always runs first.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova260;

import bingo.cordova.shadow.plugins.DateTimePickerShadowPlugin;

import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;
import com.quaviro.cordova260.nativeplugin.mapping.PluginMappingBase;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CordovaInterface;

@Cordova260PluginRegister(pluginName = "DateTimePicker")
public class DateTimePickerPlugin extends PluginMappingBase {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		setCordovaPluginShadow(new DateTimePickerShadowPlugin(getNativePluginChannel()));
	}

}
