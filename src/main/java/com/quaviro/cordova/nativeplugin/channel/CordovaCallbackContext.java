/*
 * Adapts a Cordova CallbackContext to the ICallbackContext interface used by native plugins. When
 * the wrapped context is a CallbackMappingBase, success and error results go through its own
 * methods. Otherwise formatPluginResult converts them into a PluginResult that is sent directly.
 * Keep-alive results always take the conversion path.
 */
package com.quaviro.cordova.nativeplugin.channel;

import com.alibaba.fastjson.JSON;
import com.quaviro.cordova.nativeplugin.mapping.CallbackMappingBase;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

public class CordovaCallbackContext implements ICallbackContext {
    protected CallbackContext callbackContext;

    public CordovaCallbackContext(CallbackContext callbackContext){
        this.callbackContext = callbackContext;
    }
    @Override
    public void success() {
        // The no-argument form passes null, which formatPluginResult turns into the integer -1.
        this.success(null);
    }

    @Override
    public void success(Object arg) {
        if(callbackContext instanceof CallbackMappingBase){
            ((CallbackMappingBase) callbackContext).success(arg);
        }else{
            PluginResult result = formatPluginResult(PluginResult.Status.OK,arg);
            callbackContext.sendPluginResult(result);
        }
    }

    @Override
    public void error() {
        this.error(null);
    }

    @Override
    public void error(Object arg) {
        if(callbackContext instanceof CallbackMappingBase){
            ((CallbackMappingBase) callbackContext).error(arg);
        }else{
            PluginResult result = formatPluginResult(PluginResult.Status.ERROR,arg);
            callbackContext.sendPluginResult(result);
        }
    }

    @Override
    public void execKeepCallback(Object obj) {
        PluginResult result = formatPluginResult(PluginResult.Status.OK,obj);
        // Keeping the callback lets the same JavaScript callback receive further results after
        // this one.
        result.setKeepCallback(true);
        this.callbackContext.sendPluginResult(result);
    }

    /**
     * Maps a payload to a PluginResult by its type. Null becomes -1, maps and lists go through
     * JsonParse, and strings are sent as they are. Anything else is serialized with fastjson into
     * a JSON string, so Integer 5 arrives as the string "5".
     */
    public static PluginResult formatPluginResult(PluginResult.Status status, Object obj){
        PluginResult pluginResult;
        if(obj == null){
            pluginResult = new PluginResult(status,-1);
        }else if(obj instanceof Map) {
            pluginResult = new PluginResult(status, JsonParse.processMap((Map)obj));
        }else if (obj instanceof List){
            pluginResult = new PluginResult(status,JsonParse.processList((List) obj));
        }else if(obj instanceof String){
            pluginResult = new PluginResult(status,(String)obj);
        }
        else{
            pluginResult = new PluginResult(status,JSON.toJSONString(obj));
        }
        return pluginResult;
    }
}
