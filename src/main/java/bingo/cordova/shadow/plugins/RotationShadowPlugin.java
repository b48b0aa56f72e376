/*
 * Forwards a screen orientation request: setRotation takes the first argument as the orientation
 * type string and sends it to the "screenRotation" plugin's setOrientation action, leaving the
 * result to the caller's callback context.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.util.HashMap;

import org.json.JSONArray;

public class RotationShadowPlugin extends AbstractCordovaPluginShadow {

	public RotationShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("screenRotation");
	}

	public void setRotation(JSONArray args, ICallbackContext callbackContext) throws Throwable {
		HashMap constParams = new HashMap();
		constParams.put("type", args.getString(0));
		executeChannel("screenRotation", "setOrientation", constParams, callbackContext);
	}
}
