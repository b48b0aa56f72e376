/*
 * Acts as the Cordova plugin that carries calls between the web page and native plugins. Cordova's
 * execute entry point parses the arguments, wraps the callback in a CordovaCallbackContext and
 * dispatches to a NativePluginManager. That manager is created in pluginInitialize and destroyed
 * in onDestroy. The plugin also exposes the host view, activity and lifecycle to plugins, relays
 * activity results to registered intercepts, lets InterceptRequestUri remap URIs first, and pushes
 * global events as JavaScript calls.
 */
package com.quaviro.cordova.nativeplugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.LifecycleObserver;

import com.alibaba.fastjson.JSON;
import com.quaviro.cordova.core.InterceptRequestUri;
import com.quaviro.cordova.core.LcCordovaInterfaceImpl;
import com.quaviro.cordova.nativeplugin.host.CordovaHostView;
import com.quaviro.cordova.nativeplugin.methodobj.CordovaMethodObj;
import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.ActivityResultHandler;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.utils.MainThreadUtil;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class CordovaNativePluginChannel extends CordovaPlugin implements INativePluginChannel{
    protected NativePluginManager nativePluginManager;

    /**
     * Holds the activity-result intercepts added through addActivityResultIntercept for this
     * plugin instance.
     */
    protected ActivityResultHandler activityResultHandler = new ActivityResultHandler();
    protected InterceptRequestUri interceptRequestUri = new InterceptRequestUri();
    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        // Created here because Cordova calls pluginInitialize before execute, which relies on this
        // manager.
        nativePluginManager = new NativePluginManager(this);
    }


    @Override
    public Boolean shouldAllowNavigation(String url) {
        // Navigation, requests and bridge access are all allowed for every URL.
        return true;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return true;
    }

    @Override
    public Boolean shouldAllowBridgeAccess(String url) {
        return true;
    }

    @Override
    public Uri remapUri(Uri uri) {
       // A non-null URI from InterceptRequestUri wins; null falls through to Cordova's default
       // remapping.
       Uri intervalUri = interceptRequestUri.remapUri(uri);
       if(intervalUri != null){
           return intervalUri;
       }
        return super.remapUri(uri);
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        try {
            // The raw arguments must parse to a JSON object; any other shape fails this cast and
            // is reported through the catch below.
            Map args = (Map) JSON.parse(rawArgs);
            CordovaCallbackContext context = new CordovaCallbackContext(callbackContext);
            nativePluginManager.actionPluginObj(action,args,context);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // The exception message goes back as the error result before false is returned.
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * Variant for native callers: it hands the unparsed argument string and an extra object to
     * execPlugin and lets any failure propagate.
     */
    public void execute(String action, String args, Object extra, CallbackContext callbackContext) throws Throwable {
        CordovaCallbackContext context = new CordovaCallbackContext(callbackContext);
        nativePluginManager.execPlugin(action,args,extra,context);
    }

    @Override
    public Context getContext() {
        return cordova.getActivity();
    }

    @Override
    public Activity getActivity() {
        return (Activity) this.getContext();
    }

    @Override
    public IHostView getHostView() {
        return this.getCordovaHostView();
    }

    @Override
    public void fireGlobalEvent(String event, Object data) {
        String paramsStr = "null";
        if(data != null){
            paramsStr = JsonParse.processObject(data).toString();
        }
        // Builds a call of the named global function; for example, event onReady with null data
        // runs onReady(null);.
        webView.sendJavascript(event + "(" +  paramsStr + ");");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityResultHandler.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void addActivityResultIntercept(IActivityResultIntercept activityResultIntercept) {
        activityResultHandler.addActivityResultIntercept(activityResultIntercept);
        // Registering this plugin as the result callback is what routes activity results into
        // onActivityResult and then to the handler.
        cordova.setActivityResultCallback(this);
    }

    @Override
    public IDataProvider getDataProvider() {
        // The host view serves as both the host view and the data provider.
        return this.getCordovaHostView();
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver lifecycleObserver) {
        // Lifecycle observers are added on the main thread, as androidx lifecycles require.
        MainThreadUtil.runOnMainThread(()->{
            this.getCordovaHostView().getLifecycle().addObserver(lifecycleObserver);
        });
    }

    @Override
    public NativePluginManager getNativePluginManager() {
        return nativePluginManager;
    }

    @Override
    public IMethodObj wrapperMethodObj(Object obj) {
        if(obj instanceof IMethodObj){
            return (IMethodObj) obj;
        }
        // An object that is neither an IMethodObj nor a CallbackContext throws ClassCastException
        // here.
        CallbackContext callbackContext = (CallbackContext) obj;
        return new CordovaMethodObj<>(callbackContext);
    }


    @Override
    public EntryInfo.Engine getEngine() {
        return EntryInfo.Engine.cordova;
    }

 public CordovaHostView getCordovaHostView(){
     // Requires the Cordova interface to be an LcCordovaInterfaceImpl, which supplies the host
     // view.
     LcCordovaInterfaceImpl cordovaInterface = (LcCordovaInterfaceImpl) cordova;
     return cordovaInterface.getCordovaHostView();
 }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager is destroyed after Cordova's own teardown.
        nativePluginManager.destroy();
    }
}
