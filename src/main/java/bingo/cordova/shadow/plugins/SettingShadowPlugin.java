/*
 * Gives JavaScript key/value storage by sending set, get, load and remove requests to the
 * "storage" channel plugin. Each method maps its positional arguments to storage_key,
 * storage_value, storage_default_value and shared_pre_name entries, where an optional trailing
 * name selects the store. When given too few arguments, set, get and remove answer success with an
 * empty string and never touch the channel.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SettingShadowPlugin extends AbstractCordovaPluginShadow {


	public SettingShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("storage");
	}

	public void set(JSONArray args, ICallbackContext callbackContext) throws Throwable {
		if (args == null || args.length() < 2) {
			callbackContext.success("");
			return;
		}

		String key = args.getString(0);
		// The value keeps whatever JSON type it arrived as and is not converted to a string.
		Object value = args.get(1);
		String spName;
		// shared_pre_name goes into the map even when absent, as an explicit null value.
		if (args.length() >= 3) {
			spName = args.getString(2);
		} else {
			spName = null;
		}

		Map constParams = new HashMap();

		constParams.put("storage_key", key);
		constParams.put("storage_value", value);
		constParams.put("shared_pre_name", spName);

		executeChannel("storage", "saveSharedPref", constParams, callbackContext);
	}

	public void get(JSONArray args, ICallbackContext callbackContext) throws Throwable {
		if (args == null || args.length() < 1) {
			callbackContext.success("");
			return;
		}

		Map constParams = new HashMap();
		constParams.put("storage_key", args.getString(0));
		// Default value and store name are optional, so a call with only ["k"] sends just
		// storage_key.
		if (args.length() >= 2) {
			constParams.put("storage_default_value", args.getString(1));
		}
		if (args.length() >= 3) {
			constParams.put("shared_pre_name", args.getString(2));
		}

		executeChannel("storage", "getSharedPref", constParams, callbackContext);
	}

	public void load(JSONArray args, ICallbackContext callbackContext) throws Throwable {
		Map constParams = new HashMap();
		// Unlike the other methods, load never returns early: null or empty args send an empty
		// map.
		if (args != null && args.length() >= 1) {
			constParams.put("shared_pre_name", args.getString(0));
		}

		executeChannel("storage", "loadAllSharedPrefData", constParams, callbackContext);
	}

	public void remove(JSONArray args, ICallbackContext callbackContext) throws Throwable {
		if (args == null || args.length() < 1) {
			callbackContext.success("");
			return;
		}

		Map constParams = new HashMap();
		constParams.put("storage_key", args.getString(0));
		if (args.length() >= 2) {
			constParams.put("shared_pre_name", args.getString(1));
		}

		executeChannel("storage", "removeSharedPrefData", constParams, callbackContext);
	}

}
