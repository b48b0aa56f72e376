/*
 * Relays page-level requests from JavaScript to the "mainEntry" channel plugin: reading the page's
 * arguments, closing the page and setting a result. Unlike the other shadows, it sets no native
 * plugin name in its constructor.
 */
package bingo.cordova.shadow.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.json.JsonUtil;
import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageShadowPlugin extends AbstractCordovaPluginShadow {

	public PageShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
	}

	public void getPageParams(JSONArray args, ICallbackContext callbackContext) {
		executeChannel("mainEntry", "getArguments", null, callbackContext);
	}

	public void back(JSONArray args, ICallbackContext callbackContext) {
		Activity activity = nativePluginChannel.getActivity();
		String callbackJs = JsonUtil.getString(args, 0);

		// A non-empty first argument is stored as a "callbackJs" extra in an OK activity result
		// before the close action is sent; a null or empty value leaves the result unset.
		if (!TextUtils.isEmpty(callbackJs)) {
			Intent intent = new Intent();
			intent.putExtra("callbackJs", callbackJs);
			activity.setResult(Activity.RESULT_OK, intent);
		}

		executeChannel("mainEntry", "close", null, callbackContext);
	}

	public void setResult(JSONArray args, ICallbackContext callbackContext) throws JSONException {
		// The first argument must be a JSON object, and it is passed whole as the channel
		// parameters.
		JSONObject data = args.getJSONObject(0);

		executeChannel("mainEntry", "setResult", data, callbackContext);
	}
}
