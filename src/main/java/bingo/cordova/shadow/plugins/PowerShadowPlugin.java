/*
 * Binds the shadow plugin to the native plugin named "power", and all of its call handling comes
 * from the inherited base class.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class PowerShadowPlugin extends AbstractCordovaPluginShadow {

	public PowerShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("power");
	}
}
