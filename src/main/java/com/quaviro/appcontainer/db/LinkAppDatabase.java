/*
 * Holds the single constant naming the app database, apps_db.
 */
package com.quaviro.appcontainer.db;

public class LinkAppDatabase {
    // Database name
    public static final String DATABASE_NAME = "apps_db";
}
