// Replacement for DBFlow's ForeignKeyContainer (renamed com.quaviro.android.dbflow): the primary key values of a model in a map.
package com.quaviro.android.dbflow.structure.container;

import com.quaviro.android.dbflow.sql.language.property.IProperty;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForeignKeyContainer<T> extends ModelContainer<T, Map<String, Object>> {

    public ForeignKeyContainer(Class<T> table) {
        super(table, new LinkedHashMap<>());
    }

    @Override
    public Object getValue(String key) {
        return data.get(key);
    }

    @Override
    public void put(String key, Object value) {
        data.put(key, value);
    }

    public void put(IProperty property, Object value) {
        put(property.getContainerKey(), value);
    }
}
