/*
 * Turns a model into a JSON object that holds only the given properties, keyed by each property's
 * container key.
 */
package com.quaviro.db;

import android.content.ContentValues;

import com.quaviro.android.dbflow.sql.language.property.IProperty;
import com.quaviro.android.dbflow.structure.Model;
import com.quaviro.android.dbflow.structure.container.JSONModel;

import org.json.JSONObject;

public class Model2Json {

    public static JSONObject progress(Model model, IProperty[] properties) {
        JSONModel jsonModel = new JSONModel(model.getClass());
        ContentValues values = new ContentValues();
        jsonModel.getModelAdapter().bindToContentValues(values, model);

        for(IProperty item:properties){
            // values.get returns null for a cursor key the adapter did not bind.
            jsonModel.put(item.getContainerKey(), values.get(item.getCursorKey()));
        }

        return (JSONObject) jsonModel.getData();
    }

}
