/*
 * Reverses the conversion in JsonDeparse: a Map becomes a JSONObject and a List becomes a
 * JSONArray, recursing through processObject so nested collections convert at every depth, while
 * other values are passed to put as they are.
 */
package com.quaviro.json;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParse {
    public static Object processObject(Object initValue){
        if(initValue instanceof Map){
            //OBJECT 的处理
            initValue = processMap((Map)initValue);
        }else if(initValue instanceof List){
            //ARRAY 的处理
            initValue = processList((List)initValue);
        }
        return initValue;
    }
    public static JSONObject processMap(Map map){
        JSONObject jsonObject = new JSONObject();
        try{
            Set keys = map.keySet();

            Iterator iterator = keys.iterator();
            while(iterator.hasNext()){
                Object key = iterator.next();
                Object value = map.get(key);
                //递归
                value = processObject(value);
                // Keys are cast to String; a non-String key throws ClassCastException, which the
                // catch absorbs, leaving only the entries put before it.
                jsonObject.put((String) key,value);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        return jsonObject;
    }
    public static JSONArray processList(List list){
        JSONArray JSONArray = new JSONArray();
        try{
            Iterator iterator = list.iterator();
            while(iterator.hasNext()){
                Object value = iterator.next();
                //递归
                value = processObject(value);
                // Appends in iteration order; any exception is printed and the partly filled array
                // is returned.
                JSONArray.put(value);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        return JSONArray;
    }
}
