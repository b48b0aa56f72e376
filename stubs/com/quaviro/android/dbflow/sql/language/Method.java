// Replacement for DBFlow's Method (renamed com.quaviro.android.dbflow): SQL functions used as a selected column.
package com.quaviro.android.dbflow.sql.language;

import com.quaviro.android.dbflow.sql.language.property.BaseProperty;

public class Method extends BaseProperty {

    private Method(String query) {
        super(null, query);
    }

    public static Method count() {
        return new Method("COUNT(*)");
    }

    @Override
    public String getCursorKey() {
        return name;
    }
}
