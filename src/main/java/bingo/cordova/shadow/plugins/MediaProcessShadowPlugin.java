/*
 * Sets the native plugin name to "mediaProcess" and declares no methods of its own, so calls are
 * handled entirely by inherited AbstractCordovaPluginShadow code.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class MediaProcessShadowPlugin extends AbstractCordovaPluginShadow {

	public MediaProcessShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("mediaProcess");
	}
}
