// Replacement for DBFlow's Select (renamed com.quaviro.android.dbflow): starts a SELECT query on a model's table.
package com.quaviro.android.dbflow.sql.language;

import com.quaviro.android.dbflow.sql.language.property.IProperty;

public class Select {

    private final IProperty[] properties;

    public Select(IProperty... properties) {
        this.properties = properties;
    }

    public <T> Where<T> from(Class<T> table) {
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            columns.append(columns.length() > 0 ? "," : "").append(property.getCursorKey());
        }
        return new Where<>("SELECT " + (columns.length() > 0 ? columns : "*") + " FROM ", table);
    }
}
