// Replacement for DBFlow's DatabaseHolder (renamed com.quaviro.android.dbflow): type converters and the database of each model class.
package com.quaviro.android.dbflow.config;

import com.quaviro.android.dbflow.converter.TypeConverter;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {

    protected final Map<Class<?>, TypeConverter> typeConverters = new HashMap<>();

    protected final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new HashMap<>();

    public TypeConverter getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseDefinitionMap.get(table);
    }

    protected void putDatabase(DatabaseDefinition definition) {
        for (Class<?> table : definition.modelAdapters.keySet()) {
            databaseDefinitionMap.put(table, definition);
        }
    }

    void add(DatabaseHolder holder) {
        typeConverters.putAll(holder.typeConverters);
        databaseDefinitionMap.putAll(holder.databaseDefinitionMap);
    }
}
