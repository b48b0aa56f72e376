package com.quaviro.android.dbflow;

import com.quaviro.android.dbflow.structure.database.DatabaseWrapper;

public interface DatabaseHelperListener {

    /**
     * Called when the database is opened.
     *
     * @param db The database.
     */
    void onOpen(DatabaseWrapper db);

    /**
     * Called when the database is created
     *
     * @param db The database.
     */
    void onCreate(DatabaseWrapper db);

    /**
     * Called when the database is upgraded to a new version number.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion);
}
