/*
 * These methods open, feed and close entry screens for the host. start builds an intent from the
 * argument map combined with this channel's EntryInfoData, then launches it for a result. It
 * registers an intercept that turns the returned activity result into a success or error on the
 * caller's callback. setResult, on the opened side, stores the RESULT_OK intent that this
 * intercept later reads.
 */
package com.quaviro.nativeplugin.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quaviro.nativeplugin.EntryInfo;
import com.quaviro.nativeplugin.EntryInfoData;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.activity.StartMainEntryActivityMethod;
import com.quaviro.nativeplugin.activity.result.IActivityResultIntercept;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.Util;

import java.io.Serializable;
import java.util.Map;

@NativePluginHandlerRegister(pluginName = MainEntryPlugin.PLUGIN_CODE)
public class MainEntryPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "mainEntry";


    @NativeMethod
    public void start(Map<String, Object> data, ICallbackContext callback) throws Throwable {
        // Reads the animated flag from the map, passing true as the default.
        boolean animated = Util.getMapValue(data, "animated", true);
        EntryInfo info =EntryInfo.parseMap(EntryInfoData.get(nativePluginChannel), data);

        Intent intent = StartMainEntryActivityMethod.getStartMainEntryIntentCreatorMethod().invoke(getActivity(), info);

        if(!animated){
            // The extra is only added when animation is turned off; otherwise the intent is left
            // unchanged.
            intent.putExtra("EXTRA_ACTIVITY_NO_ANIMATION", true);
        }

        // Request code 1 is used here and 2 in startSchemeUri, but the intercept ignores the
        // request code.
        getActivity().startActivityForResult(intent, 1);
        // The callback is answered later by the intercept, not when this method returns.
        addActivityResultIntercept(createActivityCallbackIntercept(callback));
    }

    @NativeMethod
    public void getArguments(Map<String, Object> data, ICallbackContext callback) {
        callback.success(EntryInfoData.get(nativePluginChannel).getArguments());
    }
    @NativeMethod
    public void getEntryPoint(Map<String, Object> data, ICallbackContext callback){
        callback.success(EntryInfoData.get(nativePluginChannel).getEntryPoint());
    }
    @NativeMethod
    public void setResult(Map<String, Object> data, ICallbackContext callback) {
        Intent result = new Intent();
        // The value under data must be Serializable or null, otherwise the cast throws. It is
        // stored under the key result, which createActivityCallbackIntercept reads back.
        result.putExtra("result", (Serializable) data.get("data"));
        getActivity().setResult(Activity.RESULT_OK, result);
        callback.success();
    }

    @NativeMethod
    public void close(Object data, ICallbackContext callback){
        nativePluginChannel.getHostView().handleFinish();
        callback.success();
    }

    @NativeMethod
    public void replace(Map<String, Object> data, ICallbackContext callback) throws Throwable {
        nativePluginChannel.getHostView().handleFinish();
        // The host view is finished first, and the new entry's result is then reported to the same
        // callback through start.
        start(data, callback);
    }

    @NativeMethod
    public void startSchemeUri(Map<String, Object> data, ICallbackContext callback) throws Throwable {
        String uri = (String) data.get("uri");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        getActivity().startActivityForResult(intent, 2);
        addActivityResultIntercept(createActivityCallbackIntercept(callback));
    }


    public static IActivityResultIntercept createActivityCallbackIntercept(ICallbackContext callback){
        // RESULT_OK is reported through success, and any other code, such as RESULT_CANCELED,
        // through error. In both cases the payload is the result extra, or null when no intent
        // came back.
        return (requestCode, resultCode, data) -> {
            Object result = null;
            if(data != null) {
                result = data.getSerializableExtra("result");
            }
            // With a null callback the intercept does nothing.
            if(callback != null){
                if(resultCode == Activity.RESULT_OK){
                    callback.success(result);
                }else{
                    callback.error(result);
                }
            }
        };
    }


}
