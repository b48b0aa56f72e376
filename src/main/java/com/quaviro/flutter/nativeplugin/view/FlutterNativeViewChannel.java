/*
 * Adapts a native plugin channel for one platform view so that view events are emitted through the
 * xservicekit ServiceTemplate registered for that view by FlutterNativeViewTemplate.
 */
package com.quaviro.flutter.nativeplugin.view;

import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.nativeplugin.view.NativeViewChannelWrapper;
import com.quaviro.utils.MainThreadUtil;

import fleamarket.taobao.com.xservicekit.service.ServiceTemplate;

import java.util.Map;

public class FlutterNativeViewChannel extends NativeViewChannelWrapper {
    protected ServiceTemplate viewChannelService;
    public FlutterNativeViewChannel(ServiceTemplate viewChannelService, INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        this.viewChannelService = viewChannelService;
    }

    @Override
    public void fireViewEvent(String eventName, Map<String, Object> data) {
        // The emit goes through MainThreadUtil.runOnMainThread, so fireViewEvent may be called off
        // the main thread.
        MainThreadUtil.runOnMainThread(() -> viewChannelService.emitEvent(eventName, data));
    }
}
