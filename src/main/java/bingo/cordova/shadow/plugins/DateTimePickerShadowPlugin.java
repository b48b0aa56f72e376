/*
 * Bridges date and time picking to the native picker channel. Each method reads numeric fields
 * from the first JSON argument, joins them into a text value, pairs it with a matching pattern and
 * sends both through executeChannel. A proxy wraps the caller's callback so that the native
 * reply's "data" string is parsed back into numeric fields plus the original text before it
 * reaches the caller. The constructor gives the superclass "picker" as its native plugin name.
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

public class DateTimePickerShadowPlugin extends AbstractCordovaPluginShadow {

    public DateTimePickerShadowPlugin(INativePluginChannel nativePluginChannel) {
        super(nativePluginChannel);
        setNativePluginName("picker");
    }

    public void date(JSONArray args,ICallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = args.getJSONObject(0);
        int year = jsonObject.getInt("year");
        int month = jsonObject.getInt("month");
        int day = jsonObject.getInt("day");

        Map paramMap = new HashMap();
        // Fields are joined without zero padding, so year 2024, month 3, day 5 gives "2024-3-5",
        // and the month is passed on exactly as the caller gave it.
        paramMap.put("value",year+"-"+month+"-"+day);
        paramMap.put("format","yyyy-MM-dd");

        executeChannel("picker", "pickDate", paramMap, new ICallbackContext.CallbackContextProxy<Map,Object>(callbackContext){
            @Override
            protected Object successMapping(Map map) {
                try {
                    String dateStr = (String)map.get("data");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = dateFormat.parse(dateStr);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);

                    Map result = new HashMap();
                    result.put("year",cal.get(Calendar.YEAR));
                    // Calendar months count from 0, so adding 1 turns a parsed "2024-03-05" back
                    // into month 3 rather than 2.
                    result.put("month", cal.get(Calendar.MONTH) + 1);
                    result.put("day", cal.get(Calendar.DAY_OF_MONTH));
                    result.put("full", dateStr);
                    return result;
                } catch (Throwable e) {
                    // A missing or non-string "data" entry, or text that does not parse, is
                    // rethrown unchecked, so successMapping never returns a partial map.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public void time(JSONArray args,ICallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = args.getJSONObject(0);
        int hour = jsonObject.getInt("hour");
        int minute = jsonObject.getInt("minute");

        Map paramMap = new HashMap();
        // Hour 9 and minute 5 become "9:5"; there is no zero padding.
        paramMap.put("value",hour+":"+minute);
        paramMap.put("format","HH:mm");

        executeChannel("picker", "pickDate", paramMap, new ICallbackContext.CallbackContextProxy<Map,Object>(callbackContext){
            @Override
            protected Object successMapping(Map map) {
                try {
                    String dateStr = (String)map.get("data");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    Date date = dateFormat.parse(dateStr);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);

                    Map result = new HashMap();
                    // HOUR_OF_DAY gives the 0 to 23 clock that matches the HH pattern, so "14:30"
                    // maps to hour 14 and minute 30.
                    result.put("hour",cal.get(Calendar.HOUR_OF_DAY));
                    result.put("minute", cal.get(Calendar.MINUTE));
                    result.put("full", dateStr);
                    return result;
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
