/*
 * Binds the shadow plugin to the native plugin named "recordVoice", and all of its call handling
 * comes from the inherited base class.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.INativePluginChannel;

public class RecordVoiceShadowPlugin extends AbstractCordovaPluginShadow {

	public RecordVoiceShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("recordVoice");
	}
}
