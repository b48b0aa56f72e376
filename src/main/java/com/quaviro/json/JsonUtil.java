/*
 * Reads values from org.json objects and arrays without throwing on missing keys, JSON nulls or a
 * null object, falling back to a caller-supplied default. The keyed getters all go through
 * get(JSONObject, String, Object), and the indexed getters through get(JSONArray, int, Object);
 * both treat JSONObject.NULL the same as absence. Typed getters then either cast the raw value,
 * convert it themselves, or pass it with the default to Util. The remaining helpers map Java null
 * to JSONObject.NULL for writing and test for either form of null.
 */
package com.quaviro.json;

import com.quaviro.utils.Util;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json处理工具类
 */
public class JsonUtil {

    public static Object get(JSONObject json, String name) {
        return get(json, name, null);
    }

    /**
     * The default is returned in three cases: json is null, the key is absent, or the stored value
     * is JSONObject.NULL.
     */
    public static Object get(JSONObject json, String name, Object def) {
        if (json != null && json.has(name)) {
            Object result = json.opt(name);
            if (result != null && result != JSONObject.NULL) {
                return result;
            }
        }
        return def;
    }

    public static String getString(JSONObject json, String name) {
        return getString(json, name, null);
    }

    /**
     * Any non-null value is converted with toString, so a stored number 5 comes back as "5" rather
     * than failing.
     */
    public static String getString(JSONObject json, String name, String def) {
        Object result = get(json, name, def);
        if (result == null) {
            return def;
        }
        return result.toString();
    }

    /**
     * The value is cast, not converted, so only values already held as strings pass through.
     */
    public static String getString(JSONArray json, int index) {
        return (String) get(json, index, null);
    }

    public static String getString(JSONArray json, int index, String def) {
        return (String) get(json, index, def);
    }

    public static Boolean getBoolean(JSONObject json, String name) {
        return getBoolean(json, name, false);
    }

    public static Boolean getBoolean(JSONObject json, String name, Boolean def) {
        return Util.getBoolean(get(json, name, def), def);
    }

    public static Integer getInteger(JSONObject json, String name) {
        return getInteger(json, name, 0);
    }

    public static Integer getInteger(JSONObject json, String name, Integer def) {
        return Util.getInteger(get(json, name, def), def);
    }

    public static Long getLong(JSONObject json, String name) {
        return getLong(json, name, 0L);
    }

    public static Long getLong(JSONObject json, String name, Long def) {

        return Util.getLong(get(json, name, def), def);
    }

    public static Double getDouble(JSONObject json, String name) {
        return getDouble(json, name, 0);
    }

    /**
     * Only numeric values are used; a stored string such as "2.5" is not parsed and yields the
     * default, for example 0 giving 0.0.
     */
    public static Double getDouble(JSONObject json, String name, Integer def) {
        Object result = get(json, name, def);
        if (result instanceof Number) {
            return ((Number) result).doubleValue();
        }
        return def == null ? null : def.doubleValue();
    }

    public static Date getDate(JSONObject json, String name) {
        return getDate(json, name, null);
    }

    public static Date getDate(JSONObject json, String name, Date def) {
        return Util.getDate(get(json, name, def), def);
    }

    public static JSONObject getJSONObject(JSONObject json, String name) {
        return getJSONObject(json, name, null);
    }

    /**
     * Only a JSONObject, or a string that parses as one, produces a result; any other value,
     * including the default, gives null, and a parse failure prints its stack trace and also gives
     * null.
     */
    public static JSONObject getJSONObject(JSONObject json, String name, JSONArray def) {
        Object o = get(json, name, def);
        JSONObject j = null;
        if (o instanceof JSONObject) {
            j = (JSONObject) o;
        } else if (o instanceof String) {
            String temp = (String) o;
            try {
                j = new JSONObject(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return j;
    }

    public static JSONArray getJSONArray(JSONObject json, String name) {
        return getJSONArray(json, name, null);
    }

    public static JSONArray getJSONArray(JSONObject json, String name, JSONArray def) {
        Object o = get(json, name, def);
        return (JSONArray) o;
    }

    public static JSONObject getJSONObject(JSONArray json, int index) {
        return (JSONObject) get(json, index, null);
    }

    public static JSONObject getJSONObject(JSONArray json, int index, JSONObject def) {
        return (JSONObject) get(json, index, def);
    }

    public static JSONArray getJSONArray(JSONArray json, int index) {
        return (JSONArray) get(json, index, null);
    }

    public static JSONArray getJSONArray(JSONArray json, int index, JSONObject def) {
        return (JSONArray) get(json, index, def);
    }

    /**
     * opt returns null for an out-of-range index, so an index past the end gives the default just
     * like a JSON null entry.
     */
    public static Object get(JSONArray json, int index, Object def) {
        Object result = json.opt(index);
        if (result == null || result == JSONObject.NULL) {
            result = def;
        }
        return result;
    }

    /**
     * A null value is stored as JSONObject.NULL because org.json removes the key when put is given
     * null, and this keeps the key present.
     */
    public static void putIfNull(JSONObject json, String key, Object o) throws JSONException {
        if (o == null) {
            json.put(key, JSONObject.NULL);
        } else {
            json.put(key, o);
        }
    }

    public static Object checkNull(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        }
        return o;
    }

    public static boolean isNull(Object o) {
        return o == null || o == JSONObject.NULL;
    }

    /**
     * Scans every key comparing lower-cased forms, so "userName" matches a stored "UserName"; the
     * first match in iteration order wins and null means no match.
     */
    public static Object getNoCasePascalKey(JSONObject json, String keyStr) throws JSONException {
        Iterator<String> itor = json.keys();

        while (itor.hasNext()) {
            String key = itor.next();
            if (keyStr.toLowerCase().equals(key.toLowerCase())) {
                return json.get(key);
            }
        }
        return null;
    }
}
