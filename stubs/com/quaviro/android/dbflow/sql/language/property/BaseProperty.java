// Replacement for DBFlow's BaseProperty (renamed com.quaviro.android.dbflow): a column of a model's table.
package com.quaviro.android.dbflow.sql.language.property;

import com.quaviro.android.dbflow.sql.QueryBuilder;

public abstract class BaseProperty implements IProperty {

    protected final Class<?> table;

    protected final String name;

    protected BaseProperty(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public String getCursorKey() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    @Override
    public String getContainerKey() {
        return name;
    }
}
