/*
 * Lets a native view run actions and take properties by looking up reflective methods on its own
 * concrete class. exec resolves an action name through PluginActionsCache, calls the method with
 * the argument and callback, and uses the method's NativeMethod annotation to choose the main
 * thread or the calling thread. updateProperties resolves each map key through
 * NativeViewPropsCache and passes the value to the matching setter. Both channel fields hold the
 * same object, which is given at construction, and getContext and getActivity read from it.
 */
package com.quaviro.nativeplugin.view;

import android.app.Activity;
import android.content.Context;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.PluginActionsCache;
import com.quaviro.utils.MainThreadUtil;
import com.quaviro.utils.exception.ExceptionUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/**
 * NativeView 基类：属性由 @NativeViewProp 方法设置，动作由 @NativeMethod 方法执行
 */
public abstract class NativeViewAbstract implements INativeView {
    /**
     * Source of context and activity for subclasses; the constructor also stores the same object
     * in nativePluginChannel, so the two fields always refer to one channel.
     */
    protected INativeViewChannel nativeViewChannel;
    protected INativePluginChannel nativePluginChannel;

    public NativeViewAbstract(INativeViewChannel nativeViewChannel) {
        this.nativeViewChannel = nativeViewChannel;
        this.nativePluginChannel = nativeViewChannel;
    }

    public Context getContext() {
        return nativeViewChannel.getContext();
    }

    public Activity getActivity() {
        return nativeViewChannel.getActivity();
    }

    @Override
    public void exec(String action, Object args, ICallbackContext callbackContext) throws Throwable {
        // The method is looked up by the concrete subclass and the action name, so a subclass only
        // needs to declare the method; an unknown action fails at once with a RuntimeException and
        // the callback is never called.
        Method method = PluginActionsCache.getInstance().getActionMethod(getClass(), action);
        if (method == null) {
            throw new RuntimeException(String.format("NativeView:%s , Method %s(dynamic,ICallbackContext) not found!", getClass().getSimpleName(), action));
        }
        Runnable run = () -> {
            try {
                // The call passes as many leading arguments as the method declares, and
                // Arrays.copyOf pads with null: a one-parameter method gets only args, a
                // two-parameter method gets args and the callback, and a three-parameter method
                // gets args, the callback and null.
                method.invoke(this, Arrays.copyOf(new Object[]{args, callbackContext}, method.getParameterTypes().length));
            } catch (Throwable t) {
                t.printStackTrace();
                // Failures inside the action, including those on the main thread where no
                // exception can reach the caller, are reported through the callback as a prompt
                // message and not rethrown.
                callbackContext.error(ExceptionUtil.getPromptExceptionMessage(t));
            }
        };
        // When uiThread is set, the action is posted to the main thread and exec may return before
        // it runs; otherwise it runs on the calling thread before exec returns.
        if (method.getAnnotation(NativeMethod.class).uiThread()) {
            MainThreadUtil.runOnMainThread(run);
        } else {
            run.run();
        }
    }

    @Override
    public void updateProperties(Map<String, Object> properties) {
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            try {
                // Keys with no matching property method are skipped without error.
                Method method = NativeViewPropsCache.getInstance().getActionMethod(getClass(), entry.getKey());
                if (method != null) {
                    method.invoke(this, entry.getValue());
                }
            } catch (Throwable t) {
                // A failing setter is only logged, so the remaining properties in the map are
                // still applied.
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onDestory() {
    }
}
