/*
 * NativeViewChannelWrapper for a Weex component: it delegates to the wrapped plugin channel, but
 * each context, activity, host view, global event, activity-result, data-provider and lifecycle
 * call first runs the ensureWxInstance hook, which does nothing here and lets subclasses check
 * component state. View events are the exception: they go to the owning component's fireEvent and
 * skip the hook.
 */
package com.quaviro.weex.nativeplugin.view;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LifecycleObserver;

import com.quaviro.nativeplugin.IDataProvider;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.host.IHostView;
import com.quaviro.nativeplugin.view.NativeViewChannelWrapper;

import java.util.Map;

/**
 * NativeViewChannel 对应Weex的包装对象
 */

public class ComponentChannel extends NativeViewChannelWrapper {
    protected ComponentTemplateBase component;
    public ComponentChannel(ComponentTemplateBase component,INativePluginChannel channel) {
        super(channel);
        this.component = component;
    }



    @Override
    public Context getContext() {
        // The hook runs before every delegated lookup so an overriding subclass can act before the
        // wrapped channel is read.
        ensureWxInstance();
        return super.getContext();
    }

    @Override
    public Activity getActivity() {
        ensureWxInstance();
        return super.getActivity();
    }

    @Override
    public IHostView getHostView() {
        ensureWxInstance();
        return super.getHostView();
    }

    @Override
    public void fireGlobalEvent(String key, Object data) {
        ensureWxInstance();
        super.fireGlobalEvent(key, data);
    }

    @Override
    public void addActivityResultIntercept(IActivityResultIntercept intercept) {
        ensureWxInstance();
        super.addActivityResultIntercept(intercept);
    }

    @Override
    public IDataProvider getDataProvider() {
        ensureWxInstance();
        return super.getDataProvider();
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        ensureWxInstance();
        super.addLifecycleObserver(observer);
    }

    @Override
    public void fireViewEvent(String eventName, Map<String, Object> params) {
        // Sent through the Weex component rather than the wrapped channel, so listeners on that
        // element receive it.
        this.component.fireEvent(eventName,params);
    }

    /**
     * 检查Component 状态的扩展点，默认不做处理
     */
    protected void ensureWxInstance(){
    }

}
