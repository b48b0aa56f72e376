package com.quaviro.android.dbflow.structure.listener;

import com.quaviro.android.dbflow.structure.database.DatabaseStatement;

/**
 * Description: Defines handles for when this is converted to a {@link DatabaseStatement}
 */
public interface SQLiteStatementListener {

    void onBindToInsertStatement(DatabaseStatement wrapper);

    void onBindToStatement(DatabaseStatement wrapper);
}
