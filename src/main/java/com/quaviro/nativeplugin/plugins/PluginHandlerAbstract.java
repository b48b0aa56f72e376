/*
 * Base for plugin handlers that turns an action name into a reflective call on an annotated method
 * of the concrete subclass. exec looks the method up through PluginActionsCache and moves to the
 * main thread when the NativeMethod annotation asks for uiThread. execMethod then invokes it with
 * the params and callback, and reports any failure through that callback. The channel given to
 * setNativePluginChannel backs context, activity and interceptor access, so it must be set before
 * init or any action runs.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.exception.ExceptionUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

public abstract class PluginHandlerAbstract implements IPluginHandler {
    protected INativePluginChannel nativePluginChannel;

    public void setNativePluginChannel(INativePluginChannel nativePluginChannel) {
        this.nativePluginChannel = nativePluginChannel;
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return nativePluginChannel.getContext();
    }

    /**
     * 获取当前Activity，有可能为null
     */
    public Activity getActivity() {
        // Casts the channel's context, so this works only when that context is an Activity.
        return (Activity) nativePluginChannel.getContext();
    }

    /**
     * 注册startActivityForResult拦截器
     */
    public void addActivityResultIntercept(IActivityResultIntercept intercept) {
        nativePluginChannel.addActivityResultIntercept(intercept);
    }

    public void init() {
    }


    @Override
    public void exec(final String action, final Object params, final ICallbackContext callbackContext) throws Throwable {
        // Only a missing method throws to the caller of exec; failures inside the action are sent
        // to the callback instead.
        Method method = PluginActionsCache.getInstance().getActionMethod(getClass(), action);
        if (method == null) {
            throw new RuntimeException(String.format("Plugin:%s , Method %s(dynamic,ICallbackContext) not found!", getClass().getSimpleName(), action));
        }
        NativeMethod annotation = method.getAnnotation(NativeMethod.class);
        if (annotation.uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
            //需要在主线程中执行，且当前不在主线程中
            MainThreadUtil.runOnMainThread(() -> {
                execMethod(method, params, callbackContext);
            });
        } else {
            //不需要在主线程中执行，或者当前在主线程中
            execMethod(method, params, callbackContext);
        }
    }

    protected void execMethod(final Method method, final Object params, final ICallbackContext callbackContext) {
        try {
            // The argument array is cut or padded with null to the method's parameter count: a
            // one-parameter action gets only params, and a three-parameter one gets params,
            // callbackContext and null.
            method.invoke(this, Arrays.copyOf(new Object[]{params, callbackContext}, method.getParameterTypes().length));
        } catch (Throwable t) {
            t.printStackTrace();
            // Exceptions thrown by the action arrive wrapped by Method.invoke and are turned into
            // a message by ExceptionUtil.getPromptExceptionMessage before being sent as the error.
            callbackContext.error(ExceptionUtil.getPromptExceptionMessage(t));
        }
    }

    /**
     * 标准事件： 注册事件
     */
    @NativeMethod
    public void registEventListener(Map params, final ICallbackContext callbackContext) throws Throwable {
        onEventRegist((String) params.get("eventName"));
        callbackContext.success();
    }

    /**
     * 标准事件： 注销事件
     */
    @NativeMethod
    public void unregistEventListener(Map params, final ICallbackContext callbackContext) throws Throwable {
        onEventUnregist((String) params.get("eventName"));
        callbackContext.success();
    }

    /**
     * No-op hook; subclasses override onEventRegist and onEventUnregist to react to the eventName
     * sent by the two standard actions.
     */
    protected void onEventRegist(String eventName) {

    }

    protected void onEventUnregist(String eventName) {

    }

    @Override
    public void destroy() {

    }
}
