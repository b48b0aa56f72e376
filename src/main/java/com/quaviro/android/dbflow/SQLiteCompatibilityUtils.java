/*
 * Runs update and delete statements on a DatabaseWrapper so callers get an affected-row count on
 * every API level; updateWithOnConflict passes straight through to the wrapper.
 */
package com.quaviro.android.dbflow;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Build;

import com.quaviro.android.dbflow.structure.database.DatabaseStatement;
import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

public class SQLiteCompatibilityUtils {

    public static long executeUpdateDelete( DatabaseWrapper dbWrapper, String sql){
        DatabaseStatement statement = dbWrapper.compileStatement(sql);
        // From API 11 the statement reports its own count; below that it is executed and the count
        // is read back with SQLite's changes() function.
        if (Build.VERSION.SDK_INT >= 11) {
            return statement.executeUpdateDelete();
        } else {
            statement.execute();
            Cursor cursor = null;
            long affectedRowCount = 0;
            try {
                // changes() reports the rows changed by the most recent statement on this
                // connection, so this query must come right after execute; a delete of 3 rows
                // returns 3. If the query fails or yields no row, 0 is returned.
                cursor = dbWrapper.rawQuery("SELECT changes() AS affected_row_count", null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    affectedRowCount = cursor.getLong(cursor.getColumnIndex("affected_row_count"));
                }
            } catch (SQLException e) {
                // row count unavailable; report what was read so far
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return affectedRowCount;
        }
    }

    public static long updateWithOnConflict(DatabaseWrapper dbWrapper, String table,
                                            ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return dbWrapper.updateWithOnConflict(table,values,whereClause,whereArgs,conflictAlgorithm);
    }

}
