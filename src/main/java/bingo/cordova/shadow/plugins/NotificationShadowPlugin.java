/*
 * Turns positional JavaScript arguments into named parameter maps and forwards them over the
 * native channel to the "notification" plugin, as a notify or a cancel action. Each method passes
 * the caller's callback context through unchanged, so the result comes from the native side.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class NotificationShadowPlugin extends AbstractCordovaPluginShadow {

	public NotificationShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("notification");
	}

	public void notify(JSONArray args, ICallbackContext callbackContext) throws Throwable {
		Map constParams = new HashMap();
		constParams.put("contentTitle", args.getString(0));
		constParams.put("contentText", args.getString(1));
		// disappearTime is read only when cancelAuto is true, but indexes 4 and 5 are read either
		// way, so args needs at least six entries or a JSONException is thrown.
		boolean cancelAuto = args.getBoolean(2);
		constParams.put("cancelAuto", cancelAuto);
		if (cancelAuto) {
			constParams.put("disappearTime", args.getLong(3));
		}
		constParams.put("clickAction", args.getString(4));
		// The click parameters object is sent as its JSON text, not as a JSONObject.
		constParams.put("clickActionParams", args.getJSONObject(5).toString());
		// Channel id and name are optional trailing entries at indexes 6 and 7.
		if (args.length() >= 7) {
			constParams.put("channelId", args.getString(6));
		}
		if (args.length() >= 8) {
			constParams.put("channelName", args.getString(7));
		}

		executeChannel("notification", "notify", constParams, callbackContext);
	}

	public void delNotification(JSONArray args, ICallbackContext callbackContext) throws Throwable {
		Map constParams = new HashMap();
		// With no arguments the cancel action is still sent, with an empty map.
		if (args.length() >= 1) {
			constParams.put("id", args.getInt(0));
		}

		executeChannel("notification", "cancel", constParams, callbackContext);
	}

}
