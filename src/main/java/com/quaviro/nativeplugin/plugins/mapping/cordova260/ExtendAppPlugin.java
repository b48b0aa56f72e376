/*
 * Maps the ExtendApp Cordova plugin to an ExtendAppShadowPlugin and adds a back action handled
 * here rather than by the shadow. The action steps back in the web view history when it can, and
 * otherwise asks the native channel to exit the app.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova260;

import bingo.cordova.shadow.plugins.ExtendAppShadowPlugin;

import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;
import com.quaviro.cordova260.nativeplugin.mapping.PluginMappingBase;
import com.quaviro.utils.MainThreadUtil;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.CordovaInterface;
import org.json.JSONArray;

@Cordova260PluginRegister(pluginName = "ExtendApp")
public class ExtendAppPlugin extends PluginMappingBase {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		setCordovaPluginShadow(new ExtendAppShadowPlugin(getNativePluginChannel()));
	}

	public void backHistoryOrExit(JSONArray args, final CallbackContext callbackContext) throws Throwable {

		// Runs on the main thread because it reads and changes the web view; only the exit path
		// passes callbackContext on.
		MainThreadUtil.runOnMainThread(() -> {
			if (webView.canGoBack()) {
				webView.backHistory();
			} else {
				executeChannel("app", "exit", null, callbackContext);
			}
		});
	}
}
