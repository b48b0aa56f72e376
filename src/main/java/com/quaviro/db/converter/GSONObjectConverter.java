/*
 * Stores a Gson JsonObject as its JSON text and parses it back, passing null through unchanged in
 * both directions.
 */
package com.quaviro.db.converter;

import com.quaviro.android.dbflow.converter.TypeConverter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class GSONObjectConverter extends TypeConverter<String, JsonObject> {

    @Override
    public String getDBValue(JsonObject model) {
        return model == null ? null : model.toString();
    }

    @Override
    public JsonObject getModelValue(String data) {
        // The cast throws ClassCastException when the stored text parses to something other than
        // an object.
        return data == null ? null : (JsonObject) new JsonParser().parse(data);
    }
}
