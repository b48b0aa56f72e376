/*
 * Exposes VoicePlayer to the bridge. play starts the file named by "filePath" and calls success
 * when the player calls back, whatever flag it passes. stop halts playback and answers at once.
 * Both methods use the instance that VoicePlayer.getInstance returns for the channel's context.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.voice.VoicePlayer;

import java.util.Map;

@NativePluginHandlerRegister(pluginName = "playVoice")
public class PlayVoicePlugin extends PluginHandlerAbstract {

    public static final String PLUGIN_CODE = "playVoice";

    @NativeMethod
    public void play(Map<String, Object> param, ICallbackContext callbackContext) throws Exception {
        String filePath = (String)param.get("filePath");
        VoicePlayer.getInstance(nativePluginChannel.getContext()).playVoice(filePath,(success)->{
            callbackContext.success();
        });
    }

    @NativeMethod
    public void stop(Map<String, Object> param, ICallbackContext callbackContext) throws Exception {
        VoicePlayer.getInstance(nativePluginChannel.getContext()).stopVoice();
        callbackContext.success();
    }

}
