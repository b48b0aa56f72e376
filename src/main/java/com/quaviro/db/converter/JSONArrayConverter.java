/*
 * Stores a fastjson JSONArray as its JSON string and rebuilds it with JSON.parseArray, with null
 * mapping to null both ways.
 */
package com.quaviro.db.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.quaviro.android.dbflow.converter.TypeConverter;

public class JSONArrayConverter extends TypeConverter<String, JSONArray> {

    @Override
    public String getDBValue(JSONArray model) {
        return model == null ? null : model.toString();
    }

    @Override
    public JSONArray getModelValue(String data) {
        return data == null ? null : JSON.parseArray(data);
    }
}
