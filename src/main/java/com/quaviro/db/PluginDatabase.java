/*
 * Holds the plugin database name as one shared constant.
 */
package com.quaviro.db;

public class PluginDatabase {

    public static final String DATABASE_NAME = "plugins_db";
}
