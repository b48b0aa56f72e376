/*
 * Sets the native plugin name to "media" and declares no methods, leaving every call to code
 * inherited from AbstractCordovaPluginShadow.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class MediaShadowPlugin extends AbstractCordovaPluginShadow {

	public MediaShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("media");
	}
}
