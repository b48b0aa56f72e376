/*
 * Base class for Cordova plugins that map JavaScript actions onto Java handlers. For each action
 * it first checks the API scope when a service name is set. It then calls, by reflection, a method
 * named after the action that takes a JSONArray and a CallbackContext. If no such method exists,
 * it falls back to a plugin shadow, then to a named native plugin through
 * CordovaNativePluginChannel, and otherwise reports an error. All failures are sent to JavaScript
 * through onError rather than by returning false.
 */
package com.quaviro.cordova260.nativeplugin.mapping;

import android.text.TextUtils;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.cordova260.nativeplugin.CordovaContext;
import com.quaviro.cordova260.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.cordova260.nativeplugin.channel.CordovaNativePluginChannel;
import com.quaviro.cordova260.nativeplugin.host.CordovaHostView;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.exception.PluginCallbackException;
import com.quaviro.nativeplugin.plugins.IApiScopeManager;
import com.quaviro.utils.DataConverter;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.utils.reflect.Reflector;

import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginMappingBase extends CordovaPlugin {

    protected String nativePluginName;

    protected AbstractCordovaPluginShadow cordovaPluginShadow;

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        LogPrint.debug(PluginMappingBase.class.getSimpleName(), String
                .format("plugin:%s,action:%s,rawArgs:%s", this.getClass().getSimpleName(),action, rawArgs));
        // Cordova's base implementation parses rawArgs into a JSONArray and calls the JSONArray
        // overload below.
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        boolean ret = false;
        try {
            // service is Cordova's name for this plugin. The scope check runs only when that name
            // is set, and any exception it throws is reported through onError by the outer catch.
            if(!TextUtils.isEmpty(service)){
                getApiPermissionManager().inspectMethod(this.cordova.getActivity(),service,action);
            }
            // For example, action "getInfo" invokes this.getInfo(args, callbackContext). A
            // NoSuchMethodException from this call triggers the fallbacks below.
            Reflector.tryGet(this,action+"({0},{1})",new Object[]{args,callbackContext},new Class[]{JSONArray.class,CallbackContext.class});
            ret = true;
        }catch (NoSuchMethodException e){
            //插件阴影
            if(cordovaPluginShadow != null){
                // The shadow receives an ICallbackContext wrapper, so its results go through the
                // same conversion and mapping rules as native plugins.
                cordovaPluginShadow.execute(action,args, new CordovaCallbackContext(callbackContext));
                ret = true;
            }else if(!TextUtils.isEmpty(nativePluginName)){
                //native插件调用
                JSONObject paramObj = args.length() > 0 ? args.getJSONObject(0) : null;
                // Only the first argument is forwarded, and it must be a JSON object; with no
                // arguments, null is passed instead.
                executeChannel(nativePluginName,action,paramObj,callbackContext);
                ret = true;
            }else{
                e.printStackTrace();
                onError(callbackContext, e);
                // True is returned even on failure, so Cordova treats the action as handled and
                // the error reaches JavaScript through the callback.
                ret = true;
            }
        }catch (Throwable t){
            t.printStackTrace();
            onError(callbackContext, t);
            ret = true;
        }
        return ret;
    }

    protected void onError(CallbackContext callbackContext, Throwable e) {
        if (e instanceof PluginCallbackException) {
            // PluginCallbackException carries a structured error map, which is sent as a JSON
            // object; every other error is sent as its stack message string.
            JSONObject jsonObject = JsonParse.processMap(((PluginCallbackException) e).getErrorResult());
            callbackContext.error(jsonObject);
        } else {
            callbackContext.error(ExceptionUtil.getStackMessage(e));
        }
    }

    public void executeChannel(String pluginName, String actionName, Object data, CallbackContext callbackContext) {
        try {
            CordovaNativePluginChannel nativePluginChannel = (CordovaNativePluginChannel) getNativePluginChannel();
            // DataConverter.json2native converts the org.json value into native types before the
            // channel passes it to NativePluginManager.execPlugin.
            nativePluginChannel.execute(pluginName, actionName, DataConverter.json2native(data), callbackContext);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Catches exceptions rethrown by the channel's overload, as well as a failed cast if
            // the context's channel is not a CordovaNativePluginChannel.
            onError(callbackContext, throwable);
        }
    }

    public IApiScopeManager getApiPermissionManager()  {
        CordovaHostView cordovaHostView = ((CordovaContext) cordova).getCordovaHostView();
        return cordovaHostView.getApiScopeManager();
    }

    public INativePluginChannel getNativePluginChannel(){
        return ((CordovaContext)cordova).getNativePluginChannel();
    }

    public void setCordovaPluginShadow(AbstractCordovaPluginShadow cordovaPluginShadow) {
        this.cordovaPluginShadow = cordovaPluginShadow;
    }

    public void setNativePluginName(String nativePluginName) {
        this.nativePluginName = nativePluginName;
    }
}
