/*
 * Forms the base of a view channel by answering most INativeViewChannel calls from a wrapped
 * plugin channel. A native view therefore sees the same context, activity, host view, data
 * provider, plugin manager and engine as the plugin that created it. Global events,
 * activity-result intercepts and lifecycle observers are registered on that wrapped channel rather
 * than kept here. The class is abstract, so only concrete subclasses are instantiated.
 */
package com.quaviro.nativeplugin.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.methodobj.IMethodObj;
import com.quaviro.nativeplugin.plugins.NativePluginManager;
import com.quaviro.utils.activity.FragmentUtil;

/**
 * view 调用通道执行类
 */
public abstract class NativeViewChannelWrapper implements INativeViewChannel {
    /**
     * Plugin channel that the delegated calls go to; it is set once by the constructor and shared
     * with subclasses.
     */
    protected INativePluginChannel base;

    public NativeViewChannelWrapper(INativePluginChannel base) {
        this.base = base;
    }

    @Override
    public Context getContext() {
        return base.getContext();
    }

    @Override
    public Activity getActivity() {
        return base.getActivity();
    }

    @Override
    public IHostView getHostView() {
        return base.getHostView();
    }

    @Override
    public void fireGlobalEvent(String eventName, Object data) {
        base.fireGlobalEvent(eventName, data);
    }

    @Override
    public void addActivityResultIntercept(IActivityResultIntercept activityResultIntercept) {
        base.addActivityResultIntercept(activityResultIntercept);
    }

    @Override
    public IDataProvider getDataProvider() {
        return base.getDataProvider();
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        base.addLifecycleObserver(observer);
    }

    @Override
    public View fragmentToView(Activity activity, Fragment fragment) {
        return FragmentUtil.fragmentToView(activity, fragment);
    }

    @Override
    public NativePluginManager getNativePluginManager() {
        return base.getNativePluginManager();
    }

    @Override
    public IMethodObj wrapperMethodObj(Object obj) {
        return base.wrapperMethodObj(obj);
    }

    @Override
    public EntryInfo.Engine getEngine() {
        return base.getEngine();
    }


}
