/*
 * Converts org.json trees into plain Java collections: processObject dispatches on type, and
 * processJSONObject and processJSONArray call back into it for each value, so nesting at any depth
 * becomes HashMap and ArrayList. Other values, such as strings, numbers and JSONObject.NULL, come
 * back unchanged.
 */
package com.quaviro.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonDeparse {
    public static Object processObject(Object initValue){
        if(initValue instanceof JSONObject){
            //OBJECT 的处理
            initValue = processJSONObject((JSONObject)initValue);
        }else if(initValue instanceof JSONArray){
            //ARRAY 的处理
            initValue = processJSONArray((JSONArray)initValue);
        }
        return initValue;
    }

    public static HashMap<String,Object> processJSONObject(JSONObject jsonObject){
        HashMap<String,Object> map = new HashMap<String, Object>();
        try{
            Iterator<String> itor = jsonObject.keys();
            while(itor.hasNext()){
                String key = itor.next();
                Object tmpValue = jsonObject.get(key);
                //递归
                tmpValue = processObject(tmpValue);
                map.put(key,tmpValue);
            }
        }catch(Throwable e){
            // A failure is only printed and the map built so far is returned, so a caller may
            // receive a partial result.
            e.printStackTrace();
        }
        return map;
    }

    public static ArrayList<Object> processJSONArray(JSONArray jsonArray){
        ArrayList<Object> list = new ArrayList<Object>();
        try{
            // Length is read once before the loop; elements are converted in order, so list
            // indices match the array.
            int index = jsonArray.length();
            for(int i=0;i<index;i++){
                Object tmpValue = jsonArray.get(i);
                //递归
                tmpValue = processObject(tmpValue);
                list.add(tmpValue);
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        return list;
    }
}
