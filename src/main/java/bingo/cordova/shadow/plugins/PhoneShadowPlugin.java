/*
 * Maps JavaScript phone requests onto the "phone" channel plugin: sms sends index 0 as phoneNum
 * and index 1 as content to sendMessage, and dial sends index 0 as phoneNum to call.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class PhoneShadowPlugin extends AbstractCordovaPluginShadow {

	public PhoneShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("phone");
	}

	public void sms(JSONArray args, ICallbackContext callbackContext) throws Throwable {
		Map constParams = new HashMap();
		// A missing entry makes JSONArray throw before anything reaches the channel.
		constParams.put("phoneNum", args.getString(0));
		constParams.put("content", args.getString(1));

		executeChannel("phone", "sendMessage", constParams, callbackContext);
	}



	public void dial(JSONArray args, ICallbackContext callbackContext)
			throws Throwable {
		Map constParams = new HashMap();
		constParams.put("phoneNum", args.getString(0));

		executeChannel("phone", "call", constParams, callbackContext);
	}


}
