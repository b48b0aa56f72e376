/*
 * Sets the native plugin name to "lockScreen" and declares no methods, so every call runs through
 * code inherited from AbstractCordovaPluginShadow.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class LockScreenShadowPlugin extends AbstractCordovaPluginShadow {

	public LockScreenShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("lockScreen");
	}
}
