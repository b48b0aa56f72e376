/*
 * Forwards location calls from the shadow plugin to native plugins through the inherited
 * executeChannel. One-shot requests pick a target plugin from a type given in the first argument.
 * Without a type, the request goes to the baidu plugin when it is registered and is marked
 * "native" otherwise. Cancel and continuous requests always go to the "location" plugin.
 */
package bingo.cordova.shadow.plugins;

import android.text.TextUtils;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.json.JsonDeparse;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;
import com.quaviro.utils.DataConverter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationShadowPlugin extends AbstractCordovaPluginShadow {
	private static final String PLUGIN_CODE = "location";
	private static final String AMAP_PLUGIN_CODE = "amapLocationPlugin";
	private static final String BAIDU_PLUGIN_CODE = "baiduLocationPlugin";

	public LocationShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName(PLUGIN_CODE);
	}

	/**
	 * 用于快速一次性定位
	 *
	 * @throws Throwable
	 */
	public void location(JSONArray args, ICallbackContext callbackContext)
			throws Throwable {
		// Starts empty, so a string argument or no argument yields a map holding only the type.
		Map constParams = new HashMap();
		String type;
		if (args.length() >= 1) {
			Object param = args.get(0);
			if (param instanceof String) {
				type = args.getString(0);
			} else {
				// Any argument that is not a string is cast as a JSON object.
				JSONObject obj = (JSONObject) param;
				type = obj.optString("type");

				// All keys of the object form are passed on, and "type" is overwritten below with
				// the resolved value.
				constParams = (Map) JsonDeparse.processJSONObject(obj);
			}
		} else {
			type = null;
		}

		// Example: with no arguments and no baidu plugin registered, the type becomes "native" and
		// the request is routed to "location".
		if (TextUtils.isEmpty(type)) {
			Object baiduPlugin = nativePluginChannel.getNativePluginManager().tryRequirePluginByRegistMap(BAIDU_PLUGIN_CODE);
			if (baiduPlugin == null) {
				type = "native";
			} else {
				type = "baidu";
			}
		}
		constParams.put("type", type);

		String targetPlugin;
		if ("baidu".equals(type)) {
			targetPlugin = BAIDU_PLUGIN_CODE;
		} else if ("amap".equals(type)) {
			targetPlugin = AMAP_PLUGIN_CODE;
		} else {
			// Any type other than baidu or amap, including "native", goes to the plugin registered
			// as location.
			targetPlugin = PLUGIN_CODE;
		}

		executeChannel(targetPlugin, "getLocation", constParams, callbackContext);
	}

	/**
	 * 取消定位请求
	 */
	public void cancelLocation(JSONArray args, ICallbackContext callbackContext)
			throws Throwable {
		executeChannel(PLUGIN_CODE, "cancelLocation", null, callbackContext);
	}

	/**
	 * 用于持续多次定位
	 */
	public void startRequestLocation(JSONArray args,
									 ICallbackContext callbackContext) throws Throwable {
		List list = (List) DataConverter.json2native(args);

		// At least one argument is expected, and only the first element is sent as the parameter
		// map.
		executeChannel(PLUGIN_CODE, "startRequestLocation", (Map) list.get(0),
				callbackContext);
	}


}
