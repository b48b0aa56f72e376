/*
 * Shadow for the Cordova plugin that registers itself on the native plugin channel under the name
 * WeChatPlugin.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class WeChatShadowPlugin extends AbstractCordovaPluginShadow {
    public WeChatShadowPlugin(INativePluginChannel INativePluginChannel) {
        super(INativePluginChannel);
        setNativePluginName("WeChatPlugin");
    }
}
