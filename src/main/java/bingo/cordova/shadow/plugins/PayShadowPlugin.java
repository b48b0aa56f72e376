/*
 * Binds the shadow plugin to the native plugin named "pay", so every call is handled by inherited
 * base-class behavior.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class PayShadowPlugin extends AbstractCordovaPluginShadow {

	public PayShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("pay");
	}
}
