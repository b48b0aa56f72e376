/*
 * Plugin shadow whose only setting is the native plugin name "device", passed to its superclass;
 * it adds no actions of its own.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class DeviceShadowPlugin extends AbstractCordovaPluginShadow {

    public DeviceShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        setNativePluginName("device");
    }
}
