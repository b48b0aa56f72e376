/*
 * Waits for EnginePlugin.ensureReady, then passes plugin name, method and params to the Flutter
 * engine's channel and returns its result.
 */
package com.quaviro.nativeplugin;

import com.quaviro.flutter.nativeplugin.FlutterEngine;

import java.util.Map;

/**
 * 同步调用 Flutter（Dart）侧插件的方法
 */
public class FlutterChannelUtil {
    public static Object invokeFlutterMethod(String pluginName, String method, Map params) {
        EnginePlugin.ensureReady();
        return FlutterEngine.getNativePluginChannel().invokePluginMethod(pluginName, method, params);
    }
}
