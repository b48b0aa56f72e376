/*
 * Adapts an INativePluginChannel to the NativeViewChannelWrapper base by handing it to the parent
 * constructor, and overrides that base's fireViewEvent hook, which takes an event name and a map
 * of values.
 */
package com.quaviro.cordova260.nativeplugin.view;

import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.view.NativeViewChannelWrapper;

import java.util.Map;

public class CordovaNativeViewChannel extends NativeViewChannelWrapper {
    /**
     * 构造函数，子类继承必须实现
     *
     * @param nativePluginChannel 原始的 NativePluginChanel 用以包装
     */
    public CordovaNativeViewChannel(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
    }

    @Override
    public void fireViewEvent(String s, Map<String, Object> map) {

    }
}
