// Replacement for DBFlow's Condition (renamed com.quaviro.android.dbflow): one SQL condition on a column.
package com.quaviro.android.dbflow.sql.language;

public class Condition {

    private final String query;

    public Condition(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
