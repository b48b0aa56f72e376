// Replacement for DBFlow's IntProperty (renamed com.quaviro.android.dbflow): an int column.
package com.quaviro.android.dbflow.sql.language.property;

public class IntProperty extends BaseProperty {

    public IntProperty(Class<?> table, String name) {
        super(table, name);
    }
}
