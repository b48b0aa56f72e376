// Replacement for DBFlow's IProperty (renamed com.quaviro.android.dbflow): a column as named in SQL and in containers.
package com.quaviro.android.dbflow.sql.language.property;

public interface IProperty {

    String getCursorKey();

    String getContainerKey();
}
