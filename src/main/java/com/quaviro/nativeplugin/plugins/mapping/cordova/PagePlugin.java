/*
 * Declares the Cordova plugin name "Page", installs a PageShadowPlugin after the base
 * initialization, and also handles actions itself with Cordova's own CallbackContext. loadUrl asks
 * the "mainEntry" channel to start a new Cordova entry at a given URL, and getCurrentUri returns
 * the web view's current URL.
 */
package com.quaviro.nativeplugin.plugins.mapping.cordova;

import bingo.cordova.shadow.plugins.PageShadowPlugin;

import com.quaviro.cordova.nativeplugin.annotation.CordovaPluginRegister;
import com.quaviro.cordova.nativeplugin.mapping.PluginMappingBase;
import com.quaviro.json.JsonUtil;
import com.quaviro.utils.MainThreadUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

@CordovaPluginRegister(pluginName = "Page" )
public class PagePlugin extends PluginMappingBase {

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        setCordovaPluginShadow(new PageShadowPlugin(getNativePluginChannel()));
    }

    public void loadUrl(JSONArray args, CallbackContext callbackContext) throws Throwable {
        // Expects [{"url": ..., "params": {...}}]. The url is required, and getString throws
        // without it. The keys of params are copied into a plain HashMap, and without params the
        // arguments value stays null but is still put. Example:
        // {"url":"index.html","params":{"a":1}} sends {engine:"cordova", entryPoint:"index.html",
        // arguments:{a:1}}.
        JSONObject paramsObj = args.getJSONObject(0);
        String url = paramsObj.getString("url");
        JSONObject paramMap = JsonUtil.getJSONObject(paramsObj, "params");
        Map arguments = null;
        if (paramMap != null) {
            arguments = new HashMap();
            Iterator<String> it = paramMap.keys();
            while (it.hasNext()) {
                String next = it.next();
                arguments.put(next, paramMap.get(next));
            }
        }
        HashMap<String,Object> actionParams = new HashMap<>();
        actionParams.put("engine", "cordova");
        actionParams.put("entryPoint", url);
        actionParams.put("arguments", arguments);
        executeChannel("mainEntry", "start", actionParams, callbackContext);
    }

    public void getCurrentUri(JSONArray args, CallbackContext callbackContext){
        // The URL is read inside a main-thread task because Android web view calls are tied to the
        // UI thread.
        MainThreadUtil.runOnMainThread(() -> {
           callbackContext.success(webView.getUrl());
        });
    }

    public void refresh(JSONArray args, CallbackContext callbackContext){
        MainThreadUtil.runOnMainThread(() -> {
        });
    }

}
