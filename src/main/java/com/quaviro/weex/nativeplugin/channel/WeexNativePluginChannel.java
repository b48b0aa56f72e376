/*
 * Exposes a Weex module that carries JavaScript plugin calls to a NativePluginManager and supplies
 * that manager with the host's context, activity, view, global events and lifecycle. Each channel
 * adds itself to a shared static list on init, with the id of its Weex instance, and removes
 * itself on destroy, so findWeexNativePluginChannel can locate the channel for a given instance.
 * execute wraps the two JS callbacks in a WeexCallbackContext and hands the call to the manager.
 * Activity results go first to the WXModule base and then to the registered intercepts.
 */
package com.quaviro.weex.nativeplugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleObserver;

import com.quaviro.json.JsonParse;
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
import com.quaviro.weex.nativeplugin.WeexInstance;
import com.quaviro.weex.nativeplugin.host.WeexHostView;
import com.quaviro.weex.nativeplugin.methodobj.WeexMethodObj;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WeexNativePluginChannel extends WXModule implements INativePluginChannel, Destroyable {

    /**
     * Shared by all channels and not synchronized. Entries are added only by init and removed by
     * destroy, so a channel whose init never ran is not listed.
     */
    public static List<WeexNativePluginChannel> weexNativePluginChannels = new ArrayList<>();

    protected String instanceId ;
    protected ActivityResultHandler activityResultHandler = new ActivityResultHandler() ;
    protected NativePluginManager nativePluginManager = new NativePluginManager(this) ;

    @JSMethod(uiThread = false)
    public void init(){
        // Makes init idempotent: a second call on the same module keeps a single entry for it in
        // the list.
        if (!TextUtils.isEmpty(instanceId)){
            return ;
        }
        instanceId = mWXSDKInstance.getInstanceId() ;
        weexNativePluginChannels.add(this) ;
    }

    @JSMethod(uiThread = false)
    public void execute(String opt, Map<String,Object> pluginObj, JSCallback success, JSCallback error){
        try{
            LogPrint.debug("WeexNativePluginChannel" ,String.format("opt:%s , pluginObjString:%s" ,opt ,JsonParse.processObject(pluginObj).toString())) ;
            WeexCallbackContext callbackContext = new WeexCallbackContext(success ,error) ;
            nativePluginManager.actionPluginObj(opt ,pluginObj ,callbackContext);
        }catch (Throwable throwable){
            throwable.printStackTrace();
            error.invoke(throwable.getMessage());
        }
    }

    @Override
    public Context getContext() {
        return mWXSDKInstance.getContext();
    }

    @Override
    public Activity getActivity() {
        // Assumes the Weex instance was created with an Activity context; any other context makes
        // the cast throw ClassCastException.
        return (Activity) getContext();
    }

    @Override
    public IHostView getHostView() {
        return getWeexHostView() ;
    }

    @Override
    public void fireGlobalEvent(String key, Object params) {
        mWXSDKInstance.fireGlobalEventCallback(key ,(Map)params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityResultHandler.onActivityResult(requestCode ,resultCode ,data);
    }

    @Override
    public void addActivityResultIntercept(IActivityResultIntercept activityResultIntercept) {
        activityResultHandler.addActivityResultIntercept(activityResultIntercept);
    }

    @Override
    public IDataProvider getDataProvider() {
        return getWeexHostView();
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        // Lifecycle observers must be added on the main thread, so the call is posted there.
        MainThreadUtil.runOnMainThread(() -> {
            getWeexHostView().getLifecycle().addObserver(observer);
        });

    }

    @Override
    public NativePluginManager getNativePluginManager() {
        return nativePluginManager;
    }

    @Override
    public IMethodObj wrapperMethodObj(Object methodObj) {
        // Already-wrapped objects pass through unchanged. Anything else is treated as a
        // JSCallback, and any other type fails the cast.
        if (methodObj instanceof IMethodObj) {
            return (IMethodObj) methodObj ;
        }
        JSCallback jsCallback = (JSCallback)methodObj ;
        return new WeexMethodObj<>(jsCallback) ;
    }

    @Override
    public EntryInfo.Engine getEngine() {
        return EntryInfo.Engine.weex ;
    }

    @Override
    public void destroy() {
        weexNativePluginChannels.remove(this) ;
        nativePluginManager.destroy();
    }

    protected WeexHostView getWeexHostView(){
        // Relies on the module's instance being a WeexInstance, which is the type WeexHostView
        // creates.
        WeexInstance weexInstance = (WeexInstance) mWXSDKInstance ;
        return weexInstance.getWeexHostView() ;
    }

    public static WeexNativePluginChannel findWeexNativePluginChannel(String instanceId){
        for (WeexNativePluginChannel weexNativePluginChannel : weexNativePluginChannels){
            // Entries receive their instanceId in init before being added, so equals has a
            // receiver. The method returns null when no channel matches.
            if (weexNativePluginChannel.instanceId.equals(instanceId)){
                return weexNativePluginChannel ;
            }
        }
        return null ;
    }
}
