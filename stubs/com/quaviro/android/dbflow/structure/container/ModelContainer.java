// Replacement for DBFlow's ModelContainer (renamed com.quaviro.android.dbflow): column values of a model kept in another data object.
package com.quaviro.android.dbflow.structure.container;

import com.quaviro.android.dbflow.config.FlowManager;
import com.quaviro.android.dbflow.structure.ModelAdapter;

public abstract class ModelContainer<T, D> {

    protected final Class<T> table;

    protected final D data;

    protected ModelContainer(Class<T> table, D data) {
        this.table = table;
        this.data = data;
    }

    public D getData() {
        return data;
    }

    public ModelAdapter<T> getModelAdapter() {
        return FlowManager.getModelAdapter(table);
    }

    public abstract Object getValue(String key);

    public abstract void put(String key, Object value);

    /**
     * A missing column: the typed getters then give null, 0 or false.
     */
    public void putDefault(String key) {
        put(key, null);
    }

    public String getStringValue(String key) {
        Object value = getValue(key);
        return value == null ? null : String.valueOf(value);
    }

    public Integer getIntegerValue(String key) {
        Object value = getValue(key);
        if (value == null) {
            return null;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value));
    }

    public int getIntValue(String key) {
        Integer value = getIntegerValue(key);
        return value == null ? 0 : value;
    }

    public boolean getBoolValue(String key) {
        Object value = getValue(key);
        return value instanceof Number ? ((Number) value).intValue() == 1 : Boolean.parseBoolean(String.valueOf(value));
    }
}
