/*
 * Delegates to AppContainer's ensureReady; call it before fetching any engine's plugin channel.
 */
package com.quaviro.nativeplugin;

import com.quaviro.AppContainer;

/**
 * 等待容器和各引擎初始化完成，之后才能拿到引擎的 NativePluginChannel
 */
public class EnginePlugin {
    public static void ensureReady() {
        AppContainer.getInstance().ensureReady();
    }
}
