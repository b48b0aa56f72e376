/*
 * Keeps a process-wide static registry from a view type string to a factory that turns an
 * INativeViewChannel into an INativeView. Builders are given either as a function or as a class,
 * which is wrapped in a reflective factory. getRegistNativeViewBuilderMap returns the live map
 * itself, so lookups and any changes made through it act on the registry.
 */
package com.quaviro.nativeplugin.view;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * 控件管理类
 */
public class NativeViewManager {
    /**
     * 控件参数
     */
    static Map<String, Function<INativeViewChannel, INativeView>> registNativeViewBuilderMap = new HashMap<>();

    /**
     * 注册NativeView构建对象
     */
    public static void registNativeViewBuilderTypeIfNotExists(String type, Class<? extends INativeView> builder) {
        // An existing entry wins, so this variant keeps the first builder registered for a type,
        // while the other registration methods overwrite it.
        if (registNativeViewBuilderMap.containsKey(type)) return;
        registNativeViewBuilderType(type, builder);
    }

    /**
     * 注册NativeView构建对象
     */
    public static void registNativeViewBuilderType(String type, Class<? extends INativeView> builder) {
        registNativeViewBuilder(type, (channel) -> {
            try {
                // The class needs a public constructor taking exactly one INativeViewChannel,
                // because getConstructor only finds public constructors.
                return builder.getConstructor(INativeViewChannel.class).newInstance(channel);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A missing constructor or an exception thrown inside it is printed, and the factory
            // returns null instead of throwing, so callers receive null rather than a view.
            return null;
        });

    }

    /**
     * 注册NativeView构建对象
     */
    public static void registNativeViewBuilder(String type, Function<INativeViewChannel, INativeView> builder) {
        registNativeViewBuilderMap.put(type, builder);
    }

    /**
     * 注销NativeView构建对象
     */
    public static void unregistNativeViewBuilder(String type) {
        registNativeViewBuilderMap.remove(type);
    }

    /**
     * 获取所有注册的NativeView构建参数
     */
    public static Map<String, Function<INativeViewChannel, INativeView>> getRegistNativeViewBuilderMap() {
        return registNativeViewBuilderMap;
    }
}
