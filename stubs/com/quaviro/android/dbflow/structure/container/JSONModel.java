// Replacement for DBFlow's JSONModel (renamed com.quaviro.android.dbflow): column values of a model kept in a JSONObject.
package com.quaviro.android.dbflow.structure.container;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONModel<T> extends ModelContainer<T, JSONObject> {

    public JSONModel(Class<T> table) {
        super(table, new JSONObject());
    }

    @Override
    public Object getValue(String key) {
        return data.opt(key);
    }

    @Override
    public void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
