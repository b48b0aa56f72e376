/*
 * Drives native date, time and single-option pickers through the "picker" channel plugin. date and
 * time build a value string plus a format, send them to pickDate, and wrap the caller's callback
 * in a CallbackContextProxy. Its successMapping is given the channel's result map and parses its
 * "data" string back into numeric fields, with the raw string under "full". oneSelect passes its
 * arguments through to pickOptions with no mapping.
 */
package bingo.cordova.shadow.plugins;

import bingo.cordova.shadow.AbstractCordovaPluginShadow;

import com.quaviro.nativeplugin.channel.ICallbackContext;
import com.quaviro.nativeplugin.channel.INativePluginChannel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelPickerShadowPlugin extends AbstractCordovaPluginShadow {

	public WheelPickerShadowPlugin(INativePluginChannel nativePluginChannel) {
		super(nativePluginChannel);
		setNativePluginName("picker");
	}

	public void date(JSONArray args, final ICallbackContext callbackContext) throws JSONException {
		JSONObject data = args.getJSONObject(0);
		int year = data.getInt("year");
		// The incoming month is shifted up by one, so month 0 is sent as 1; fields are not
		// zero-padded, so year Y, month 3 and day 7 give "Y-4-7".
		int month = data.getInt("month") + 1;
		int day = data.getInt("day");

		Map constParams = new HashMap();
		constParams.put("value", year + "-" + month + "-" + day);
		constParams.put("format", "yyyy-MM-dd");

		executeChannel("picker", "pickDate", constParams, new ICallbackContext.CallbackContextProxy<Map, Map>(callbackContext) {
			@Override
			public Map successMapping(Map data) {
				try {
					String full = (String) data.get("data");

					SimpleDateFormat yDf = new SimpleDateFormat("yyyy-MM-dd");
					// The returned text is parsed with the same pattern it was requested in;
					// Calendar.MONTH is zero-based, so one is added and the reported month runs
					// from 1 to 12.
					Date date = yDf.parse(full);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);

					HashMap rt = new HashMap();
					rt.put("year", calendar.get(Calendar.YEAR));
					rt.put("month", calendar.get(Calendar.MONTH) + 1);
					rt.put("day", calendar.get(Calendar.DAY_OF_MONTH));
					rt.put("full", full);
					return rt;
				} catch (Throwable e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void time(JSONArray args, final ICallbackContext callbackContext) throws JSONException {
		JSONObject data = args.getJSONObject(0);
		int hour = data.getInt("hour");
		int minute = data.getInt("minute");

		Map constParams = new HashMap();
		// Hour 9 and minute 5 produce "9:5"; the time picker reuses the pickDate action and
		// differs only in its HH:mm format.
		constParams.put("value", hour + ":" + minute);
		constParams.put("format", "HH:mm");

		executeChannel("picker", "pickDate", constParams, new ICallbackContext.CallbackContextProxy<Map, Map>(callbackContext) {
			@Override
			public Map successMapping(Map data) {
				try {
					String full = (String) data.get("data");

					SimpleDateFormat mDf = new SimpleDateFormat("HH:mm");
					Date date = mDf.parse(full);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);

					HashMap rt = new HashMap();
					// HOUR_OF_DAY gives 0 to 23, matching the 24-hour HH pattern.
					rt.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
					rt.put("minute", calendar.get(Calendar.MINUTE));
					rt.put("full", full);
					return rt;
				} catch (Throwable e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void oneSelect(JSONArray args, ICallbackContext callbackContext) throws JSONException {
		// All four entries are required, and a missing one throws JSONException before anything is
		// sent.
		JSONArray data = args.getJSONArray(0);
		String value = args.getString(1);
		String title = args.getString(2);
		JSONObject buttons = args.getJSONObject(3);

		Map constParams = new HashMap();
		constParams.put("data", data);
		constParams.put("value", value);
		constParams.put("title", title);
		constParams.put("buttons", buttons);

		executeChannel("picker", "pickOptions", constParams, callbackContext);
	}
}
