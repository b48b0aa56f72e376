/*
 * What a plugin gets from its host: context and activity, host view, global events,
 * activity-result intercepts, page data, lifecycle observers, the plugin manager and engine type,
 * plus wrapping of channel-side callback objects.
 */
package com.quaviro.nativeplugin.channel;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;

/**
 * 原生插件调用通道（Cordova / Weex / Flutter 各自实现）
 */
public interface INativePluginChannel {
    Context getContext();

    Activity getActivity();

    IHostView getHostView();

    void fireGlobalEvent(String eventName, Object data);

    void addActivityResultIntercept(IActivityResultIntercept activityResultIntercept);

    /**
     * EntryInfoData reads the page's EntryInfo from this provider.
     */
    IDataProvider getDataProvider();

    void addLifecycleObserver(LifecycleObserver observer);

    NativePluginManager getNativePluginManager();

    /**
     * 把通道侧的回调对象包装成 IMethodObj
     */
    IMethodObj wrapperMethodObj(Object obj);

    EntryInfo.Engine getEngine();
}
