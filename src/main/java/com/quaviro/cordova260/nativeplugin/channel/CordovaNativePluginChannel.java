/*
 * Cordova plugin that acts as the bridge between JavaScript and the native plugin system. Calls
 * from JavaScript reach execute with an operation name and a JSON payload. The payload is parsed
 * into a Map and passed to NativePluginManager together with a CordovaCallbackContext wrapper. The
 * class also exposes the activity, host view, data provider, lifecycle, global events and activity
 * results to native plugins. initialize must run before either execute, since it creates the
 * manager, and onDestroy tears the manager down.
 */
package com.quaviro.cordova260.nativeplugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.quaviro.cordova260.extensions.CordovaWebViewExtension;
import com.quaviro.cordova260.nativeplugin.CordovaContext;
import com.quaviro.cordova260.nativeplugin.host.CordovaHostView;
import com.quaviro.cordova260.nativeplugin.methodobj.CordovaMethodObj;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.ActivityResultHandler;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.MainThreadUtil;

import java.util.Map;

import org.apache.cordova260.CordovaWebView;
import org.apache.cordova260.api.CallbackContext;
import org.apache.cordova260.api.CordovaInterface;
import org.apache.cordova260.api.CordovaPlugin;
import org.json.JSONException;

public class CordovaNativePluginChannel extends CordovaPlugin implements INativePluginChannel {

    protected NativePluginManager nativePluginManager;

    protected ActivityResultHandler activityResultHandler = new ActivityResultHandler();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Both execute overloads depend on this field, so they must not be called before Cordova
        // has initialized the plugin.
        nativePluginManager = new NativePluginManager(this);
    }

    @Override
    public boolean execute(String opt, String pluginObjString, final CallbackContext callbackContext) throws JSONException {
        try {
            LogPrint.debug(CordovaNativePluginChannel.class.getSimpleName(), String.format("opt:%s , pluginObjString:%s", opt, pluginObjString));
            // DisableSpecialKeyDetect tells fastjson not to treat special keys in the payload,
            // such as type or reference markers, as instructions, so they are read as plain data.
            // A payload that is not a JSON object fails the Map cast and is handled by the catch
            // below.
            Map<String,Object> pluginMap = (Map<String,Object>)JSON.parse(pluginObjString, Feature.DisableSpecialKeyDetect);
            final CordovaCallbackContext cordovaCallbackContext = new CordovaCallbackContext(callbackContext);
            nativePluginManager.actionPluginObj(opt, pluginMap, cordovaCallbackContext);
        } catch (Throwable t) {
            // Any failure, including a parse error, is reported to JavaScript as an error carrying
            // the exception message, and Cordova is told the action was not handled.
            t.printStackTrace();
            callbackContext.error(t.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Overload used by PluginMappingBase.executeChannel. Unlike the other execute, it lets
     * exceptions propagate so the caller can report them.
     */
    public void execute(String pluginName, String methodName, Object params, CallbackContext callbackContext) throws Throwable {
        final CordovaCallbackContext cordovaCallbackContext = new CordovaCallbackContext(callbackContext);
        nativePluginManager.execPlugin(pluginName,methodName,params,cordovaCallbackContext);
    }

    @Override
    public Context getContext() {
        return cordova.getActivity();
    }

    @Override
    public Activity getActivity() {
        // Relies on getContext returning the Cordova activity.
        return (Activity) getContext();
    }

    @Override
    public IHostView getHostView() {
        return getCordovaHostView();
    }

    /**
     * Requires the web view to be a CordovaWebViewExtension; the event and its parameter are
     * pushed to JavaScript as a global event.
     */
    @Override
    public void fireGlobalEvent(String eventName, Object param) {
        ((CordovaWebViewExtension)webView).sendEvent(eventName,param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After Cordova's own handling, the result is dispatched to the interceptors registered
        // through addActivityResultIntercept.
        activityResultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void addActivityResultIntercept(final IActivityResultIntercept intercept) {
        activityResultHandler.addActivityResultIntercept(intercept);
        // Registers this plugin as Cordova's activity result callback so onActivityResult reaches
        // the handler. This is repeated on every add, so registering an interceptor also makes
        // this plugin the current result receiver.
        cordova.setActivityResultCallback(this);
    }

    @Override
    public IDataProvider getDataProvider() {
        return getCordovaHostView();
    }

    @Override
    public void addLifecycleObserver(final LifecycleObserver lifecycleObserver) {
        // Posted to the main thread because androidx Lifecycle only accepts observers on the main
        // thread.
        MainThreadUtil.runOnMainThread(() -> {
            getCordovaHostView().getLifecycle().addObserver(lifecycleObserver);
        });

    }

    @Override
    public NativePluginManager getNativePluginManager() {
        return this.nativePluginManager;
    }

    @Override
    public IMethodObj wrapperMethodObj(Object methodObj) {
        // An existing IMethodObj is returned unchanged; any other value must be a String event
        // name, and it is wrapped so that invoking it fires that event in the web view.
        if(methodObj instanceof IMethodObj){
            return (IMethodObj) methodObj;
        }else{
            CordovaWebViewExtension webView = (CordovaWebViewExtension) this.webView;
            String eventName = (String) methodObj;
            return new CordovaMethodObj(webView,eventName);
        }
    }

    @Override
    public EntryInfo.Engine getEngine() {
        return EntryInfo.Engine.cordova260;
    }

    protected CordovaHostView getCordovaHostView() {
        // Assumes the CordovaInterface given to initialize is a CordovaContext.
        return ((CordovaContext) cordova).getCordovaHostView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the native plugins after Cordova's own teardown.
        nativePluginManager.destroy();
    }
}
