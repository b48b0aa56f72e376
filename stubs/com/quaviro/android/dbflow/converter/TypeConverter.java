// Replacement for DBFlow's TypeConverter (renamed com.quaviro.android.dbflow): converts a model field to and from its column value.
package com.quaviro.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
