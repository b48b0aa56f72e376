// Replacement for DBFlow's QueryBuilder (renamed com.quaviro.android.dbflow): quoting of column names.
package com.quaviro.android.dbflow.sql;

public class QueryBuilder {

    public static String quoteIfNeeded(String name) {
        if (name == null || (name.startsWith("`") && name.endsWith("`"))) {
            return name;
        }
        return "`" + name + "`";
    }
}
