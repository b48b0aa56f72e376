/*
 * Maps the Page Cordova plugin to a PageShadowPlugin and adds three page actions. loadUrl turns a
 * JavaScript request into a mainEntry start call on the native channel. getCurrentUri and refresh
 * work on the web view directly, each on the main thread.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova260;

import bingo.cordova.shadow.plugins.PageShadowPlugin;

import com.quaviro.cordova260.nativeplugin.annotation.Cordova260PluginRegister;
import com.quaviro.cordova260.nativeplugin.mapping.PluginMappingBase;
import com.quaviro.json.JsonUtil;
import com.quaviro.utils.MainThreadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONObject;

@Cordova260PluginRegister(pluginName = "Page")
public class PagePlugin extends PluginMappingBase {

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		setCordovaPluginShadow(new PageShadowPlugin(getNativePluginChannel()));
	}




	public void loadUrl(JSONArray args, final CallbackContext callbackContext) throws Throwable {
		// args[0] must be an object with a string url, and getString throws JSONException if url
		// is missing; params is optional.
		JSONObject dataObj = args.getJSONObject(0);

		String url = dataObj.getString("url");

		JSONObject paramsObj = JsonUtil.getJSONObject(dataObj, "params");

		// Stays null when JsonUtil.getJSONObject returns null, so arguments is then sent as null
		// rather than as an empty map.
		Map<String, Object> params = null;
		if (paramsObj != null) {
			params = new HashMap<>();
			Iterator<String> keys = paramsObj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				params.put(key, paramsObj.get(key));
			}
		}

		// For {url: "a.html", params: {id: 3}}, this sends engine cordova260, entryPoint a.html
		// and arguments {id=3}.
		Map<String, Object> sendParams = new HashMap<>();
		sendParams.put("engine", "cordova260");
		sendParams.put("entryPoint", url);
		sendParams.put("arguments", params);

		executeChannel("mainEntry", "start", sendParams, callbackContext);
	}


	public void getCurrentUri(JSONArray args, final CallbackContext callbackContext) {
		MainThreadUtil.runOnMainThread(() -> {
			callbackContext.success(webView.getUrl());
		});
	}

	public void refresh(JSONArray args, final CallbackContext callbackContext) {
		MainThreadUtil.runOnMainThread(() -> {
			webView.reload();
		});
	}

}
