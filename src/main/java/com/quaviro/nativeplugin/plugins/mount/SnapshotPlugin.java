/*
 * Opens a main-entry screen for content under a fixed snapshot URL with a fixed engine, in answer
 * to a native channel call, and sends the activity result back to the caller. The constructor
 * fixes the channel, engine and base URL. start joins the base URL with the requested entry point,
 * wraps optional params, builds the intent with the shared creator, starts it for a result and
 * registers a result intercept.
 */
package com.quaviro.nativeplugin.plugins.mount;

import android.content.Intent;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.plugins.MainEntryPlugin;
import com.quaviro.nativeplugin.plugins.PluginHandlerAbstract;
import com.quaviro.utils.MapUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"ConstantConditions", "unused"})
public class SnapshotPlugin extends PluginHandlerAbstract {

    public SnapshotPlugin(INativePluginChannel nativePluginChannel, EntryInfo.Engine engine, String snapshotUrl) {
        this.setNativePluginChannel(nativePluginChannel);
        this.init();
        this.engine = engine;
        this.snapshotUrl = snapshotUrl;
    }

    protected EntryInfo.Engine engine;
    protected String snapshotUrl;

    @NativeMethod
    public void start(Map<String, Object> arguments, ICallbackContext callbackContext) throws Throwable {
        // Null arguments are treated as an empty map, giving an empty entry point and no params.
        if(arguments == null) arguments = new HashMap<>();

        // A missing entry point becomes "", so the URL ends in "/"; a non-String value fails the
        // cast.
        String entryPoint = (String) MapUtil.getOrDefault(arguments, "entryPoint", "");
        Object object = arguments.get("params");

        Map<String, Object> params = new HashMap<>();
        if (object != null) {
            params.put("params", object);
        }

        EntryInfo entryInfo = new EntryInfo();
        entryInfo.setEngine(engine);
        // For example base "snap" and entryPoint "index.html" give "snap/index.html".
        entryInfo.setEntryPoint(snapshotUrl + "/" + entryPoint);
        // Only a non-null params value is passed on, under the "params" key.
        entryInfo.combineArguments(params);
        Intent intent = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod()
                .invoke(nativePluginChannel.getActivity(), entryInfo);
        nativePluginChannel.getActivity().startActivityForResult(intent, 0);
        // Registered after starting the activity; the intercept routes its result to
        // callbackContext.
        nativePluginChannel.addActivityResultIntercept(MainEntryPlugin.createActivityCallbackIntercept(callbackContext));
    }

}
