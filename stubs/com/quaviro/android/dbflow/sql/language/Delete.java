// Replacement for DBFlow's Delete (renamed com.quaviro.android.dbflow): starts a DELETE statement on a model's table.
package com.quaviro.android.dbflow.sql.language;

public class Delete {

    public <T> Where<T> from(Class<T> table) {
        return new Where<>("DELETE FROM ", table);
    }
}
