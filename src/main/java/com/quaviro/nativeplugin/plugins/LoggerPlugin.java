/*
 * Writes caller-supplied data to Logcat at debug, warn or error level under TAG_CONSOLE. Each
 * method converts the data with JsonParse.processObject first and then sends an empty success.
 */
package com.quaviro.nativeplugin.plugins;

import android.util.Log;

import com.quaviro.json.JsonParse;
import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;

@NativePluginHandlerRegister(pluginName = LoggerPlugin.PLUGIN_CODE)
public class LoggerPlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "logger";
    /**
     * Public and not final, so reassigning it changes the tag for all later log lines.
     */
    public static String TAG_CONSOLE = "NativePluginConsole";

    @NativeMethod
    public void debug(Object data, ICallbackContext callback){
        // toString is called on the result of processObject, so a null result would throw before
        // anything is logged.
        Log.d(TAG_CONSOLE, JsonParse.processObject(data).toString());
        callback.success();
    }

    /**
     * Logs nothing; it only acknowledges the call.
     */
    @NativeMethod
    public void debug2(Object data, ICallbackContext callback){
        callback.success();
    }

    @NativeMethod
    public void warn(Object data, ICallbackContext callback){
        Log.w(TAG_CONSOLE, JsonParse.processObject(data).toString());
        callback.success();
    }

    @NativeMethod
    public void error(Object data, ICallbackContext callback){
        Log.e(TAG_CONSOLE, JsonParse.processObject(data).toString());
        callback.success();
    }
}
