// Replacement for DBFlow's Property (renamed com.quaviro.android.dbflow): a typed column that builds conditions.
package com.quaviro.android.dbflow.sql.language.property;

import android.database.DatabaseUtils;

import com.quaviro.android.dbflow.sql.language.Condition;

public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String name) {
        super(table, name);
    }

    public Condition eq(T value) {
        return new Condition(getCursorKey() + (value == null ? " IS NULL" : "=" + DatabaseUtils.sqlEscapeString(String.valueOf(value))));
    }
}
