/*
 * Forwards a Cordova registerReceiver call to the native broadcast channel, replacing the receiver
 * name in the arguments with a callback object so each native broadcast is re-raised as a global
 * event named by that receiver.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.json.JsonDeparse;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.methodobj.IMethodObj;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class BroadcastShadowPlugin extends AbstractCordovaPluginShadow {

    public BroadcastShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        setNativePluginName("broadcast");
    }

    public void registerReceiver(JSONArray args,ICallbackContext callbackContext) throws JSONException {
        // Only the first argument is read; it becomes a plain Map so the receiver entry can hold a
        // non-JSON object.
        Map argsMap = (Map)JsonDeparse.processObject(args.getJSONObject(0));
        final String receiver = (String)argsMap.get("receiver");
        /**
         * 将receiver的值设置MethodObj，用于添加到参数中。
         */
        argsMap.put("receiver", new IMethodObj() {
            @Override
            public Object invokeMethod(Object data) throws Throwable {
                // The receiver string, captured before its map entry was overwritten, names the
                // global event carrying the broadcast data.
                nativePluginChannel.fireGlobalEvent(receiver, data);
                return null;
            }

            @Override
            public String getMethodId() {
                //当前监听的id
                return Integer.toString(this.hashCode());
            }
        });

        executeChannel("broadcast","registerReceiver",argsMap, callbackContext);
    }
}
