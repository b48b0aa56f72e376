/*
 * A Cordova plugin base class that sends each action to a method of its own when one exists and to
 * fallbacks when it does not. It first asks the host's API scope manager to authorize the action,
 * then calls the method matching the action. When that method is missing, it tries the shadow
 * plugin, then the named native plugin channel, and otherwise reports the error. Failures in the
 * authorization check or in the called method go back as callback errors instead of being thrown.
 */
package com.quaviro.cordova.nativeplugin.mapping;

import android.text.TextUtils;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.cordova.core.LcCordovaInterfaceImpl;
import com.quaviro.cordova.core.webview.LcCordovaWebView;
import com.quaviro.cordova.nativeplugin.channel.CordovaCallbackContext;
import com.quaviro.cordova.nativeplugin.channel.CordovaNativePluginChannel;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.exception.PluginCallbackException;
import com.quaviro.nativeplugin.plugins.IApiScopeManager;
import com.quaviro.utils.DataConverter;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.exception.ExceptionUtil;
import com.quaviro.utils.reflect.Reflector;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PluginMappingBase extends CordovaPlugin {

    protected String nativePluginName;
    protected AbstractCordovaPluginShadow cordovaPluginShadow;

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackId) throws JSONException {
        LogPrint.debug("PluginMappingBase", String.format("plugin:%s,action:%s,rawArgs:%s", this.getClass().getSimpleName(), action, rawArgs));
        return super.execute(action, rawArgs, callbackId);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            //api鉴权
            getApiPermissionManager().inspectMethod(cordova.getContext(), getServiceName(), action);
            // Looks for a method named after the action that takes (JSONArray, CallbackContext);
            // for example, action "scan" needs scan(JSONArray, CallbackContext). If no such method
            // exists, NoSuchMethodException sends the call to the fallbacks.
            Reflector.tryGet(this, action + "({0},{1})", new Object[]{args, callbackContext}, new Class[]{JSONArray.class, CallbackContext.class});
            return true;
        } catch (NoSuchMethodException e) {
            if (cordovaPluginShadow != null) {
                cordovaPluginShadow.execute(action, args, new CordovaCallbackContext(callbackContext));
                return true;
            }
            if (!TextUtils.isEmpty(nativePluginName)) {
                // Only the first argument is passed on: [{"a":1}, 2] sends {"a":1}, and [] sends
                // null. The first item must be a JSON object.
                executeChannel(nativePluginName, action, args.length() > 0 ? args.getJSONObject(0) : null, callbackContext);
                return true;
            }
            e.printStackTrace();
            onError(callbackContext, e);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            onError(callbackContext, throwable);
        }
        return true;
    }

    /**
     * A PluginCallbackException sends its structured error result as a processed map; any other
     * throwable sends its stack message as text.
     */
    protected void onError(CallbackContext callbackContext, Throwable throwable) {
        if (throwable instanceof PluginCallbackException) {
            callbackContext.error(JsonParse.processMap(((PluginCallbackException) throwable).getErrorResult()));
        } else {
            callbackContext.error(ExceptionUtil.getStackMessage(throwable));
        }
    }

    /**
     * Converts the JSON args to native types before the call. The cast requires the web view's
     * channel to be a CordovaNativePluginChannel, and any failure becomes a callback error.
     */
    public void executeChannel(String channel, String action, Object args, CallbackContext callbackContext) {
        try {
            ((CordovaNativePluginChannel) getNativePluginChannel())
                    .execute(channel, action, DataConverter.json2native(args), callbackContext);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            onError(callbackContext, throwable);
        }
    }

    /**
     * 获取鉴权管理类实现
     */
    public IApiScopeManager getApiPermissionManager() {
        // Both getters depend on casts: cordova must be an LcCordovaInterfaceImpl and webView an
        // LcCordovaWebView, which are the types CordovaHostView creates.
        LcCordovaInterfaceImpl cordovaInterface = (LcCordovaInterfaceImpl) cordova;
        return cordovaInterface.getCordovaHostView().getApiScopeManager();
    }

    public INativePluginChannel getNativePluginChannel() {
        LcCordovaWebView cordovaWebView = (LcCordovaWebView) webView;
        return cordovaWebView.getNativePluginChannel();
    }

    public void setCordovaPluginShadow(AbstractCordovaPluginShadow cordovaPluginShadow) {
        this.cordovaPluginShadow = cordovaPluginShadow;
    }

    public void setNativePluginName(String nativePluginName) {
        this.nativePluginName = nativePluginName;
    }

}
