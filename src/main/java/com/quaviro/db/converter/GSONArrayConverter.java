/*
 * Stores a Gson JsonArray as its JSON text and parses it back, passing null through unchanged in
 * both directions.
 */
package com.quaviro.db.converter;

import com.quaviro.android.dbflow.converter.TypeConverter;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

public class GSONArrayConverter extends TypeConverter<String, JsonArray> {

    @Override
    public String getDBValue(JsonArray model) {
        return model == null ? null : model.toString();
    }

    @Override
    public JsonArray getModelValue(String data) {
        // The cast throws ClassCastException when the stored text parses to something other than
        // an array.
        return data == null ? null : (JsonArray) new JsonParser().parse(data);
    }
}
