package com.quaviro.android.dbflow.structure.listener;

import android.content.ContentValues;

/**
 * Description: Listens for when this converted to a {@link ContentValues}
 */
public interface ContentValuesListener {

    void onBindToContentValues(ContentValues values);

    void onBindToInsertValues(ContentValues values);
}
