/*
 * Builds a native-view channel by handing a plugin channel to the wrapper superclass, and ignores
 * view events.
 */
package com.quaviro.cordova.nativeplugin.view;

import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.view.NativeViewChannelWrapper;

import java.util.Map;

public class CordovaNativeViewChannel extends NativeViewChannelWrapper {
    public CordovaNativeViewChannel(INativePluginChannel channel){
        super(channel);
    }
    /**
     * The empty body drops the event name and params, so nothing is sent.
     */
    @Override
    public void fireViewEvent(String eventName, Map<String, Object> params) {
    }
}
