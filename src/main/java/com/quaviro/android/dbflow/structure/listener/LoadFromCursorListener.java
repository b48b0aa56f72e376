package com.quaviro.android.dbflow.structure.listener;

import android.database.Cursor;

/**
 * Description: Defines a class that loads from a {@link Cursor}
 */
public interface LoadFromCursorListener {

    void onLoadFromCursor(Cursor cursor);
}
