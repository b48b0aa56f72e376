/*
 * Recursively turns an org.json tree into plain Java objects. JSONObject becomes HashMap,
 * JSONArray becomes ArrayList, and JSONObject.NULL becomes null. Maps and Lists that are passed in
 * are walked and have their converted values written back in place, while other values are
 * returned as they are. The two converter methods and json2native call one another for each nested
 * value.
 */
package com.quaviro.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataConverter {
    public static Object json2native(Object data) {
        if (data instanceof Map) {
            // Entries are replaced with put on keys that already exist, which changes no
            // structure, so iterating entrySet during the loop stays valid.
            Map<Object, Object> map = (Map<Object, Object>) data;
            Set<Map.Entry<Object,Object>> entrys = map.entrySet();
            for (Map.Entry<Object, Object> entry : entrys) {
                Object value = entry.getValue();
                Object converted = json2native(value);
                // The identity check means a slot is written only when recursion produced a
                // different object, such as a converted JSON container or JSONObject.NULL turned
                // to null.
                if (value != converted) {
                    map.put(entry.getKey(), converted);
                }
            }
        } else if (data instanceof List) {
            List<Object> list = (List<Object>) data;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Object value = list.get(i);
                Object converted = json2native(value);
                if (value != converted) {
                    // Removing and re-inserting at the same index keeps both the element order and
                    // the list size unchanged, so the precomputed size stays correct.
                    list.remove(i);
                    list.add(i, converted);
                }
            }
        } else if (data instanceof JSONObject) {
            data = jsonobject2map((JSONObject) data);
        } else if (data instanceof JSONArray) {
            data = jsonarray2list((JSONArray) data);
        }
        // JSONObject.NULL is the org.json marker for a JSON null. For example, {"a":null} converts
        // to a map whose key "a" holds a Java null.
        return data == JSONObject.NULL ? null : data;
    }

    public static HashMap<String, Object> jsonobject2map(JSONObject object) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A nested object or array is converted before it is stored, so the returned map
                // holds no org.json types at any depth.
                map.put(key, json2native(object.get(key)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }


    public static ArrayList<Object> jsonarray2list(JSONArray jsonArray) {
        ArrayList<Object> datas = new ArrayList<Object>();
        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                datas.add(json2native(jsonArray.get(i)));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return datas;
    }
}
