/*
 * Adapts a Cordova CallbackContext to the ICallbackContext interface by turning plugin results
 * into PluginResult objects. When the wrapped context is a CallbackMappingBase, success and error
 * hand the raw value to it, so its mapping runs before conversion; otherwise formatPluginResult
 * converts the value here. execKeepCallback never goes through a mapping and keeps the JavaScript
 * callback registered for later results.
 */
package com.quaviro.cordova260.nativeplugin.channel;

import com.alibaba.fastjson.JSON;
import com.quaviro.cordova260.nativeplugin.mapping.CallbackMappingBase;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.List;
import java.util.Map;

import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class CordovaCallbackContext implements ICallbackContext {

    protected CallbackContext callbackContext;

    public CordovaCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void success() {
        // A null result is not dropped: formatPluginResult turns it into the number -1, or a
        // mapping receives the null.
        success(null);
    }

    @Override
    public void success(Object result) {
        //有mapping实现,交由mapping处理
        if (callbackContext instanceof CallbackMappingBase) {
            ((CallbackMappingBase) callbackContext).success(result);
        } else {
            PluginResult pluginResult = formatPluginResult(PluginResult.Status.OK, result);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    public void error() {
        error(null);
    }

    @Override
    public void error(Object error) {
        //有mapping实现,交由mapping处理
        if (callbackContext instanceof CallbackMappingBase) {
            ((CallbackMappingBase) callbackContext).error(error);
        } else {
            PluginResult pluginResult = formatPluginResult(PluginResult.Status.ERROR, error);
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    public void execKeepCallback(Object result) {
        // Unlike success, this never checks for a CallbackMappingBase, so a mapping's
        // successMapping is skipped for streamed results.
        PluginResult pluginResult = formatPluginResult(PluginResult.Status.OK, result);
        //持续回调
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static PluginResult formatPluginResult(PluginResult.Status status, Object result) {
        if (result == null) {
            // Null is sent as the integer -1, not as JSON null.
            return new PluginResult(status, -1);
        } else if (result instanceof Map) {
            Map<String, Object> mapResult = (Map<String, Object>) result;
            result = JsonParse.processMap(mapResult);
            return new PluginResult(status, (JSONObject) result);
        } else if (result instanceof List) {
            List<Object> listResult = (List) result;
            result = JsonParse.processList(listResult);
            return new PluginResult(status, (JSONArray) result);
        } else if (result instanceof String){
            return new PluginResult(status, (String) result);
        }else {
            result = JSON.toJSONString(result);
            return new PluginResult(status, (String) result);
        }
    }
}
