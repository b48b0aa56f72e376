/*
 * Bridges a VoiceRecorder to plugin callers: actions start and stop recording to a path the caller
 * gives, and volume updates from the recorder are broadcast as a global event. init must run
 * before any action, since it creates the recorder and registers this plugin as its volume
 * listener.
 */
package com.quaviro.nativeplugin.plugins;

import com.quaviro.nativeplugin.NativeMethod;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.utils.FileUtil;
import com.quaviro.voice.VoiceRecorder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@NativePluginHandlerRegister(
        pluginName = RecordVoicePlugin.PLUGIN_CODE
)
public class RecordVoicePlugin extends PluginHandlerAbstract implements VoiceRecorder.VolumeChangeListener {
    public static final String PLUGIN_CODE = "recordVoice";
    public final static String EVENT_VOLUME_CHANGED = "volumeChanged";
    protected VoiceRecorder voiceRecorder;
    @Override
    public void init(){
        super.init();
        voiceRecorder = new VoiceRecorder(nativePluginChannel.getContext());
        voiceRecorder.setVolumeChangeListener(this);
    }

    @NativeMethod
    public void recordStart(Map<String, Object> params, final ICallbackContext callbackContext) throws Exception {
        String savePath = (String) params.get("savePath");
        // A missing savePath makes new File(null) throw NullPointerException, which execMethod
        // reports as an error without starting the recorder.
        FileUtil.checkParentDir(new File(savePath));
        voiceRecorder.start(savePath);
        callbackContext.success();
    }

    @NativeMethod
    public void recordStop(Map<String, Object> params, final ICallbackContext callbackContext) {
        voiceRecorder.stop();
        callbackContext.success();
    }

    @Override
    public void onChanged(float value) {
        HashMap map = new HashMap();
        // Listeners receive a map such as {"value": 0.5}.
        map.put("value", value);
        nativePluginChannel.fireGlobalEvent(EVENT_VOLUME_CHANGED, map);
    }
}
