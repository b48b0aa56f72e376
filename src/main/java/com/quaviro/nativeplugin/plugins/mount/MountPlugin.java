/*
 * Launches a mounted plugin's entry screen in answer to a native channel call and sends the
 * launched activity's result back to the caller. The constructor binds the channel and the plugin
 * record. start reads the entry point and optional params, builds an APK launch intent or a
 * main-entry intent depending on the plugin type, starts it for a result and registers a result
 * intercept.
 */
package com.quaviro.nativeplugin.plugins.mount;

import android.content.Intent;

import com.quaviro.db.PluginModel;
import com.quaviro.install.apk.ApkPackageUtil;
import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.MainEntryPlugin;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;
import com.quaviro.utils.LogPrint;
import com.quaviro.utils.Util;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class MountPlugin extends PluginHandlerAbstract {

    public MountPlugin(PluginModel pluginModel, INativePluginChannel nativePluginChannel) {
        this.setNativePluginChannel(nativePluginChannel);
        this.init();
        // init() runs before pluginModel is assigned, so it cannot rely on this field.
        this.pluginModel = pluginModel;
        LogPrint.debug(String.format("挂载插件:%s ,版本:%s", pluginModel.getCode(), pluginModel.getVersionCode()));
    }

    protected PluginModel pluginModel;

    @NativeMethod
    public void start(Map<String, Object> arguments, ICallbackContext callbackContext) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        String entryPoint = Util.getMapValue(arguments, "entryPoint", null);
        Object paramsValue = Util.getMapValue(arguments, "params", null);
        // A params value is passed on only when non-null, wrapped under the "params" key;
        // otherwise the target gets an empty map.
        if (paramsValue != null) {
            params.put("params", paramsValue);
        }

        Intent intent;
        // apk plugins are launched as a separate package; every other type goes through the shared
        // main-entry intent creator with an EntryInfo built from the record.
        if (pluginModel.getPluginType() == PluginModel.PluginType.apk) {
            intent = createStartApkIntent(entryPoint, params);
        } else {
            EntryInfo entryInfo = pluginModel.toEntryInfo(entryPoint, params);
            intent = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod()
                    .invoke(nativePluginChannel.getActivity(), entryInfo);
        }
        nativePluginChannel.getActivity().startActivityForResult(intent, 0);
        // The intercept wraps callbackContext, so the started activity's eventual result answers
        // this call rather than being lost.
        nativePluginChannel.addActivityResultIntercept(MainEntryPlugin.createActivityCallbackIntercept(callbackContext));
    }

    protected Intent createStartApkIntent(String entryPoint, Map<String, Object> params) throws Exception {
        // The launch is resolved from the plugin's native code together with the caller's entry
        // point and params.
        return ApkPackageUtil.startApkIntent(getContext(), pluginModel.getNativeCode(), entryPoint, params);
    }
}
