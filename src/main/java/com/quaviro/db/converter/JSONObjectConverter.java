/*
 * Stores a fastjson JSONObject as its JSON string and rebuilds it with JSON.parseObject, with null
 * mapping to null both ways.
 */
package com.quaviro.db.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quaviro.android.dbflow.converter.TypeConverter;

public class JSONObjectConverter extends TypeConverter<String, JSONObject> {

    @Override
    public String getDBValue(JSONObject model) {
        return model == null ? null : model.toString();
    }

    @Override
    public JSONObject getModelValue(String data) {
        return data == null ? null : JSON.parseObject(data);
    }
}
