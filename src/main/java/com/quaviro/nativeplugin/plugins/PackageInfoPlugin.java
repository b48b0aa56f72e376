/*
 * Keeps the "packageInfo" plugin name answering calls: both native methods hand their argument and
 * callback, unchanged, to the same-named action of PackagePlugin through the plugin manager's
 * execPlugin, so any result or error reaches the caller from that plugin and not from this class.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;

import java.util.Map;

/**
 * {@link PackagePlugin} 的别名
 */
@NativePluginHandlerRegister(pluginName = PackageInfoPlugin.PLUGIN_CODE)
@Deprecated
public class PackageInfoPlugin extends PluginHandlerAbstract {
    public static final String PLUGIN_CODE = "packageInfo";

    @NativeMethod
    public void getPlatformVersion(Object param, ICallbackContext callbackContext)throws Throwable {
        nativePluginChannel.getNativePluginManager().execPlugin(PackagePlugin.PLUGIN_CODE,"getPlatformVersion",param,callbackContext);
    }

    @NativeMethod
    public void getPackageInfo(Map<String,Object> param, ICallbackContext callbackContext)throws Throwable {
        nativePluginChannel.getNativePluginManager().execPlugin(PackagePlugin.PLUGIN_CODE,"getPackageInfo",param,callbackContext);
    }
}
